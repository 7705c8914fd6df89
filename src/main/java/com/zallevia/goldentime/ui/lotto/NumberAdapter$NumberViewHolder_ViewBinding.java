/*
 * Assigns the tv_num TextView of an item view to NumberViewHolder.tvNum, and on unbind clears it,
 * throwing IllegalStateException on a second call.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;

public class NumberAdapter$NumberViewHolder_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a repeated call is detected.
     */
    private NumberAdapter.NumberViewHolder target;

    public NumberAdapter$NumberViewHolder_ViewBinding(NumberAdapter.NumberViewHolder target, View source) {
        this.target = target;

        target.tvNum =
                Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);

    }

    @Override
    public void unbind() {
        NumberAdapter.NumberViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvNum = null;

    }
}
