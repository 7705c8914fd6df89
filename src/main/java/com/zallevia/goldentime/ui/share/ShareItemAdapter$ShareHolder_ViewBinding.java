/*
 * Binds the image, text and layout of one share row in ShareItemAdapter to its holder's fields,
 * and nulls them in unbind. Each lookup throws if the row layout lacks the id or the view has
 * another type. No listeners are set here, so unbind only clears fields. Calling unbind twice
 * throws IllegalStateException.
 */
package com.zallevia.goldentime.ui.share;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;

public class ShareItemAdapter$ShareHolder_ViewBinding implements Unbinder {
  private ShareItemAdapter.ShareHolder target;

  public ShareItemAdapter$ShareHolder_ViewBinding(ShareItemAdapter.ShareHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.share_item_image, "field 'image'", AppCompatImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.share_item_text, "field 'text'", AppCompatTextView.class);
    target.share_linearlayout = Utils.findRequiredViewAsType(source, R.id.share_linearlayout, "field 'share_linearlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareItemAdapter.ShareHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.share_linearlayout = null;
  }
}
