/*
 * Holds one tag record that can form a tree, since each tag may carry a list of child tags of the
 * same type, and lets it travel through Android's Parcel between components. writeToParcel and the
 * Parcel constructor must handle fields in the same order and with the same encodings, because a
 * parcel is read back by position with no field names. A new field must go at the matching spot in
 * both.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DortevexTag implements Parcelable {

    private String mId;
    private String mTagId;
    private String mTagName;
    private String mType;
    private int mPosition;
    /**
     * Stored in a parcel as one byte, 0x01 for true and 0x00 for false. On reading, any non-zero
     * byte counts as true.
     */
    private boolean isSelected;
    private int mPriority;
    private String mParentTagId;
    /**
     * Child tags. A leading flag byte in the parcel keeps null and an empty list apart, so a null
     * list comes back null rather than empty.
     */
    private ArrayList<DortevexTag> mList;

    public DortevexTag() {
    }

    public DortevexTag(String mId, String mTagId, String mTagName, String mType, int mPosition, boolean isSelected, int mPriority, String mParentTagId, ArrayList<DortevexTag> mList) {
        this.mId = mId;
        this.mTagId = mTagId;
        this.mTagName = mTagName;
        this.mType = mType;
        this.mPosition = mPosition;
        this.isSelected = isSelected;
        this.mPriority = mPriority;
        this.mParentTagId = mParentTagId;
        this.mList = mList;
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

    public int getmPriority() {
        return mPriority;
    }

    public void setmPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public String getmParentTagId() {
        return mParentTagId;
    }

    public void setmParentTagId(String mParentTagId) {
        this.mParentTagId = mParentTagId;
    }

    public ArrayList<DortevexTag> getmList() {
        return mList;
    }

    public void setmList(ArrayList<DortevexTag> mList) {
        this.mList = mList;
    }

    protected DortevexTag(Parcel in) {
        mId = in.readString();
        mTagId = in.readString();
        mTagName = in.readString();
        mType = in.readString();
        mPosition = in.readInt();
        isSelected = in.readByte() != 0;
        mPriority = in.readInt();
        mParentTagId = in.readString();
        // Only the 0x01 presence byte builds and fills a list. The class loader lets readList
        // rebuild each child DortevexTag, so children can nest to any depth.
        if (in.readByte() == 0x01) {
            mList = new ArrayList<DortevexTag>();
            in.readList(mList, DortevexTag.class.getClassLoader());
        } else {
            mList = null;
        }
    }

    /**
     * Android looks up this public static field by name to rebuild tags from a parcel, including
     * the children read by readList.
     */
    public static final Creator<DortevexTag> CREATOR = new Creator<DortevexTag>() {
        @Override
        public DortevexTag createFromParcel(Parcel in) {
            return new DortevexTag(in);
        }

        @Override
        public DortevexTag[] newArray(int size) {
            return new DortevexTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mId);
        dest.writeString(mTagId);
        dest.writeString(mTagName);
        dest.writeString(mType);
        dest.writeInt(mPosition);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeInt(mPriority);
        dest.writeString(mParentTagId);
        // Writes 0x00 for a null list, or 0x01 followed by the list. An empty list is written as
        // 0x01 plus zero entries, so it reads back as an empty list.
        if (mList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mList);
        }
    }
}
