/*
 * Assigns Get5000View's countdown text and background image from the inflated layout and throws if
 * either is missing or has the wrong type. unbind clears both fields and refuses to run twice.
 */
package com.zallevia.goldentime.ui.common;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import com.zallevia.goldentime.widget.StrokeTextView;

public class Get5000View_ViewBinding implements Unbinder {
    private Get5000View target;

    public Get5000View_ViewBinding(Get5000View target, View source) {
        this.target = target;

        target.get5000CountDownView = Utils.findRequiredViewAsType(source, R.id.get5000CountDownView, "field 'get5000CountDownView'", StrokeTextView.class);
        target.get5000Bg = Utils.findRequiredViewAsType(source, R.id.get5000_bg, "field 'get5000Bg'", ImageView.class);
    }

    @Override
    public void unbind() {
        Get5000View target = this.target;
        // Clearing target before the fields makes any later unbind throw instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.get5000CountDownView = null;
        target.get5000Bg = null;
    }
}
