/*
 * Shows a horizontal row of balls, centred vertically, one inflated from layout_ball_text_view per
 * entry, each with weight 1 so the balls share the row's spare width. There are two ways to fill
 * it: showBallTexts uses one drawable for every ball and plain strings, while showBallBeans takes
 * each ball's text, colour and image from a TextCount. Only showBallBeans keeps its list, and
 * getLottoNumberBallBeans returns that list. Each call removes the previous children first, so a
 * call replaces the row rather than appending to it.
 */
package com.zallevia.goldentime.ui.lotto;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zallevia.goldentime.TextCount;
import com.zallevia.goldentime.R;

import java.util.List;

public class LottoBallView extends LinearLayout {

    private List<TextCount> ballBeans;

    public LottoBallView(Context context) {
        this(context, null);
    }

    public LottoBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottoBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Leaves ballBeans untouched, so getLottoNumberBallBeans still returns the list from the last
     * showBallBeans call. A null entry in texts shows as an empty ball instead of failing.
     */
    public void showBallTexts(Context context, String[] texts, @DrawableRes int resIds) {
        this.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            // Inflated with a null parent, so the weighted LayoutParams set below are the ones the
            // row uses.
            View ballTextView = LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);
            ImageView ballImageView = ballTextView.findViewById(R.id.ball_image_view);
            TextView ballNumberTextView = ballTextView.findViewById(R.id.ball_number_text_view);
            ballNumberTextView.setText(texts[i] == null ? "" : texts[i]);
            ballTextView.setLayoutParams(params);
            ballImageView.setImageResource(resIds);
            this.addView(ballTextView);
        }
    }

    public void showBallBeans(Context context, List<TextCount> beans) {
        this.ballBeans = beans;
        this.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            View ballTextView = LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);
            ImageView ballImageView = ballTextView.findViewById(R.id.ball_image_view);
            TextView ballNumberTextView = ballTextView.findViewById(R.id.ball_number_text_view);
            // Black means no override here: the text keeps the colour from the layout, so a bean
            // cannot force black text.
            if (beans.get(i).textColor != Color.BLACK) {
                ballNumberTextView.setTextColor(beans.get(i).textColor);
            }
            ballNumberTextView.setText(beans.get(i).text);
            ballTextView.setLayoutParams(params);
            // The bean's count field is used as the drawable resource id for the ball image.
            ballImageView.setImageResource(beans.get(i).count);
            this.addView(ballTextView);
        }
    }

    public List<TextCount> getLottoNumberBallBeans() {
        return ballBeans;
    }
}
