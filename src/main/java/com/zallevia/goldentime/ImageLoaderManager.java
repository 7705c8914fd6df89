/*
 * Lazily created singleton that routes image loads to a GlideImageLoader.
 */
package com.zallevia.goldentime;

import android.widget.ImageView;

public class ImageLoaderManager {
    private ImageLoader imageLoader;
    private static ImageLoaderManager instance;

    private ImageLoaderManager() {
        this.imageLoader = new GlideImageLoader();
    }

    /**
     * The lock is taken only while instance is null, and the second check stops two threads from
     * each creating one.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * The view supplies the context used for loading.
     */
    public void load(String url, ImageView imageView,int defaultId) {
        imageView.setTag(null);  // drop any tag left on the view before loading
        imageLoader.loadImage(imageView.getContext(), url, imageView,defaultId);
    }

}
