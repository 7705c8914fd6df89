package com.zallevia.goldentime;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

public class LifecycleBinder {


    private static LifecycleBound applyLifecycle(LifecycleOwner lifecycleOwner, Observable source) {
        FinishedPredicate predicate = FinishedPredicate.create(lifecycleOwner);
        return LifecycleBound.bind(source.o(predicate));
    }
    
    public static <T> ObservableTransformer<T, LifecycleBound<T>> bindLifecycle(LifecycleOwner lifecycleOwner) {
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
