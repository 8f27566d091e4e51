// Stand-in for the MagicIndicator tab-strip library: a filled rounded box behind the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private View target;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setTarget(View selectedTitle) {
        target = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || target.getWidth() == 0) {
            return;
        }
        float inset = getHeight() / 6f;
        // The box takes the selected title's bounds in one step; the library's box slides from
        // title to title as pages scroll.
        rect.set(target.getLeft(), target.getTop() + inset, target.getRight(), target.getBottom() - inset);
        float r = rect.height() / 2;
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
