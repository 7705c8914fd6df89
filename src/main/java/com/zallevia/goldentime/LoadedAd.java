/*
 * Interface for a filled ad, letting callers get its view, show it, check it or destroy it.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.view.View;

public interface LoadedAd {
    View getView();

    void destroy();

    boolean isLoaded();

    String getPlatform();

    void show();

    void show(Activity activity);

    String getAdId();
}
