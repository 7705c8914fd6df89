/*
 * Runs the lucky-wheel screen: it loads the wheel segments from an intent extra or the server,
 * fetches the player's play counters, and sends free, ad-gated or coin-paid play requests. The
 * play reply carries a winning segment id, which stopPosition turns into an index into wheelDatas;
 * LuckPanLayout spins to it and calls endAnimation, which shows the reward dialog and refetches
 * status. Closing the dialog copies the balances stored from the play reply into the header and
 * refetches config, while the double-reward action asks the server to double and shows a second
 * dialog.
 */
package com.zallevia.goldentime.ui.luckpan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevia.goldentime.AdListener;
import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.BannerSize;
import com.zallevia.goldentime.LoadedAd;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.ExitGameManager;
import com.zallevia.goldentime.GoldenBaseDialog;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.NativeAdDisplay;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.RewardResultDialog;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.hybrid.BrowserActivity;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.dialog.ShardTaskRewardDialog;
import com.zallevia.goldentime.widget.CountDownTextView;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckPanActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
    private static final String TAG = "LuckPanActivity";
    private static final String PV_WHEEL = "Wheel";

    /**
     * Values sent as wheel_type; COST_COIN also makes the reply handler subtract needCoin from the
     * shown balance.
     */
    private static final int FREE = 1;
    private static final int WATCH_AD = 2;
    private static final int COST_COIN = 3;

    @BindView(R.id.headerBar)
    GoldenHeaderBar headerBar;
    @BindView(R.id.luckpan_layout)
    LuckPanLayout luckPanLayout;
    @BindView(R.id.rotatePan)
    TurntableView mRotatePan;
    @BindView(R.id.luck_pan_count_down_text_view)
    CountDownTextView mCountDownTextView;
    @BindView(R.id.free_play_button)
    View mFreePlayButton;
    @BindView(R.id.cost_coin_button)
    View costCoinButton;
    @BindView(R.id.count_down_layout)
    LinearLayout mCountDownLayout;
    @BindView(R.id.cost_coin_text)
    TextView costCoinView;
    @BindView(R.id.cost_coins_line_layout)
    View layoutCostView;
    @BindView(R.id.watch_ad_icon)
    View watchAdPlayIconView;
    @BindView(R.id.play_rule_button)
    View ruleButton;
    @BindView(R.id.v_mask)
    View maskView;
    @BindView(R.id.free_play_text_view)
    TextView freePlayNumTextView;
    @BindView(R.id.progressTextView)
    TextView progressTextView;
    @BindView(R.id.ad_container)
    RelativeLayout mAdContainer;

    /**
     * One dialog reused for every spin; its callback is replaced by dealWithCloseReward and by
     * showDoubleResult, so whichever ran last decides what a dismiss does.
     */
    private RewardResultDialog luckPanRewardDialog;

    /**
     * Segment won by the last spin, set in endAnimation; addReward reads its reward_type to tell
     * whether coin (1) or cash (2) changed, and does nothing while it is still null.
     */
    private LuckWheelConfigBean.WheelData rewardWheelData;
    private List<LuckWheelConfigBean.WheelData> wheelDatas;
    private LuckWheelConfigBean luckWheelConfigBean;
    /**
     * These counters are filled by initWheelConfig from each status reply and stay 0 until the
     * first reply.
     */
    private int freeNum = 0;
    private int everyDayNum = 0;
    private int watchAdTime = 0;
    private int needCoin = 0;
    private int everyDayMaxNum = 0;
    private int everyCostCoinMaxNum = 0;
    private int everyCostCoinNum = 0;
    /**
     * Balances from the latest play or double reply, held back and copied into
     * currentCoin/currentCash only when the result dialog is dismissed, so the header changes
     * after the player has seen the result.
     */
    private long updateCoin, updateCash;
    private long currentCoin, currentCash;
    private RewardAdLoader rewardedVideoAd;
    /**
     * Default kept until initWheelConfig replaces it with the configured interval.
     */
    private int needShowIntAdCount = 4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_pan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rewarded video is loaded up front so it can be shown when free play is tapped while
        // freeNum is positive.
        rewardedVideoAd = new RewardAdLoader(this, "game_reward", "Wheel_Free");
        rewardedVideoAd.loadAd();
        luckPanLayout.setAnimationEndListener(this);
        // wheelDatas must be set before a play reply arrives, because stopPosition and
        // endAnimation index into it. Without an intent config it stays null until the config
        // fetched in initIntentDataWithUI arrives.
        initIntentDataWithUI();
        // Hides the cool-down row once the timer ends; freePlayButton also checks the remaining
        // time, so taps after expiry go through.
        mCountDownTextView.setOnFinishListener(() -> mCountDownLayout.setVisibility(View.GONE));
        initTitleView();
        set4000CoinsButtonListener();
        // The reply is asynchronous; until it lands everyDayNum and everyDayMaxNum are both 0, so
        // 0 >= 0 makes a free tap show the daily-limit toast, and coin play is refused the same
        // way.
        getWheelStatus();
        freePlayButton();
        playNowButton();
        ExitGameManager.INSTANCE.setExitGameType(GameType.WHEEL.getFlagName());
        ExitGameManager.INSTANCE.requestReward(null);

        AnalyticsReporter.trackThirdPartyEvent("wheel_play");
        AnalyticsReporter.trackBasicEvent(PV_WHEEL);
        // Must exist before dealWithCloseReward, which sets its callback.
        luckPanRewardDialog = new RewardResultDialog(this, "wheel");
        dealWithCloseReward();
        NativeAdDisplay.showAd(null, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native",
                "WheelResult");
        loadBanner();

        // Progress is shown only for the first task whose game is "wheel"; the loop stops at that
        // task either way and the text stays hidden if it is already rewarded.
        progressTextView.setVisibility(View.GONE);
        for (ShardBean.TaskItem task : UserStatusManager.getInstance().shard.task.values()) {
            if (!task.game.equals("wheel")) {
                continue;
            }
            if (task.rewarded) {
                break;
            }
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(task.count + "/" + task.max);
            break;
        }
    }

    private void dealWithCloseReward() {
        // A dismiss hides the mask, applies the held balance, refetches config and advances task
        // progress; the double-reward action instead asks the server to double the prize.
        luckPanRewardDialog.setCallback((action, type) -> {
            if ("dimissed".equals(action)) {
                maskView.setVisibility(View.GONE);
                addReward();
                getWheelConfig();
            } else if ("double_reward_ad".equals(action)) {
                rewardDouble();
            }
        });
    }

    private void addReward() {
        // Other reward types leave the header unchanged.
        if (rewardWheelData != null) {
            if (rewardWheelData.getReward_type() == 1) {
                currentCoin = updateCoin;
                headerBar.setCoinCount(currentCoin);
            } else if (rewardWheelData.getReward_type() == 2) {
                currentCash = updateCash;
                headerBar.setCashCount(currentCash);
            }
        }
    }

    /**
     * Refetches the wheel config to reset the pan, then advances the local count of the first
     * "wheel" task. The count is capped at max and the reward dialog opens only on the step that
     * reaches it: 4/5 becomes 5/5 and shows it, and later calls skip because 5 < 5 fails.
     */
    private void getWheelConfig() {
        ApiManager.getApiService().getLuckWheelConfig()
                .setContext(this)
                .setOnSuccess(bean -> resetWheelUIWithData(bean))
                .execute();

        for (final ShardBean.TaskItem task : UserStatusManager.getInstance().shard.task.values()) {
            if (!task.game.equals("wheel")) {
                continue;
            }
            if (task.rewarded) {
                break;
            }
            if (task.count < task.max) {
                task.count += 1;
                progressTextView.setText(task.count + "/" + task.max);
                if (task.count == task.max) {
                    new ShardTaskRewardDialog(this, task).show();
                }
            }
            break;
        }
    }

    /**
     * Coin play is refused once money_play_times has reached money_play_max_times, for example 3
     * of 3; otherwise it sends COST_COIN with money_ad_status 0.
     */
    private void set4000CoinsButtonListener() {
        setClick(costCoinButton, () -> {
            AnalyticsReporter.trackTaskEventWay(PV_WHEEL, "ga_game_play", "Pay4000");
            if (everyCostCoinNum >= everyCostCoinMaxNum) {
                ToastUtils.showLongToast(R.string.lucky_30_limit);
                return;
            }
            postPlayLuckWheel(COST_COIN, 0);
        });
    }

    private void loadBanner() {
        DebugLog.debug(TAG, "loadBanner");
        AdManager.getInstance().loadAd("game_banner", "Wheel_Banner", BannerSize.FULL_WIDTH_BANNER,
                new AdListener() {
                    @Override
                    public void onAdFilled(final LoadedAd adView, boolean hasAd) {
                        // Each fill replaces the previous banner; the view is detached from any
                        // old parent first because addView throws IllegalStateException for a view
                        // that already has one.
                        mAdContainer.removeAllViews();
                        View view = adView.getView();
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        mAdContainer.addView(view);
                        AnalyticsReporter.trackAdShow("Wheel_Banner", "show",
                                adView.getPlatform(), adView.getAdId(), hasAd);
                    }
                }, true);
    }

    private void initIntentDataWithUI() {
        // Optional extra. When it is absent, the pan stays empty until the config fetched here
        // arrives.
        luckWheelConfigBean = getIntent().getParcelableExtra("Luck_Config");
        if (luckWheelConfigBean == null) {
            ApiManager.getApiService().getLuckWheelConfig().setContext(this)
                    .setOnSuccess(bean -> resetWheelUIWithData(bean)).execute();
            return;
        }
        // With the extra, segments are shown at once; freeNum is still 0 here, so the ad icon
        // stays hidden until the status reply sets it.
        wheelDatas = luckWheelConfigBean.getWheel_data();
        mRotatePan.setWheelDatas(wheelDatas);
        freePinButtonStatus(freeNum);
        startCountDown();
    }

    /**
     * A null reply keeps the previous segments. Otherwise wheelDatas is replaced, which is what
     * stopPosition and endAnimation index into, and the timer restarts from the watchAdTime of the
     * last status reply.
     */
    private void resetWheelUIWithData(LuckWheelConfigBean bean) {
        luckWheelConfigBean = bean;
        if (luckWheelConfigBean == null) {
            return;
        }
        wheelDatas = luckWheelConfigBean.getWheel_data();
        mRotatePan.setWheelDatas(wheelDatas);
        freePinButtonStatus(freeNum);
        startCountDown();
    }

    private void initTitleView() {
        headerBar.setOnBackListener(() -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsReporter.trackPlainEvent(PV_WHEEL, "ga_game_close");
    }

    /**
     * Bound through the generated binder with a debouncing listener.
     */
    @OnClick(R.id.play_rule_button)
    void click(View view) {
        if (view.getId() == R.id.play_rule_button) {
            AnalyticsReporter.trackPlainEvent(PV_WHEEL, "ga_game_help");
            showHowToPlayDialog();
        }
    }

    private void showHowToPlayDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_wheel_rule, null, false);
        TextView rule3TextView = layout.findViewById(R.id.rule_3_text_view);
        // needCoin is 0 here until the first status reply arrives.
        rule3TextView.setText(getString(R.string.lucky_wheel_play_rule_3, needCoin));

        GoldenBaseDialog.Builder builder = new GoldenBaseDialog.Builder(this)
                .setTitleRes(R.string.lucky_wheel_how_to_play)
                .setCustomView(layout)
                .setOfficialTextVisible(true)
                .setRuleListener(() -> BrowserActivity.startData(context, "data"));
        builder.build().show();
    }

    /**
     * The icon marks that the free button will show an ad first, matching the freeNum > 0 branch
     * in freePlayButton.
     */
    private void freePinButtonStatus(int freePlayCount) {
        if (freePlayCount > 0) {
            watchAdPlayIconView.setVisibility(View.VISIBLE);
        } else {
            watchAdPlayIconView.setVisibility(View.GONE);
        }
    }

    /**
     * position is the index chosen by stopPosition. Each spin increments the persisted
     * ok_btn_ad_interval_wheel counter, and a dialog opens only for reward types 1 and 2.
     */
    @Override
    public void endAnimation(int position) {
        rewardWheelData = wheelDatas.get(position);
        int okAdCount = PreferenceStore.getInstance().getInt("ok_btn_ad_interval_wheel", 0);
        PreferenceStore.getInstance().putInt("ok_btn_ad_interval_wheel", okAdCount + 1);
        if (rewardWheelData.getReward_type() == 1) {
            // Re-set on every spin because showDoubleResult may have replaced the callback on the
            // previous one.
            dealWithCloseReward();
            luckPanRewardDialog.showResult(rewardWheelData.getAmount(), 0L);
        } else if (rewardWheelData.getReward_type() == 2) {
            dealWithCloseReward();
            luckPanRewardDialog.showResult(0L, rewardWheelData.getAmount());
        }

        // The buttons were disabled in postPlayLuckWheel when the spin began; they come back 1.5 s
        // after the result, and the coin button's visibility is re-checked against the current
        // balance.
        post(() -> {
            mFreePlayButton.setEnabled(true);
            costCoinButton.setEnabled(true);
        }, 1500L);
        playNowButton();
        getWheelStatus();  //点击完更新数据
    }

    @Override
    public void onReportDuration(long duration) {
        AnalyticsReporter.trackValueEvent(PV_WHEEL, "ga_use_time", String.valueOf(duration));
    }

    private void getWheelStatus() {
        ApiManager.getApiService()
                .getLuckWheelStatus()
                .setOnSuccess(bean -> {
                    // A reply after the screen is left would restart the cool-down timer that
                    // onDestroy cancelled.
                    if (isFinishing()) return;
                    // initWheelConfig runs first so startCountDown and freePinButtonStatus see the
                    // new watchAdTime and freeNum.
                    initWheelConfig(bean);
                    startCountDown();
                    freePinButtonStatus(freeNum);
                }).execute();
    }

    // 重置前端的展示
    private void initWheelConfig(LuckWheelConfigBean bean) {
        watchAdTime = bean.getWatch_ad_time();
        freeNum = bean.getFree();
        everyDayMaxNum = bean.getEvery_day_watch_max_num();
        everyDayNum = bean.getEvery_day_watch_num();
        needCoin = bean.getNeed_money();
        everyCostCoinNum = bean.getMoney_play_times();
        everyCostCoinMaxNum = bean.getMoney_play_max_times();

        // Each flag is set once its watch count reaches the max, then forced back to false when
        // its counter is 0. The clears run after the sets, so a reply with daily watches at max
        // and freeNum 0 leaves 24_hours_time false.
        boolean isHalfHoursTimeDrawChance = PreferenceStore.getInstance()
                .getBoolean("half_hours_time", false);
        if (bean.getHalf_hour_watch_ad_num() == bean.getHalf_hour_watch_ad_max_num() && !isHalfHoursTimeDrawChance) {
            PreferenceStore.getInstance().putBoolean("half_hours_time", true);
        }
        boolean is24HoursTimeDrawChance = PreferenceStore.getInstance()
                .getBoolean("24_hours_time", false);
        if (bean.getEvery_day_watch_num() == bean.getEvery_day_watch_max_num() && !is24HoursTimeDrawChance) {
            PreferenceStore.getInstance().putBoolean("24_hours_time", true);
        }
        if (freeNum == 0) {
            PreferenceStore.getInstance().putBoolean("24_hours_time", false);
        }
        if (watchAdTime == 0) {
            PreferenceStore.getInstance().putBoolean("half_hours_time", false);
        }

        needShowIntAdCount = ConfigManager.getInstance().getAppConfig().luck_wheel.getShow_int_interval();
        DebugLog.debug(TAG, "needShowIntAdCount=" + needShowIntAdCount);
        // The cost row is only ever made visible here; a needCoin of 0 leaves it as the layout set
        // it.
        if (needCoin > 0) {
            layoutCostView.setVisibility(View.VISIBLE);
        }
        costCoinView
                .setText(String.format(Locale.getDefault(), "(%d)", needCoin));
        // The label counts one more than the watch numbers: every_day_watch_num 2 and max 5 show
        // "(3/6)", and with freeNum 0 it shows "(0/6)".
        int maxCount = bean.getEvery_day_watch_max_num() + 1;
        if (freeNum == 0) {
            freePlayNumTextView.setText(String.format("%s(%d/%d)", getString(R.string.wheel_free_play),
                    0, maxCount));
        } else {
            freePlayNumTextView.setText(String.format("%s(%d/%d)", getString(R.string.wheel_free_play),
                    everyDayNum + 1, maxCount));
        }
    }

    private void startCountDown() {
        // A positive value restarts the timer from the full watchAdTime; zero or less cancels it
        // and hides the row.
        if (watchAdTime > 0) {
            mCountDownLayout.setVisibility(View.VISIBLE);
            mCountDownTextView.init(watchAdTime, null);
            mCountDownTextView.start();
        } else {
            mCountDownLayout.setVisibility(View.GONE);
            mCountDownTextView.cancel();
        }
    }

    private void freePlayButton() {
        setClick(mFreePlayButton, () -> {
            AnalyticsReporter.trackTaskEventWay(PV_WHEEL, "ga_game_play", "Free");
            // Checks run in order: cool-down, then the daily limit, then ad or free play; the
            // toast embeds the timer's current text.
            if (mCountDownTextView.getRemainingSeconds() > 0) {
                String footerText = mCountDownTextView.getText().toString();
                ToastUtils.showLongToast(String.format(getString(R.string.lucky_cool_time), footerText));
                return;
            }
            if (everyDayNum >= everyDayMaxNum) {
                ToastUtils.showLongToast(R.string.lucky_every_day_count);
                return;
            }

            if (freeNum > 0) {
                // A positive freeNum sends the play as WATCH_AD only after the ad reports ready;
                // if it fails, no request is sent and nothing spins.
                rewardedVideoAd.show(new RewardAdLoader.RewardAdCallback() {
                    @Override
                    public void onReady() {
                        postPlayLuckWheel(WATCH_AD, -1);
                    }

                    @Override
                    public void onFailed() {
                        // do nothing
                    }
                });
            } else {
                postPlayLuckWheel(FREE, -1);
            }
        });
    }

    private void playNowButton() {
        if (checkCoin()) {
            costCoinButton.setVisibility(View.VISIBLE);
        } else {
            costCoinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also refreshes currentCoin from UserStatusManager. The test is strict: with a minimum of
     * 500, a balance of exactly 500 hides the coin button.
     */
    public boolean checkCoin() {
        int minCount = ConfigManager.getInstance().getAppConfig().luck_wheel.show_play_button_icons_min;
        currentCoin = UserStatusManager.getInstance().getCoin();
        return currentCoin > minCount;
    }

    private void costCoinToPlayOneTime() {
        // Deducted only on screen; a coin prize later overwrites it with updateCoin when the
        // dialog closes.
        currentCoin -= needCoin;
        headerBar.setCoinCount(currentCoin);
    }

    private void addDoubleCoin() {
        currentCoin = updateCoin;
        headerBar.setCoinCount(currentCoin);
    }

    /**
     * An rewardStatus of -1 means no money_ad_status is sent; only COST_COIN can send it.
     */
    final void postPlayLuckWheel(int rollType, int rewardStatus) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("wheel_type", rollType); //[1-免费，2-看广告，3-金币]
        if (rollType == COST_COIN && rewardStatus != -1) {
            params.put("money_ad_status", rewardStatus);
        }

        ApiManager.getApiService()
                .playLuckWheel(params)
                .setContext(this)
                .setOnSuccess(bean -> {
                    // Stored even when the segment is not found, but shown only once a result
                    // dialog is dismissed.
                    updateCoin = bean.getCoin();
                    updateCash = bean.getCash();
                    if (rollType == COST_COIN) {
                        costCoinToPlayOneTime();
                    }
                    int stopPosition = stopPosition(bean.getWid());
                    // An unknown wid gives -1: no spin, no dialog, and the buttons stay enabled.
                    if (stopPosition != -1) {
                        luckPanLayout.rotateToPosition(stopPosition, 500);
                        // Disabling both buttons blocks a second play request while the wheel
                        // turns.
                        mFreePlayButton.setEnabled(false);
                        costCoinButton.setEnabled(false);
                    }
                }).execute();
    }

    /**
     * Linear search for the first segment with a matching id; wheelDatas must already be set by a
     * config.
     */
    private int stopPosition(int wid) {
        for (int i = 0; i < wheelDatas.size(); i++) {
            if (wid == wheelDatas.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    private void rewardDouble() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("reward_double", 1);

        ApiManager.getApiService()
                .doubleReward(params)
                .setContext(this)
                .setOnSuccess(bean -> {
                    // The reply's coin becomes the balance applied on dismiss, and double_reward
                    // is the amount shown.
                    updateCoin = bean.coin;
                    showDoubleResult(bean.double_reward);
                }).execute();
    }

    private void showDoubleResult(long amount) {
        // Replaces the callback, so dismissing this dialog only applies the doubled balance, with
        // no mask change or config refetch.
        luckPanRewardDialog.setCallback((action, type) -> {
            if ("dimissed".equals(action)) {
                addDoubleCoin();
            }
        });
        luckPanRewardDialog.showCoinOnly(amount);
    }

    @Override
    public void onDestroy() {
        // Timer and spin listeners are dropped before super so their callbacks cannot reach the
        // finished screen; the null checks cover views the binder left unset.
        if (null != mCountDownTextView) {
            mCountDownTextView.cancel();
            mCountDownTextView.setOnFinishListener(null);
        }

        if (null != luckPanLayout) {
            luckPanLayout.release();
            luckPanLayout.setAnimationEndListener(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        // A "Close_Activity" event closes the screen like a back press, including its close
        // analytics event.
        if ("Close_Activity".equals(action)) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wheel flag is set before tryShow on each resume, so the interstitial strategy sees
        // this game.
        InterstitialEnterStrategy.INSTANCE.setFlagName(GameType.WHEEL.getFlagName());
        InterstitialEnterStrategy.INSTANCE.tryShow(this);
    }
}
