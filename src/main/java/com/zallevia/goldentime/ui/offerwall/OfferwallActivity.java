/*
 * Lets the user open one of two offerwalls by tapping its image. onCreate fetches a loader for
 * each provider key from the shared OfferwallManager, gives it an empty callback, starts loading
 * and hands it this activity. A later tap calls show on the matching loader. The header bar's back
 * action goes to onBackPressed.
 */
package com.zallevia.goldentime.ui.offerwall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevia.goldentime.OfferwallManager;
import com.zallevia.goldentime.OfferwallProvider;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

/**
 * 奖励墙
 */
public class OfferwallActivity extends BaseActivity {

    @BindView(R.id.headerBar)
    GoldenHeaderBar mHeaderBar;
    @BindView(R.id.offerwall_fyber)
    ImageView mFyber;
    @BindView(R.id.offerwall_tapjoy)
    ImageView mTapjoy;
    private OfferwallProvider mOfferWallLoaderFyber;
    private OfferwallProvider mOfferWallLoaderTapjoy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOfferWallLoaderFyber = OfferwallManager.getInstance().getLoader(this, "fyber");

        // The empty callback ignores whatever the loader reports, so this screen does not react to
        // load events.
        mOfferWallLoaderFyber.setCallback(() -> {});
        mOfferWallLoaderFyber.load();
        mOfferWallLoaderFyber.setActivity(this);

        mOfferWallLoaderTapjoy = OfferwallManager.getInstance().getLoader(this, "tapjoy");
        mOfferWallLoaderTapjoy.setCallback(() -> {});
        mOfferWallLoaderTapjoy.load();
        mOfferWallLoaderTapjoy.setActivity(this);
        // Uses mHeaderBar, so the views must already be bound by the time super.onCreate returns.
        mHeaderBar.setOnBackListener(this::onBackPressed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offerwall;
    }

    @OnClick({R.id.offerwall_fyber, R.id.offerwall_tapjoy})
    public void onClick(View view) {
        // Both ids come from the @OnClick list; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.offerwall_fyber:
                mOfferWallLoaderFyber.show();
                break;
            case R.id.offerwall_tapjoy:
                mOfferWallLoaderTapjoy.show();
                break;
        }
    }
}
