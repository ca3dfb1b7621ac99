/*
 * Holds the ten optional strings of one file and passes between components as a Parcelable.
 * writeToParcel writes the strings in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Only three of the fields have getters; the
 * rest are set and then carried through parcels.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a broadcast post (Recruitment parcels a list of them). The list rows keep a summary
 * of the post in mPages and mDuration.
 */
public class DortevexFileInfo implements Parcelable {

    private String mPages;
    private String mDuration;
    private String mFileIsDefault;
    private String mFileLanguages;
    private String mFileLink;
    private String mFileName;
    private String mFilePath;
    private String mFileSize;
    private String mThumbnailLink;
    private String mThumbnailPath;

    /**
     * An empty constructor, so the object can be built one field at a time with the setters.
     */
    public DortevexFileInfo() {
    }

    public String getmPages() {
        return mPages;
    }

    public void setmPages(String mPages) {
        this.mPages = mPages;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmFileIsDefault() {
        return mFileIsDefault;
    }

    public void setmFileIsDefault(String mFileIsDefault) {
        this.mFileIsDefault = mFileIsDefault;
    }

    public void setmFileLanguages(String mFileLanguages) {
        this.mFileLanguages = mFileLanguages;
    }

    public void setmFileLink(String mFileLink) {
        this.mFileLink = mFileLink;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setmThumbnailLink(String mThumbnailLink) {
        this.mThumbnailLink = mThumbnailLink;
    }

    public void setmThumbnailPath(String mThumbnailPath) {
        this.mThumbnailPath = mThumbnailPath;
    }

    /**
     * The field order here must match writeToParcel exactly, because the strings carry no keys. A
     * new field has to go in at the same position in both methods, or every later value shifts by
     * one.
     */
    protected DortevexFileInfo(Parcel in) {
        mPages = in.readString();
        mDuration = in.readString();
        mFileIsDefault = in.readString();
        mFileLanguages = in.readString();
        mFileLink = in.readString();
        mFileName = in.readString();
        mFilePath = in.readString();
        mFileSize = in.readString();
        mThumbnailLink = in.readString();
        mThumbnailPath = in.readString();
    }

    /**
     * Null strings survive the round trip, because Parcel.writeString accepts null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPages);
        dest.writeString(mDuration);
        dest.writeString(mFileIsDefault);
        dest.writeString(mFileLanguages);
        dest.writeString(mFileLink);
        dest.writeString(mFileName);
        dest.writeString(mFilePath);
        dest.writeString(mFileSize);
        dest.writeString(mThumbnailLink);
        dest.writeString(mThumbnailPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    /**
     * Parcel reads this static field to rebuild the object, or an array of them, from the strings
     * that writeToParcel wrote.
     */
    public static final Creator<DortevexFileInfo> CREATOR = new Creator<DortevexFileInfo>() {
        @Override
        public DortevexFileInfo createFromParcel(Parcel in) {
            return new DortevexFileInfo(in);
        }

        @Override
        public DortevexFileInfo[] newArray(int size) {
            return new DortevexFileInfo[size];
        }
    };
}
