/*
 * Binds OfferwallActivity's two provider images and its header bar from a source view, and routes
 * taps on both images to the activity's onClick. Each image is found once, cast to ImageView for
 * its field, and kept in its own reference so unbind can remove its listener. unbind nulls the
 * fields and clears the listeners, and it may be called only once.
 */
package com.zallevia.goldentime.ui.offerwall;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

public class OfferwallActivity_ViewBinding implements Unbinder {
  private OfferwallActivity target;

  private View viewFyber;

  private View viewTapjoy;

  public OfferwallActivity_ViewBinding(final OfferwallActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.offerwall_fyber, "field 'mFyber' and method 'onClick'");
    // castView checks the type of the view already found, so one lookup serves both the field and
    // the click listener.
    target.mFyber = Utils.castView(view, R.id.offerwall_fyber, "field 'mFyber'", ImageView.class);
    viewFyber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.offerwall_tapjoy, "field 'mTapjoy' and method 'onClick'");
    target.mTapjoy = Utils.castView(view, R.id.offerwall_tapjoy, "field 'mTapjoy'", ImageView.class);
    viewTapjoy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Throws if the id is missing or the view is not a GoldenHeaderBar.
    target.mHeaderBar = Utils.findRequiredViewAsType(source, R.id.headerBar, "field 'mHeaderBar'", GoldenHeaderBar.class);
  }

  @Override
  public void unbind() {
    OfferwallActivity target = this.target;
    // A second call finds target null and throws instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFyber = null;
    target.mTapjoy = null;
    target.mHeaderBar = null;

    // Clearing each listener releases the anonymous class that captured the activity.
    viewFyber.setOnClickListener(null);
    viewFyber = null;
    viewTapjoy.setOnClickListener(null);
    viewTapjoy = null;
  }
}
