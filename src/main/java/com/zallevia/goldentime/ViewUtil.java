package com.zallevia.goldentime;

import android.view.View;

public class ViewUtil {
    /**
     * Shows the view, or takes it out of the layout (GONE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
