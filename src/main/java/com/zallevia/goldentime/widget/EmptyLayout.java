/*
 * Placeholder layout shown when a page has nothing to display: an image, a message and an optional
 * network-error section holding retry and open-settings buttons. The constructor inflates the
 * layout into itself, looks up its children and applies the emptyColor attribute as the
 * background. setShowRetry switches between the network-error look and the no-message look.
 * onClick sends the two buttons to the system wireless settings or to the retry listener.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.PressEffect;

/**
 * 页面加载时,有提示的控件.
 */
public class EmptyLayout extends FrameLayout implements View.OnClickListener {

    private View backgroundLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private View networkLayout;
    private TextView retryButton;
    private TextView openNetworkButton;
    private RetryListener retryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated views become children of this FrameLayout, so the findViewById calls below
        // find them.
        inflate(context, R.layout.layout_empty, this);//绑定到当前视图树

        backgroundLayout = findViewById(R.id.bgLayout);
        emptyImage = findViewById(R.id.image);
        emptyText = findViewById(R.id.content_text);
        networkLayout = findViewById(R.id.networkLayout);
        retryButton = findViewById(R.id.iv_try);
        openNetworkButton = findViewById(R.id.iv_open_network);

        //配置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, defStyleAttr, 0);
        // The background is white when the attribute is unset.
        int emptyColor = a.getColor(R.styleable.EmptyLayout_emptyColor, ContextCompat.getColor(context, R.color.white));
        // The array is recycled once the color has been read; the color is applied afterwards from
        // the local variable.
        a.recycle();

        backgroundLayout.setBackgroundColor(emptyColor);

        openNetworkButton.setOnClickListener(this);
        PressEffect.bindPressEffect(retryButton);
        retryButton.setOnClickListener(this);
    }

    /**
     * Overrides the XML emptyColor at runtime.
     */
    public void setEmptyColor(int color) {
        backgroundLayout.setBackgroundColor(color);
    }

    /**
     * 是否显示网络异常页面
     * @param value
     */
    public void setShowRetry(boolean value) {
        // Each call sets all three views. True shows the network section with the network-error
        // image and text; false hides it and shows the no-message image and text.
        if (value) {
            networkLayout.setVisibility(VISIBLE);
            emptyImage.setImageResource(R.mipmap.img_network_error);
            emptyText.setText(getContext().getString(R.string.network_error));
        } else {
            networkLayout.setVisibility(GONE);
            emptyImage.setImageResource(R.mipmap.img_no_message);
            emptyText.setText(getContext().getString(R.string.no_message));
        }
    }

    public interface RetryListener {
        void onRetry();
    }

    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_network:
                // Opens the system wireless settings screen; this view does not wait for or react
                // to its result.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                getContext().startActivity(intent);
                break;
            case R.id.iv_try:
                // Without a listener, the retry tap does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                break;
        }
    }
}
