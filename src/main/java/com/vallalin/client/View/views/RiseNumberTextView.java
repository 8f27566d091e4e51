/*
 * A ValueAnimator made on each start() runs from 0 to the stored number over duration, and its
 * update listener writes every frame's value into the text. withNumber records whether the number
 * came as an int or a float, which picks the format, so call it before start().
 */
package com.vallalin.client.View.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts up from 0 to the given number over the duration; a float shows two decimals.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean isFloat;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        isFloat = false;
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        isFloat = true;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Locale.US keeps a dot as the decimal separator; the int form truncates, so a
                // frame value of 41.7 shows as 41.
                setText(isFloat ? String.format(Locale.US, "%.2f", value) : String.valueOf((int) value));
                // The listener fires on the frame whose fraction reaches 1, after the final value
                // is shown.
                if (animation.getAnimatedFraction() >= 1f && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
