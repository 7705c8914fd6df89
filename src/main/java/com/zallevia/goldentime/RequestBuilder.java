package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Gives typed, named setters over the overloaded superclass members. Each returns the cast result
 * so call chains keep TranscodeType.
 */
public class RequestBuilder<TranscodeType> extends ih {
    /**
     * Package-private, so builders are created only inside this package, as
     * ImageRequestManager.asType does.
     */
    RequestBuilder(ie loader, ii requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(loader, requestManager, transcodeClass, context);
    }

    /**
     * The superclass overload is picked at compile time from the static argument type: float,
     * boolean, int, Object and String each reach a different o(...). Changing a parameter type
     * here reroutes the call.
     */
    public RequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        return (RequestBuilder<TranscodeType>) super.o(multiplier);
    }

    public RequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (RequestBuilder<TranscodeType>) super.o(skip);
    }

    public RequestBuilder<TranscodeType> transformWith(kf transformation) {
        return (RequestBuilder<TranscodeType>) super.o(transformation);
    }

    public RequestBuilder<TranscodeType> priority(Priority priority) {
        return (RequestBuilder<TranscodeType>) super.o(priority);
    }

    public RequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        return (RequestBuilder<TranscodeType>) super.o(resourceId);
    }

    /**
     * Goes to c(int), while placeholderResId goes to o(int), so the two int setters must not be
     * swapped.
     */
    public RequestBuilder<TranscodeType> fallbackResId(int resourceId) {
        return (RequestBuilder<TranscodeType>) super.c(resourceId);
    }

    /**
     * Likewise c(boolean) here, but o(boolean) in skipMemoryCache.
     */
    public RequestBuilder<TranscodeType> isTransitionEnabled(boolean enabled) {
        return (RequestBuilder<TranscodeType>) super.c(enabled);
    }

    public RequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (RequestBuilder<TranscodeType>) super.o(width, height);
    }

    public RequestBuilder<TranscodeType> apply(ix options) {
        return (RequestBuilder<TranscodeType>) super.o(options);
    }

    public <Y> RequestBuilder<TranscodeType> setOption(iy<Y> option, Y value) {
        return (RequestBuilder<TranscodeType>) super.o(option, value);
    }

    public RequestBuilder<TranscodeType> decodeAs(Class<?> aClass) {
        return (RequestBuilder<TranscodeType>) super.o(aClass);
    }

    public RequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (RequestBuilder<TranscodeType>) super.o(format);
    }

    public RequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (RequestBuilder<TranscodeType>) super.o(downsampleStrategy);
    }

    public RequestBuilder<TranscodeType> dontTransition() {
        return (RequestBuilder<TranscodeType>) super.v();
    }

    public RequestBuilder<TranscodeType> dontAnimate() {
        return (RequestBuilder<TranscodeType>) super.b();
    }

    public RequestBuilder<TranscodeType> centerCrop() {
        return (RequestBuilder<TranscodeType>) super.k();
    }

    public RequestBuilder<TranscodeType> fitCenter() {
        return (RequestBuilder<TranscodeType>) super.a();
    }

    public RequestBuilder<TranscodeType> transformBitmap(jc<Bitmap> transformation) {
        return (RequestBuilder<TranscodeType>) super.o(transformation);
    }

    public RequestBuilder<TranscodeType> apply(py<?> requestOptions) {
        return (RequestBuilder<TranscodeType>) super.o(requestOptions);
    }

    public RequestBuilder<TranscodeType> listener(qc<TranscodeType> requestListener) {
        return (RequestBuilder<TranscodeType>) super.o(requestListener);
    }

    public RequestBuilder<TranscodeType> load(Object obj) {
        return (RequestBuilder<TranscodeType>) super.o(obj);
    }

    /**
     * Binds apart from load(Object). A String held in an Object variable reaches the Object
     * overload instead.
     */
    public RequestBuilder<TranscodeType> load(String str) {
        return (RequestBuilder<TranscodeType>) super.o(str);
    }

    public RequestBuilder<TranscodeType> cloneRequest() {
        return (RequestBuilder<TranscodeType>) super.o();
    }
}
