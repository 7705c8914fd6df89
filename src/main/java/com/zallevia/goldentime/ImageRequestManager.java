package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageRequestManager extends ii {
    public ImageRequestManager(ie imageLoader, pf requestTracker, pj lifecycle, Context context) {
        super(imageLoader,requestTracker,  lifecycle, context);
    }

    public <ResourceType> RequestBuilder<ResourceType> asType(Class<ResourceType> resourceType) {
        // Passes the superclass fields o and c along with this manager.
        return new RequestBuilder<ResourceType>(o, this, resourceType, this.c);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return (RequestBuilder<Bitmap>) super.b();
    }

    public RequestBuilder<Drawable> asDrawable() {
        return (RequestBuilder<Drawable>) super.k();
    }

    public RequestBuilder<Drawable> loadString(String string) {
        return (RequestBuilder<Drawable>) super.o(string);
    }

    /**
     * Wraps every target exactly once. An ImageTargetWrapper passes through as is, and anything
     * else is wrapped before it reaches the superclass.
     */
    @Override
    protected void o(qd target) {
        if (target instanceof ImageTargetWrapper) {
            super.o(target);
        } else {
            super.o(new ImageTargetWrapper().o(target));
        }
    }
}
