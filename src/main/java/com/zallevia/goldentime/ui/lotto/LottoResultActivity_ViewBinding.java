/*
 * Looks up each listed id in the given root view and assigns the result to the matching field of
 * LottoResultActivity, casting it to the field's type. The activity's click listeners and
 * visibility changes depend on these fields being set before they run. unbind drops the stored
 * target, nulls the fields it lists, and throws IllegalStateException if called a second time.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import com.zallevia.goldentime.ui.common.Get5000View;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

/**
 * Builds the link between the activity's bound fields and the views of activity_lotto_result.
 */
public class LottoResultActivity_ViewBinding implements Unbinder {

    /**
     * Kept so that unbind can reach the activity; once it is null, a repeated unbind is detected.
     */
    private LottoResultActivity target;

    /**
     * Every id must exist in the layout given as source. The activity uses these fields without
     * null checks.
     */
    public LottoResultActivity_ViewBinding(LottoResultActivity target, View source) {
        this.target = target;

        // The quoted field name goes into the error message raised when the id is missing or the
        // view has a different type.
        target.mAdContainer =
                Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
        target.mResultBallView =
                Utils.findRequiredViewAsType(source, R.id.lotto_result_ball_view, "field 'mResultBallView'",
                                    LottoBallView.class);
        target.mOwnBallView =
                Utils.findRequiredViewAsType(source, R.id.lotto_own_ball_view, "field 'mOwnBallView'",
                                    LottoBallView.class);
        // The card views for the second and third ticket, which fillContentYourNumberViews shows
        // only when those records exist.
        target.cardView2 = Utils.findRequiredViewAsType(source, R.id.card_result_2, "field 'cardView2'", CardView.class);
        target.cardView3 = Utils.findRequiredViewAsType(source, R.id.card_result_3, "field 'cardView3'", CardView.class);
        target.mOwnBallView2 =
                Utils.findRequiredViewAsType(source, R.id.lotto_own_ball_view_2, "field 'mOwnBallView2'",
                                    LottoBallView.class);
        target.mOwnBallView3 =
                Utils.findRequiredViewAsType(source, R.id.lotto_own_ball_view_3, "field 'mOwnBallView3'",
                                    LottoBallView.class);
        target.mLottoCountDownTextView =
                Utils.findRequiredViewAsType(source, R.id.lotto_count_down_time, "field 'mLottoCountDownTextView'",
                                    TextView.class);
        target.mWaitingLayout =
                Utils.findRequiredViewAsType(source, R.id.rl_watting, "field 'mWaitingLayout'", RelativeLayout.class);
        target.mWinLayout =
                Utils.findRequiredViewAsType(source, R.id.rl_win, "field 'mWinLayout'", RelativeLayout.class);
        target.mWinFlagView =
                Utils.findRequiredViewAsType(source, R.id.iv_result_cash, "field 'mWinFlagView'", ImageView.class);
        target.mWinTextView =
                Utils.findRequiredViewAsType(source, R.id.tv_result_cash, "field 'mWinTextView'", TextView.class);
        target.mWaitingResultInTextView =
                Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mWaitingResultInTextView'",
                                    TextView.class);
        target.mWinNumberTextView =
                Utils.findRequiredViewAsType(source, R.id.win_number_text_view, "field 'mWinNumberTextView'",
                                    TextView.class);
        target.mTryAgainLayout =
                Utils.findRequiredViewAsType(source, R.id.rl_try_again, "field 'mTryAgainLayout'", RelativeLayout.class);
        target.playAgain = Utils.findRequiredViewAsType(source, R.id.playAgain, "field 'playAgain'", TextView.class);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.headerBar, "field 'headerBar'", GoldenHeaderBar.class);
        // winLayout, fyberView and bottomBannerView are plain View fields, so they use the lookup
        // without a type cast.
        target.winLayout = Utils.findRequiredView(source, R.id.winLayout, "field 'winLayout'");
        target.fyberView = Utils.findRequiredView(source, R.id.fyber_view, "field 'fyberView'");
        // Bound here even though the activity only holds it and never reads it.
        target.get5000View = Utils.findRequiredViewAsType(source, R.id.get_5000_view, "field 'get5000View'", Get5000View.class);
        target.bottomBannerView = Utils.findRequiredView(source, R.id.bottom_banners_layout, "field 'bottomBannerView'");

    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the fields can still be reset
        // through it.
        LottoResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fields are reset in the same order as they are bound above.
        target.mAdContainer = null;
        target.mResultBallView = null;
        target.mOwnBallView = null;
        target.cardView2 = null;
        target.cardView3 = null;
        target.mOwnBallView2 = null;
        target.mOwnBallView3 = null;
        target.mLottoCountDownTextView = null;
        target.mWaitingLayout = null;
        target.mWinLayout = null;
        target.mWinFlagView = null;
        target.mWinTextView = null;
        target.mWaitingResultInTextView = null;
        target.mWinNumberTextView = null;
        target.mTryAgainLayout = null;
        target.playAgain = null;
        target.headerBar = null;
    }
}
