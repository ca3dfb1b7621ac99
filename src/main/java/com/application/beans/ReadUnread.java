/*
 * Holds one module's read and unread figures, its names, a completion percentage and an integer
 * priority, and flattens them to and from an Android Parcel. The totals and percentage are kept as
 * strings and are not cross-checked against each other. mPriority is the only numeric field.
 * writeToParcel writes eight strings and then one int, and the Parcel constructor reads them back
 * in that same sequence.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadUnread implements Parcelable {
    private String mId;
    private String mModuleId;
    private String mModuleName;
    private String mModuleClientName;
    private String mTotalBroadcast;
    private String mTotalRead;
    private String mTotalUnread;
    private String mCompletionPercent;
    /**
     * As a plain int this defaults to 0 under the no-argument constructor, while the string fields
     * default to null.
     */
    private int mPriority;

    public ReadUnread() {
    }

    /**
     * Values are stored as given. For example, totalRead "3", totalUnread "7" and totalBroadcast
     * "10" are kept as text with no arithmetic check between them.
     */
    public ReadUnread(String id, String moduleId, String moduleName, String moduleClientName, String totalBroadcast, String totalRead, String totalUnread, String completionPercent, int priority) {
        this.mId = id;
        this.mModuleId = moduleId;
        this.mModuleName = moduleName;
        this.mModuleClientName = moduleClientName;
        this.mTotalBroadcast = totalBroadcast;
        this.mTotalRead = totalRead;
        this.mTotalUnread = totalUnread;
        this.mCompletionPercent = completionPercent;
        this.mPriority = priority;
    }

    /**
     * @return the mId
     */
    public String getmId() {
        return mId;
    }

    /**
     * @param mId the mId to set
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * @return the mModuleId
     */
    public String getmModuleId() {
        return mModuleId;
    }

    /**
     * @param mModuleId the mModuleId to set
     */
    public void setmModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    /**
     * @return the mModuleName
     */
    public String getmModuleName() {
        return mModuleName;
    }

    /**
     * @param mModuleName the mModuleName to set
     */
    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    /**
     * @return the mModuleClientName
     */
    public String getmModuleClientName() {
        return mModuleClientName;
    }

    /**
     * @param mModuleClientName the mModuleClientName to set
     */
    public void setmModuleClientName(String mModuleClientName) {
        this.mModuleClientName = mModuleClientName;
    }

    /**
     * @return the mTotalBroadcast
     */
    public String getmTotalBroadcast() {
        return mTotalBroadcast;
    }

    /**
     * @param mTotalBroadcast the mTotalBroadcast to set
     */
    public void setmTotalBroadcast(String mTotalBroadcast) {
        this.mTotalBroadcast = mTotalBroadcast;
    }

    /**
     * @return the mTotalRead
     */
    public String getmTotalRead() {
        return mTotalRead;
    }

    /**
     * @param mTotalRead the mTotalRead to set
     */
    public void setmTotalRead(String mTotalRead) {
        this.mTotalRead = mTotalRead;
    }

    /**
     * @return the mTotalUnread
     */
    public String getmTotalUnread() {
        return mTotalUnread;
    }

    /**
     * @param mTotalUnread the mTotalUnread to set
     */
    public void setmTotalUnread(String mTotalUnread) {
        this.mTotalUnread = mTotalUnread;
    }

    public String getmCompletionPercent() {
        return mCompletionPercent;
    }

    public void setmCompletionPercent(String mCompletionPercent) {
        this.mCompletionPercent = mCompletionPercent;
    }

    /**
     * The only value here that can be compared without parsing.
     */
    public int getmPriority() {
        return mPriority;
    }

    public void setmPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    /**
     * Reads eight strings and then one int, mirroring writeToParcel; reading the int any earlier
     * would misread string data as the priority.
     */
    protected ReadUnread(Parcel in) {
        mId = in.readString();
        mModuleId = in.readString();
        mModuleName = in.readString();
        mModuleClientName = in.readString();
        mTotalBroadcast = in.readString();
        mTotalRead = in.readString();
        mTotalUnread = in.readString();
        mCompletionPercent = in.readString();
        mPriority = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModuleId);
        dest.writeString(mModuleName);
        dest.writeString(mModuleClientName);
        dest.writeString(mTotalBroadcast);
        dest.writeString(mTotalRead);
        dest.writeString(mTotalUnread);
        dest.writeString(mCompletionPercent);
        // writeInt stores the priority as a 32-bit value, so negative and large values round-trip
        // exactly.
        dest.writeInt(mPriority);
    }


    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must stay public and
     * static.
     */
    public static final Creator<ReadUnread> CREATOR = new Creator<ReadUnread>() {
        @Override
        public ReadUnread createFromParcel(Parcel in) {
            return new ReadUnread(in);
        }

        @Override
        public ReadUnread[] newArray(int size) {
            return new ReadUnread[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
