/*
 * Describes one tag by its row id, tag id, name, type, list position, selection flag and priority
 * string, and carries it as a Parcelable. The full constructor and the setters copy values without
 * checks. writeToParcel emits four strings, an int, a flag byte and a final string, and the Parcel
 * constructor reads them back in that same order through CREATOR.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {

    private String mId;
    private String mTagId;
    private String mTagName;
    private String mType;

    /**
     * Position and selection are stored alongside the tag's data, so they travel through the
     * Parcel too.
     */
    private int mPosition;
    private boolean isSelected;

    private String mPriority;

    public Tag() {

    }

    public Tag(String id, String tagId, String tagName, String type, int position, boolean isSelected, String priority) {
        this.mId = id;
        this.mTagId = tagId;
        this.mTagName = tagName;
        this.mType = type;
        this.mPosition = position;
        this.isSelected = isSelected;
        this.mPriority = priority;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }

    public String getmTagName() {
        return mTagName;
    }

    public void setmTagName(String mTagName) {
        this.mTagName = mTagName;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getmPriority() {
        return mPriority;
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTagId);
        dest.writeString(this.mTagName);
        dest.writeString(this.mType);
        dest.writeInt(this.mPosition);
        // The selection flag is one byte, 1 or 0, placed between the position int and the
        // priority. Tag(Parcel) expects exactly this layout.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeString(this.mPriority);
    }

    /**
     * Reads fields by position. Changing the order in this constructor without changing
     * writeToParcel, or the reverse, misaligns every later field.
     */
    protected Tag(Parcel in) {
        this.mId = in.readString();
        this.mTagId = in.readString();
        this.mTagName = in.readString();
        this.mType = in.readString();
        this.mPosition = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.mPriority = in.readString();
    }

    /**
     * newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
