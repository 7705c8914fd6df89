/*
 * A WebView whose scrolling can be turned off at runtime. While the flag is false, every scrollTo
 * is pinned to the origin, so the content stays at its top-left corner.
 */
package com.zallevia.goldentime.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AppWebView extends WebView {

    /**
     * Starts true, so a new view scrolls normally until setScrollEnabled(false) is called. In this
     * document GameInterface.enableScroll is the only caller.
     */
    private boolean scrollEnabled = true;

    public AppWebView(Context context) {
        super(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Does not call super, so the default over-scroll handling never runs. The return value is
     * just the flag.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
                                int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        return scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // When scrolling is disabled, a request such as scrollTo(0, 300) becomes scrollTo(0, 0).
        super.scrollTo(scrollEnabled ? x : 0, scrollEnabled ? y : 0);
    }
}
