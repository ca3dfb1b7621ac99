/*
 * Holds one search result, made of an id, a module id, a title, a description, author text, two
 * integer type codes, a module name and a tag, and transports it as a Parcelable. Values are set
 * through the full constructor or the setters and are never validated. The Parcel constructor
 * reads seven strings and two ints in the same order writeToParcel writes them, and CREATOR
 * connects Android's unparceling to that constructor.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Search implements Parcelable {

    private String mId;
    private String mModuleId;
    private String mTitle;
    private String mDesc;
    private String mBy;
    /**
     * mType and mItemType are plain ints and stay 0 when the no-argument constructor is used.
     */
    private int mType;
    private int mItemType;
    private String mModule;
    private String mTag;

    public Search() {

    }

    /**
     * Stores the arguments as given. type and itemType are the only int positions, so a string
     * argument cannot slip into them.
     */
    public Search(String id, String moduleId, String title, String desc, String by, int type, int itemType, String module, String tag) {
        this.mId = id;
        this.mModuleId = moduleId;
        this.mTitle = title;
        this.mDesc = desc;
        this.mBy = by;
        this.mType = type;
        this.mItemType = itemType;
        this.mModule = module;
        this.mTag = tag;
    }

    /**
     * The two ints sit between mBy and mModule. Reading them with readString, or in the wrong
     * place, would misalign every later field.
     */
    protected Search(Parcel in) {
        mId = in.readString();
        mModuleId = in.readString();
        mTitle = in.readString();
        mDesc = in.readString();
        mBy = in.readString();
        mType = in.readInt();
        mItemType = in.readInt();
        mModule = in.readString();
        mTag = in.readString();
    }

    /**
     * newArray returns a null-filled array of the requested size.
     */
    public static final Creator<Search> CREATOR = new Creator<Search>() {
        @Override
        public Search createFromParcel(Parcel in) {
            return new Search(in);
        }

        @Override
        public Search[] newArray(int size) {
            return new Search[size];
        }
    };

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

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmBy() {
        return mBy;
    }

    public void setmBy(String mBy) {
        this.mBy = mBy;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmItemType() {
        return mItemType;
    }

    public void setmItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public String getmModule() {
        return mModule;
    }

    public void setmModule(String mModule) {
        this.mModule = mModule;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mModuleId);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeString(mBy);
        // Written with writeInt, matching the readInt calls in Search(Parcel).
        dest.writeInt(mType);
        dest.writeInt(mItemType);
        dest.writeString(mModule);
        dest.writeString(mTag);
    }
}
