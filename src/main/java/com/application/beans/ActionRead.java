/*
 * Holds five text values (id, name, image, designation, store name) and lets Android pass the
 * object between components by flattening it into a Parcel. writeToParcel writes the five strings
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must always change together.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionRead implements Parcelable {

    private String mId;
    private String mName;
    private String mImage;
    private String mDesignation;
    private String mStoreName;


    /**
     * Leaves every field null until the setters run; null strings still round-trip through the
     * Parcel as null.
     */
    public ActionRead() {
    }

    public ActionRead(String id, String name, String image, String designation, String storeName) {
        this.mId = id;
        this.mName = name;
        this.mImage = image;
        this.mDesignation = designation;
        this.mStoreName = storeName;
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

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmDesignation() {
        return mDesignation;
    }

    public void setmDesignation(String mDesignation) {
        this.mDesignation = mDesignation;
    }

    public String getmStoreName() {
        return mStoreName;
    }

    public void setmStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    /**
     * Android calls this to rebuild single instances and typed arrays when the object is read back
     * from a Parcel or Bundle.
     */
    public static final Creator<ActionRead> CREATOR = new Creator<ActionRead>() {
        @Override
        public ActionRead createFromParcel(Parcel in) {
            return new ActionRead(in);
        }

        @Override
        public ActionRead[] newArray(int size) {
            return new ActionRead[size];
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; since a Parcel stores no
     * field names, swapping two lines would put the name into mId with no error.
     */
    protected ActionRead(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mImage = in.readString();
        mDesignation = in.readString();
        mStoreName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mImage);
        dest.writeString(mDesignation);
        dest.writeString(mStoreName);
    }
}
