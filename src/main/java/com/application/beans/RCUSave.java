/*
 * Holds one saved record of twelve text values and flattens it to and from an Android Parcel. The
 * values cover identifiers, the element type and label, the chosen value, its position, any
 * other-text, and created and updated stamps. Every value, the stamps included, is kept as a
 * string, so any date or number handling lives outside this class. The Parcel constructor and
 * writeToParcel list the twelve fields in the long constructor's argument order and must stay in
 * that same order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RCUSave implements Parcelable {
    private String mId;
    private String mModuleId;
    private String mUniqueId;
    private String mTitle;
    private String mFieldId;
    private String mTypeElement;
    private String mLabel;
    private String mValuePosition;
    private String mValue;
    private String mValueOthers;
    private String mCreated;
    private String mUpdated;

    /**
     * Leaves every field null until the setters fill them.
     */
    public RCUSave() {
    }

    /**
     * Arguments map one-to-one onto fields in the same order. Nulls are accepted and survive a
     * Parcel round trip.
     */
    public RCUSave(String id, String moduleId, String uniqueId, String title, String fieldId, String typeElement, String label, String valuePosition, String value, String valueOthers, String created, String updated) {
        this.mId = id;
        this.mModuleId = moduleId;
        this.mUniqueId = uniqueId;
        this.mTitle = title;
        this.mFieldId = fieldId;
        this.mTypeElement = typeElement;
        this.mLabel = label;
        this.mValuePosition = valuePosition;
        this.mValue = value;
        this.mValueOthers = valueOthers;
        this.mCreated = created;
        this.mUpdated = updated;
    }

    /**
     * This constructor is called by CREATOR
     */
    protected RCUSave(Parcel in) {
        // Reads twelve strings in the order writeToParcel wrote them. Reordering either side
        // without the other would, for instance, put the module id into mId.
        this.mId = in.readString();
        this.mModuleId = in.readString();
        this.mUniqueId = in.readString();
        this.mTitle = in.readString();
        this.mFieldId = in.readString();
        this.mTypeElement = in.readString();
        this.mLabel = in.readString();
        this.mValuePosition = in.readString();
        this.mValue = in.readString();
        this.mValueOthers = in.readString();
        this.mCreated = in.readString();
        this.mUpdated = in.readString();
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmModuleId() {
        return mModuleId;
    }

    public void setmModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    public String getmUniqueId() {
        return mUniqueId;
    }

    public void setmUniqueId(String mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmFieldId() {
        return mFieldId;
    }

    public void setmFieldId(String mFieldId) {
        this.mFieldId = mFieldId;
    }

    public String getmTypeElement() {
        return mTypeElement;
    }

    public void setmTypeElement(String mTypeElement) {
        this.mTypeElement = mTypeElement;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmValuePosition() {
        return mValuePosition;
    }

    public void setmValuePosition(String mValuePosition) {
        this.mValuePosition = mValuePosition;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public String getmValueOthers() {
        return mValueOthers;
    }

    public void setmValueOthers(String mValueOthers) {
        this.mValueOthers = mValueOthers;
    }

    public String getmCreated() {
        return mCreated;
    }

    public void setmCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getmUpdated() {
        return mUpdated;
    }

    public void setmUpdated(String mUpdated) {
        this.mUpdated = mUpdated;
    }

    /**
     * flags is unused because only strings are written. A null field is written as a null string
     * and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModuleId);
        dest.writeString(mUniqueId);
        dest.writeString(mTitle);
        dest.writeString(mFieldId);
        dest.writeString(mTypeElement);
        dest.writeString(mLabel);
        dest.writeString(mValuePosition);
        dest.writeString(mValue);
        dest.writeString(mValueOthers);
        dest.writeString(mCreated);
        dest.writeString(mUpdated);
    }

    /**
     * 0 signals that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR because Android finds it by that name when
     * recreating objects. newArray returns an array filled with nulls.
     */
    public static final Creator<RCUSave> CREATOR = new Creator<RCUSave>() {
        /**
         * When we need to recreate the object, this Parcelable.Creator declares methods to handle it
         */
        @Override
        public RCUSave createFromParcel(Parcel in) {
            return new RCUSave(in);
        }

        /**
         * This will be used for arrays.
         */
        @Override
        public RCUSave[] newArray(int size) {
            return new RCUSave[size];
        }
    };

}
