/*
 * Sets the typeface from a font name looked up through FontManager, once from the luckyFont layout
 * attribute and again whenever setFont is called; a lookup that throws is only logged, and the
 * current typeface stays.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.FontManager;

/**
 * 读取自定义字体的TextView
 *
 */
public class LuckyTextView extends AppCompatTextView {

    public LuckyTextView(Context context) {
        this(context, null);
    }

    public LuckyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The luckyFont attribute holds the font name. A missing or empty value keeps the default
        // typeface.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LuckyTextView);
        try{
            String fontName = typedArray.getString(R.styleable.LuckyTextView_luckyFont);

            if (!TextUtils.isEmpty(fontName)){
                try {
                    Typeface typeface = FontManager.getInstance().getFontByName(fontName);
                    setTypeface(typeface);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("Tobrin", "Font wrong");
                }
            }
        }finally {
            // Recycled in finally, so the styled attributes are released even if reading them
            // throws.
            typedArray.recycle();
        }
    }

    public void setFont(String fontFileName){
        // Unlike the constructor, this skips the empty-name check and passes the name straight to
        // FontManager.
        try {
            Typeface typeface = FontManager.getInstance().getFontByName(fontFileName);
            setTypeface(typeface);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Tobrin", "Font wrong");
        }
    }

}
