/*
 * Looks up the six views of LottoOneFragment's layout and stores them in the fragment's fields,
 * failing at once if any id is missing or has the wrong type. It attaches no listeners, since the
 * fragment sets its own clicks in initClick. unbind clears those fields and may run only once.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;

public class LottoOneFragment_ViewBinding implements Unbinder {
    private LottoOneFragment target;


    public LottoOneFragment_ViewBinding(LottoOneFragment fragment, View source) {
        this.target = fragment;

        fragment.rvLotto = Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
        fragment.tvNum3 = Utils.findRequiredViewAsType(source, R.id.tv_num3, "field 'tvNum3'", TextView.class);
        fragment.ruleButton = Utils.findRequiredView(source, R.id.play_rule_button, "field 'ruleButton'");
        fragment.mFiveBallView = Utils.findRequiredViewAsType(source, R.id.lotto_five_ball, "field 'mFiveBallView'", LottoBallView.class);
        fragment.buttonTextView = Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
        fragment.rePickButton = Utils.findRequiredView(source, R.id.rePickButton, "field 'rePickButton'");
    }

    @Override
    public void unbind() {
        LottoOneFragment target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvLotto = null;
        target.tvNum3 = null;
        target.ruleButton = null;
        target.mFiveBallView = null;
        target.buttonTextView = null;
        target.rePickButton = null;
    }
}
