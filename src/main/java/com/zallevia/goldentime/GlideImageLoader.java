/*
 * Loads an image URL into a view through Glide.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView,int defaultId) {
        // The default resource shows while loading and stays if the load fails; memory caching
        // remains on.
        Glide.with(context)
                .load(url)
                .placeholder(defaultId)
                .error(defaultId)
                .skipMemoryCache(false)
                .into(imageView);
    }
}
