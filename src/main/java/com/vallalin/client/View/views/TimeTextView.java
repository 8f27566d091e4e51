/*
 * TextView that counts a minutes:seconds timer down and shows it as colored HTML. setTimes loads
 * day, hour, minute and second from an array. run then decrements the time, formats it and reposts
 * itself every 1000 ms, so it must be posted or called once to start. Only minutes and seconds are
 * displayed. At 00:00 the text stays there while the reposting continues.
 */
package com.vallalin.client.View.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallalin.client.R;

public class TimeTextView extends TextView implements Runnable {

    private long mhour;
    private long mmin;
    private long msecond;
    private long mday;
    private long[] times;
    private boolean run = false;
    Paint mPaint;


    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TimeTextView);
        array.recycle();
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TimeTextView);
        array.recycle();
    }

    public long[] getTimes() {
        return times;
    }

    /**
     * The array needs at least four entries, in the order day, hour, minute, second. It is stored
     * by reference, and only the fields read here drive the countdown.
     */
    public void setTimes(long[] times) {
        this.times = times;
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    private void ComputeTime() {

        // At zero minutes and zero seconds the countdown holds at 00:00 instead of going negative.
        if (mmin == 0 && msecond == 0) {
            msecond = 0;
        } else {
            msecond--;
            // When seconds underflow it borrows a minute, so 2:00 becomes 1:59. Hours and days are
            // never changed.
            if (msecond < 0) {

                if (mmin > 0) {
                    mmin--;
                    msecond = 59;
                }
                if (mmin < 0) {

                    if (mhour > 0) {
                    } else {
                    }

                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public void run() {
        run = true;
        ComputeTime();
        String strTime = "";

        // The four conditions are mutually exclusive, and each zero-pads whichever of minutes and
        // seconds is below 10. For example, 5 min 7 s renders as 05:07.
        if (mmin < 10 && msecond >= 10) {
            strTime = "<font color=\"#4D9736\">0" + mmin + "</font>:<font color=\"#4D9736\">" + msecond + "</font>";
        }
        if (mmin >= 10 && msecond >= 10) {
            strTime = "<font color=\"#4D9736\">" + mmin + "</font>:<font color=\"#4D9736\">" + msecond + "</font>";
        }
        if (mmin < 10 && msecond < 10) {
            strTime = "<font color=\"#4D9736\">0" + mmin + "</font>:<font color=\"#4D9736\">0" + msecond + "</font>";
        }
        if (mmin >= 10 && msecond < 10) {
            strTime = "<font color=\"#4D9736\">" + mmin + "</font>:<font color=\"#4D9736\">0" + msecond + "</font>";
        }

        this.setText(Html.fromHtml(strTime));

        // Reschedules itself, so the tick repeats every second until the callback is removed from
        // the view.
        this.postDelayed(this, 1000);
    }

}
