/*
 * Carries one grievance's title, chat response, status, id and time as strings, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order. Equality and hashing both rest on the grievance id alone.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Grievance implements Parcelable {

    private String mTitle;
    private String mChatResponse;
    private String mGrievanceStatus;
    private String mGrievanceId;
    private String mTime;

    public Grievance(String mTitle, String mChatResponse, String mGrievanceStatus, String mGrievanceId, String mTime) {
        this.mTitle = mTitle;
        this.mChatResponse = mChatResponse;
        this.mGrievanceStatus = mGrievanceStatus;
        this.mGrievanceId = mGrievanceId;
        this.mTime = mTime;
    }

    public Grievance() {
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmChatResponse() {
        return mChatResponse;
    }

    public void setmChatResponse(String mChatResponse) {
        this.mChatResponse = mChatResponse;
    }

    public String getmGrievanceStatus() {
        return mGrievanceStatus;
    }

    public void setmGrievanceStatus(String mGrievanceStatus) {
        this.mGrievanceStatus = mGrievanceStatus;
    }

    public String getmGrievanceId() {
        return mGrievanceId;
    }

    public void setmGrievanceId(String mGrievanceId) {
        this.mGrievanceId = mGrievanceId;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mChatResponse);
        dest.writeString(this.mGrievanceStatus);
        dest.writeString(this.mGrievanceId);
        dest.writeString(this.mTime);
    }

    /**
     * Reads the five strings back in exactly the order writeToParcel wrote them; a field written
     * as null comes back null.
     */
    protected Grievance(Parcel in) {
        this.mTitle = in.readString();
        this.mChatResponse = in.readString();
        this.mGrievanceStatus = in.readString();
        this.mGrievanceId = in.readString();
        this.mTime = in.readString();
    }

    /**
     * Lets Android rebuild Grievance objects, and arrays of them, when unparcelling.
     */
    public static final Parcelable.Creator<Grievance> CREATOR = new Parcelable.Creator<Grievance>() {
        @Override
        public Grievance createFromParcel(Parcel source) {
            return new Grievance(source);
        }

        @Override
        public Grievance[] newArray(int size) {
            return new Grievance[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof Grievance) {
            String aGrievanceDownloadedToOpen = ((Grievance) o).getmGrievanceId();
            if (this.getmGrievanceId().equals(aGrievanceDownloadedToOpen)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mGrievanceId == null ? 0 : mGrievanceId.hashCode();
    }
}
