/*
 * Finds the dialog's grid view and close button inside the given root view and stores them in the
 * dialog's fields. unbind clears both fields and drops the dialog; calling it a second time throws
 * IllegalStateException.
 */
package com.zallevia.goldentime.ui.checkin;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;

public class LuckyDrawDialog_ViewBinding implements Unbinder {
    private LuckyDrawDialog target;

    public LuckyDrawDialog_ViewBinding(LuckyDrawDialog target, View source) {
        this.target = target;

        target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", LuckyDrawView.class);
        target.closeButton = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LuckyDrawDialog target = this.target;
        // The target is cleared on the first call, so a repeat call is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawView = null;
        target.closeButton = null;
    }
}
