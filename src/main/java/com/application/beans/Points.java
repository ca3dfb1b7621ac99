/*
 * Holds nine text values for one field entry (ids, priorities, tag, label, value and element type)
 * and flattens them to and from an Android Parcel. All nine are kept as strings, including the
 * priorities, so any ordering or numeric use has to parse them outside this class. writeToParcel
 * and the Parcel constructor walk the fields in the same fixed order. Adding a field means
 * inserting it at the same position in both, or every later field shifts by one on read.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Points implements Parcelable {

    private String mFieldId;
    private String mId;
    private String mPriority;
    private String mTagName;
    private String mTagId;
    private String mLabel;
    private String mTagPriority;
    private String mValue;
    private String mElementType;

    public Points() {
    }

    /**
     * Assigns the nine arguments straight to their fields with no copying or validation. tagName
     * comes before tagId here, which matches the Parcel order.
     */
    public Points(String fieldId, String id, String priority, String tagName, String tagId, String label, String tagPriority, String value, String elementType) {
        this.mFieldId = fieldId;
        this.mId = id;
        this.mPriority = priority;
        this.mTagName = tagName;
        this.mTagId = tagId;
        this.mLabel = label;
        this.mTagPriority = tagPriority;
        this.mValue = value;
        this.mElementType = elementType;
    }

    public String getmFieldId() {
        return mFieldId;
    }

    public void setmFieldId(String mFieldId) {
        this.mFieldId = mFieldId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmPriority() {
        return mPriority;
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    public String getmTagName() {
        return mTagName;
    }

    public void setmTagName(String mTagName) {
        this.mTagName = mTagName;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmTagPriority() {
        return mTagPriority;
    }

    public void setmTagPriority(String mTagPriority) {
        this.mTagPriority = mTagPriority;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public String getmElementType() {
        return mElementType;
    }

    public void setmElementType(String mElementType) {
        this.mElementType = mElementType;
    }

    /**
     * This constructor is called by CREATOR
     */
    protected Points(Parcel in) {
        // Reads strings in the written order: field id, id, priority, tag name, tag id, label, tag
        // priority, value, element type.
        this.mFieldId = in.readString();
        this.mId = in.readString();
        this.mPriority = in.readString();
        this.mTagName = in.readString();
        this.mTagId = in.readString();
        this.mLabel = in.readString();
        this.mTagPriority = in.readString();
        this.mValue = in.readString();
        this.mElementType = in.readString();
    }

    /**
     * Android finds this field by its exact name when unmarshalling, so it must remain a public
     * static field named CREATOR. newArray only allocates an array of nulls.
     */
    public static final Creator<Points> CREATOR = new Creator<Points>() {
        /**
         * When we need to recreate the object, this Parcelable.Creator declares methods to handle it
         */
        @Override
        public Points createFromParcel(Parcel in) {
            return new Points(in);
        }

        /**
         * This will be used for arrays.
         */
        @Override
        public Points[] newArray(int size) {
            return new Points[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int argument holds the write flags, which are unused here because only plain strings are
     * written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mFieldId);
        parcel.writeString(mId);
        parcel.writeString(mPriority);
        parcel.writeString(mTagName);
        parcel.writeString(mTagId);
        parcel.writeString(mLabel);
        parcel.writeString(mTagPriority);
        parcel.writeString(mValue);
        parcel.writeString(mElementType);
    }
}
