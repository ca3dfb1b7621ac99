/*
 * Holds one recruitment post's text, counters, flags, expiry data and attached file list, and
 * moves it between Android components as a Parcelable. Setters store values as given. The three
 * count getters replace a null or empty count with "0" and keep that replacement in the field.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel is read by position. CREATOR routes unparceling through that constructor.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Recruitment implements Parcelable {

    private String mId;
    private String mTitle;
    private String mDescription;
    /**
     * Counts are strings that start as "0". A setter can still store null or "" here, and the
     * getters below repair that on read.
     */
    private String mViewCount = "0";
    private String mLikeCount = "0";
    private String mShareCount = "0";
    private String mBy;
    private String mDate;
    private String mTime;
    private boolean isLike;
    private boolean isRead;
    private boolean isDownloadable;
    private boolean isSharing;
    private boolean isSelfApplied;
    private String mExpiryDate;
    private String mTag;
    private String mSubTag;
    private String mUnixTimeStamp;
    private String mExpiryTime;
    private String mFileType;
    private String mLink;
    private ArrayList<DortevexFileInfo> mFileInfo;

    public Recruitment() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Normalizes lazily: null or "" becomes "0" and is stored, so later calls and a later
     * writeToParcel see "0". Any other text, even non-numeric text, is returned unchanged.
     */
    public String getmViewCount() {
        if (mViewCount == null)
            mViewCount = "0";
        else if (mViewCount.equals(""))
            mViewCount = "0";
        return mViewCount;
    }

    /**
     * Accepts null or "". Until getmViewCount is called, that raw value is what writeToParcel
     * sends.
     */
    public void setmViewCount(String mViewCount) {
        this.mViewCount = mViewCount;
    }

    /**
     * Same rule as getmViewCount: null or "" is replaced by "0" in the field before it is
     * returned.
     */
    public String getmLikeCount() {
        if (mLikeCount == null)
            mLikeCount = "0";
        else if (mLikeCount.equals(""))
            mLikeCount = "0";
        return mLikeCount;
    }

    public void setmLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }


    /**
     * Same repair as the view and like counts: null or "" is stored back as "0".
     */
    public String getmShareCount() {
        if (mShareCount == null)
            mShareCount = "0";
        else if (mShareCount.equals(""))
            mShareCount = "0";
        return mShareCount;
    }

    public void setmShareCount(String mShareCount) {
        this.mShareCount = mShareCount;
    }

    public String getmBy() {
        return mBy;
    }

    public void setmBy(String mBy) {
        this.mBy = mBy;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public boolean isSelfApplied() {
        return isSelfApplied;
    }

    public void setSelfApplied(boolean selfApplied) {
        isSelfApplied = selfApplied;
    }

    public String getmExpiryDate() {
        return mExpiryDate;
    }

    public void setmExpiryDate(String mExpiryDate) {
        this.mExpiryDate = mExpiryDate;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    public String getmSubTag() {
        return mSubTag;
    }

    public void setmSubTag(String mSubTag) {
        this.mSubTag = mSubTag;
    }

    public String getmUnixTimeStamp() {
        return mUnixTimeStamp;
    }

    public void setmUnixTimeStamp(String mUnixTimeStamp) {
        this.mUnixTimeStamp = mUnixTimeStamp;
    }

    public String getmExpiryTime() {
        return mExpiryTime;
    }

    public void setmExpiryTime(String mExpiryTime) {
        this.mExpiryTime = mExpiryTime;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public ArrayList<DortevexFileInfo> getmFileInfo() {
        return mFileInfo;
    }

    public void setmFileInfo(ArrayList<DortevexFileInfo> mFileInfo) {
        this.mFileInfo = mFileInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getters, so a null or empty count goes into the Parcel as
        // it is. The order here is the read order in Recruitment(Parcel).
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mViewCount);
        dest.writeString(this.mLikeCount);
        dest.writeString(this.mShareCount);
        dest.writeString(this.mBy);
        dest.writeString(this.mDate);
        dest.writeString(this.mTime);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (this.isLike ? 1 : 0));
        dest.writeByte((byte) (this.isRead ? 1 : 0));
        dest.writeByte((byte) (this.isDownloadable ? 1 : 0));
        dest.writeByte((byte) (this.isSharing ? 1 : 0));
        dest.writeByte((byte) (this.isSelfApplied ? 1 : 0));
        dest.writeString(this.mExpiryDate);
        dest.writeString(this.mTag);
        dest.writeString(this.mSubTag);
        dest.writeString(this.mUnixTimeStamp);
        dest.writeString(this.mExpiryTime);
        dest.writeString(this.mFileType);
        dest.writeString(this.mLink);
        // A presence byte comes before the list so that null survives the round trip: 0 means null
        // and 1 means a list follows. An empty list is written as 1 followed by zero elements.
        if (this.mFileInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList stores each element through Parcel.writeValue, so the elements must be of
            // a type Parcel can write.
            dest.writeList(this.mFileInfo);
        }
    }

    /**
     * Rebuilds a Recruitment by reading values in the order writeToParcel wrote them. Adding,
     * removing or reordering a field in one method without the other shifts every read that
     * follows.
     */
    protected Recruitment(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mViewCount = in.readString();
        this.mLikeCount = in.readString();
        this.mShareCount = in.readString();
        this.mBy = in.readString();
        this.mDate = in.readString();
        this.mTime = in.readString();
        this.isLike = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.isDownloadable = in.readByte() != 0;
        this.isSharing = in.readByte() != 0;
        this.isSelfApplied = in.readByte() != 0;
        this.mExpiryDate = in.readString();
        this.mTag = in.readString();
        this.mSubTag = in.readString();
        this.mUnixTimeStamp = in.readString();
        this.mExpiryTime = in.readString();
        this.mFileType = in.readString();
        this.mLink = in.readString();
        // Only the exact byte 1 restores a list. Byte 0 restores null, matching the writer.
        if (in.readByte() == 0x01) {
            mFileInfo = new ArrayList<DortevexFileInfo>();
            // The DortevexFileInfo class loader is used to instantiate the elements that writeList
            // wrote.
            in.readList(mFileInfo, DortevexFileInfo.class.getClassLoader());
        } else {
            mFileInfo = null;
        }
    }

    /**
     * Android uses this CREATOR to unparcel Recruitment instances. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<Recruitment> CREATOR = new Parcelable.Creator<Recruitment>() {
        @Override
        public Recruitment createFromParcel(Parcel source) {
            return new Recruitment(source);
        }

        @Override
        public Recruitment[] newArray(int size) {
            return new Recruitment[size];
        }
    };
}
