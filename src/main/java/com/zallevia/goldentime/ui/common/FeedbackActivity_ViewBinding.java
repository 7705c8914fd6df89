/*
 * Connects FeedbackActivity's fields to views in the inflated layout and forwards submit clicks to
 * its onClick. unbind undoes every assignment, so the activity no longer holds the views.
 */
package com.zallevia.goldentime.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zallevia.goldentime.R;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.zallevia.goldentime.widget.FilterFaceEditText;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Kept here so unbind can remove the click listener even after the target's own field has been
     * nulled.
     */
    private View submitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feebback, "field 'etFeedback'", FilterFaceEditText.class);
        target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", FilterFaceEditText.class);
        // One lookup serves both the field and the click listener; if iv_submit is missing, it
        // throws with this description.
        view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClick'");
        target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
        submitView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap submits only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etFeedback = null;
        target.etMail = null;
        target.ivSubmit = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
