/*
 * Connects LuckPanActivity's annotated fields to views in an inflated layout. The constructor
 * looks up each id on source and writes the result into the activity's fields, and it gives the
 * rule button a debouncing listener that forwards to click. unbind reverses this: it nulls every
 * field and removes that listener, and it can run only once, since the cleared target makes a
 * second call throw.
 */
package com.zallevia.goldentime.ui.luckpan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.zallevia.goldentime.widget.CountDownTextView;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

public class LuckPanActivity_ViewBinding implements Unbinder {
  private LuckPanActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field is nulled.
   */
  private View ruleButtonView;

  public LuckPanActivity_ViewBinding(final LuckPanActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when its id is missing from the layout instead of
    // throwing.
    target.headerBar = Utils.findOptionalViewAsType(source, R.id.headerBar, "field 'headerBar'", GoldenHeaderBar.class);
    target.luckPanLayout = Utils.findOptionalViewAsType(source, R.id.luckpan_layout, "field 'luckPanLayout'", LuckPanLayout.class);
    target.mRotatePan = Utils.findOptionalViewAsType(source, R.id.rotatePan, "field 'mRotatePan'", TurntableView.class);
    target.mCountDownTextView = Utils.findOptionalViewAsType(source, R.id.luck_pan_count_down_text_view, "field 'mCountDownTextView'", CountDownTextView.class);
    target.mFreePlayButton = Utils.findOptionalViewAsType(source, R.id.free_play_button, "field 'mFreePlayButton'", View.class);
    target.costCoinButton = Utils.findOptionalViewAsType(source, R.id.cost_coin_button, "field 'costCoinButton'", View.class);
    target.mCountDownLayout = Utils.findOptionalViewAsType(source, R.id.count_down_layout, "field 'mCountDownLayout'", LinearLayout.class);
    target.costCoinView = Utils.findOptionalViewAsType(source, R.id.cost_coin_text, "field 'costCoinView'", TextView.class);
    target.layoutCostView = Utils.findOptionalViewAsType(source, R.id.cost_coins_line_layout, "field 'layoutCostView'", View.class);
    target.watchAdPlayIconView = Utils.findOptionalViewAsType(source, R.id.watch_ad_icon, "field 'watchAdPlayIconView'", View.class);
    target.maskView = Utils.findOptionalViewAsType(source, R.id.v_mask, "field 'maskView'", View.class);
    view = Utils.findOptionalViewAsType(source, R.id.play_rule_button, "field 'ruleButton' and method 'click'", View.class);
    target.ruleButton = view;
    ruleButtonView = view;
    // Repeat taps that arrive before the listener re-enables are dropped, so one burst opens one
    // rule dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.freePlayNumTextView = Utils.findOptionalViewAsType(source, R.id.free_play_text_view, "field 'freePlayNumTextView'", TextView.class);
    target.progressTextView = Utils.findOptionalViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.mAdContainer = Utils.findOptionalViewAsType(source, R.id.ad_container, "field 'mAdContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LuckPanActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes a second unbind hit the exception above.
    this.target = null;

    target.headerBar = null;
    target.luckPanLayout = null;
    target.mRotatePan = null;
    target.mCountDownTextView = null;
    target.mFreePlayButton = null;
    target.costCoinButton = null;
    target.mCountDownLayout = null;
    target.costCoinView = null;
    target.layoutCostView = null;
    target.watchAdPlayIconView = null;
    target.maskView = null;
    target.ruleButton = null;
    target.freePlayNumTextView = null;
    target.progressTextView = null;
    target.mAdContainer = null;

    ruleButtonView.setOnClickListener(null);
    ruleButtonView = null;
  }
}
