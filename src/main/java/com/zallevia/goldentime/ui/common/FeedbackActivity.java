/*
 * Collects a feedback message and a contact email, checks both, and sends them to the server; on
 * success it clears a stored flag through PreferenceStore and closes the screen. The fields below
 * are filled by the binding class, which also sends clicks on the submit view to onClick, so they
 * can only be used after BaseActivity has bound the layout.
 */
package com.zallevia.goldentime.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.FilterFaceEditText;

import java.util.WeakHashMap;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.et_feebback)
    FilterFaceEditText etFeedback;

    @BindView(R.id.et_mail)
    FilterFaceEditText etMail;

    @BindView(R.id.iv_submit)
    TextView ivSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.feedback);
        TextWatcher watch = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };
        etFeedback.addTextChangedListener(watch);
        etMail.addTextChangedListener(watch);
    }

    /**
     * No id is given here; the binding class attaches this method to the iv_submit view through a
     * debouncing listener.
     */
    @OnClick
    public void onClick() {
        // The checks run in order and the first failure shows its toast and stops. Feedback is
        // trimmed first, so text made only of spaces counts as blank. The email only has to
        // contain "@": "a@b" passes, while "ab" shows the pa_unlawful toast.
        if (TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
            ToastUtils.showShortToast(R.string.feedback_hint);
        } else if (!etMail.getText().toString().trim().contains("@")) {
            ToastUtils.showShortToast(R.string.pa_unlawful);
        } else {
            // 上传意见
            WeakHashMap<String, Object> map = new WeakHashMap<>();
            // Both values are trimmed again, so the server gets the same text the checks saw;
            // "subject" carries the email.
            map.put("subject", etMail.getText().toString().trim());
            map.put("content", etFeedback.getText().toString().trim());
            // setContext ties the request to this activity. Only success is handled here, so after
            // a failure the screen stays open with its input.
            ApiManager.getApiService().feedback(map).setContext(this).setOnSuccess(bean -> {
                PreferenceStore.getInstance().setShowGoogle(false);
                finish();
            }).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
