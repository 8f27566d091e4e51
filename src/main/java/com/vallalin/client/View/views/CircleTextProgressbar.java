/*
 * Draws a progress ring around a TextView's text. onDraw paints the inner fill and the outline,
 * lets TextView draw the text, then paints an arc whose sweep follows progress. progress is the
 * state shared by setProgress, the ticking Runnable and onDraw; each tick moves it by one and
 * invalidates. start() cancels any pending tick before posting, so only one chain of ticks runs at
 * a time.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn inside a filled circle with an outline and a progress ring. start() moves the
 * progress one step (1 of 100) every timeMillis/100 ms until it is full (COUNT) or empty
 * (COUNT_BACK); stop() halts it.
 */
public class CircleTextProgressbar extends TextView {

    public enum ProgressType {
        /** 0 to 100. */
        COUNT,
        /** 100 to 0. */
        COUNT_BACK
    }

    /**
     * One Paint serves all three shapes, so each step sets style, width and color before it draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private int progressLineWidth = 8;
    private int progressColor = Color.BLUE;
    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int inCircleColor = Color.TRANSPARENT;
    private long timeMillis = 3000;
    private int progress = 0;

    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            progress += progressType == ProgressType.COUNT ? 1 : -1;
            // Reaching 100 still posts one more tick, which steps to 101, takes the else branch,
            // is clamped back to 100 and ends the chain. With COUNT_BACK from progress 0 the first
            // tick goes to -1 and stops at once, so call setProgress(100) before start() to count
            // down.
            if (progress >= 0 && progress <= 100) {
                invalidate();
                // Integer division: 3000 ms gives 30 ms per step; a timeMillis below 100 gives 0
                // and the steps are posted with no delay.
                postDelayed(this, timeMillis / 100);
            } else {
                progress = progress < 0 ? 0 : 100;
                invalidate();
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        super(context);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    /** The time a full 0-100 run takes. */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void start() {
        stop();
        post(progressChangeTask);
    }

    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - outLineWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its path, so radius size/2 - outLineWidth/2 keeps it inside the
        // view: size 100 and width 2 put it between radius 48 and 50, where the fill above ends.
        canvas.drawCircle(cx, cy, size / 2f - outLineWidth / 2f, paint);
        // The text lands above the fill and outline and below the arc.
        super.onDraw(canvas);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Half the arc's stroke plus the outline: widths 8 and 2 give 6, so the ring covers 2 to
        // 10 px in from the edge, just inside the outline.
        float inset = progressLineWidth / 2f + outLineWidth;
        arcRect.set(cx - size / 2f + inset, cy - size / 2f + inset, cx + size / 2f - inset, cy + size / 2f - inset);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90-degree arc
        // ending on the right.
        canvas.drawArc(arcRect, -90, 360f * progress / 100f, false, paint);
    }
}
