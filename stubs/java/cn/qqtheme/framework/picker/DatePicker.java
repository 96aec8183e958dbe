// Stand-in for AndroidPicker's DatePicker (library not served by any registry).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a year, month and day between the range start and end. The picked date is reported as
 * strings: a four-digit year and two-digit month and day.
 */
public class DatePicker extends WheelPicker {
    private int[] rangeStart = {1970, 1, 1};
    private int[] rangeEnd = {2050, 12, 31};
    private final int[] selected = new int[3];
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener onDatePickListener;
    private LinearLayout columns;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        setSelectedItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected[0] = year;
        selected[1] = month;
        selected[2] = day;
    }

    /** Whether changing the year or month puts the later columns back on their first item. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    private int first(int column) {
        if (column == 0) {
            return rangeStart[0];
        }
        boolean atStart = selected[0] == rangeStart[0] && (column == 1 || selected[1] == rangeStart[1]);
        return atStart ? rangeStart[column] : 1;
    }

    private int last(int column) {
        if (column == 0) {
            return rangeEnd[0];
        }
        boolean atEnd = selected[0] == rangeEnd[0] && (column == 1 || selected[1] == rangeEnd[1]);
        if (column == 1) {
            return atEnd ? rangeEnd[1] : 12;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selected[0], selected[1] - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return atEnd ? Math.min(days, rangeEnd[2]) : days;
    }

    /** Keeps each column's pick inside its items, from the given column on. */
    private void clamp(int from, boolean reset) {
        for (int column = from; column < 3; column++) {
            int low = first(column);
            int high = Math.max(low, last(column));
            selected[column] = reset ? low : Math.max(low, Math.min(high, selected[column]));
        }
    }

    @Override
    protected View makeCenterView() {
        columns = new LinearLayout(activity);
        clamp(0, false);
        fillColumns();
        return columns;
    }

    private void fillColumns() {
        columns.removeAllViews();
        for (int i = 0; i < 3; i++) {
            final int column = i;
            final int low = first(column);
            List<String> items = new ArrayList<>();
            for (int value = low; value <= Math.max(low, last(column)); value++) {
                items.add(format(column, value));
            }
            columns.addView(makeColumn(items, selected[column] - low, new OnItemPicked() {
                @Override
                public void onItemPicked(int position) {
                    // This runs on a tap on a row here. AndroidPicker's DatePicker updates its
                    // pick when a wheel settles after scrolling.
                    selected[column] = low + position;
                    if (column < 2) {
                        clamp(column + 1, resetWhileWheel);
                        fillColumns();
                    }
                }
            }));
        }
    }

    private static String format(int column, int value) {
        return column == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(format(0, selected[0]), format(1, selected[1]), format(2, selected[2]));
        }
    }
}
