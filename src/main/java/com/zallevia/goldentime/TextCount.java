/*
 * Holds a text with its count, plus a selected flag that starts false and a text color that starts
 * black.
 */
package com.zallevia.goldentime;

import android.graphics.Color;

public class TextCount {

    // 要显示的文本
    public String text;
    public int count;
    public boolean selected = false;
    public int textColor = Color.BLACK;

    public TextCount() {
    }

    public TextCount(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
