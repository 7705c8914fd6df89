package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide,lifecycle,  treeNode, context);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        // Passes the superclass fields glide and context along with this manager.
        return new RequestBuilder<ResourceType>(glide, this, resourceType, this.context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return (RequestBuilder<Bitmap>) super.asBitmap();
    }

    public RequestBuilder<Drawable> asDrawable() {
        return (RequestBuilder<Drawable>) super.asDrawable();
    }

    public RequestBuilder<Drawable> loadString(String string) {
        return (RequestBuilder<Drawable>) super.load(string);
    }

    /**
     * Wraps the options exactly once. A RequestOptions passes through as is, and anything
     * else is wrapped before it reaches the superclass.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof RequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new RequestOptions().apply(options));
        }
    }
}
