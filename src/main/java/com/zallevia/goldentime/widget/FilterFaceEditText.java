/*
 * Clear-text edit field whose input passes through a filter that drops characters outside the
 * accepted ranges, showing a toast for each rejection. The rejected characters include every
 * UTF-16 surrogate, and so every emoji above the basic plane. Every constructor installs that
 * filter, and setLengthFilter replaces the filters with it plus a length cap.
 */
package com.zallevia.goldentime.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ToastUtils;

public class FilterFaceEditText extends ClearEditText {
    private Context context;
    public FilterFaceEditText(Context context) {
        super(context);
        this.context = context;
        // setFilters replaces all filters, including a LengthFilter that android:maxLength set
        // during super construction, so setLengthFilter is the way to cap length here.
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    public FilterFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    public FilterFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }


    /**
     * 在表情过滤之外再限制文字长度
     * @param length 最大长度
     */
    public void setLengthFilter(int length) {
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji(), new InputFilter.LengthFilter(length)});
    }

    /**
     * editText添加过滤emoji表情符号输入
     * */
    public InputFilter getInputFilterProhibitEmoji(){
        InputFilter inputProhibitEmoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                    int dend) {
                StringBuffer buffer = new StringBuffer();
                // Accepted chars are copied into the buffer, and the result replaces source[start,
                // end) even when nothing was dropped.
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);

                    if (isInvalidChar(codePoint)) {
                        ToastUtils.showShortToast(R.string.filter_input_emoji);
                        // The char after a rejected one is skipped too, so a surrogate pair, whose
                        // two halves both fail the check, is removed whole with a single toast.
                        i++;
                    } else {
                        buffer.append(codePoint);
                    }
                }

                // For styled input, spans are copied onto the filtered text; any error while
                // copying is ignored and the filtered text is still returned.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(buffer);
                    try {
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    } catch (Throwable ignored) {
                    }
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
        return inputProhibitEmoji;
    }


    /**
     * 除 \0、\t、\n、\r 外，不在 0x20-0xD7FF、0xE000-0xFFFD 范围内的字符视为非法（包括代理字符）
     */
    public static boolean isInvalidChar(char codePoint) {
        // E.g. 'A' (0x41) and tab pass, while 0x01 and 0xFFFE fail. A high surrogate such as
        // 0xD83D fails because it lies between 0xD7FF and 0xE000.
        return codePoint != '\0' && codePoint != '\t' && codePoint != '\n' && codePoint != '\r'
                && (codePoint < ' ' || codePoint > '\ud7ff')
                && (codePoint < '\ue000' || codePoint > '\ufffd')
                && (codePoint < 0x10000 || codePoint > 0x10FFFF);
    }


}
