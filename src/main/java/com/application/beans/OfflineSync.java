/*
 * Bundles four text values and flattens them to and from an Android Parcel so they can pass
 * between components. writeToParcel writes mURL, mJSON, mRequestType and mFlag in that order, and
 * the Parcel constructor reads them back in the same order, so the two lists must stay in step.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineSync implements Parcelable {
    private String mURL;
    private String mJSON;
    private String mRequestType;
    private String mFlag;

    public OfflineSync() {
    }

    /**
     * Any argument may be null; Parcel writes a null string and reads it back as null, so a null
     * value survives a round trip unchanged.
     */
    public OfflineSync(String url, String json, String requestType, String flag) {
        this.mURL = url;
        this.mJSON = json;
        this.mRequestType = requestType;
        this.mFlag = flag;
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public String getmJSON() {
        return mJSON;
    }

    public void setmJSON(String mJSON) {
        this.mJSON = mJSON;
    }

    public String getmRequestType() {
        return mRequestType;
    }

    public void setmRequestType(String mRequestType) {
        this.mRequestType = mRequestType;
    }

    public String getmFlag() {
        return mFlag;
    }

    public void setmFlag(String mFlag) {
        this.mFlag = mFlag;
    }

    /**
     * This constructor is called by CREATOR
     */
    protected OfflineSync(Parcel in) {
        this.mURL = in.readString();
        this.mJSON = in.readString();
        this.mRequestType = in.readString();
        this.mFlag = in.readString();
    }


    /**
     * Must stay public, static and named CREATOR, since Android finds it by that name when
     * rebuilding the object.
     */
    public static final Creator<OfflineSync> CREATOR = new Creator<OfflineSync>() {
        /**
         * When we need to recreate the object, this Parcelable.Creator declares methods to handle it
         */
        @Override
        public OfflineSync createFromParcel(Parcel in) {
            return new OfflineSync(in);
        }
        /**
         * This will be used for arrays.
         */
        @Override
        public OfflineSync[] newArray(int size) {
            return new OfflineSync[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Ignores flags, since each field is written as a single string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
        dest.writeString(mJSON);
        dest.writeString(mRequestType);
        dest.writeString(mFlag);
    }


}
