/*
 * Holds one attached file as three strings. It moves between screens as a Parcelable: CREATOR
 * rebuilds it through the protected Parcel constructor.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a form: its path, its size as text and, in mFileThumbnailPath, its
 * extension. An empty path marks a free slot.
 */
public class Capture implements Parcelable {

    private String mFilePath;
    private String mFileSize;
    private String mFileThumbnailPath;

    public Capture() {
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmFileThumbnailPath() {
        return mFileThumbnailPath;
    }

    public void setmFileThumbnailPath(String mFileThumbnailPath) {
        this.mFileThumbnailPath = mFileThumbnailPath;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Reordering either side
     * swaps the values on the way back.
     */
    protected Capture(Parcel in) {
        mFilePath = in.readString();
        mFileSize = in.readString();
        mFileThumbnailPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePath);
        dest.writeString(mFileSize);
        dest.writeString(mFileThumbnailPath);
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel needs this field to rebuild a Capture or an array of them, and the field must keep
     * the name CREATOR.
     */
    public static final Creator<Capture> CREATOR = new Creator<Capture>() {
        @Override
        public Capture createFromParcel(Parcel in) {
            return new Capture(in);
        }

        @Override
        public Capture[] newArray(int size) {
            return new Capture[size];
        }
    };
}
