package com.zallevia.goldentime;

import android.content.Context;
import android.widget.ImageView;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView,int defaultId) {
        ImageLoader2.with(context)
                .load(url)
                .placeholder(defaultId)
                .error(defaultId)
                .skipMemoryCache(false)
                .into(imageView);
    }
}
