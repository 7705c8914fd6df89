package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog built with the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
