/*
 * Binds the activity's header bar and ad container by id from the given root view. Both lookups
 * are optional, so a missing view leaves its field null instead of failing. unbind only drops the
 * activity reference; it does not clear the bound fields.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import com.zallevia.goldentime.widget.GoldenHeaderBar;

public class LottoChooseActivity_ViewBinding implements Unbinder {
  private LottoChooseActivity target;

  public LottoChooseActivity_ViewBinding(LottoChooseActivity target, View source) {
    this.target = target;

    target.headerBar = Utils.findOptionalViewAsType(source, R.id.headerBar, "field 'headerBar'", GoldenHeaderBar.class);
    target.mAdContainer = Utils.findOptionalViewAsType(source, R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }

}
