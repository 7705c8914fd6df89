/*
 * Contract for loading a URL into an image view with a fallback resource.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {


    void loadImage(Context context, String url, ImageView imageView, int defaultId);

}
