/*
 * Header bar with a back button and a coin layout, inflated from a layout resource into itself.
 * The category attribute is passed to the coin layout. The back button calls a BackListener if one
 * is set, or else the hosting BaseActivity's onBackPressed. The count setters write to the
 * UserStatusManager singleton, not to this view.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.common.CoinLayout;

/**
 * 多币种公共头部
 */

public class GoldenHeaderBar extends RelativeLayout {

    private View backButton;
    private CoinLayout coinLayout;
    private BackListener backListener;
    private String category = "";

    public GoldenHeaderBar(Context context) {
        this(context, null);
    }

    public GoldenHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldenHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_header_coin_cash_view, this, true);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoldenHeaderBar);
            // getString returns null when the attribute is absent, so category becomes null
            // instead of the empty default before it reaches setCategory.
            category = a.getString(R.styleable.GoldenHeaderBar_category);
            a.recycle();
        }

        backButton = findViewById(R.id.back_btn);
        coinLayout = findViewById(R.id.coin_layout);
        coinLayout.setCategory(category);

        // A listener set with setOnBackListener takes precedence; with none, and a context that is
        // not a BaseActivity, the tap does nothing.
        backButton.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            } else if (context instanceof BaseActivity) {
                ((BaseActivity) context).onBackPressed();
            }
        });
    }

    public void setCashCount(long count) {
        // The (int) cast keeps only the low 32 bits, so counts above Integer.MAX_VALUE wrap to
        // other values.
        UserStatusManager.getInstance().setCash((int) count);
    }

    public void setCoinCount(long count) {
        UserStatusManager.getInstance().setCoin(count);
    }

    public void setOnBackListener(BackListener listener) {
        backListener = listener;
    }

    public interface BackListener {
        void onBack();
    }

}
