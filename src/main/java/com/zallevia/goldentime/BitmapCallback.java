package com.zallevia.goldentime;

import android.graphics.Bitmap;

/**
 * Receives the picture ImageLoadTask downloaded (null when it could not).
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
