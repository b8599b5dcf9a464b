/*
 * Shows a dialog with five number wheels for year, month, day, hour and minute, and passes the
 * chosen time, formatted as yyyy-MM-dd HH:mm, to the ResultHandler on confirm. The wheels open at
 * the start time. After every change the wheel values are combined into a time, clamped to [start,
 * end], and every wheel is reset from that time.
 */
package com.meldarix.wlhy.vhc.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年/月/日/时/分滚轮选择，选择范围为 [start, end]，结果格式 yyyy-MM-dd HH:mm
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private String title;
    private boolean loop;
    // 年、月、日、时、分
    private final NumberPicker[] pickers = new NumberPicker[5];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
    }

    /**
     * Returns the current time when the text does not match the pattern, for example a string
     * without the time part.
     */
    private Date parse(String time) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            // Any wheel change rebuilds every wheel from the clamped time, so the number of days
            // follows the chosen month and year.
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges(selected()));
            layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Ranges are set only here, after all five wheels exist, because updateRanges touches each
        // of them.
        updateRanges(start);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> handler.handle(format.format(selected().getTime())))
                .show();
    }

    /**
     * 各滚轮当前值组成的时间，限定在 [start, end] 内
     */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The day is set to 1 first so that the month's real length can be read before the chosen
        // day is placed.
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(), pickers[4].getValue());
        // Example: wheels at 2023, 2 and 31 give February 1 first, a maximum day of 28, and so
        // February 28.
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    /**
     * 按选中时间设置各滚轮的取值范围与当前值
     */
    private void updateRanges(Calendar c) {
        for (int i = 0; i < pickers.length; i++) {
            int min = c.getActualMinimum(FIELDS[i]);
            int max = c.getActualMaximum(FIELDS[i]);
            // Only the year range comes from the bounds; the other wheels use calendar limits,
            // such as 0 to 23 for hours, and selected clamps any pick that falls outside the
            // bounds.
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            }
            // Calendar months run from 0 to 11, so the wheel shows 1 to 12 and selected subtracts
            // 1 again.
            int offset = i == 1 ? 1 : 0; // 月份从 1 显示
            pickers[i].setMaxValue(max + offset);
            pickers[i].setMinValue(min + offset);
            pickers[i].setValue(c.get(FIELDS[i]) + offset);
            pickers[i].setWrapSelectorWheel(loop);
        }
    }
}
