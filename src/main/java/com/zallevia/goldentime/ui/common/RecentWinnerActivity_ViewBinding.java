/*
 * Finds RecentWinnerActivity's list and empty layout in the inflated layout and throws if either
 * is missing or has the wrong type. unbind nulls both fields, and a repeated call throws
 * IllegalStateException.
 */
package com.zallevia.goldentime.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import com.zallevia.goldentime.widget.EmptyLayout;

public class RecentWinnerActivity_ViewBinding implements Unbinder {
    private RecentWinnerActivity target;

    public RecentWinnerActivity_ViewBinding(RecentWinnerActivity target, View source) {
        this.target = target;

        // The description string names the field in the exception message when the lookup fails.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    }

    @Override
    public void unbind() {
        RecentWinnerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyLayout = null;
    }
}
