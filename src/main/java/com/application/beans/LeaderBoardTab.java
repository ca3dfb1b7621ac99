/*
 * Holds the data for one leaderboard tab, all as strings: tab name, employee id, title, subtitle,
 * employee profile, total points, rank, next milestone, the points for it, and a date. It is
 * Parcelable, so a tab's data can be passed between Android components. writeToParcel and the
 * Parcel constructor sit apart in the class but must agree on the order of these ten fields.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderBoardTab  implements Parcelable {

    private String mTabName;
    private String mEmployeeId;
    private String mTitle;
    private String mSubTitle;
    private String mEmployeeProfile;
    /**
     * Points, rank and milestone points are text, so arithmetic such as points left to the next
     * milestone needs them parsed to numbers first.
     */
    private String mTotalPoints;
    private String mRank;
    private String mNextMilestone;
    private String mNextMilestonePoints;
    private String mDate;

    /**
     * Takes all ten values by position, in declaration order. Since every parameter is a String,
     * swapping two arguments such as total points and rank compiles without error and stores them
     * in the wrong fields.
     */
    public LeaderBoardTab(String mTabName, String mEmployeeId, String mTitle, String mSubTitle, String mEmployeeProfile, String mTotalPoints, String mRank, String mNextMilestone, String mNextMilestonePoints, String mDate) {
        this.mTabName = mTabName;
        this.mEmployeeId = mEmployeeId;
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        this.mEmployeeProfile = mEmployeeProfile;
        this.mTotalPoints = mTotalPoints;
        this.mRank = mRank;
        this.mNextMilestone = mNextMilestone;
        this.mNextMilestonePoints = mNextMilestonePoints;
        this.mDate = mDate;
    }

    public LeaderBoardTab() {
    }

    /**
     * Reads the ten strings back in the same sequence writeToParcel writes them, tab name first
     * and date last. Keep this in step with writeToParcel: one extra or missing read shifts every
     * later field, so for example mTitle would receive the subtitle.
     */
    protected LeaderBoardTab(Parcel in) {
        this.mTabName = in.readString();
        this.mEmployeeId = in.readString();
        this.mTitle = in.readString();
        this.mSubTitle = in.readString();
        this.mEmployeeProfile = in.readString();
        this.mTotalPoints = in.readString();
        this.mRank = in.readString();
        this.mNextMilestone = in.readString();
        this.mNextMilestonePoints = in.readString();
        this.mDate = in.readString();
    }


    public String getmTabName() {
        return mTabName;
    }

    public void setmTabName(String mTabName) {
        this.mTabName = mTabName;
    }

    public String getmEmployeeId() {
        return mEmployeeId;
    }

    public void setmEmployeeId(String mEmployeeId) {
        this.mEmployeeId = mEmployeeId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmEmployeeProfile() {
        return mEmployeeProfile;
    }

    public void setmEmployeeProfile(String mEmployeeProfile) {
        this.mEmployeeProfile = mEmployeeProfile;
    }

    public String getmTotalPoints() {
        return mTotalPoints;
    }

    public void setmTotalPoints(String mTotalPoints) {
        this.mTotalPoints = mTotalPoints;
    }

    public String getmRank() {
        return mRank;
    }

    public void setmRank(String mRank) {
        this.mRank = mRank;
    }

    public String getmNextMilestone() {
        return mNextMilestone;
    }

    public void setmNextMilestone(String mNextMilestone) {
        this.mNextMilestone = mNextMilestone;
    }

    public String getmNextMilestonePoints() {
        return mNextMilestonePoints;
    }

    public void setmNextMilestonePoints(String mNextMilestonePoints) {
        this.mNextMilestonePoints = mNextMilestonePoints;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTabName);
        dest.writeString(this.mEmployeeId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSubTitle);
        dest.writeString(this.mEmployeeProfile);
        dest.writeString(this.mTotalPoints);
        dest.writeString(this.mRank);
        dest.writeString(this.mNextMilestone);
        dest.writeString(this.mNextMilestonePoints);
        dest.writeString(this.mDate);
    }


    /**
     * Android calls this to rebuild tabs and tab arrays from a Parcel.
     */
    public static final Parcelable.Creator<LeaderBoardTab> CREATOR = new Parcelable.Creator<LeaderBoardTab>() {
        @Override
        public LeaderBoardTab createFromParcel(Parcel source) {
            return new LeaderBoardTab(source);
        }

        @Override
        public LeaderBoardTab[] newArray(int size) {
            return new LeaderBoardTab[size];
        }
    };

}
