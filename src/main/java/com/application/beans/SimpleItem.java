/*
 * Pairs a string with a selection flag and carries the pair as a Parcelable. writeToParcel writes
 * the string and then one byte for the flag, and the Parcel constructor reads them back in that
 * order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleItem implements Parcelable {

    private String mString;
    private boolean isSelected;

    public SimpleItem() {

    }

    public SimpleItem(String string, boolean selected) {
        this.mString = string;
        isSelected = selected;
    }

    public String getmString() {
        return mString;
    }

    public void setmString(String mString) {
        this.mString = mString;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mString);
        // true is written as byte 1 and false as byte 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    protected SimpleItem(Parcel in) {
        this.mString = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild an item through the protected constructor.
     */
    public static final Parcelable.Creator<SimpleItem> CREATOR = new Parcelable.Creator<SimpleItem>() {
        @Override
        public SimpleItem createFromParcel(Parcel source) {
            return new SimpleItem(source);
        }

        @Override
        public SimpleItem[] newArray(int size) {
            return new SimpleItem[size];
        }
    };
}
