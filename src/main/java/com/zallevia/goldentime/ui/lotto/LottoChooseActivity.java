/*
 * Hosts the two-step lotto pick flow, swapping a LottoFiveFragment and a LottoOneFragment in one
 * container through showFragment. The fragments report back through OnStateChangeListener. Any
 * report from the five-number step shows the one-number step and passes on its bundle. From the
 * one-number step, "next" opens LottoResultActivity and finishes, and "back" returns to the
 * five-number step. The header back button checks which step is showing and either steps back or
 * leaves. Creation also logs analytics, loads a banner into the ad container and sets the
 * exit-game type; onResume may show an interstitial.
 */
package com.zallevia.goldentime.ui.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.zallevia.goldentime.AdListener;
import com.zallevia.goldentime.AdManager;
import com.zallevia.goldentime.BannerSize;
import com.zallevia.goldentime.LoadedAd;
import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.ExitGameManager;
import com.zallevia.goldentime.FlagBox;
import com.zallevia.goldentime.InterstitialEnterStrategy;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.strategy.GameType;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.base.BaseFragment;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LottoChooseActivity extends BaseActivity {

    @BindView(R.id.headerBar)
    GoldenHeaderBar headerBar;
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;

    private LottoFiveFragment lottoFiveFragment;
    private LottoOneFragment lottoOneFragment;

    /**
     * The state string is ignored. The picked-number bundle is handed over only when one is given.
     * Nothing happens if lottoOneFragment is null.
     */
    private OnStateChangeListener fiveOnStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChanged(String state, Bundle args) {
            if (lottoOneFragment != null) {
                if (args != null) {
                    lottoOneFragment.setArguments(args);
                }
                showFragment(lottoOneFragment);
            }
        }
    };

    private OnStateChangeListener oneOnStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChanged(String state, Bundle args) {
            // Posts a status event, opens the result screen with the finished and result flags and
            // status 1, posts FlagBox(true), then finishes so Back does not lead to the picker
            // again.
            if ("next".equals(state)) {
                EventBus.getDefault().post("lotto_change_status");
                Intent it = new Intent(context, LottoResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("Lotto_finished", true);
                bundle.putBoolean("result", true);
                bundle.putInt("Card_status", 1);
                it.putExtras(bundle);
                LottoChooseActivity.this.startActivity(it);
                EventBus.getDefault().post(new FlagBox(true));
                finish();
            } else if ("back".equals(state)) {
                // With no args a new LottoFiveFragment is built and wired, so earlier picks are
                // dropped; with args the existing instance is shown again.
                if (args == null) {
                    lottoFiveFragment = new LottoFiveFragment();
                    lottoFiveFragment.setOnStateChangeListener(fiveOnStateChangeListener);
                }
                showFragment(lottoFiveFragment);
            }
        }
    };

    interface OnStateChangeListener {
        void onStateChanged(String state, Bundle args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.trackBasicEvent("LettoSelect");
        loadBannerAd();
        ExitGameManager.INSTANCE.setExitGameType(GameType.LOTTO.getFlagName());
        ExitGameManager.INSTANCE.requestReward(null);
        // Both steps are created once here and reused for the life of the activity. Listeners are
        // attached below, after the first showFragment, while that commit is only scheduled.
        lottoFiveFragment = new LottoFiveFragment();
        lottoOneFragment = new LottoOneFragment();
        showFragment(lottoFiveFragment);
        headerBar.setOnBackListener(() -> {
            // Only the first fragment the manager lists is checked. If the list is empty or holds
            // neither step, the press does nothing.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof LottoOneFragment) {
                    showFragment(lottoFiveFragment);
                } else if (fragment instanceof LottoFiveFragment) {
                    onBackPressed();
                }
            }
        });
        lottoFiveFragment.setOnStateChangeListener(fiveOnStateChangeListener);
        lottoOneFragment.setOnStateChangeListener(oneOnStateChangeListener);
    }

    private void showFragment(BaseFragment fragment) {
        // Skipped once finishing. commitAllowingStateLoss lets the swap run even after state has
        // been saved.
        if (isFinishing()) return;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onReportDuration(long duration) {
        AnalyticsReporter.trackValueEvent("LettoSelect", "ga_use_time", String.valueOf(duration));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag name is set before tryShow so the interstitial check runs for the lotto game
        // type.
        InterstitialEnterStrategy.INSTANCE.setFlagName(GameType.LOTTO.getFlagName());
        InterstitialEnterStrategy.INSTANCE.tryShow(this);
    }

    private void loadBannerAd() {
        // Requests a 320x250 unit. When it fills, the container is cleared and the ad view is
        // detached from any earlier parent first, because a View can have only one parent and
        // addView throws otherwise.
        AdManager.getInstance().loadAd("result_native", "Letto_Banner", new BannerSize(320, 250), new AdListener() {
            @Override
            public void onAdFilled(LoadedAd ad, boolean cache) {
                mAdContainer.removeAllViews();
                View v = ad.getView();
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                mAdContainer.addView(v);
                AnalyticsReporter.trackAdShow("Letto_Banner", "show", ad.getPlatform(), ad.getAdId(), cache);
            }
        }, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lotto_choose;
    }
}
