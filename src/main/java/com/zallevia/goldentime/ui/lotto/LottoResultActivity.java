/*
 * Shows the player's lotto tickets and, once the draw is out, the winning numbers and the prize.
 * onCreate reads the card status and finished flag from the intent extras. A status of 3 requests
 * the win result; any other value requests the picked records and starts a countdown to the draw.
 * When a FlagBox event arrives enabled with no time left, the win result is requested, which fills
 * the result balls, the ticket cards and the cash, coin or try-again panel, and sets cardStatus to
 * 3. Play again goes through a rewarded ad to the number chooser, and going back may first show a
 * notification prompt unless cardStatus is 3.
 */
package com.zallevia.goldentime.ui.lotto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.BannerSize;
import com.zallevia.goldentime.AdListener;
import com.zallevia.goldentime.LoadedAd;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.CountDownManager;
import com.zallevia.goldentime.CurrencyFormatter;
import com.zallevia.goldentime.ExitGameManager;
import com.zallevia.goldentime.FlagBox;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.LottoNavigator;
import com.zallevia.goldentime.LottoPushDialog;
import com.zallevia.goldentime.OfferwallManager;
import com.zallevia.goldentime.OfferwallProvider;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.StateInfo;
import com.zallevia.goldentime.TextCount;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.common.bean.LottoRecordBean;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.Get5000View;
import com.zallevia.goldentime.ui.common.dialog.ShardTaskRewardDialog;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoResultActivity extends BaseActivity {
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;
    @BindView(R.id.lotto_result_ball_view)
    LottoBallView mResultBallView;
    @BindView(R.id.lotto_own_ball_view)
    LottoBallView mOwnBallView;
    @BindView(R.id.card_result_2)
    CardView cardView2;
    @BindView(R.id.card_result_3)
    CardView cardView3;
    @BindView(R.id.lotto_own_ball_view_2)
    LottoBallView mOwnBallView2;
    @BindView(R.id.lotto_own_ball_view_3)
    LottoBallView mOwnBallView3;
    @BindView(R.id.lotto_count_down_time)
    TextView mLottoCountDownTextView;
    @BindView(R.id.rl_watting)
    RelativeLayout mWaitingLayout;
    @BindView(R.id.rl_win)
    RelativeLayout mWinLayout;
    @BindView(R.id.iv_result_cash)
    ImageView mWinFlagView;
    @BindView(R.id.tv_result_cash)
    TextView mWinTextView;
    @BindView(R.id.tv_result)
    TextView mWaitingResultInTextView;
    @BindView(R.id.win_number_text_view)
    TextView mWinNumberTextView;
    @BindView(R.id.rl_try_again)
    RelativeLayout mTryAgainLayout;
    @BindView(R.id.playAgain)
    TextView playAgain;
    @BindView(R.id.headerBar)
    GoldenHeaderBar headerBar;

    @BindView(R.id.winLayout)
    View winLayout;
    @BindView(R.id.fyber_view)
    View fyberView;
    @BindView(R.id.get_5000_view)
    Get5000View get5000View;

    @BindView(R.id.bottom_banners_layout)
    View bottomBannerView;

    /**
     * Winning numbers with the first five sorted and the sixth drawn number kept last; set only
     * when the win result splits into exactly six parts.
     */
    private List<Integer> mWinPickNumbers;
    /**
     * Taken from the Card_status extra, 0 when there are no extras. A value of 3 routes onCreate
     * to the win result and lets onBackPressed skip the notification prompt. getLottoWinNumber
     * also sets it to 3 once six winning numbers are parsed.
     */
    private int cardStatus;

    /**
     * Taken from the Lotto_finished extra; only lottoGoogleWindow reads it.
     */
    private boolean lottoFinished = false;

    /**
     * Loaded in onCreate, so the ad can be ready by the time the play again button is tapped.
     */
    private RewardAdLoader playAgainAdLoader;
    private OfferwallProvider mOfferWallLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lotto);
        // initData must run first: chooseObtainLottoNumber reads cardStatus and lottoGoogleWindow
        // reads lottoFinished, and both are set from the extras.
        initData();
        // Six grey placeholder balls stay on screen until a six-number win result replaces them.
        initWinBallList();
        chooseObtainLottoNumber(cardStatus);
        initClickListener();
        lottoGoogleWindow();

        playAgainAdLoader = new RewardAdLoader(this, "game_reward", "LettoSelect_PlayAgain");
        playAgainAdLoader.loadAd();

        mOfferWallLoader = OfferwallManager.getInstance().getLoader(this, "fyber");
        // When offerwalls are unsupported the entry view is hidden and the loader is never loaded,
        // so its click listener cannot be reached.
        if (OfferwallProvider.isSupported()) {
            fyberView.setVisibility(View.VISIBLE);
            // The callback is empty, so the outcome of the load changes nothing on this screen.
            mOfferWallLoader.setCallback(() -> {
            });
            mOfferWallLoader.load();
            mOfferWallLoader.setActivity(this);
        } else {
            fyberView.setVisibility(View.GONE);
        }

        headerBar.setOnBackListener(this::onBackPressed);

        post(this::checkLottoTaskCompleted);

        // The exit game type is set before the reward request so that the request carries the
        // lotto flag name.
        ExitGameManager.INSTANCE.setExitGameType(GameType.LOTTO.getFlagName());
        ExitGameManager.INSTANCE.requestReward(null);
    }

    /**
     * Fetches the shard task list, stores it on UserStatusManager, then checks only the first task
     * whose game is lotto. If that task is already rewarded nothing happens; if it is finished, a
     * reward dialog opens; otherwise the scan just ends. Request errors are ignored.
     */
    private void checkLottoTaskCompleted() {
        ApiManager.getApiService()
                  .shardList()
                  .setOnSuccess(shard -> {
                      UserStatusManager.getInstance().shard = shard;
                      for (ShardBean.TaskItem item : UserStatusManager.getInstance().shard.task.values()) {
                          if (item.game.equals("lotto")) {
                              if (item.rewarded) {
                                  // Both this return and the break below end the scan, so later
                                  // lotto tasks are never examined.
                                  return;
                              }
                              if (item.finished) {
                                  new ShardTaskRewardDialog(this, item).show();
                              }
                              break;
                          }
                      }
                  })
                  .setOnError(error -> {
                  })
                  .execute();
    }

    @Override
    public void onReportDuration(long seconds) {
        // The duration is sent as a decimal string under the LettoResult category.
        AnalyticsReporter.trackValueEvent("LettoResult", "ga_use_time", String.valueOf(seconds));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lotto_result;
    }

    /*Lotto结束且记录的版本低于12时，更新Lotto相关标记*/
    private void lottoGoogleWindow() {
        // Storing 12 makes this test fail on later visits. With a stored 0 or no stored value, the
        // three writes happen only on the first visit with lottoFinished true.
        if (lottoFinished && 12 > (PreferenceStore.getInstance().getInt("app_version", 0))) {
            PreferenceStore.getInstance().putBoolean("lotto_play_one_time", true);
            PreferenceStore.getInstance().putInt("app_version", 12);
            PreferenceStore.getInstance().putBoolean("lotto_play_google_showed", false);
        }
    }

    private void initData() {
        // Without extras, cardStatus stays 0 and lottoFinished stays false, which leads to the
        // picked-number path.
        if (getIntent().getExtras() != null) {
            cardStatus = getIntent().getExtras().getInt("Card_status", 0);
            lottoFinished = getIntent().getExtras().getBoolean("Lotto_finished");
        }
    }

    /**
     * Only the exact value 3 takes the win-result path; 0, 1, 2 or any other value requests the
     * player's own picks.
     */
    private void chooseObtainLottoNumber(int cardStatus) {
        if (cardStatus == 3) {
            // remove playAgain icon
            playAgain.setCompoundDrawables(null, null, null, null);
            playAgain.setText(R.string.Continue);
            getLottoWinNumber();
        } else {
            getLottoPickedNumber();
        }
    }

    /*请求自己选中的数字*/
    public void getLottoPickedNumber() {
        // The request body is an empty map. The reply's list drives the banner state, the ticket
        // cards and the countdown.
        WeakHashMap<String, Object> json = new WeakHashMap<>();
        ApiManager.getApiService().getLottoRecord(json).setContext(this).setOnSuccess(beans -> {
            mWaitingResultInTextView.setVisibility(View.VISIBLE);
            List<LottoRecordBean.LottoRecordItem> datas;
            datas = beans.getList();
            // A null list returns before the banner, cards and countdown are set up, and only the
            // waiting text has been shown.
            if (datas == null) {
                return;
            }

            // With one or two records, play again shows and the banner loads; with three or more,
            // play again is hidden.
            checkBottomBannerVisibleState(datas.size());
            fillContentYourNumberViews(datas);

            // The countdown uses only the first record's open and server times; an empty list starts
            // none.
            if (!datas.isEmpty()) {
                startChronometer(datas.get(0).getOpen_time(), datas.get(0).getSystem_time());
            }
        }).execute();
    }

    /**
     * Draws at most three tickets into the three own-ball views; records after index 2 are parsed
     * but not drawn. A record with an empty picked_num is skipped, and for index 1 or 2 its card
     * stays hidden. A pick string that does not split into exactly six parts leaves an empty list,
     * so the view becomes visible but shows no balls.
     */
    private void fillContentYourNumberViews(List<LottoRecordBean.LottoRecordItem> datas) {
        mWaitingLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < datas.size(); i++) {
            ArrayList<Integer> mPickNumbers = new ArrayList<Integer>();
            LottoRecordBean.LottoRecordItem data = datas.get(i);
            if (!TextUtils.isEmpty(data.getPicked_num())) {
                String[] pickeds = data.getPicked_num().split(",");
                if (pickeds.length == 6) {
                    ArrayList<Integer> mDisorderNumbers = new ArrayList<Integer>();
                    for (int k = 0; k < 6; k++) {
                        mDisorderNumbers.add(Integer.valueOf(pickeds[k]));
                    }
                    // For example, "12,5,30,7,1,9" becomes [1, 5, 7, 12, 30, 9].
                    mPickNumbers = sortFirstFiveNumbers(mDisorderNumbers);
                }

                if (i == 0) {
                    createOwnBallList(mPickNumbers, mOwnBallView);
                }
                if (i == 1) {
                    cardView2.setVisibility(View.VISIBLE);
                    createOwnBallList(mPickNumbers, mOwnBallView2);
                }
                if (i == 2) {
                    cardView3.setVisibility(View.VISIBLE);
                    createOwnBallList(mPickNumbers, mOwnBallView3);
                }
            }
        }
    }

    /*绘制正确的中奖号码*/
    public void createWinBallList(List<Integer> resultList) {
        List<TextCount> mNumberBallBeanLists = new ArrayList<>();
        if (resultList.size() == 6) {
            for (int i = 0; i < resultList.size(); i++) {
                if (i == resultList.size() - 1) {
                    mNumberBallBeanLists.add(new TextCount(String.valueOf(resultList.get(i)), R.drawable.mega_ball_win));
                } else {
                    mNumberBallBeanLists.add(new TextCount(String.valueOf(resultList.get(i)), R.drawable.mega_ball_normal));
                }
            }
        }
        mResultBallView.showBallBeans(this, mNumberBallBeanLists);
    }

    /*初始化6个未知的中奖号码球*/
    private void initWinBallList() {
        List<TextCount> mNumberBallBeanLists = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                TextCount ballBean = new TextCount(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
                // 0xffffffff is opaque white in ARGB, drawn over the grey ball background.
                ballBean.textColor = 0xffffffff;
                mNumberBallBeanLists.add(ballBean);
            } else {
                TextCount ballBean = new TextCount(context.getString(R.string.unknown), R.drawable.shape_grey_ball_bg);
                ballBean.textColor = 0xffffffff;
                mNumberBallBeanLists.add(ballBean);
            }
        }
        mResultBallView.showBallBeans(this, mNumberBallBeanLists);
    }

    /*绘制自己选中的数字*/
    public void createOwnBallList(List<Integer> resultList, LottoBallView mBallView) {
        mBallView.setVisibility(View.VISIBLE);
        List<TextCount> mNumberBallBeanLists = new ArrayList<>();
        if (resultList.size() == 6) {
            for (int i = 0; i < resultList.size(); i++) {
                if (i == resultList.size() - 1) {
                    mNumberBallBeanLists.add(new TextCount(String.valueOf(resultList.get(i)), R.drawable.mega_ball_win));
                } else {
                    mNumberBallBeanLists.add(new TextCount(String.valueOf(resultList.get(i)), R.drawable.mega_ball_normal));
                }
            }
        }
        mBallView.showBallBeans(this, mNumberBallBeanLists);
    }

    /*请求中奖号码与中奖结果*/
    public void getLottoWinNumber() {
        // Winning numbers, the player's picks and the prize all come from this one reply. The
        // method runs both from onCreate when cardStatus is 3 and from the countdown event.
        WeakHashMap<String, Object> json = new WeakHashMap<>();
        ApiManager.getApiService().getLottoWinResult(json).setContext(this).setOnSuccess(winRecordBean -> {
            // The String handler in this class reacts only to Close_Activity, so this post does
            // not close this screen.
            EventBus.getDefault().post("lotto_change_status");
            mAdContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(winRecordBean.getWinning_num())) {
                winLayout.setVisibility(View.VISIBLE);
                String[] results = winRecordBean.getWinning_num().split(",");
                if (results.length == 6) {
                    ArrayList<Integer> mDisorderNumbers = new ArrayList<Integer>();
                    for (int k = 0; k < 6; k++) {
                        mDisorderNumbers.add(Integer.valueOf(results[k]));
                    }
                    mWinPickNumbers = sortFirstFiveNumbers(mDisorderNumbers);
                    createWinBallList(mWinPickNumbers);
                    // cardStatus becomes 3 only when six winning numbers parsed; an empty or
                    // malformed winning_num leaves it unchanged.
                    cardStatus = 3;
                }
            }
            // A null picked list counts as zero, so no ticket cards are filled and the cards keep
            // what they already show.
            int pickCount = winRecordBean.getPicked_num() == null ? 0 : winRecordBean.getPicked_num().size();
            if (pickCount > 0) {
                List<LottoRecordBean.LottoRecordItem> datas = new ArrayList<>();
                for (int i = 0; i < pickCount; i++) {
                    // Each picked string is wrapped as a record item, so the same parser and card
                    // filler serve both request paths.
                    datas.add(new LottoRecordBean.LottoRecordItem(winRecordBean.getPicked_num().get(i)));
                }
                fillContentYourNumberViews(datas);
            }

            // This runs even when winning_num was empty, so the prize or try-again panel always
            // replaces the waiting layout.
            lottoWinResult(winRecordBean.getCash(), winRecordBean.getCoin());
        }).execute();
    }

    /**
     * Needs at least six entries. Indexes 0 to 4 are sorted ascending, index 5 is appended
     * unsorted, and anything after index 5 is dropped. The input list itself is not reordered.
     */
    private ArrayList<Integer> sortFirstFiveNumbers(ArrayList<Integer> mPickNumbers) {
        ArrayList<Integer> mLastSixNumbers = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            mLastSixNumbers.add(mPickNumbers.get(i));
        }
        Collections.sort(mLastSixNumbers);
        mLastSixNumbers.add(mPickNumbers.get(5));
        return mLastSixNumbers;
    }

    /*根据请求的获奖的数字和选中的数字做对比，更换自己选中的背景颜色与对比*/
    private void compareLottoResult(List<TextCount> mBallBeanLists,
                                    List<TextCount> mNumberBallBeanLists) {
        if (mBallBeanLists == null || mNumberBallBeanLists == null) {
            return;
        }
        if (mBallBeanLists.size() != mNumberBallBeanLists.size()) {
            return;
        }
        for (int i = 0; i < mBallBeanLists.size() - 1; i++) {
            TextCount ballBean = mBallBeanLists.get(i);
            for (int j = 0; j < mNumberBallBeanLists.size() - 1; j++) {
                TextCount drawnBall = mNumberBallBeanLists.get(j);
                if (ballBean.text.equals(drawnBall.text)) {
                    ballBean.count = (R.mipmap.ic_red_big_ball);
                }
            }
        }

        mOwnBallView.showBallBeans(this, mBallBeanLists);
    }

    /*根据计算的中奖结果显示*/
    private void lottoWinResult(int cash, int coin) {
        mWinLayout.setVisibility(View.VISIBLE);
        mWaitingLayout.setVisibility(View.GONE);
        if (cash > 0) {
            mWinFlagView.setImageResource(R.mipmap.ic_cash_normal);
            mWinTextView.setText(CurrencyFormatter.formatCurrency(cash * 1.0 / 100));
        } else if (coin > 0) {
            mWinFlagView.setImageResource(R.mipmap.ic_jin_big);
            mWinTextView.setText(CurrencyFormatter.formatNumber(coin));
        } else {
            mWinLayout.setVisibility(View.GONE);
            mWaitingLayout.setVisibility(View.GONE);
            mTryAgainLayout.setVisibility(View.VISIBLE);
        }
    }

    /*启动倒计时*/
    private void startChronometer(long beginTime, long currentTime) {
        // The difference is multiplied by 1000, so an open time of 1000 and a system time of 940
        // give a duration of 60000.
        long duration = (beginTime - currentTime) * 1000;
        CountDownManager.getInstance().startCountDown(duration, true);
        // The label is set right away, so it shows the remaining time before the first FlagBox
        // event updates it.
        mLottoCountDownTextView.setText(CountDownManager.getInstance().formatRemain());
    }

    /*点击事件*/
    private void initClickListener() {
        // The chooser opens only from onReady; if the ad fails, the user stays on this screen.
        setClick(playAgain, () -> {
            AnalyticsReporter.trackPlainEvent("LettoResult", "ga_game_play_again");
            playAgainAdLoader.show(new RewardAdLoader.RewardAdCallback() {
                @Override
                public void onReady() {
                    // open lotto select
                    LottoNavigator.openChooser(LottoResultActivity.this);
                    // This posts the same state event and sets the same loading flag as
                    // onBackPressed before the activity finishes.
                    EventBus.getDefault().post(new StateInfo(true, 0));
                    UserStatusManager.getInstance().setLoading(true);
                    finish();
                }

                @Override
                public void onFailed() {
                    // ignore
                }
            });
        });

        setClick(fyberView, () -> {
            mOfferWallLoader.show();
        });
    }

    /*记录少于3条时加载banner广告并显示playAgain*/
    private void checkBottomBannerVisibleState(int openCount) {
        // The else case shows the bottom banner layout but never calls loadBannerAd.
        if (openCount < 3) {
            bottomBannerView.setVisibility(View.GONE);
            playAgain.setVisibility(View.VISIBLE);
            loadBannerAd();
        } else {
            bottomBannerView.setVisibility(View.VISIBLE);
            playAgain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same Letto_Banner key that loadBannerAd registers.
        AdManager.getInstance().removeAd("Letto_Banner");
    }

    @Override
    public void onBackPressed() {
        // The state event and loading flag are sent on every back press, before any prompt decides
        // whether the activity closes.
        EventBus.getDefault().post(new StateInfo(true, 0));
        UserStatusManager.getInstance().setLoading(true);

        LottoPushDialog lottoPushDialog = new LottoPushDialog(this);
        // When the prompt is shown, back navigation finishes only after the dialog is dismissed.
        lottoPushDialog.setOnDismissListener(d -> {
            super.onBackPressed();
        });

        // Because of the short-circuit, the prompt is never offered when cardStatus is 3.
        // Otherwise the activity goes back at once if the prompt was not shown.
        if (cardStatus == 3 || !lottoPushDialog.showIfNotificationsDisabled()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagBox event) {
        // An enabled event with time still left does nothing. A disabled event only refreshes the
        // countdown label.
        if (event.enabled) {
            if (CountDownManager.getInstance().getRemainMillis() == 0) {
                getLottoWinNumber();
            }
        } else {
            mLottoCountDownTextView.setText(CountDownManager.getInstance().formatRemain());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Routes through onBackPressed, so the state event and the notification prompt apply here
        // too.
        if ("Close_Activity".equals(event)) {
            // go back
            onBackPressed();
        }
    }

    private void loadBannerAd() {
        // Requests a 320 by 250 banner under the Letto_Banner key; onDestroy removes it by that
        // key.
        AdManager.getInstance().loadAd("result_native", "Letto_Banner",
                new BannerSize(320, 250),
                new AdListener() {
                    @Override
                    public void onAdFilled(LoadedAd adView, boolean mediation) {
                        mAdContainer.removeAllViews();
                        View adChild = adView.getView();
                        // An Android view can have only one parent, so a reused ad view is
                        // detached from its old container before it is added here.
                        if (adChild.getParent() != null) {
                            ((ViewGroup) adChild.getParent()).removeView(adChild);
                        }
                        mAdContainer.addView(adChild);
                        AnalyticsReporter.trackAdShow("Letto_Banner", "show", adView.getPlatform(), adView.getAdId(), mediation);
                    }
                },
                true
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag name is set before tryShow so that the strategy decides for the lotto game.
        InterstitialEnterStrategy.INSTANCE.setFlagName(GameType.LOTTO.getFlagName());
        InterstitialEnterStrategy.INSTANCE.tryShow(this);
    }


}
