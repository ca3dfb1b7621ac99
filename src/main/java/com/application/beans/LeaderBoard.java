/*
 * Holds one leaderboard row with rank, name, image and score, all stored as strings, and is
 * Parcelable so rows can be passed between Android components.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderBoard implements Parcelable {

    /**
     * Rank and score are kept as text, so numeric comparisons need parsing first; compared as
     * strings, "10" sorts before "9".
     */
    private String mRank;
    private String mName;
    private String mImage;
    private String mScore;

    public LeaderBoard(String mRank, String mName, String mImage, String mScore) {
        this.mRank = mRank;
        this.mName = mName;
        this.mImage = mImage;
        this.mScore = mScore;
    }

    public LeaderBoard() {

    }

    public String getmRank() {
        return mRank;
    }

    public void setmRank(String mRank) {
        this.mRank = mRank;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRank);
        dest.writeString(this.mName);
        dest.writeString(this.mImage);
        dest.writeString(this.mScore);
    }

    /**
     * Rebuilds the four strings in the written order; a field written as null reads back as null.
     */
    protected LeaderBoard(Parcel in) {
        this.mRank = in.readString();
        this.mName = in.readString();
        this.mImage = in.readString();
        this.mScore = in.readString();
    }

    /**
     * Lets Android recreate rows and row arrays from a Parcel.
     */
    public static final Parcelable.Creator<LeaderBoard> CREATOR = new Parcelable.Creator<LeaderBoard>() {
        @Override
        public LeaderBoard createFromParcel(Parcel source) {
            return new LeaderBoard(source);
        }

        @Override
        public LeaderBoard[] newArray(int size) {
            return new LeaderBoard[size];
        }
    };
}
