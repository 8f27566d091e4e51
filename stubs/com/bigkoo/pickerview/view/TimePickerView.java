// Stand-in for the Android-PickerView library's date picker: a bottom dialog with the app's own
// layout on top and one number wheel per shown field (year, month, day, hour, minute, second)
// below it; returnData() hands the chosen date to onTimeSelect.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(b.cancelable);
        dialog.setCanceledOnTouchOutside(b.cancelable);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (b.layoutRes != 0) {
            View custom = LayoutInflater.from(b.context).inflate(b.layoutRes, box, false);
            box.addView(custom);
            if (b.customListener != null) {
                b.customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(b.context);
        row.setGravity(Gravity.CENTER);
        Calendar now = b.date != null ? b.date : Calendar.getInstance();
        // Days run to 31 whatever the month, and within a range only the year wheel is narrowed.
        // The library fits the day wheel to the chosen month and limits every field at the range's
        // ends. Here returnData repairs a date outside the range afterwards.
        int[] max = {2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) {
                continue;
            }
            NumberPicker p = new NumberPicker(b.context);
            p.setMinValue(i == 0 ? 1900 : (i < 3 ? 1 : 0));
            p.setMaxValue(max[i]);
            if (i == 0 && b.startDate != null && b.endDate != null) {
                p.setMinValue(b.startDate.get(Calendar.YEAR));
                p.setMaxValue(b.endDate.get(Calendar.YEAR));
            }
            int v = now.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            p.setValue(Math.max(p.getMinValue(), Math.min(p.getMaxValue(), v)));
            p.setWrapSelectorWheel(b.cyclic);
            wheels[i] = p;
            row.addView(p);
            TextView label = new TextView(b.context);
            label.setText(b.labels[i]);
            row.addView(label);
        }
        box.addView(row);
        root = box;
        dialog.setContentView(box);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Reports the wheels' date, kept within the range date, to the listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            int v = wheels[i] != null ? wheels[i].getValue() : (i == 2 ? 1 : 0);
            if (i == 0 && wheels[0] == null) {
                v = Calendar.getInstance().get(Calendar.YEAR);
            }
            if (i == 2) {
                v = Math.min(v, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            c.set(FIELDS[i], i == 1 ? Math.max(0, v - 1) : v);
        }
        if (b.startDate != null && c.before(b.startDate)) {
            c.setTime(b.startDate.getTime());
        }
        if (b.endDate != null && c.after(b.endDate)) {
            c.setTime(b.endDate.getTime());
        }
        b.listener.onTimeSelect(c.getTime(), root);
    }
}
