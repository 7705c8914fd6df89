/*
 * A progress dialog with a static factory and a message setter that takes a string resource.
 */
package com.zallevia.goldentime;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
        super(context);
        // Back presses and outside taps cannot close it, so the code that opened it must dismiss
        // it.
        setCancelable(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessageResId(int resId) {
        // The string is resolved through the dialog's own context.
        setMessage(getContext().getString(resId));
    }
}
