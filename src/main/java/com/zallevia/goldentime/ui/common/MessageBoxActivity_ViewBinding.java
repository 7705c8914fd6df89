/*
 * Looks up each required view in the inflated layout, casts it to the field's type, and throws
 * with the field name if it is missing or has another type. unbind releases all four views and
 * cannot be repeated.
 */
package com.zallevia.goldentime.ui.common;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import com.zallevia.goldentime.widget.EmptyLayout;

/**
 * Binds MessageBoxActivity's toolbar, list, empty layout and gift box.
 */
public class MessageBoxActivity_ViewBinding implements Unbinder {
    private MessageBoxActivity target;

    public MessageBoxActivity_ViewBinding(MessageBoxActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The fully qualified R is the same class imported above, so these ids resolve the same
        // way as R.id.toolbar.
        target.recyclerView = Utils.findRequiredViewAsType(source, com.zallevia.goldentime.R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, com.zallevia.goldentime.R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.giftBox = Utils.findRequiredViewAsType(source, com.zallevia.goldentime.R.id.giftBox, "field 'giftBox'", GiftBox.class);
    }

    @Override
    public void unbind() {
        MessageBoxActivity target = this.target;
        // Clearing target before the fields means a second unbind throws here instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.emptyLayout = null;
        target.giftBox = null;
    }
}
