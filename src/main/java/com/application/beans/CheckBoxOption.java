/*
 * Models one selectable option, an id and a title with a checked state, that can be carried
 * between Android components as a Parcelable; the Parcel constructor reads the fields in the same
 * order writeToParcel writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckBoxOption implements Parcelable {

    private String mId;
    private String mTitle;
    private boolean isChecked;

    /**
     * Leaves id and title null and isChecked false until the setters run.
     */
    public CheckBoxOption() {
    }

    public CheckBoxOption(String mId, String mTitle, boolean isChecked) {
        this.mId = mId;
        this.mTitle = mTitle;
        this.isChecked = isChecked;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public static final Creator<CheckBoxOption> CREATOR = new Creator<CheckBoxOption>() {
        @Override
        public CheckBoxOption createFromParcel(Parcel in) {
            return new CheckBoxOption(in);
        }

        @Override
        public CheckBoxOption[] newArray(int size) {
            return new CheckBoxOption[size];
        }
    };

    protected CheckBoxOption(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        // The flag travels as a single byte: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        isChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
