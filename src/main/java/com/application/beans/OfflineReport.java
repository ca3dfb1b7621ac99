/*
 * Holds one report record of six text values and passes it between Android components by
 * flattening it to a Parcel and rebuilding it from one. writeToParcel and the Parcel constructor,
 * which is reached through CREATOR, must handle the fields in the same order, so a change to one
 * needs the matching change in the other.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineReport implements Parcelable {
    private String mBroadcastId;
    private String mModuleId;
    private String mActionId;
    private String mActionValue;
    private String mTimeStamp;
    private String mApiType;

    public OfflineReport() {}

    /**
     * Leaves mApiType null, so callers that need it set it afterwards with setmApiType. A null
     * string still round-trips through the Parcel as null.
     */
    public OfflineReport(String broadcastId, String moduleId, String actionId, String actionValue, String timeStamp) {
        this.mBroadcastId = broadcastId;
        this.mModuleId = moduleId;
        this.mActionId = actionId;
        this.mActionValue = actionValue;
        this.mTimeStamp = timeStamp;
    }

    public String getmBroadcastId() {
        return mBroadcastId;
    }

    public void setmBroadcastId(String mBroadcastId) {
        this.mBroadcastId = mBroadcastId;
    }

    public String getmModuleId() {
        return mModuleId;
    }

    public void setmModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    public String getmActionId() {
        return mActionId;
    }

    public void setmActionId(String mActionId) {
        this.mActionId = mActionId;
    }

    public String getmActionValue() {
        return mActionValue;
    }

    public void setmActionValue(String mActionValue) {
        this.mActionValue = mActionValue;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel wrote them; a field read out of
     * turn would receive its neighbour's value.
     */
    protected OfflineReport(Parcel in) {
        mBroadcastId = in.readString();
        mModuleId = in.readString();
        mActionId = in.readString();
        mActionValue = in.readString();
        mTimeStamp = in.readString();
        mApiType = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBroadcastId);
        dest.writeString(mModuleId);
        dest.writeString(mActionId);
        dest.writeString(mActionValue);
        dest.writeString(mTimeStamp);
        dest.writeString(mApiType);
    }

    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<OfflineReport> CREATOR = new Creator<OfflineReport>() {
        @Override
        public OfflineReport createFromParcel(Parcel in) {
            return new OfflineReport(in);
        }

        @Override
        public OfflineReport[] newArray(int size) {
            return new OfflineReport[size];
        }
    };

    /**
     * Returns 0 because the flattened data holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getmApiType() {
        return mApiType;
    }

    public void setmApiType(String mApiType) {
        this.mApiType = mApiType;
    }
}
