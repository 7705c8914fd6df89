/*
 * Binds the views of LottoFiveFragment's layout into its fields and wires their click handling,
 * then releases both in unbind. The constructor looks up each required view in the given root and
 * stores it on the fragment. For the five number views and the rule button it also keeps a private
 * reference and attaches a debouncing listener that forwards to onClick or click on the fragment.
 * unbind must follow the constructor and run once; it clears the fragment fields and detaches
 * every listener the constructor attached.
 */
package com.zallevia.goldentime.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class LottoFiveFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; unbind sets it to null, which is how a second unbind is
     * detected.
     */
    private LottoFiveFragment target;

    /**
     * Views kept only so unbind can remove the listeners set on them; the fragment's own fields
     * are cleared separately.
     */
    private View tvNum1View;
    private View tvNum2View;
    private View tvNum3View;
    private View tvNum4View;
    private View tvNum5View;
    private View ruleButtonView;

    public LottoFiveFragment_ViewBinding(final LottoFiveFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // RecyclerView, so a layout mismatch fails at bind time rather than later as a null field.
        target.rvLotto = Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
        View num1View = Utils.findRequiredView(source, R.id.tv_num1, "field 'tvNum1' and method 'onClick'");
        target.tvNum1 = Utils.castView(num1View, R.id.tv_num1, "field 'tvNum1'", TextView.class);
        tvNum1View = num1View;
        // The debouncing listener drops rapid repeated clicks; all five number views forward to
        // the same fragment onClick, which receives the clicked view to tell them apart.
        tvNum1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        View num2View = Utils.findRequiredView(source, R.id.tv_num2, "field 'tvNum2' and method 'onClick'");
        target.tvNum2 = Utils.castView(num2View, R.id.tv_num2, "field 'tvNum2'", TextView.class);
        tvNum2View = num2View;
        tvNum2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        View num3View = Utils.findRequiredView(source, R.id.tv_num3, "field 'tvNum3' and method 'onClick'");
        target.tvNum3 = Utils.castView(num3View, R.id.tv_num3, "field 'tvNum3'", TextView.class);
        tvNum3View = num3View;
        tvNum3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        View num4View = Utils.findRequiredView(source, R.id.tv_num4, "field 'tvNum4' and method 'onClick'");
        target.tvNum4 = Utils.castView(num4View, R.id.tv_num4, "field 'tvNum4'", TextView.class);
        tvNum4View = num4View;
        tvNum4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        View num5View = Utils.findRequiredView(source, R.id.tv_num5, "field 'tvNum5' and method 'onClick'");
        target.tvNum5 = Utils.castView(num5View, R.id.tv_num5, "field 'tvNum5'", TextView.class);
        tvNum5View = num5View;
        tvNum5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.buttonTextView = Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
        // ruleButton is a plain View, so no cast is needed, and its clicks go to click rather than
        // onClick.
        View ruleView = target.ruleButton = Utils.findRequiredView(source, R.id.play_rule_button, "field 'ruleButton' and method 'click'");
        ruleButtonView = ruleView;
        ruleButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LottoFiveFragment target = this.target;
        // A second call finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvLotto = null;
        target.tvNum1 = null;
        target.tvNum2 = null;
        target.tvNum3 = null;
        target.tvNum4 = null;
        target.tvNum5 = null;
        target.buttonTextView = null;
        target.ruleButton = null;

        // Removing the listeners stops these views from holding anonymous listeners that reference
        // the fragment.
        tvNum1View.setOnClickListener(null);
        tvNum1View = null;
        tvNum2View.setOnClickListener(null);
        tvNum2View = null;
        tvNum3View.setOnClickListener(null);
        tvNum3View = null;
        tvNum4View.setOnClickListener(null);
        tvNum4View = null;
        tvNum5View.setOnClickListener(null);
        tvNum5View = null;
        ruleButtonView.setOnClickListener(null);
        ruleButtonView = null;
    }
}
