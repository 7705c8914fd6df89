/*
 * Holds one Picasso image request and its display options for a target kept only weakly, so the
 * request does not keep the target alive. Subclasses supply onFailed and onBitmapLoaded. The
 * cancelled and errored flags are plain fields that callers read through isCancelled and
 * isErrored.
 */
package com.zallevia.goldentime;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class RequestAction<T> {
    public final Picasso picasso;
    public final Request request;
    /**
     * Null when no target was given. getTarget then returns null, as it also does once the target
     * has been collected.
     */
    final WeakReference<T> targetRef;
    final boolean noFade;

    final int resourceId;
    final int errorResId;
    final int memoryPolicy;
    final Drawable placeholder;
    final String tag;

    boolean cancelled;
    boolean errored;

    final Object tagObject;

    RequestAction(Picasso picasso, T target, Request request, int resourceId, int errorResId, int memoryPolicy,
                  Drawable placeholder, String tag, Object tagObject, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // TargetReference records its owner. Picasso's own reference queue is internal to it, so no
        // queue is given.
        this.targetRef = target == null ? null : new TargetReference<>(this, target, null);
        this.resourceId = resourceId;
        this.errorResId = errorResId;
        this.noFade = noFade;
        this.memoryPolicy = memoryPolicy;
        this.placeholder = placeholder;
        this.tag = tag;
        // Falls back to this action itself, so the tag object is never null.
        this.tagObject = tagObject == null ? this : tagObject;
    }

    public abstract void onFailed();

    public abstract void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from);

    /**
     * Only sets the flag, and nothing here stops work already in progress.
     */
    public void cancel() {
        this.cancelled = true;
    }

    Request getRequest() {
        return this.request;
    }

    public T getTarget() {
        return this.targetRef == null ? null : this.targetRef.get();
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isErrored() {
        return this.errored;
    }

    int getResourceId() {
        return this.resourceId;
    }

    int getErrorResId() {
        return this.errorResId;
    }

    public Picasso getPicasso() {
        return this.picasso;
    }

    Picasso.Priority getPriority() {
        return this.request.priority;
    }

    Object getTagObject() {
        return this.tagObject;
    }

    /**
     * A weak reference that also points back to its owning action, so code holding the reference
     * can reach the action.
     */
    public static class TargetReference<M> extends WeakReference<M> {
        public final RequestAction owner;

        public TargetReference(RequestAction requestAction, M target, ReferenceQueue<? super M> queue) {
            super(target, queue);
            this.owner = requestAction;
        }
    }
}
