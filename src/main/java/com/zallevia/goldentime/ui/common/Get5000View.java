/*
 * A banner view that starts a countdown when clicked and shows the remaining time as minutes and
 * seconds over a timed background image. The constructor inflates the layout, reads the banner
 * drawable and mode from XML attributes, binds the child views, and then setupView wires a
 * CountDownHelper. That helper's listener swaps images and visibility on each tick, on finish and
 * on reset. The mode decides whether the banner hides itself when no countdown is running. A click
 * on the view and a call to get5000 both start the same countdown.
 */
package com.zallevia.goldentime.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevia.goldentime.CountDownHelper;
import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.StrokeTextView;

public class Get5000View extends FrameLayout {

    @BindView(R.id.get5000CountDownView)
    StrokeTextView get5000CountDownView;

    @BindView(R.id.get5000_bg)
    ImageView get5000Bg;

    private Drawable bannerDrawable;

    private CountDownHelper countDown;

    public Get5000View(Context context) {
        this(context, null);
    }

    public Get5000View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Get5000View(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Get5000View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_get5000, this);
        // Mode is 0 when the view is built without attributes, but 1 when attributes exist and
        // get5000Mode is absent. Any value other than 1 lets the banner hide itself.
        int mode = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Get5000View, defStyleAttr, defStyleRes);
            bannerDrawable = ta.getDrawable(R.styleable.Get5000View_get5000Banner);
            mode = ta.getInteger(R.styleable.Get5000View_get5000Mode, 1);
            ta.recycle();
        }
        // Binding must happen before setupView, which uses both child views.
        ButterKnife.bind(this);

        setupView(mode);

        // Applied after setupView because setupView always resets the image to get5000_banner; in
        // the other order the XML banner would be overwritten.
        if (null != bannerDrawable) {
            get5000Bg.setImageDrawable(bannerDrawable);
        }
    }

    private void setupView(int mode) {
        // The host context must be a BaseActivity, or this cast throws during construction.
        BaseActivity context = (BaseActivity) getContext();
        PressEffect.bindPressEffect(this);
        get5000CountDownView.setVisibility(GONE);
        get5000CountDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});
        get5000Bg.setVisibility(VISIBLE);
        get5000Bg.setImageResource(R.drawable.get5000_banner);
        get5000CountDownView.setVisibility(GONE);

        countDown = new CountDownHelper(context);
        countDown.mode = mode;
        countDown.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {
                // The null checks skip the update once the bound views are gone.
                if (null != get5000CountDownView && null != get5000Bg) {
                    // Example: 125 seconds left gives m = 2 and s = 5, shown as "02 : 05". Minutes
                    // are not capped at 59, so 3700 seconds shows "61 : 40".
                    long m = secondsLeft / 60;
                    long s = secondsLeft % 60;
                    String text = String.format("%02d : %02d", m, s);
                    get5000CountDownView.setVisibility(VISIBLE);
                    get5000Bg.setImageResource(R.drawable.get5000_banner_time);
                    get5000CountDownView.setText(text);
                }
            }

            @Override
            public void onFinish() {
                // In mode 1 the banner stays visible when time runs out; onReset still restores
                // the plain image.
                if (countDown.mode != 1) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onReset() {
                get5000Bg.setImageResource(R.drawable.get5000_banner);
                get5000CountDownView.setVisibility(GONE);
            }
        });
        // mode 1 keeps the banner visible even when no countdown is running
        if (countDown.mode != 1 && !countDown.isRunning()) {
            setVisibility(GONE);
        }
        setOnClickListener(this::onBannerClicked);
    }

    private void onBannerClicked(View view) {
        countDown.start();
    }

    public void setBackImage(int resId) {
        get5000Bg.setImageResource(resId);
    }

    /**
     * Has the same effect as tapping the banner, for callers that start the countdown from code.
     */
    public void get5000() {
        countDown.start();
    }
}
