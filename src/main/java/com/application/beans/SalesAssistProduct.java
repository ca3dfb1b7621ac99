/*
 * Carries one sales-assist item's identifiers, tag name, file link and path, parent tag id,
 * priority and type as eight strings, and passes it between Android components as a Parcelable.
 * The full constructor and the setters store values without checks, so any field may be null.
 * CREATOR hands a Parcel to the protected constructor, which reads the strings back in the order
 * writeToParcel writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesAssistProduct implements Parcelable {
    private String mId;
    private String mTagId;
    private String mTagName;
    private String mFileLink;
    private String mFilePath;
    private String mParentTagId;
    private String mPriority;
    private String mType;

    public SalesAssistProduct() {
    }

    /**
     * The argument order matches the field and parcel order. All arguments are strings, so
     * swapping two of them still compiles.
     */
    public SalesAssistProduct(String mId, String mTagId, String mTagName, String mFileLink, String mFilePath, String mParentTagId, String mPriority, String mType) {
        this.mId = mId;
        this.mTagId = mTagId;
        this.mTagName = mTagName;
        this.mFileLink = mFileLink;
        this.mFilePath = mFilePath;
        this.mParentTagId = mParentTagId;
        this.mPriority = mPriority;
        this.mType = mType;
    }

    /**
     * Reads the eight strings by position. The order must match writeToParcel exactly, because a
     * Parcel stores no field names.
     */
    protected SalesAssistProduct(Parcel in) {
        mId = in.readString();
        mTagId = in.readString();
        mTagName = in.readString();
        mFileLink = in.readString();
        mFilePath = in.readString();
        mParentTagId = in.readString();
        mPriority = in.readString();
        mType = in.readString();
    }

    /**
     * Android uses this entry point to rebuild instances. newArray returns a null-filled array of
     * the given size.
     */
    public static final Creator<SalesAssistProduct> CREATOR = new Creator<SalesAssistProduct>() {
        @Override
        public SalesAssistProduct createFromParcel(Parcel in) {
            return new SalesAssistProduct(in);
        }

        @Override
        public SalesAssistProduct[] newArray(int size) {
            return new SalesAssistProduct[size];
        }
    };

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

    public String getmFileLink() {
        return mFileLink;
    }

    public void setmFileLink(String mFileLink) {
        this.mFileLink = mFileLink;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmParentTagId() {
        return mParentTagId;
    }

    public void setmParentTagId(String mParentTagId) {
        this.mParentTagId = mParentTagId;
    }

    public String getmPriority() {
        return mPriority;
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written with writeString, which also accepts null, so a null field reads
        // back as null.
        dest.writeString(mId);
        dest.writeString(mTagId);
        dest.writeString(mTagName);
        dest.writeString(mFileLink);
        dest.writeString(mFilePath);
        dest.writeString(mParentTagId);
        dest.writeString(mPriority);
        dest.writeString(mType);
    }
}
