/*
 * Adds a tap-to-clear icon to an EditText: the icon sits in the right compound-drawable slot. It
 * is shown while the field has focus and holds text, and hidden when the field is disabled.
 * initView wraps the focus and text-change callbacks, and both wrappers end in
 * setClearIconVisible; the focused flag is shared between these two paths. onTouchEvent clears the
 * text when a release lands in the icon's horizontal band. A caller's focus listener is kept in a
 * field and still receives every event through the wrapper.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zallevia.goldentime.R;

/**
 * 带有清除按钮的EditText
 */

public class ClearEditText extends EditText {

    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;

    /**
     * Receives focus events from the wrapper installed in setOnFocusChangeListener. initView
     * starts it as a no-op, so the wrapper and its icon update run even if no caller listener is
     * ever set.
     */
    private OnFocusChangeListener focusChangeListener;

    private TextWatcher textWatcher;

    private KeyListener keyListener;

    /**
     * 控件是否有焦点
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 包装焦点监听，焦点变化时更新清除图标
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Null removes the wrapper entirely, so focus changes no longer update the icon until a
        // non-null listener is set again.
        if (l == null) {
            super.setOnFocusChangeListener(null);
        } else {
            focusChangeListener = l;
            // Each non-null call installs a fresh wrapper: the caller's listener runs first, then
            // the icon is updated for the new focus state.
            super.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (null != focusChangeListener) {
                        focusChangeListener.onFocusChange(v, hasFocus);
                        updateClearIconOnFocus(hasFocus);
                    }
                }
            });
        }
    }

    /**
     * 包装TextWatcher，文字变化时更新清除图标
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only the null watcher from initView installs the wrapper, which keeps the icon in sync
        // with the text; a caller's watcher is added as it is, so it can be removed again.
        if (watcher != null) {
            super.addTextChangedListener(watcher);
            return;
        }
        textWatcher = watcher;
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }
                // Text set while unfocused, such as by setText from code, leaves the icon as it
                // is; updateClearIconOnFocus shows it on the next focus gain.
                if (focused) {
                    setClearIconVisible(s.length() > 0);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only disabling changes the icon; enabling again leaves it hidden until the next focus or
        // text change updates it.
        if (!enabled) {
            setClearIconVisible(false);
        }
    }

    private void initView() {
        keyListener = getKeyListener();
        focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };
        // Index 2 is the right drawable, so an icon given in XML is used; otherwise the bundled
        // clear icon is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.mipmap.clear_icon);
        }
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to the intrinsic size or the icon would not appear.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
 
        // The right slot starts empty, so the getCompoundDrawables()[2] check in onTouchEvent
        // fails until the icon is first shown.
        setClearIconVisible(false);

        // Installs the focus wrapper around the no-op listener and, through the null argument, the
        // text wrapper, so the icon tracks focus and text from the start.
        setOnFocusChangeListener(focusChangeListener);
        addTextChangedListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // The band between total right padding and plain right padding covers the icon plus
            // its drawable padding. E.g. width 300, padding 10, icon 40 and drawable padding 10
            // give a total of 60, so x must lie strictly between 240 and 290. Only x is checked,
            // so any height in that column counts.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                    && (x < (getWidth() - getPaddingRight()));
            if (null != getCompoundDrawables()[2] && isInnerWidth && isEnabled()) {
                setText("");
            }
        }

        // The event always reaches super, so cursor placement and focus handling still happen on
        // the tap that clears.
        return super.onTouchEvent(event);
    }

    public void updateClearIconOnFocus(final boolean focus) {
        // The field is set at once so afterTextChanged sees the new state, while the visibility
        // change runs 300 ms later on the UI thread using the captured focus value.
        focused = focus;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focus) {
                    setClearIconVisible(getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        }, 300);
    }

    /**
     * 设置清除图标显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * 
     * @param visible
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The 10-pixel gap between text and drawables is reapplied on each call; the left, top and
        // bottom drawables are kept as they are.
        setCompoundDrawablePadding(10);
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
}
