/*
 * Wires MainActivity's views from a source view hierarchy with ButterKnife helpers and clears them
 * again in unbind. The constructor looks up each required view by id and stores it on the
 * activity's fields. For five clickable views it also keeps its own reference, so their click
 * listeners can be removed later. Four of these taps route to the activity's single onClick(View),
 * which must tell them apart by id; the how-to view calls onScratchHowTo instead. unbind may run
 * only once after construction, and a second call throws.
 */
package com.zallevia.goldentime.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.synnapps.carouselview.CarouselView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private MainActivity target;

  /**
   * Kept apart from the activity's fields so unbind can detach listeners, including those on views
   * the activity has no field for.
   */
  private View viewOfferWall;

  private View viewHowTo;

  private View viewWheel;

  private View viewSlot;

  private View viewLotto;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call throws if the id is absent from source, and the quoted
    // description goes into the message; the AsType variant also casts the view to the given
    // class.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carouselView'", CarouselView.class);
    target.scratchView = Utils.findRequiredViewAsType(source, R.id.scratchView, "field 'scratchView'", RecyclerView.class);
    target.lottoCountDownView = Utils.findRequiredViewAsType(source, R.id.lottoCountDown, "field 'lottoCountDownView'", TextView.class);
    target.fingerView = Utils.findRequiredView(source, R.id.fingerView, "field 'fingerView'");
    // The offer wall view is both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.offerWall, "field 'offerWallView' and method 'onClick'");
    target.offerWallView = view;
    viewOfferWall = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.mTenFloatingView = Utils.findRequiredView(source, R.id.ten_floating_view, "field 'mTenFloatingView'");
    target.mOfferWallFloatingView = Utils.findRequiredView(source, R.id.floatingView, "field 'mOfferWallFloatingView'");
    // The how-to view has no field on the activity, so viewHowTo is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.how_to, "method 'onScratchHowTo'");
    viewHowTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScratchHowTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.wheel, "method 'onClick'");
    viewWheel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.slot, "method 'onClick'");
    viewSlot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lotto, "method 'onClick'");
    viewLotto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards a second call, which would otherwise reach the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.avatarView = null;
    target.carouselView = null;
    target.scratchView = null;
    target.lottoCountDownView = null;
    target.fingerView = null;
    target.offerWallView = null;
    target.navigationView = null;
    target.mTenFloatingView = null;
    target.mOfferWallFloatingView = null;

    // Removing the listeners drops the anonymous classes, each of which captures target, so the
    // views no longer hold the activity.
    viewOfferWall.setOnClickListener(null);
    viewOfferWall = null;
    viewHowTo.setOnClickListener(null);
    viewHowTo = null;
    viewWheel.setOnClickListener(null);
    viewWheel = null;
    viewSlot.setOnClickListener(null);
    viewSlot = null;
    viewLotto.setOnClickListener(null);
    viewLotto = null;
  }
}
