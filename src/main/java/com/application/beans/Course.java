/*
 * Holds the data for one course entry: an assessment id, its own id, name and URL, file path,
 * link, type and size, a read flag, an int attempt-state value and a quiz score percentage kept as
 * text. Values arrive through the full constructor or the setters, and the object travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must list the
 * eleven fields in the same order and with the same types, so a new field has to be added at the
 * same position in both.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Course implements Parcelable {

    private String mAssessmentId;
    private String mId;
    private String mName;
    private String mURL;
    private boolean isRead;
    private String mFilePath;
    private String mFileLink;
    private String mFileType;
    private String mFileSize;
    /**
     * Kept as an int, not a boolean, and parceled with writeInt and readInt; this class places no
     * limit on its range.
     */
    private int isNoActionAttemptsInHandExhaustPass;
    private String mQuizScorePer;

    public Course() {
    }

    /**
     * Takes ten values but no file link, so mFileLink stays null until setmFileLink is called; the
     * argument order (filePath, fileType, fileSize) also differs from the parcel order, which puts
     * mFileLink between mFilePath and mFileType.
     */
    public Course(String assessmentId, String id, String name, String URL, boolean isRead, String filePath, String fileType, String fileSize, int isNoActionAttemptsInHandExhaustPass, String quizScorePer) {
        this.mAssessmentId = assessmentId;
        this.mId = id;
        this.mName = name;
        this.mURL = URL;
        this.isRead = isRead;
        this.mFilePath = filePath;
        this.mFileType = fileType;
        this.mFileSize = fileSize;
        this.isNoActionAttemptsInHandExhaustPass = isNoActionAttemptsInHandExhaustPass;
        this.mQuizScorePer = quizScorePer;
    }

    public String getmAssessmentId() {
        return mAssessmentId;
    }

    public void setmAssessmentId(String mAssessmentId) {
        this.mAssessmentId = mAssessmentId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmFileLink() {
        return mFileLink;
    }

    public void setmFileLink(String mFileLink) {
        this.mFileLink = mFileLink;
    }

    public int getIsNoActionAttemptsInHandExhaustPass() {
        return isNoActionAttemptsInHandExhaustPass;
    }

    public void setIsNoActionAttemptsInHandExhaustPass(int isNoActionAttemptsInHandExhaustPass) {
        this.isNoActionAttemptsInHandExhaustPass = isNoActionAttemptsInHandExhaustPass;
    }

    public String getmQuizScorePer() {
        return mQuizScorePer;
    }

    public void setmQuizScorePer(String mQuizScorePer) {
        this.mQuizScorePer = mQuizScorePer;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field: reading the int at the wrong position would
     * consume data written for a string and misread every field after it.
     */
    protected Course(Parcel in) {
        mAssessmentId = in.readString();
        mId = in.readString();
        mName = in.readString();
        mURL = in.readString();
        // The read flag is one byte: 1 for true and 0 for false on write, and any non-zero byte
        // reads as true.
        isRead = in.readByte() != 0;
        mFilePath = in.readString();
        mFileLink = in.readString();
        mFileType = in.readString();
        mFileSize = in.readString();
        isNoActionAttemptsInHandExhaustPass = in.readInt();
        mQuizScorePer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAssessmentId);
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mURL);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(mFilePath);
        dest.writeString(mFileLink);
        dest.writeString(mFileType);
        dest.writeString(mFileSize);
        dest.writeInt(isNoActionAttemptsInHandExhaustPass);
        dest.writeString(mQuizScorePer);
    }
}
