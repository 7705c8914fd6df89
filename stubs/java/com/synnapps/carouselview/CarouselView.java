// Stand-in for the CarouselView library (not served here): shows one page at a time from a ViewListener; a horizontal fling pages, a tap reports the page.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {
    private ViewListener viewListener;
    private ImageClickListener imageClickListener;
    private int pageCount;
    private int currentItem;
    private GestureDetector gestures;

    public CarouselView(Context context) {
        super(context);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (imageClickListener != null && pageCount > 0) {
                    imageClickListener.onClick(currentItem);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pageCount < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int next = velocityX < 0 ? currentItem + 1 : currentItem - 1;
                // A fling past either end wraps around in this stub, while the library's carousel,
                // built on ViewPager, stops at the first and last pages when swiped.
                showPage((next + pageCount) % pageCount);
                return true;
            }
        });
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        showPage(currentItem);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        showPage(currentItem < this.pageCount ? currentItem : 0);
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    private void showPage(int position) {
        removeAllViews();
        currentItem = position;
        if (viewListener == null || pageCount <= 0) {
            return;
        }
        View page = viewListener.setViewForPosition(position);
        if (page == null) {
            return;
        }
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handledByGesture = gestures.onTouchEvent(ev);
        boolean handledByChild = super.dispatchTouchEvent(ev);
        return handledByGesture || handledByChild;
    }
}
