/*
 * Holds date, day and weekday text, a type string, and four flags: current month, selected, past
 * date and today. It carries these as a Parcelable. Values come from the full constructor or the
 * setters, and no flag is derived from another, so callers must keep them consistent.
 * writeToParcel writes four strings and then four flag bytes, and the Parcel constructor reads
 * them in the same order through CREATOR.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingCalendarData implements Parcelable {

    private String mDate;
    private String mDay;
    private String mWeekDay;
    private String mType;
    private boolean isInCurrentMonth;
    private boolean isSelected;
    private boolean isInPastDate;
    private boolean isToday;

    public TrainingCalendarData() {

    }

    /**
     * The four booleans follow the four strings in the same order as the fields and the parcel
     * layout. All four are booleans, so callers must keep their argument order straight.
     */
    public TrainingCalendarData(String date, String day, String weekDay, String type, boolean inCurrentMonth, boolean selected, boolean inPastDate, boolean today) {
        this.mDate = date;
        this.mDay = day;
        this.mWeekDay = weekDay;
        this.mType = type;
        this.isInCurrentMonth = inCurrentMonth;
        this.isSelected = selected;
        this.isInPastDate = inPastDate;
        this.isToday = today;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public String getmWeekDay() {
        return mWeekDay;
    }

    public void setmWeekDay(String mWeekDay) {
        this.mWeekDay = mWeekDay;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public boolean isInCurrentMonth() {
        return isInCurrentMonth;
    }

    public void setInCurrentMonth(boolean inCurrentMonth) {
        isInCurrentMonth = inCurrentMonth;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isInPastDate() {
        return isInPastDate;
    }

    public void setInPastDate(boolean inPastDate) {
        isInPastDate = inPastDate;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDate);
        dest.writeString(this.mDay);
        dest.writeString(this.mWeekDay);
        dest.writeString(this.mType);
        // Each flag becomes one byte, 1 for true and 0 for false, in the order current month,
        // selected, past date, today.
        dest.writeByte((byte) (this.isInCurrentMonth ? 1 : 0));
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.isInPastDate ? 1 : 0));
        dest.writeByte((byte) (this.isToday ? 1 : 0));
    }

    /**
     * Reads back by position. Swapping two readByte lines would silently swap two flags instead of
     * failing.
     */
    protected TrainingCalendarData(Parcel in) {
        this.mDate = in.readString();
        this.mDay = in.readString();
        this.mWeekDay = in.readString();
        this.mType = in.readString();
        this.isInCurrentMonth = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.isInPastDate = in.readByte() != 0;
        this.isToday = in.readByte() != 0;
    }

    /**
     * newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<TrainingCalendarData> CREATOR = new Parcelable.Creator<TrainingCalendarData>() {
        @Override
        public TrainingCalendarData createFromParcel(Parcel source) {
            return new TrainingCalendarData(source);
        }

        @Override
        public TrainingCalendarData[] newArray(int size) {
            return new TrainingCalendarData[size];
        }
    };
}
