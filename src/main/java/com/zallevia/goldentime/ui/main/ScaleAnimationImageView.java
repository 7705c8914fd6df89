/*
 * Makes an image view pulse by scaling itself on both axes at once whenever startAnimation is
 * called. The pulse stops when the view leaves its window. The animators are kept in fields so
 * onDetachedFromWindow can cancel them.
 */
package com.zallevia.goldentime.ui.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view that plays a short pulsing scale animation.
 */
public class ScaleAnimationImageView extends androidx.appcompat.widget.AppCompatImageView{

    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimation;
    private ObjectAnimator scaleYAnimation;

    public ScaleAnimationImageView(Context context) {
        this(context, null);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation(){
        animatorSet = new AnimatorSet();
        // The keyframes 1, 1.2, 0.8 and 1 are spread evenly over the 800 ms set, so each leg takes
        // about 267 ms and the view ends at its normal size.
        scaleXAnimation = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 0.8f, 1f);
        scaleYAnimation = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 0.8f, 1f);
        animatorSet.playTogether(scaleXAnimation,scaleYAnimation);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears any view animation too, since the property animators below are separate and
        // clearAnimation does not stop them.
        clearAnimation();
        if(null != animatorSet){
            animatorSet.cancel();
        }
        if(null != scaleXAnimation){
            scaleXAnimation.cancel();
        }
        
        if(null != scaleYAnimation){
            scaleYAnimation.cancel();
        }
    }
}
