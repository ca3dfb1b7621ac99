/*
 * Represents one selectable entry with an id, a tag id and name, a parent tag id, priority, type
 * and item type strings, a file link, path and size, and a checked flag, and travels between
 * Android components as a Parcelable. Every field can be set through the full constructor or the
 * setters. writeToParcel and the Parcel constructor list all eleven fields in the same order, so
 * adding a field means adding it at the same position in both, and in the full constructor if
 * callers build instances directly.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailDeclaration implements Parcelable {

    private String mId;
    private String mTagId;
    private String mTagName;
    private String mFileLink;
    private String mFilePath;
    /**
     * Held as a string like the other ids; this class does not check that it matches any other
     * entry's mTagId.
     */
    private String mParentTagId;
    /**
     * Kept as text; this class never parses it as a number.
     */
    private String mPriority;
    private String mType;
    private String mItemType;
    private String mFileSize;
    private boolean isChecked;


    /**
     * Leaves all strings null and isChecked false; null strings still round-trip through the
     * Parcel as null.
     */
    public EmailDeclaration() {
    }

    public EmailDeclaration(String id, String tagId, String tagName, String fileLink, String filePath, String parentTagId, String priority, String type, String itemType, String fileSize, boolean isChecked) {
        this.mId = id;
        this.mTagId = tagId;
        this.mTagName = tagName;
        this.mFileLink = fileLink;
        this.mFilePath = filePath;
        this.mParentTagId = parentTagId;
        this.mPriority = priority;
        this.mType = type;
        this.mItemType = itemType;
        this.mFileSize = fileSize;
        this.isChecked = isChecked;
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

    public String getmItemType() {
        return mItemType;
    }

    public void setmItemType(String mItemType) {
        this.mItemType = mItemType;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Reads ten strings and then one byte, matching writeToParcel; the order alone links each
     * value to its field, since a Parcel stores no names.
     */
    protected EmailDeclaration(Parcel in) {
        mId = in.readString();
        mTagId = in.readString();
        mTagName = in.readString();
        mFileLink = in.readString();
        mFilePath = in.readString();
        mParentTagId = in.readString();
        mPriority = in.readString();
        mType = in.readString();
        mItemType = in.readString();
        mFileSize = in.readString();
        // The checked flag travels as one byte: writeToParcel stores 1 for true and 0 for false,
        // and any non-zero byte reads back as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<EmailDeclaration> CREATOR = new Creator<EmailDeclaration>() {
        @Override
        public EmailDeclaration createFromParcel(Parcel in) {
            return new EmailDeclaration(in);
        }

        @Override
        public EmailDeclaration[] newArray(int size) {
            return new EmailDeclaration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTagId);
        dest.writeString(mTagName);
        dest.writeString(mFileLink);
        dest.writeString(mFilePath);
        dest.writeString(mParentTagId);
        dest.writeString(mPriority);
        dest.writeString(mType);
        dest.writeString(mItemType);
        dest.writeString(mFileSize);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
