/*
 * Builds an alert dialog with a month wheel and a year wheel side by side, and reads both wheels
 * back once the user answers. build must run before show and before the getters, because it
 * creates the wheels and the dialog. The listeners passed to build receive the button clicks, and
 * inside them the getters give the chosen month and year.
 */
package com.application.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import in.dortevex.bnp.R;

/**
 * A dialog with a month wheel and a year wheel (the last YEARS years), starting on the current
 * month. MONTHS_ holds the month names at 1..12.
 */
public class MonthYearPicker {
    private static final String TAG = "MonthYearPicker";
    private static final int YEARS = 10;

    public static final String[] MONTHS_ = monthNames();

    private final Activity mActivity;
    private NumberPicker mMonthPicker, mYearPicker;
    private AlertDialog mDialog;

    public MonthYearPicker(Activity activity) {
        mActivity = activity;
    }

    private static String[] monthNames() {
        // Thirteen slots so that month number n (1 for January) indexes its name directly; slot 0
        // stays empty, and only the first twelve English names are copied, whatever the device
        // locale.
        String[] names = new String[13];
        names[0] = "";
        System.arraycopy(DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths(), 0, names, 1, 12);
        return names;
    }

    public void build(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        try {
            Calendar now = Calendar.getInstance();
            mMonthPicker = new NumberPicker(mActivity);
            // Wheel values 0..11 match Calendar.MONTH, so the current month is set without a
            // shift; the labels are MONTHS_ slots 1..12.
            mMonthPicker.setMinValue(0);
            mMonthPicker.setMaxValue(11);
            mMonthPicker.setDisplayedValues(Arrays.copyOfRange(MONTHS_, 1, 13));
            mMonthPicker.setValue(now.get(Calendar.MONTH));
            mYearPicker = new NumberPicker(mActivity);
            // With YEARS 10 the range runs from the current year minus 9 to the current year, ten
            // years in all; with wrapping off, scrolling stops at either end instead of jumping to
            // the other.
            mYearPicker.setMinValue(now.get(Calendar.YEAR) - YEARS + 1);
            mYearPicker.setMaxValue(now.get(Calendar.YEAR));
            mYearPicker.setValue(now.get(Calendar.YEAR));
            mYearPicker.setWrapSelectorWheel(false);

            LinearLayout layout = new LinearLayout(mActivity);
            layout.setGravity(Gravity.CENTER);
            layout.addView(mMonthPicker);
            layout.addView(mYearPicker);
            mDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.month_year_picker_title)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, positiveListener)
                    .setNegativeButton(android.R.string.cancel, negativeListener)
                    .create();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Needs build to have created the dialog first.
     */
    public void show() {
        mDialog.show();
    }

    /** The chosen month, 0 (January) to 11. */
    public int getSelectedMonth() {
        return mMonthPicker.getValue();
    }

    public int getSelectedYear() {
        return mYearPicker.getValue();
    }
}
