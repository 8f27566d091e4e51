// Stand-in for the HandWriteView signature-pad library: draws the finger's strokes and saves them
// as a PNG file, optionally cut down to the drawn area plus a margin.
package com.venusic.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Touches build one Path that onDraw paints and that save draws again into a bitmap the size of
 * the view. Only a move sets the signed flag, so a lone tap leaves isSign false, and clear resets
 * both the path and the flag. When cropping, save widens the path's bounds by blank pixels on each
 * side, clips them to the view, and keeps the whole picture if that box is empty.
 */
public class HandWriteView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean signed;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                signed = true;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public boolean isSign() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    public void save(String path) throws IOException {
        save(path, false, 0, false);
    }

    /**
     * clearBlank cuts the picture down to the strokes plus blank pixels on each side;
     * transparent leaves the background clear instead of white.
     */
    public void save(String filePath, boolean clearBlank, int blank, boolean transparent) throws IOException {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawPath(path, paint);
        if (clearBlank) {
            RectF r = new RectF();
            path.computeBounds(r, true);
            int left = Math.max(0, (int) r.left - blank);
            int top = Math.max(0, (int) r.top - blank);
            int right = Math.min(w, (int) Math.ceil(r.right) + blank);
            int bottom = Math.min(h, (int) Math.ceil(r.bottom) + blank);
            if (right > left && bottom > top) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
