/*
 * Holds one post's fields as strings and flags, each set one at a time by whoever fills the row,
 * plus a file list whose element type each subclass fixes. Identity rests on mId alone: equals and
 * hashCode both read only that field, so they agree in hash-based collections.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * One broadcast post as a list row. The course, assessment, survey and event rows extend it; two
 * rows are equal when their ids are equal, which the lists rely on to skip duplicates.
 */
public class Dortevex {

    private String mId;
    private String mTitle;
    private String mDescription;
    private String mBy;
    private String mDate;
    private String mTime;
    private String mLikeCount;
    private String mViewCount;
    /**
     * The four flags read false until they are set.
     */
    private boolean isLike;
    private boolean isRead;
    private boolean isDownloadable;
    private boolean isSharing;
    private String mLink;
    private String mExpiryDate;
    private String mExpiryTime;
    private String mFileType;
    private String mUnixTimeStamp;
    private String mTag;
    /**
     * The wildcard type lets each subclass keep a list of its own file-info type. The subclass
     * getter casts it back to that type.
     */
    private ArrayList<? extends DortevexFileInfo> mFileInfo;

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

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmBy() {
        return mBy;
    }

    public void setmBy(String mBy) {
        this.mBy = mBy;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmLikeCount() {
        return mLikeCount;
    }

    public void setmLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public String getmViewCount() {
        return mViewCount;
    }

    public void setmViewCount(String mViewCount) {
        this.mViewCount = mViewCount;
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

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public void setmExpiryDate(String mExpiryDate) {
        this.mExpiryDate = mExpiryDate;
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

    public String getmUnixTimeStamp() {
        return mUnixTimeStamp;
    }

    public void setmUnixTimeStamp(String mUnixTimeStamp) {
        this.mUnixTimeStamp = mUnixTimeStamp;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    /**
     * The files of the post; a subclass narrows the element type to its own file info.
     */
    public ArrayList<? extends DortevexFileInfo> getmFileInfo() {
        return mFileInfo;
    }

    /**
     * The list reference itself is stored, so changes made through the caller's list show here
     * too.
     */
    public void setmFileInfo(ArrayList<? extends DortevexFileInfo> mFileInfo) {
        this.mFileInfo = mFileInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // A null id equals nothing, not even the same object, so a row without an id never counts
        // as a duplicate. Only instanceof Dortevex is tested, so a subclass row with the same id
        // also counts as equal.
        return obj instanceof Dortevex && mId != null && mId.equals(((Dortevex) obj).mId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id and the id's hash otherwise. For example, two rows with id "42"
        // both hash to "42".hashCode(), which matches equals.
        return mId == null ? 0 : mId.hashCode();
    }
}
