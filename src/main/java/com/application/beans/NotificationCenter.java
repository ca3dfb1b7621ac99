/*
 * Holds one notification entry and carries it across Android's Parcel. The entry has its module
 * link, broadcast id, type codes, timestamps, read state and text. The Parcel constructor must
 * read fields in the same order and with the same encodings that writeToParcel writes them,
 * because a parcel is read back by position.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

//This bean class is used to show notifications in the notification center.
public class NotificationCenter implements Parcelable {

    private String mId;
    private String mModuleId;
    private String mModuleName;
    private String mModuleClientName;
    private String mBroadcastId;
    /**
     * An int type code, separate from the String mItemType. Each is written with its own Parcel
     * call, so changing the type of one means changing both the write and the read.
     */
    private int mType;
    private String mItemType;
    /**
     * mTimeStamp and mTime are both free-form strings. Nothing here parses them or relates them to
     * each other.
     */
    private String mTimeStamp;
    /**
     * Written as byte 0x01 or 0x00 and read back as true for any non-zero byte.
     */
    private boolean isRead;
    private String mMessage;
    private String mTitle;
    private String mHeader;
    private String mTime;


    public NotificationCenter() {
    }

    /**
     * Takes all thirteen fields in declaration order, which is also the order the parcel uses.
     */
    public NotificationCenter(String mId, String mModuleId, String mModuleName, String mModuleClientName, String mBroadcastId, int mType, String mItemType, String mTimeStamp, boolean isRead, String mMessage, String mTitle, String mHeader, String mTime) {
        this.mId = mId;
        this.mModuleId = mModuleId;
        this.mModuleName = mModuleName;
        this.mModuleClientName = mModuleClientName;
        this.mBroadcastId = mBroadcastId;
        this.mType = mType;
        this.mItemType = mItemType;
        this.mTimeStamp = mTimeStamp;
        this.isRead = isRead;
        this.mMessage = mMessage;
        this.mTitle = mTitle;
        this.mHeader = mHeader;
        this.mTime = mTime;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmModuleId() {
        return mModuleId;
    }

    public void setmModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    public String getmModuleName() {
        return mModuleName;
    }

    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public String getmModuleClientName() {
        return mModuleClientName;
    }

    public void setmModuleClientName(String mModuleClientName) {
        this.mModuleClientName = mModuleClientName;
    }

    public String getmBroadcastId() {
        return mBroadcastId;
    }

    public void setmBroadcastId(String mBroadcastId) {
        this.mBroadcastId = mBroadcastId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmItemType() {
        return mItemType;
    }

    public void setmItemType(String mItemType) {
        this.mItemType = mItemType;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        this.mTitle = title;
    }

    public String getmHeader() {
        return mHeader;
    }

    public void setmHeader(String header) {
        this.mHeader = header;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * Reads five strings, the mType int, two strings, the isRead byte, then four strings. Reading
     * any field out of turn shifts every later value into the wrong field.
     */
    protected NotificationCenter(Parcel in) {
        mId = in.readString();
        mModuleId = in.readString();
        mModuleName = in.readString();
        mModuleClientName = in.readString();
        mBroadcastId = in.readString();
        mType = in.readInt();
        mItemType = in.readString();
        mTimeStamp = in.readString();
        isRead = in.readByte() != 0;
        mMessage = in.readString();
        mTitle = in.readString();
        mHeader = in.readString();
        mTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mId);
        dest.writeString(mModuleId);
        dest.writeString(mModuleName);
        dest.writeString(mModuleClientName);
        dest.writeString(mBroadcastId);
        dest.writeInt(mType);
        dest.writeString(mItemType);
        dest.writeString(mTimeStamp);
        dest.writeByte((byte) (isRead ? 0x01 : 0x00));
        dest.writeString(mMessage);
        dest.writeString(mTitle);
        dest.writeString(mHeader);
        dest.writeString(mTime);
    }

    /**
     * No file descriptors are written, so this reports 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to turn a parcel back into a
     * NotificationCenter. newArray supplies typed arrays.
     */
    public static final Creator<NotificationCenter> CREATOR = new Creator<NotificationCenter>() {
        @Override
        public NotificationCenter createFromParcel(Parcel in) {
            return new NotificationCenter(in);
        }

        @Override
        public NotificationCenter[] newArray(int size) {
            return new NotificationCenter[size];
        }
    };
}
