/*
 * Holds the settings of one element, such as label, hint, default, min and max, options, and the
 * required and hidden flags, along with its entered value and an optional list of Capture objects.
 * It carries all of this between Android components as a Parcel. writeToParcel flattens the text
 * values, three booleans and the list, and the Parcel constructor reads them back in one fixed
 * sequence that both methods must share. Booleans travel as single bytes, and a one-byte marker
 * precedes the list so that a null list and an empty list stay distinct after the round trip.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RCU implements Parcelable {

    private String mElementType;
    private String mFieldId;
    private String mId;
    private String mPriority;
    private String mTagId;
    private String mLabel;
    private String mHint;
    private String mDefault;
    private boolean mHidden;
    /**
     * Limits are kept as strings, so any numeric range check must parse them.
     */
    private String mMin;
    private String mMax;
    private boolean mRequired;
    private String mOptions;
    private String mTagPriority;
    private String mFile;
    private String mValue;
    private String mValuePosition;
    private String mValueOthers;
    private String mDefaultOthers;
    private boolean isOthersSelected;
    /**
     * May be null; the Parcel format keeps a null list apart from an empty one.
     */
    private ArrayList<Capture> mListFile;

    public RCU() {
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * getmListFile. The defaultValue argument lands in mDefault.
     */
    public RCU(String elementType, String fieldId, String id, String priority, String tagId, String label, String hint, String defaultValue, boolean hidden, String min, String max, boolean required, String options, String tagPriority, String file, String value, String valuePosition, String valueOthers, String defaultOthers, boolean isOthersSelected, ArrayList<Capture> listFile) {
        this.mElementType = elementType;
        this.mFieldId = fieldId;
        this.mId = id;
        this.mPriority = priority;
        this.mTagId = tagId;
        this.mLabel = label;
        this.mHint = hint;
        this.mDefault = defaultValue;
        this.mHidden = hidden;
        this.mMin = min;
        this.mMax = max;
        this.mRequired = required;
        this.mOptions = options;
        this.mTagPriority = tagPriority;
        this.mFile = file;
        this.mValue = value;
        this.mValuePosition = valuePosition;
        this.mValueOthers = valueOthers;
        this.mDefaultOthers = defaultOthers;
        this.isOthersSelected = isOthersSelected;
        this.mListFile = listFile;
    }

    /**
     * Concatenating with an empty string turns a null element type into the four-character text
     * "null", so this getter never returns null. Any other value comes back with the same content.
     */
    public String getmElementType() {
        return "" + mElementType;
    }

    public void setmElementType(String mElementType) {
        this.mElementType = mElementType;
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

    public String getmHint() {
        return mHint;
    }

    public void setmHint(String mHint) {
        this.mHint = mHint;
    }

    public String getmDefault() {
        return mDefault;
    }

    public void setmDefault(String mDefault) {
        this.mDefault = mDefault;
    }

    public boolean ismHidden() {
        return mHidden;
    }

    public void setmHidden(boolean mHidden) {
        this.mHidden = mHidden;
    }

    public String getmMin() {
        return mMin;
    }

    public void setmMin(String mMin) {
        this.mMin = mMin;
    }

    public String getmMax() {
        return mMax;
    }

    public void setmMax(String mMax) {
        this.mMax = mMax;
    }

    public boolean ismRequired() {
        return mRequired;
    }

    public void setmRequired(boolean mRequired) {
        this.mRequired = mRequired;
    }

    public String getmOptions() {
        return mOptions;
    }

    public void setmOptions(String mOptions) {
        this.mOptions = mOptions;
    }

    public String getmTagPriority() {
        return mTagPriority;
    }

    public void setmTagPriority(String mTagPriority) {
        this.mTagPriority = mTagPriority;
    }

    public String getmFile() {
        return mFile;
    }

    public void setmFile(String mFile) {
        this.mFile = mFile;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public String getmValuePosition() {
        return mValuePosition;
    }

    public void setmValuePosition(String mValuePosition) {
        this.mValuePosition = mValuePosition;
    }

    public String getmValueOthers() {
        return mValueOthers;
    }

    public void setmValueOthers(String mValueOthers) {
        this.mValueOthers = mValueOthers;
    }

    public String getmDefaultOthers() {
        return mDefaultOthers;
    }

    public void setmDefaultOthers(String mDefaultOthers) {
        this.mDefaultOthers = mDefaultOthers;
    }

    public boolean isOthersSelected() {
        return isOthersSelected;
    }

    public void setOthersSelected(boolean selected) {
        isOthersSelected = selected;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     */
    public ArrayList<Capture> getmListFile() {
        return mListFile;
    }

    public void setmListFile(ArrayList<Capture> mListFile) {
        this.mListFile = mListFile;
    }


    /**
     * This constructor is called by CREATOR
     */
    protected RCU(Parcel in) {
        // Must consume values in exactly the order writeToParcel produced them. The byte reads for
        // hidden, required and others-selected depend on every string before them being read
        // first.
        this.mElementType = in.readString();
        this.mFieldId = in.readString();
        this.mId = in.readString();
        this.mPriority = in.readString();
        this.mTagId = in.readString();
        this.mLabel = in.readString();
        this.mHint = in.readString();
        this.mDefault = in.readString();
        // Any nonzero byte counts as true; writeToParcel only ever writes 0 or 1.
        this.mHidden = in.readByte() != 0;
        this.mMin = in.readString();
        this.mMax = in.readString();
        this.mRequired = in.readByte() != 0;
        this.mOptions = in.readString();
        this.mTagPriority = in.readString();
        this.mFile = in.readString();
        this.mValue = in.readString();
        this.mValuePosition = in.readString();
        this.mValueOthers = in.readString();
        this.mDefaultOthers = in.readString();
        this.isOthersSelected = in.readByte() != 0;
        // Marker 0x01 means a list follows. Any other byte, normally 0x00, leaves mListFile null
        // rather than empty.
        if (in.readByte() == 0x01) {
            mListFile = new ArrayList<Capture>();
            // readList appends into the fresh list and uses Capture's class loader to rebuild each
            // element.
            in.readList(mListFile, Capture.class.getClassLoader());
        } else {
            mListFile = null;
        }
    }

    /**
     * Android looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<RCU> CREATOR = new Creator<RCU>() {
        /**
         * When we need to recreate the object, this Parcelable.Creator declares methods to handle it
         */
        @Override
        public RCU createFromParcel(Parcel in) {
            return new RCU(in);
        }

        /**
         * This will be used for arrays.
         */
        @Override
        public RCU[] newArray(int size) {
            return new RCU[size];
        }
    };


    /**
     * Returns 0 because the flattened data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mElementType);
        parcel.writeString(mFieldId);
        parcel.writeString(mId);
        parcel.writeString(mPriority);
        parcel.writeString(mTagId);
        parcel.writeString(mLabel);
        parcel.writeString(mHint);
        parcel.writeString(mDefault);
        // Each boolean is written as one byte to pair with readByte() != 0 on the read side; for
        // example, true becomes 1 and reads back as true.
        parcel.writeByte((byte) (mHidden ? 1 : 0));
        parcel.writeString(mMin);
        parcel.writeString(mMax);
        parcel.writeByte((byte) (mRequired ? 1 : 0));
        parcel.writeString(mOptions);
        parcel.writeString(mTagPriority);
        parcel.writeString(mFile);
        parcel.writeString(mValue);
        parcel.writeString(mValuePosition);
        parcel.writeString(mValueOthers);
        parcel.writeString(mDefaultOthers);
        parcel.writeByte((byte) (isOthersSelected ? 1 : 0));
        // Writes the presence marker first. A null list yields just 0x00, and a list of three
        // items yields 0x01 followed by the list. An empty list yields 0x01 followed by an empty
        // list, so it comes back empty rather than null.
        if (mListFile == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            parcel.writeList(mListFile);
        }
    }
}
