/*
 * Runs the app's home screen. onCreate leaves at once when no token is stored; otherwise it starts
 * home-status and login requests, user-status polling, offerwall loaders, the banner carousel, the
 * scratch-card list and ad preloads. getCard reloads the card list and swaps in a new adapter, and
 * the layout manager's onLayoutCompleted hook passes the last laid-out card to the newbie guide.
 * EventBus subscribers refresh the lotto countdown, the card list and the floating ten-dollar
 * entry. Notification intents go through handleIntent and handleExtra. onDestroy tears down the
 * receiver, timers, foreground listener and ad state that onCreate and startCheckUserStatus set
 * up.
 */
package com.zallevia.goldentime.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.GuideManager;
import com.zallevia.goldentime.GuideController;
import com.zallevia.goldentime.GuideOverlay;
import com.zallevia.goldentime.GuideTouchHandler;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.NativeAdDisplay;
import com.zallevia.goldentime.SplashAdLoader;
import com.zallevia.goldentime.OfferwallProvider;
import com.zallevia.goldentime.OfferwallManager;
import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.BannerSize;
import com.zallevia.goldentime.AppContext;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.TaskRunner;
import com.zallevia.goldentime.DisplayUtils;
import com.zallevia.goldentime.ForegroundTracker;
import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.TimeUtils;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.WebUrls;
import com.zallevia.goldentime.FlagBox;
import com.zallevia.goldentime.ActivityTracker;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.ExitGameManager;
import com.zallevia.goldentime.GoldenTimePopups;
import com.zallevia.goldentime.TaskManager;
import com.zallevia.goldentime.LuckyCheckInDialog;
import com.zallevia.goldentime.CheckInManager;
import com.zallevia.goldentime.CountDownHelper;
import com.zallevia.goldentime.GameManager;
import com.zallevia.goldentime.StartupTimer;
import com.zallevia.goldentime.AppInfo;
import com.zallevia.goldentime.GameNavigator;
import com.zallevia.goldentime.CountDownManager;
import com.zallevia.goldentime.LottoNavigator;
import com.zallevia.goldentime.common.bean.HomeConfigBean;
import com.zallevia.goldentime.common.bean.HomeDataBean;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.common.bean.TokenBean;
import com.bumptech.glide.Glide;
import com.zallevia.goldentime.hybrid.BrowserActivity;
import com.zallevia.goldentime.notification.NotificationTrigger;
import com.zallevia.goldentime.receiver.NetWorkChangReceiver;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.Get5000View;
import com.zallevia.goldentime.ui.game.AppWebViewActivity;
import com.zallevia.goldentime.ui.tendollars.TenDollarsGuide;
import com.zallevia.goldentime.widget.OverLayCardLayoutManager;
import com.synnapps.carouselview.CarouselView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.scratchView)
    RecyclerView scratchView;
    @BindView(R.id.fingerView)
    View fingerView;
    @BindView(R.id.carousel)
    CarouselView carouselView;
    @BindView(R.id.lottoCountDown)
    TextView lottoCountDownView;
    @BindView(R.id.offerWall)
    View offerWallView;
    @BindView(R.id.ten_floating_view)
    View mTenFloatingView;

    /**
     * Backing list shared with every ScratchAdapter built here; getCard clears and refills it in
     * place, and after a successful load index 0 is always the synthetic card of type 3.
     */
    private List<HomeDataBean.CardDataBean> cardDataBeans = new ArrayList<>();
    /**
     * Gate for the looping finger animation: fingerAnim checks it at the start of each cycle, so
     * setting it false stops the loop after the running cycle ends.
     */
    private boolean fingerAnimating = false;
    private CheckInManager checkInManager = new CheckInManager();
    /**
     * Drag tracking for the ten-dollar floating view: tenFloatingY is the last raw Y seen,
     * tenFloatingStartY the raw Y at ACTION_DOWN, and tenFloatingEndY the start plus all absolute
     * movement so far.
     */
    private float tenFloatingY = 0;
    private float tenFloatingStartY = 0;
    private float tenFloatingEndY = 0;
    private NetWorkChangReceiver netWorkChangReceiver;
    private List<CarouselItem> carouselItems = new ArrayList<>();
    /**
     * Same drag-tracking triple as the tenFloating fields, used by the offerwall floating view's
     * touch listener in onCreate.
     */
    private float floatingY = 0;
    private float floatingStartY = 0;
    private float floatingEndY = 0;
    private Get5000View get5000CoinView;
    private ScratchAdapter scratchAdapter;
    /**
     * Holds the one pending delayed checkUserStatus task; it is replaced on each foreground change
     * and disposed on background and in onDestroy.
     */
    private Disposable timerCheckStatus;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long firstPressedTime;
    /**
     * Kept in a field so onDestroy can remove the same instance from ForegroundTracker.
     */
    private ForegroundTracker.Listener mForegroundListener;
    private GuideController guideController;
    private CountDownHelper get5000ViewModel;
    private LuckyCheckInDialog checkInDialog;
    private Disposable offerWallShakeTask;
    @BindView(R.id.floatingView)
    View mOfferWallFloatingView;
    /**
     * mOfferWallLoader is always fetched in onCreate; the two loaders below are only fetched in
     * checkIfInitOfferWall when OfferwallProvider.isSupported() is true, and they stay null
     * otherwise.
     */
    private OfferwallProvider mOfferWallLoader;
    private OfferwallProvider mOfferWallLoaderFyber;
    private OfferwallProvider mOfferWallLoaderTapjoy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored token the activity finishes before any view listener, receiver or timer
        // is set up, which is why onDestroy checks netWorkChangReceiver and timerCheckStatus for
        // null.
        TokenBean token = PreferenceStore.getInstance().getToken();
        if (token == null) {
            finish();
            return;
        }
        AnalyticsReporter.trackBasicEvent("Scratch");
        getHomeStatus();
        // Captures the cold-start elapsed time now, so it can be reported later in
        // onWindowFocusChanged once the window first gains focus.
        calculateStartTime();
        CrashReport.setUserId(token.getUser_id());
        startCheckUserStatus();
        addFloatingViewTouch();
        login();
        AppInfo.recordMarketInfo();
        PreferenceStore.getInstance().putLong ("startAppTime", System.currentTimeMillis());
        // Registered here and unregistered in onDestroy.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, intentFilter);
        // Tapping the avatar toggles the start drawer; the menu is refreshed and the "Me" event
        // sent only when the drawer is being opened.
        avatarView.setOnClickListener(v -> {
            AnalyticsReporter.trackPlainEvent("Scratch", "ga_me_click");
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
                navigationView.refreshMenu();
                AnalyticsReporter.trackBasicEvent("Me");
            }
        });
        // The avatar image falls back to the default drawable both while loading and on a failed
        // load.
        navigationView.setOnAvatarUpdate(url -> Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(avatarView));
        // checkInDialog must exist before initCarouseItems builds the daily-reward click listener.
        // The offerwall loaders are created after the carousel, which works because the banner
        // listeners read the fields only when clicked.
        checkInDialog = new LuckyCheckInDialog(this, checkInManager);
        initCarouseItems();
        checkIfInitOfferWall();
        scratchAdapter = new ScratchAdapter(cardDataBeans);
        // After each layout pass, the view at the adapter's last position is given to
        // onNewbieGuide. Repeated layouts do not rebuild the guide, because onNewbieGuide returns
        // early once guideController is set.
        scratchView.setLayoutManager(new OverLayCardLayoutManager() {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (scratchAdapter.getItemCount() > 0){
                    View child = findViewByPosition(scratchAdapter.getItemCount() - 1);
                    if (child != null) {
                        onNewbieGuide(child);
                    }
                }
            }
        });
        scratchView.setAdapter(scratchAdapter);
        GameManager.INSTANCE.startSlotsGame(this);
        GameManager.INSTANCE.startKnifeGame(this);
        // The first load passes this activity to setContext; later reloads (isFirstShow false)
        // pass null.
        getCard(true);
        // The check-in dialog check runs 2000 ms after creation.
        post(this::checkCheckInDialog, 2000L);
        NativeAdDisplay.showAd(null, BannerSize.MEDIUM_RECTANGLE, "result_native", "Result_Native", "ALL");
        InterstitialEnterStrategy.INSTANCE.setFlagName(GameType.NONE.getFlagName());
        InterstitialEnterStrategy.INSTANCE.loadAd();
        ExitGameManager.INSTANCE.setExitGameType(GameType.NONE.getFlagName());
        ExitGameManager.INSTANCE.requestIntAd();
        // The reward ad is preloaded only when the remote config flag extra_toast.preload_ad is
        // set.
        if (ConfigManager.getInstance().getAppConfig().extra_toast.preload_ad) {
            ExitGameManager.INSTANCE.requestRewardAd(this);
        }
        // One second after creation, random.nextInt(10) gives 0..9; the 5 even values start the
        // shake animation, so it plays on about half of launches.
        offerWallShakeTask = TaskRunner.runDelayed(() -> {
            Random random = new Random();
            int r  = random.nextInt(10);
            if (r % 2 == 0){
                mOfferWallFloatingView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.offerwall_shake_anim));
            }
        }, 1000);

        // offerWall
        mOfferWallLoader = OfferwallManager.getInstance().getLoader(MainActivity.this, "ironsource");
        mOfferWallLoader.setCallback(() -> {
            AnalyticsReporter.trackEventNoType("Scratch", "ga_pv_home_specialoffer_openlink");
        });
        // The floating offerwall entry is shown and its loader started only when offerwalls are
        // supported; otherwise the view is GONE and the loader is never loaded.
        if (OfferwallProvider.isSupported()) {
            mOfferWallLoader.load();
            mOfferWallFloatingView.setVisibility(View.VISIBLE);
        } else {
            mOfferWallFloatingView.setVisibility(View.GONE);
        }
        // These layout params are captured once and changed in place by the touch listener, then
        // set back on the view after each move.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOfferWallFloatingView.getLayoutParams();
        mOfferWallFloatingView.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 记录起始位置
                    floatingStartY  = event.getRawY();
                    floatingY = event.getRawY();
                    floatingEndY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 记录移动之后的位置
                    float offset = event.getRawY() - floatingY;
                    // A downward finger move gives a positive offset, which lowers bottomMargin,
                    // so the view follows the finger; for example, moving down 30 px reduces the
                    // margin by 30.
                    layoutParams.bottomMargin -= offset;
                    // The bottom margin is clamped to at least 150 px and at most the screen
                    // height minus the view's height, which keeps the view on screen.
                    if (layoutParams.bottomMargin < 150){
                        layoutParams.bottomMargin = 150;
                    }
                    if (layoutParams.bottomMargin > DisplayUtils.getScreenHeight(MainActivity.this) - mOfferWallFloatingView.getHeight()){
                        layoutParams.bottomMargin = DisplayUtils.getScreenHeight(MainActivity.this)- mOfferWallFloatingView.getHeight();
                    }
                    mOfferWallFloatingView.setLayoutParams(layoutParams);
                    // Adding the absolute movement means a drag down 20 px and back up 20 px
                    // leaves End minus Start at 40, so it still counts as a drag and not a tap.
                    float moveLength = Math.abs(offset);
                    floatingEndY += moveLength;
                    floatingY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A gesture counts as a click only when its total movement is below the system
                    // touch slop; performClick then triggers the click listener set below.
                    if (Math.abs(floatingEndY - floatingStartY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        view.performClick();
                    }
                    break;
            }
            // Every event is consumed, so the click listener fires only through performClick
            // above.
            return true;
        });
        mOfferWallFloatingView.setOnClickListener(v -> {
            gotoOfferWebView();
        });
    }

    /**
     * Opens the offerwall held by mOfferWallLoader after logging the click.
     */
    private void gotoOfferWebView() {
        AnalyticsReporter.trackEventNoMap("ga_bu_home_specialoffer_click");
        mOfferWallLoader.show();
    }

    /**
     * Creates, loads and attaches the two extra offerwall loaders used by the carousel banners. It
     * does nothing when offerwalls are unsupported, leaving both fields null.
     */
    private void checkIfInitOfferWall() {
        if (OfferwallProvider.isSupported()) {
            mOfferWallLoaderFyber = OfferwallManager.getInstance().getLoader(MainActivity.this, "fyber");
            mOfferWallLoaderFyber.setCallback(() -> {});
            mOfferWallLoaderFyber.load();
            mOfferWallLoaderFyber.setActivity(MainActivity.this);

            mOfferWallLoaderTapjoy = OfferwallManager.getInstance().getLoader(MainActivity.this, "tapjoy");
            mOfferWallLoaderTapjoy.setCallback(() -> {});
            mOfferWallLoaderTapjoy.load();
            mOfferWallLoaderTapjoy.setActivity(MainActivity.this);
        }
    }

    /**
     * Builds the carousel pages in order: two offerwall banners (only when supported), then the
     * Get5000 banner, then the daily-reward banner. checkFloatingView may later insert a
     * ten-dollar banner at index 0.
     */
    private void initCarouseItems() {
        if (OfferwallProvider.isSupported()) {
            CarouselItem item = new CarouselItem();
            item.view = CarouselItem.createImageView(this, R.drawable.banner_fyber);
            item.clickListener = view -> {
                mOfferWallLoaderFyber.show();
            };
            carouselItems.add(item);

            item = new CarouselItem();
            item.view = CarouselItem.createImageView(this, R.drawable.banner_tapjoy);
            item.clickListener = view -> {
                mOfferWallLoaderTapjoy.show();
            };
            carouselItems.add(item);
        }
        get5000CoinView = new Get5000View(context);
        get5000CoinView.setBackImage(R.drawable.get5000_banner);
        CarouselItem item = new CarouselItem();
        item.view = get5000CoinView;
        item.clickListener = view -> {
            get5000CoinView.get5000();
        };
        carouselItems.add(item);
        item = new CarouselItem();
        item.view = CarouselItem.createImageView(this, R.drawable.daily_reward_banner);
        item.clickListener = view -> {
            // If the check-in days are already loaded, the dialog opens at once; otherwise the
            // list is loaded first and the dialog opens on success, while errors are ignored.
            if (checkInManager.getCheckInDays().size() > 0) {
                checkInDialog.show();
            } else {
                checkInManager.loadCheckInList(list -> {
                    checkInDialog.show();
                }, throwable -> {}, ()->{});
            }
        };
        carouselItems.add(item);
        // Both the page view and the click are looked up by position in carouselItems, so the page
        // count has to be reset whenever that list changes.
        carouselView.setViewListener(position -> carouselItems.get(position).view);
        carouselView.setPageCount(carouselItems.size());
        carouselView.setImageClickListener(position -> {
            CarouselItem carouselItem = carouselItems.get(position);
            carouselItem.clickListener.onClick(carouselItem.view);
        });
    }

    /**
     * Loads the check-in list and, on success, shows the check-in dialog at most once per UTC day.
     */
    private void checkCheckInDialog(){
        checkInManager.loadCheckInList(list -> {
            int dayOld = PreferenceStore.getInstance().getInt("checkin_day", 0);
            // A change in the current check-in day resets the stored check-in ad click count to 0.
            if (checkInManager.getCurrentDay().getDay() != dayOld) {
                // 签到天数发生变化，需要重置广告计数
                PreferenceStore.getInstance().putInt ("checkin_ad_click_count", 0);
            }
            long lastCheckInDialogShowTime = PreferenceStore.getInstance().getLong("lastCheckInDialogShowTime", 0);
            // The dialog shows only when the current day's status is 1 and the last showing was on
            // an earlier UTC day. For example, a dialog shown at 23:00 UTC can show again at 00:30
            // UTC the next day.
            if (checkInManager.getCurrentDay().getStatus() == 1 && !TimeUtils.isSameDayUtc(lastCheckInDialogShowTime, System.currentTimeMillis())) {
                checkInDialog.show();
                AnalyticsReporter.trackEventWithParam("TasksCheckinCoin", String.valueOf(checkInManager.getCurrentDay().getDay()));
                PreferenceStore.getInstance().putLong ("lastCheckInDialogShowTime", System.currentTimeMillis());
            }
        }, throwable -> {}, ()->{});
    }

    /**
     * Fetches the card list and rebuilds the scratch list from it. Both the call and the success
     * handler return early if the activity is finishing.
     */
    public void getCard(boolean isFirstShow) {
        if (isFinishing()) {
            return;
        }
        UserStatusManager.getInstance().setLoading(false);
        // The request passes 12 as its argument.
        ApiManager.getApiService().getCards(12)
                .setContext(isFirstShow ? this : null)
                .setOnSuccess(result -> {
                    if (isFinishing()) {
                        return;
                    }
                    // The list is cleared before refilling, so a response with a null or empty
                    // list leaves only the synthetic card added below. Real cards are sorted by
                    // CardDataBean's natural order.
                    cardDataBeans.clear();
                    if (result.list != null && result.list.size() > 0) {
                        cardDataBeans.addAll(result.list);
                        Collections.sort(cardDataBeans);
                    }
                    // no_scratch_time records when the list first came back empty and keeps that
                    // value while it stays empty; it is reset to 0 as soon as any card returns.
                    if (cardDataBeans.size() == 0) {
                        long time = PreferenceStore.getInstance().getLong("no_scratch_time", 0);
                        if (time == 0) {
                            PreferenceStore.getInstance().putLong ("no_scratch_time", System.currentTimeMillis());
                        }
                    } else {
                        PreferenceStore.getInstance().putLong ("no_scratch_time", 0);
                    }
                    // A card of type 3 is always put at index 0, so the adapter has at least one
                    // item and onLayoutCompleted always has a last position to look up.
                    HomeDataBean.CardDataBean data = new HomeDataBean.CardDataBean();
                    data.setCard_type(3);
                    cardDataBeans.add(0, data);
                    // A new adapter is built over the same list and set on the view on each
                    // successful load.
                    scratchAdapter = new ScratchAdapter(cardDataBeans);
                    scratchView.setAdapter(scratchAdapter);

                    // removeStickyEvent returns true only when a sticky "startWheel" was pending,
                    // for example from a WHEEL notification in handleIntent. The wheel therefore
                    // opens once, after the cards have loaded.
                    if (EventBus.getDefault().removeStickyEvent("startWheel")) {
                        GameNavigator.openGame(MainActivity.this, "wheel", false);
                    }
                })
                .setOnError(exception -> {
                    // Only error code 9060 shows a dialog, and only while the activity is not
                    // finishing; other errors are silent.
                    if (exception.getCode() == 9060) {
                        if (!isFinishing()) {
                            GoldenTimePopups.INSTANCE.showErrorDialog(MainActivity.this, exception.getMsg());
                        }
                    }
                })
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.track(this, 0);
        // Each resume re-registers the status observer and asks for a fresh status. The upgrade
        // popup check runs after 1000 ms and the exit toast check after 500 ms.
        UserStatusManager.getInstance().observeStatus(this, result -> {
            navigationView.refreshUserInfo();
        });
        UserStatusManager.getInstance().refreshStatus();
        post(() -> {
            GoldenTimePopups.INSTANCE.checkUpgradePopup(MainActivity.this);
        }, 1000);
        post(() -> {
            ExitGameManager.INSTANCE.maybeShowExitToast(MainActivity.this);
        }, 500);
    }

    @OnClick
    void onScratchHowTo() {
        BrowserActivity.startData(context, "data");
    }

    /**
     * Shows the first-run guide over the given card only while the user's guide_status is 0. It
     * builds the guide once per activity, because guideController is non-null afterwards.
     */
    private void onNewbieGuide(View target) {
        if (UserStatusManager.getInstance().getStatus().getGuide_status() != 0) {
            return;
        }
        if (guideController == null) {
            AnalyticsReporter.trackBasicEvent("Guide");
            guideController = GuideManager.with(this)
                    .setName("guide1")
                    .setOverlay(GuideOverlay.create()
                            .setTarget(target, new GuideTouchHandler.Builder()
                                    .setTouchListener((v, event) -> {
                                        // A touch-down on the target dismisses the guide, stops
                                        // the finger animation and reports completion to the
                                        // server through sendGuide.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            if (guideController != null) {
                                                guideController.dismiss();
                                            }
                                            fingerAnimating = false;
                                            fingerView.setVisibility(View.GONE);
                                            sendGuide();
                                            AnalyticsReporter.trackPlainEvent("Guide", "ga_guide_game_play");
                                            return true;
                                        }
                                        return false;
                                    }).build())
                            .setCancelable(false)
                            .setLayout(R.layout.layout_guide_1))
                    .build();
            // The finger is shown at once, but the animation starts in a post so it begins after
            // the view has been laid out.
            fingerView.setVisibility(View.VISIBLE);
            fingerView.post(() -> {
                fingerAnimating = true;
                fingerAnim();
            });
        }
    }

    /**
     * Runs one cycle of three 800 ms moves measured from the origin, then waits 1000 ms and calls
     * itself again, so each cycle lasts 3.4 s. Translation is reset to 0 at the start so every
     * cycle begins from the same spot.
     */
    private void fingerAnim() {
        if (!fingerAnimating) {
            return;
        }
        fingerView.setTranslationX(0);
        fingerView.setTranslationY(0);
        ViewCompat.animate(fingerView)
                .translationX(DisplayUtils.dpToPx(110))
                .translationY(DisplayUtils.dpToPx(-70))
                .setDuration(800)
                .withEndAction(() -> ViewCompat.animate(fingerView).translationX(DisplayUtils.dpToPx(60))
                        .translationY(DisplayUtils.dpToPx(80))
                        .setDuration(800)
                        .withEndAction(() -> ViewCompat.animate(fingerView)
                                .translationX(DisplayUtils.dpToPx(160))
                                .translationY(DisplayUtils.dpToPx(0))
                                .setDuration(800)
                                .withEndAction(() -> fingerView.postDelayed(this::fingerAnim, 1000)).start())
                        .start())
                .start();
    }

    /**
     * guide_status is set to 1 locally only when the server call succeeds. If the call fails the
     * status stays 0, and the guide can appear again in a later instance of this activity.
     */
    private void sendGuide() {
        Map<String, Object> map = new WeakHashMap<>();
        map.put("version_code", AppInfo.getVersionCode(AppContext.getApplication()));
        ApiManager.getApiService().getGuide(map)
                .setOnSuccess(result -> {
                    UserStatusManager.getInstance().getStatus().setGuide_status(1);
                }).execute();
    }

    @Override
    public void onBackPressed() {
        // Exit needs two back presses within 2000 ms. For example, a press at t shows the toast; a
        // second press at t+1500 exits, while one at t+2500 shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - firstPressedTime >= 2000) {
            ToastUtils.showShortToast(R.string.exit);
            firstPressedTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reports the duration value passed in by the base class as the "ga_use_time" event.
     */
    @Override
    public void onReportDuration(long duration) {
        AnalyticsReporter.trackValueEvent("Scratch", "ga_use_time", String.valueOf(duration));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the finger animation loop from rescheduling itself.
        fingerAnimating = false;
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        if (scratchAdapter != null) {
            scratchAdapter.destroy();
        }
        TaskManager.getInstance().cancelAll();
        ForegroundTracker.getInstance().removeListener(mForegroundListener);
        mForegroundListener = null;
        CountDownManager.getInstance().cancelCountDown();
        Glide.get(this).clearMemory();
        if (timerCheckStatus != null) {
            timerCheckStatus.dispose();
        }
        AdManager.getInstance().release();
        UserStatusManager.getInstance().clearDisposables();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Sends app version 12 and the device's OS release, model and brand; nothing is done with the
     * result.
     */
    private void login() {
        Map<String, Object> param = new WeakHashMap<>();
        param.put("app_version", 12);
        param.put("os_version", Build.VERSION.RELEASE);
        param.put("model", Build.MODEL);
        param.put("brand", Build.BRAND);
        ApiManager.getApiService().login(param)
                .execute();
    }

    private void calculateStartTime() {
        String id = "cold_start";
        // A zero or negative elapsed time is stored as 0, which makes reportAppStartDuration skip
        // the report.
        long startTime = StartupTimer.takeElapsed(id);
        if (startTime <= 0) {
            startTime = 0;
        }
        StartupTimer.appStartTime = startTime;
    }

    private void startCheckUserStatus() {
        // The first status check is scheduled in a post after 1000 ms and then runs 120000 ms
        // later. Each foreground change disposes the pending task and schedules a new one, and
        // going to the background disposes it.
        post(() -> timerCheckStatus = TaskRunner.runDelayed(this::checkUserStatus, 120000L), 1000);
        mForegroundListener = new ForegroundTracker.Listener() {

            @Override
            public void onBecameForeground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                AnalyticsReporter.trackGeneralEvent("app_goldentime", "ga_app_daily_active");
                DebugLog.info("app_go foreground");
                timerCheckStatus = TaskRunner.runDelayed(this::checkStatus, 120000L);
                // When the splash-on-foreground config flag is set, returning to the foreground
                // shows a splash ad after 200 ms, and going to the background preloads one if
                // SplashAdLoader says it should be shown.
                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    post(this::showSplashAd, 200);
                }
            }

            private void checkStatus() {
                checkUserStatus();
            }

            private void showSplashAd() {
                SplashAdLoader.INSTANCE.showSplashAd(MainActivity.this);
            }

            @Override
            public void onBecameBackground() {
                if (timerCheckStatus != null) {
                    timerCheckStatus.dispose();
                }
                if (ConfigManager.getInstance().getAppConfig().splashAd.show_foreground) {
                    if (SplashAdLoader.INSTANCE.shouldShowSplash()) {
                        SplashAdLoader.INSTANCE.preloadSplashAd();
                    }
                }
                DebugLog.info("app_go background");
            }
        };
        ForegroundTracker.get(AppContext.getApplication()).addListener(mForegroundListener);
    }

    /**
     * Sends the string from InnoMain.loadInfo as "tk" to the status check; errors are only logged
     * with their code.
     */
    private void checkUserStatus() {
        DebugLog.info("check User Status");
        Map<String, Object> param = new WeakHashMap<>();
        String tk = InnoMain.loadInfo(this);
        param.put("tk", tk);
        DebugLog.debug("tk:" + param.get("tk"));
        ApiManager.getApiService().checkStatus(param)
                .setOnError(e -> DebugLog.debug("result: " + e.getCode()))
                .execute();
    }

    private void reportAppStartDuration() {
        // Reports the cold-start time only when it is positive, then calls StartupTimer.reset.
        if (StartupTimer.appStartTime > 0) {
            AnalyticsReporter.trackValueEvent("AppLaunch", "ga_load_time", String.valueOf(StartupTimer.appStartTime));
            StartupTimer.reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus gain; reportAppStartDuration decides whether anything is sent.
        if (hasFocus) {
            reportAppStartDuration();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // what 0 carries an extra string handled like a notification extra, and what 3 refreshes
        // the drawer menu; other values are ignored.
        if (message.what == 0) {
            handleExtra((String) message.obj);
        } else if (message.what == 3) {
            navigationView.refreshMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String key) {
        // "net_connected" reloads the cards, "lotto_change_status" reloads the home status, and
        // the two lucky-ad keys set or clear RewardAdLoader.bypassRewardAd.
        switch (key) {
            case "net_connected":
                DebugLog.info("EventBus", "net connected");
                getCard(true);
                break;
            case "lotto_change_status":
                DebugLog.info("EventBus", "lotto choosed");
                getHomeStatus();
                break;
            case "showLuckyAd":
                RewardAdLoader.bypassRewardAd = false;
                break;
            case "closeLuckyAd":
                RewardAdLoader.bypassRewardAd = true;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagBox flag) {
        // An enabled flag with no time left switches the label to the check-result text and
        // reloads the home status. A disabled flag shows the formatted remaining time.
        if (flag.enabled) {
            if (CountDownManager.getInstance().getRemainMillis() == 0) {
                lottoCountDownView.setText(R.string.lotto_check_result);
                getHomeStatus();
            }
        } else {
            lottoCountDownView.setText(CountDownManager.getInstance().formatRemain());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // -1 is the default when the intent did not come from a notification. The range check
        // keeps the values() lookup below in bounds, so an unknown type skips the switch.
        int notifyType = intent.getIntExtra("FromNotification", -1);
        if (notifyType >= 0 && notifyType < NotificationTrigger.NotificationType.values().length) {
            String clickAction = intent.getStringExtra("clickAction");
            String content = intent.getStringExtra("notificationText");
            if (!TextUtils.isEmpty(clickAction)) {

            }
            try {
                NotificationTrigger.NotificationType type = NotificationTrigger.NotificationType.values()[notifyType];
                switch (type) {
                    case LottoList:
                        DebugLog.info("Ongoing", "startLotto");
                        LottoNavigator.openLotto(this);
                        break;
                    case SCRATCH:
                        DebugLog.info("Ongoing", "startScratch");
                        EventBus.getDefault().postSticky("startScratch");
                        break;
                    case Tree: {
                        // 打开luckyTree小游戏
                        for (HomeConfigBean.HomeConfig game : UserStatusManager.getInstance().getHomeConfigs()) {
                            if ("luckytree".equals(game.game_id)) {
                                showProgress();
                                GameManager.INSTANCE.startGame(this, game, new GameManager.LoadCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }
                                });
                            }
                        }
                        DebugLog.info("Ongoing", "startScratch");
                        EventBus.getDefault().postSticky("startScratch");
                        break;
                    }
                    // This sticky event is consumed in getCard's success handler, which then opens
                    // the wheel.
                    case WHEEL:
                        DebugLog.info("Ongoing", "startWheel");
                        EventBus.getDefault().postSticky("startWheel");
                        break;
                    default:
                }
            } catch (IllegalArgumentException ignored) {
            }
            // Compares the stored app start time with now and only logs when they fall on
            // different days.
            long old = PreferenceStore.getInstance().getLong("startAppTime", 0);
            if (!TimeUtils.isSameDay(old, System.currentTimeMillis())) {
                DebugLog.debug("AppStartReport");
            }
        }
        // The "extra" payload is handled for every intent, whether or not it came from a
        // notification.
        handleExtra(intent.getStringExtra("extra"));
    }

    /**
     * The extra is a JSON-encoded string whose content is itself JSON: Gson unwraps the outer
     * string, then JSONObject reads push_type, push_url and landscape. An empty extra or empty
     * push_url does nothing.
     */
    private void handleExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                Gson gson = new Gson();
                String json = gson.fromJson(extra, String.class);
                JSONObject jsonObject = new JSONObject(json);
                final int type = jsonObject.optInt("push_type");
                String url = jsonObject.optString("push_url");
                boolean landscape = jsonObject.optBoolean("landscape");
                if (!TextUtils.isEmpty(url)) {
                    // push_type 9 opens the URL as a game with the landscape flag, 20 passes it
                    // through buildH5Url, and any other type opens the raw URL.
                    if (type == 9) {
                        AppWebViewActivity.startGame(this, url, landscape);
                    } else if (type == 20) {
                        BrowserActivity.start(context, WebUrls.H5Urls.buildH5Url(url));
                    } else {
                        BrowserActivity.start(context, url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick
    public void onClick(View v) {
        // The tapped view is disabled for 500 ms so a quick double tap cannot open the same game
        // twice.
        v.setEnabled(false);
        post(() -> v.setEnabled(true), 500);
        switch (v.getId()) {
            case R.id.lotto:
                AnalyticsReporter.trackEventWay("Scratch", "ga_gamecard_click", "lotto");
                GameNavigator.openGame(this, "lotto", false);
                break;
            // The offerWall view opens the "knife" game and logs "ga_knife_click".
            case R.id.offerWall:
                AnalyticsReporter.trackPlainEvent("Scratch", "ga_knife_click");
                GameNavigator.openGame(this, "knife", false);
                break;
            case R.id.slot:
                AnalyticsReporter.trackEventWay("Scratch", "ga_gamecard_click", "slots");
                GameNavigator.openGame(this, "slots", false);
                break;
            case R.id.wheel:
                AnalyticsReporter.trackEventWay("Scratch", "ga_gamecard_click", "wheel");
                GameNavigator.openGame(this, "wheel", false);
                break;
        }
    }

    /**
     * Fetches the home status, stores it in UserStatusManager and updates the lotto countdown
     * label from lottery_status.
     */
    private void getHomeStatus() {
        Map<String, Object> param = new WeakHashMap<>();
        ApiManager.getApiService().getHomeStatus(param)
                .setOnSuccess(data -> {
                    UserStatusManager.getInstance().setHomeStatus(data);
                    // Status 1 hides the label, 2 shows a countdown, and 3 shows the check-result
                    // text; any other value leaves the label unchanged.
                    if (data.lottery_status == 1) {
                        lottoCountDownView.setVisibility(View.GONE);
                    } else if (data.lottery_status == 2) {
                        lottoCountDownView.setVisibility(View.VISIBLE);
                        // The times are in seconds and are scaled to milliseconds. For example,
                        // open time 1000 and system time 940 give 60000 ms. A value that is not
                        // positive starts no countdown, but the current remaining time is still
                        // shown.
                        long millis = (data.lottery_open_time - data.system_time) * 1000L;
                        if (millis > 0) {
                            CountDownManager.getInstance().startCountDown(millis, false);
                        }
                        lottoCountDownView.setText(CountDownManager.getInstance().formatRemain());
                    } else if (data.lottery_status == 3) {
                        lottoCountDownView.setVisibility(View.VISIBLE);
                        lottoCountDownView.setText(R.string.lotto_check_result);
                    }
                }).execute();
    }

    /**
     * Without a threadMode, EventBus delivers this on the posting thread; only "shardListUpdate"
     * is acted on.
     */
    @Subscribe
    public void onEvent(String key) {
        if (key.equals("shardListUpdate")) {
            checkFloatingView();
        }
    }

    /**
     * Makes the ten-dollar floating view draggable vertically, with a tap opening checkShowShard.
     * The view starts hidden until checkFloatingView finds raffle data.
     */
    private void addFloatingViewTouch() {
        mTenFloatingView.setOnClickListener(v -> {
            checkShowShard();
        });
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTenFloatingView.getLayoutParams();
        mTenFloatingView.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 记录起始位置
                    tenFloatingStartY  = event.getRawY();
                    tenFloatingY = event.getRawY();
                    tenFloatingEndY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 记录移动之后的位置
                    float offset = event.getRawY() - tenFloatingY;
                    // topMargin grows as the finger moves down. It is clamped between 60 dp and
                    // the drawer height minus this view's and the offerWall view's heights.
                    layoutParams.topMargin += offset;
                    if (layoutParams.topMargin<DisplayUtils.dpToPx(this,60)){
                        layoutParams.topMargin=DisplayUtils.dpToPx(this,60);
                    }
                    if (layoutParams.topMargin > drawerLayout.getHeight()-mTenFloatingView.getHeight()-offerWallView.getHeight()){
                        layoutParams.topMargin=drawerLayout.getHeight()-mTenFloatingView.getHeight()-offerWallView.getHeight();
                    }
                    mTenFloatingView.setLayoutParams(layoutParams);
                    float moveLength = Math.abs(offset);
                    tenFloatingEndY += moveLength;
                    tenFloatingY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // As with the offerwall view, only total movement below the touch slop counts
                    // as a tap.
                    if (Math.abs(tenFloatingEndY - tenFloatingStartY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        view.performClick();
                    }
                    break;
            }
            return true;
        });
        mTenFloatingView.setVisibility(View.GONE);
    }

    private void checkFloatingView() {
        // A non-empty raffle array shows the floating view and adds the ten-dollar banner at index
        // 0 if none exists yet. An empty array hides the floating view but leaves any banner
        // already added.
        if ( UserStatusManager.getInstance().shard.raffle != null && UserStatusManager.getInstance().shard.raffle.length>0) {
            mTenFloatingView.setVisibility(View.VISIBLE);
            if (!checkExistTenDollarInBanners()) {
                CarouselItem item = new CarouselItem();
                item.type=1;
                item.view = CarouselItem.createImageView(this, R.drawable.ten_dollars_banner);
                item.clickListener = view -> {
                    checkShowShard();
                };
                carouselItems.add(0, item);
                // The page count is reset because the carousel looks up views by position in
                // carouselItems.
                carouselView.setPageCount(carouselItems.size());
            }
        } else {
            mTenFloatingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when any carousel item has type 1, the marker used only for the ten-dollar
     * banner, which keeps checkFloatingView from adding it twice.
     */
    private boolean checkExistTenDollarInBanners(){
        boolean isExist=false;
        if (carouselItems!=null){
            for (CarouselItem carouselItem : carouselItems) {
                if (carouselItem.type==1){
                    isExist=true;
                    break;
                }
            }
        }
        return isExist;
    }

    public void checkShowShard() {
        // If task "1" exists and has not been rewarded, the ten-dollar guide dialog opens.
        // Otherwise, including when there are no tasks at all, the gift index page opens after
        // logging the click.
        if (UserStatusManager.getInstance().shard.task != null && UserStatusManager.getInstance().shard.task.size() > 0) {
            ShardBean.TaskItem bean = UserStatusManager.getInstance().shard.task.get("1");
            if (bean != null && !bean.rewarded) {
                new TenDollarsGuide(this).show();
            } else {
                AnalyticsReporter.trackPlainEvent("Homepage", "ga_operation_click");
                BrowserActivity.start(this, WebUrls.H5Urls.giftIndexUrl());
            }
        } else {
            AnalyticsReporter.trackPlainEvent("Homepage", "ga_operation_click");
            BrowserActivity.start(this, WebUrls.H5Urls.giftIndexUrl());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the navigation view after the base class handles them.
        navigationView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One carousel page: the view to show, its click action, and a type that is 0 by default and 1
     * only for the ten-dollar banner.
     */
    static class CarouselItem {
        View view;
        View.OnClickListener clickListener;
        int type;
        static ImageView createImageView(Context context, int resId) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(resId);
            return imageView;
        }

        CarouselItem(){
            this.type=0;
        }
    }
}
