/*
 * Subclasses Glide's RequestBuilder so that each chained option call returns this package's
 * builder type instead of Glide's, and callers can keep chaining the wrapper's own methods. Every
 * method delegates to the Glide method of the same or a similar name and casts the result back.
 * Several wrappers give new names to Glide's calls: placeholderResId, overrideSize, setOption,
 * decodeAs, transformBitmap and cloneRequest map to placeholder, override, set, decode, transform
 * and clone.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class RequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are created only inside this package, as
     * ImageRequestManager.as does.
     */
    RequestBuilder(Glide loader, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(loader, requestManager, transcodeClass, context);
    }

    public RequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        // The cast holds because Glide returns either this builder or a clone of it, and a clone
        // keeps the runtime subclass.
        return (RequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (RequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (RequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    public RequestBuilder<TranscodeType> priority(Priority priority) {
        return (RequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Takes a drawable resource id that Glide shows while the load is in progress.
     */
    public RequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        return (RequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * The fallback resource is shown when the model passed to load is null.
     */
    public RequestBuilder<TranscodeType> fallbackResId(int resourceId) {
        return (RequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    public RequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        return (RequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }

    /**
     * Makes Glide load at the given pixel size instead of the size measured from the target.
     */
    public RequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (RequestBuilder<TranscodeType>) super.override(width, height);
    }

    public RequestBuilder<TranscodeType> signature(Key signature) {
        return (RequestBuilder<TranscodeType>) super.signature(signature);
    }

    /**
     * The type parameter Y ties the value to the option's type, so a value of the wrong type fails
     * to compile.
     */
    public <Y> RequestBuilder<TranscodeType> setOption(Option<Y> option, Y value) {
        return (RequestBuilder<TranscodeType>) super.set(option, value);
    }

    /**
     * Limits which resource class Glide decodes to before it transcodes to TranscodeType.
     */
    public RequestBuilder<TranscodeType> decodeAs(Class<?> aClass) {
        return (RequestBuilder<TranscodeType>) super.decode(aClass);
    }

    public RequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (RequestBuilder<TranscodeType>) super.format(format);
    }

    public RequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (RequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    public RequestBuilder<TranscodeType> dontTransform() {
        return (RequestBuilder<TranscodeType>) super.dontTransform();
    }

    public RequestBuilder<TranscodeType> dontAnimate() {
        return (RequestBuilder<TranscodeType>) super.dontAnimate();
    }

    public RequestBuilder<TranscodeType> centerCrop() {
        return (RequestBuilder<TranscodeType>) super.centerCrop();
    }

    public RequestBuilder<TranscodeType> fitCenter() {
        return (RequestBuilder<TranscodeType>) super.fitCenter();
    }

    public RequestBuilder<TranscodeType> transformBitmap(Transformation<Bitmap> transformation) {
        return (RequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Merges the given options into this builder's own options; the options passed in win where
     * both set a value.
     */
    public RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (RequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (RequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public RequestBuilder<TranscodeType> load(Object obj) {
        return (RequestBuilder<TranscodeType>) super.load(obj);
    }

    /**
     * For arguments typed as String, Java picks this overload at compile time rather than
     * load(Object).
     */
    public RequestBuilder<TranscodeType> load(String str) {
        return (RequestBuilder<TranscodeType>) super.load(str);
    }

    /**
     * Returns an independent copy, so options changed on the copy leave this builder untouched.
     */
    public RequestBuilder<TranscodeType> cloneRequest() {
        return (RequestBuilder<TranscodeType>) super.clone();
    }
}
