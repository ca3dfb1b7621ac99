/*
 * Carries one module's display settings and four tag-related string settings, and lets them cross
 * Android's Parcel. The display settings are names, icon location, colour, priority, group
 * membership, UI type and an unread value. The twelve-argument constructor fills only the first
 * twelve fields. The four tag settings start null and are set only through their setters, yet they
 * are always written to and read from a parcel. The parcel constructor and writeToParcel must list
 * fields in the same order and with the same encodings, since a parcel is read back by position.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleConfig implements Parcelable {

    private String mId;
    private String mName;
    private String mClientName;
    private String mIconURL;
    private String mIconPath;
    private String mColor;
    /**
     * Kept as text rather than a number. Nothing in this class parses or checks it.
     */
    private String mPriority;
    private String mGroupId;
    private String mIconName;
    /**
     * Written to a parcel as one byte, 1 or 0, and read back as true for any non-zero byte.
     */
    private boolean isGroup;
    private String mUiType;
    private int mUnread;

    /**
     * These four settings are all strings, including the two whose names start with is, so
     * whatever they signal stays in text form. Neither public constructor sets them, so they stay
     * null until their setters run or a parcel supplies them.
     */
    private String tagTemplateType;
    private String isTagListEnabled;
    private String isFilterEnabled;
    private String broadcastTags;

    public ModuleConfig() {
    }

    /**
     * Leaves tagTemplateType, isTagListEnabled, isFilterEnabled and broadcastTags null. Callers
     * that need them must set them afterwards.
     */
    public ModuleConfig(String mId, String mName, String mClientName, String mIconURL, String mIconPath, String mColor, String mPriority, String mGroupId, String mIconName, boolean isGroup, String mUiType, int mUnread) {
        this.mId = mId;
        this.mName = mName;
        this.mClientName = mClientName;
        this.mIconURL = mIconURL;
        this.mIconPath = mIconPath;
        this.mColor = mColor;
        this.mPriority = mPriority;
        this.mGroupId = mGroupId;
        this.mIconName = mIconName;
        this.isGroup = isGroup;
        this.mUiType = mUiType;
        this.mUnread = mUnread;
    }

    /**
     * @return The id
     */
    public String getmId() {
        return mId;
    }

    /**
     * @param id The id
     */
    public void setmId(String id) {
        this.mId = id;
    }

    /**
     * @return The name
     */
    public String getmName() {
        return mName;
    }

    /**
     * @param name The name
     */
    public void setmName(String name) {
        this.mName = name;
    }

    /**
     * @return The clientName
     */
    public String getmClientName() {
        return mClientName;
    }

    /**
     * @param clientName The client_name
     */
    public void setmClientName(String clientName) {
        this.mClientName = clientName;
    }

    /**
     * @return The iconURL
     */
    public String getmIconURL() {
        return mIconURL;
    }

    /**
     * @param iconURL The icon_URL
     */
    public void setmIconURL(String iconURL) {
        this.mIconURL = iconURL;
    }

    /**
     * @return The iconPath
     */
    public String getmIconPath() {
        return mIconPath;
    }

    /**
     * @param iconPath The icon_path
     */
    public void setmIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    /**
     * @return The color
     */
    public String getmColor() {
        return mColor;
    }

    /**
     * @param color The color
     */
    public void setmColor(String color) {
        this.mColor = color;
    }

    /**
     * @return The priority
     */
    public String getmPriority() {
        return mPriority;
    }

    /**
     * @param priority The priority
     */
    public void setmPriority(String priority) {
        this.mPriority = priority;
    }

    /**
     * @return The groupId
     */
    public String getmGroupId() {
        return mGroupId;
    }

    /**
     * @param groupId The group_id
     */
    public void setmGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * @return The iconName
     */
    public String getmIconName() {
        return mIconName;
    }

    /**
     * @param iconName The icon_name
     */
    public void setmIconName(String iconName) {
        this.mIconName = iconName;
    }

    /**
     * @return The isGroup
     */
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * @param isGroup The is_group
     */
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * @return The uiType
     */
    public String getmUiType() {
        return mUiType;
    }

    /**
     * @param uiType The ui_type
     */
    public void setmUiType(String uiType) {
        this.mUiType = uiType;
    }

    public int getmUnread() {
        return mUnread;
    }

    public void setmUnread(int mUnread) {
        this.mUnread = mUnread;
    }

    public void setTagTemplateType(String tagTemplateType) {
        this.tagTemplateType = tagTemplateType;
    }

    public void setIsTagListEnabled(String isTagListEnabled) {
        this.isTagListEnabled = isTagListEnabled;
    }

    public void setIsFilterEnabled(String isFilterEnabled) {
        this.isFilterEnabled = isFilterEnabled;
    }

    public void setBroadcastTags(String broadcastTags) {
        this.broadcastTags = broadcastTags;
    }

    public String getTagTemplateType() {
        return tagTemplateType;
    }

    public String getIsTagListEnabled() {
        return isTagListEnabled;
    }

    public String getIsFilterEnabled() {
        return isFilterEnabled;
    }

    public String getBroadcastTags() {
        return broadcastTags;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: nine strings, the isGroup byte,
     * mUiType, the mUnread int, then the four tag settings. Reading one field too many or too few,
     * or swapping a string with the int, shifts every later value.
     */
    protected ModuleConfig(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mClientName = in.readString();
        mIconURL = in.readString();
        mIconPath = in.readString();
        mColor = in.readString();
        mPriority = in.readString();
        mGroupId = in.readString();
        mIconName = in.readString();
        isGroup = in.readByte() != 0;
        mUiType = in.readString();
        mUnread = in.readInt();
        tagTemplateType = in.readString();
        isTagListEnabled = in.readString();
        isFilterEnabled = in.readString();
        broadcastTags = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mClientName);
        dest.writeString(mIconURL);
        dest.writeString(mIconPath);
        dest.writeString(mColor);
        dest.writeString(mPriority);
        dest.writeString(mGroupId);
        dest.writeString(mIconName);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(mUiType);
        dest.writeInt(mUnread);
        // The four tag settings go last, after mUnread, matching the tail of the parcel
        // constructor. A null string is written as null and comes back null.
        dest.writeString(tagTemplateType);
        dest.writeString(isTagListEnabled);
        dest.writeString(isFilterEnabled);
        dest.writeString(broadcastTags);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when rebuilding a ModuleConfig from a parcel.
     * newArray supplies typed arrays for parcelled arrays.
     */
    public static final Creator<ModuleConfig> CREATOR = new Creator<ModuleConfig>() {
        @Override
        public ModuleConfig createFromParcel(Parcel in) {
            return new ModuleConfig(in);
        }

        @Override
        public ModuleConfig[] newArray(int size) {
            return new ModuleConfig[size];
        }
    };
}
