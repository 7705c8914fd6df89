/*
 * Shows a refresh button over an image mask and reports a tap on the button to one registered
 * listener. Tapping hides the whole view before the listener runs, and show makes it visible
 * again. While the view is visible, the mask absorbs touches. Detaching from the window drops both
 * the listener and the button's click handler.
 */
package com.zallevia.goldentime.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.R;

/**
 * 刮卡刷新视图
 */
public class ScratchRefreshView extends LinearLayout {
    private TextView refreshButton;
    private ImageView refreshMaskImageView;
    private OnRefreshListener refreshListener;

    public ScratchRefreshView(Context context) {
        this(context, null);
    }

    public ScratchRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_view, this, true);
        refreshButton = findViewById(R.id.refresh_button);
        refreshMaskImageView =  findViewById(R.id.refresh_mask_image_view);
        PressEffect.bindPressEffect(refreshButton);
        refreshButton.setOnClickListener(this::onRefreshClick);
        // The mask swallows all touches so nothing underneath reacts
        refreshMaskImageView.setOnTouchListener(ScratchRefreshView::consumeTouch);
    }

    private void onRefreshClick(View view){
        // Hidden first, so a listener that calls show() ends with the view visible.
        hide();
        if(null != refreshListener){
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshButton.clearAnimation();
        // Only the constructor sets this handler, so after detaching the button stays unresponsive
        // even if the view is attached again.
        refreshButton.setOnClickListener(null);
        refreshListener = null;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }

    public void show(){
        setVisibility(VISIBLE);

    }

    public void hide(){
        setVisibility(GONE);
    }

    private static boolean consumeTouch(View view, MotionEvent event){
        // Returning true marks every event as handled, so no touch reaches views behind the mask.
        return true;
    }

    public interface OnRefreshListener{

        void onRefresh();
    }
}
