/*
 * Records whether one broadcast in one module has been read, and carries that across Android's
 * Parcel. The module and broadcast ids are ints here, unlike the String ids in NotificationCenter,
 * so moving values between the two types needs a conversion.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationRead implements Parcelable {

    private String mModuleName;
    private int mModuleId;
    private int mBroadcastId;
    private boolean isRead;

    public NotificationRead() {
    }

    public NotificationRead(String mModuleName, int mModuleId, int mBroadcastId, boolean isRead) {
        this.mModuleName = mModuleName;
        this.mModuleId = mModuleId;
        this.mBroadcastId = mBroadcastId;
        this.isRead = isRead;
    }

    public String getmModuleName() {
        return mModuleName;
    }

    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public int getmModuleId() {
        return mModuleId;
    }

    public void setmModuleId(int mModuleId) {
        this.mModuleId = mModuleId;
    }

    public int getmBroadcastId() {
        return mBroadcastId;
    }

    public void setmBroadcastId(int mBroadcastId) {
        this.mBroadcastId = mBroadcastId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Reads a string, two ints and a byte in the order writeToParcel writes them. Any non-zero
     * byte counts as read.
     */
    protected NotificationRead(Parcel in) {
        mModuleName = in.readString();
        mModuleId = in.readInt();
        mBroadcastId = in.readInt();
        isRead = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mModuleName);
        dest.writeInt(mModuleId);
        dest.writeInt(mBroadcastId);
        dest.writeByte((byte) (isRead ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild the object from a parcel.
     */
    public static final Creator<NotificationRead> CREATOR = new Creator<NotificationRead>() {
        @Override
        public NotificationRead createFromParcel(Parcel in) {
            return new NotificationRead(in);
        }

        @Override
        public NotificationRead[] newArray(int size) {
            return new NotificationRead[size];
        }
    };
}
