/*
 * Provides an RxJava transformer that ends an Observable once its owning screen is gone, by
 * applying takeUntil with a predicate checked on every emission. The owner is held weakly so the
 * subscription does not keep it alive; an Observable that never emits is never stopped by this
 * check.
 */
package com.zallevia.goldentime;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;

public class LifecycleBinder {


    /**
     * takeUntil still delivers the item that makes the predicate true, then completes.
     */
    private static <T> Observable<T> applyLifecycle(LifecycleOwner lifecycleOwner, Observable<T> source) {
        FinishedPredicate<T> predicate = FinishedPredicate.create(lifecycleOwner);
        return source.takeUntil(predicate);
    }
    
    public static <T> ObservableTransformer<T, T> bindLifecycle(LifecycleOwner lifecycleOwner) {
        return source -> applyLifecycle(lifecycleOwner, source);
    }


    public static class FinishedPredicate<T> implements Predicate<T> {

        private WeakReference<LifecycleOwner> ownerRef;

        public static <T> FinishedPredicate<T> create(LifecycleOwner lifecycleOwner) {
            return new FinishedPredicate<>(lifecycleOwner);
        }

        FinishedPredicate(LifecycleOwner lifecycleOwner) {
            ownerRef = new WeakReference<>(lifecycleOwner);
        }

        @Override
        public boolean test(T ignored) throws Exception {

            // A collected owner ends the stream; an Activity ends it when finishing, a Fragment
            // once detached, and any other owner never.
            if (ownerRef.get() == null) {
                return true;
            }

            LifecycleOwner owner = ownerRef.get();
            if (owner instanceof FragmentActivity) {
                return ((FragmentActivity) owner).isFinishing();
            } else if (owner instanceof Fragment){
                return ((Fragment) owner).getActivity()==null;
            }
            return false;
        }
    }
}
