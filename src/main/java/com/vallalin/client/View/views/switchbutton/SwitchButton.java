/*
 * CompoundButton holds the checked state and the click toggle; this class only sizes and paints
 * the switch. setChecked repaints so the thumb moves at once, and onDraw reads isChecked() for
 * both the track color and the thumb's side.
 */
package com.vallalin.client.View.views.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb, green when checked. A tap toggles it
 * and calls the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // 50 x 30 dp is the wish that resolveSize weighs: an exact spec wins and an at-most spec
        // caps it; at density 2 the wish is 100 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(isChecked() ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre is r from the left when off and r from the right when on; its radius
        // is 2 dp less than the track's so a rim of track shows around it.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
