/*
 * Carries one downloadable file's name, link, int type code and category string between Android
 * components as a Parcelable. The Parcel constructor reads the four fields in the same order and
 * with the same types that writeToParcel writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable {

    private String mFileName;
    private String mFileLink;
    /**
     * An int code whose meanings this class does not define; it is parceled with writeInt and
     * readInt, so changing its type means changing both parcel methods.
     */
    private int mType;
    private String mCategory;

    public DownloadFile(String fileName, String fileLink, int type, String category) {
        this.mFileName = fileName;
        this.mFileLink = fileLink;
        this.mType = type;
        this.mCategory = category;
    }

    /**
     * Leaves both strings and the category null and mType 0 until the setters run.
     */
    public DownloadFile() {
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFileLink() {
        return mFileLink;
    }

    public void setmFileLink(String mFileLink) {
        this.mFileLink = mFileLink;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        @Override
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };

    protected DownloadFile(Parcel in) {
        mFileName = in.readString();
        mFileLink = in.readString();
        mType = in.readInt();
        mCategory = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mFileName);
        dest.writeString(mFileLink);
        dest.writeInt(mType);
        dest.writeString(mCategory);
    }
}
