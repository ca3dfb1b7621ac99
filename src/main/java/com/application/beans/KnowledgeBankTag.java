/*
 * Describes one tag entry: ids, a parent link, name, title, description, priority, type, several
 * flags, list positions and an optional list of Tag objects. It can pass between Android
 * components as a Parcelable. All state is plain fields with getters and setters; nothing is
 * validated or derived. writeToParcel and the Parcel constructor are a pair that must write and
 * read the nineteen fields in one fixed order, with booleans carried as single bytes and the tag
 * list preceded by a presence byte.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KnowledgeBankTag implements Parcelable {

    private String mId;
    private String mTagId;
    private String mParentTagId;
    private String mTagName;
    private boolean isChildAvail;
    private boolean isOptional;
    private boolean isShowNotAvail;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt, so any integer value
     * round-trips unchanged.
     */
    private int isCheckedNotNull;
    private String mTitle;
    private String mDescription;
    /**
     * mPosition, mHeaderPosition and mSectionPosition are plain ints with no range checks; they
     * are 0 when the no-argument constructor is used.
     */
    private int mPosition;
    private int mHeaderPosition;
    private boolean isSelected;
    private String mPriority;
    private String mType;
    private boolean isExpanded;
    private boolean isHeaderExpanded;
    private int mSectionPosition;
    /**
     * May be null; the parcel code records null separately from an empty list, so the distinction
     * survives unparcelling.
     */
    private ArrayList<Tag> mListTag;

    /**
     * Leaves strings and the list null, booleans false and ints 0 until setters fill them.
     */
    public KnowledgeBankTag() {

    }

    /**
     * Takes all nineteen fields by position, in declaration order. The list is stored by
     * reference, so later changes to the caller's list show through getmListTag.
     */
    public KnowledgeBankTag(String mId, String mTagId, String mParentTagId, String mTagName, boolean isChildAvail, boolean isOptional, boolean isShowNotAvail, int isCheckedNotNull, String mTitle, String mDescription, int mPosition, int mHeaderPosition, boolean isSelected, String mPriority, String mType, boolean isExpanded, boolean isHeaderExpanded, int mSectionPosition, ArrayList<Tag> mListTag) {
        this.mId = mId;
        this.mTagId = mTagId;
        this.mParentTagId = mParentTagId;
        this.mTagName = mTagName;
        this.isChildAvail = isChildAvail;
        this.isOptional = isOptional;
        this.isShowNotAvail = isShowNotAvail;
        this.isCheckedNotNull = isCheckedNotNull;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mPosition = mPosition;
        this.mHeaderPosition = mHeaderPosition;
        this.isSelected = isSelected;
        this.mPriority = mPriority;
        this.mType = mType;
        this.isExpanded = isExpanded;
        this.isHeaderExpanded = isHeaderExpanded;
        this.mSectionPosition = mSectionPosition;
        this.mListTag = mListTag;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }

    public String getmParentTagId() {
        return mParentTagId;
    }

    public void setmParentTagId(String mParentTagId) {
        this.mParentTagId = mParentTagId;
    }

    public String getmTagName() {
        return mTagName;
    }

    public void setmTagName(String mTagName) {
        this.mTagName = mTagName;
    }

    public boolean isChildAvail() {
        return isChildAvail;
    }

    public void setChildAvail(boolean childAvail) {
        isChildAvail = childAvail;
    }

    public boolean isOptional() {
        return isOptional;
    }

    public void setOptional(boolean optional) {
        isOptional = optional;
    }

    public boolean isShowNotAvail() {
        return isShowNotAvail;
    }

    public void setShowNotAvail(boolean showNotAvail) {
        isShowNotAvail = showNotAvail;
    }

    public int getIsCheckedNotNull() {
        return isCheckedNotNull;
    }

    public void setIsCheckedNotNull(int isCheckedNotNull) {
        this.isCheckedNotNull = isCheckedNotNull;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getmHeaderPosition() {
        return mHeaderPosition;
    }

    public void setmHeaderPosition(int mHeaderPosition) {
        this.mHeaderPosition = mHeaderPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getmPriority() {
        return mPriority;
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isHeaderExpanded() {
        return isHeaderExpanded;
    }

    public void setHeaderExpanded(boolean headerExpanded) {
        isHeaderExpanded = headerExpanded;
    }

    public int getmSectionPosition() {
        return mSectionPosition;
    }

    public void setmSectionPosition(int mSectionPosition) {
        this.mSectionPosition = mSectionPosition;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items changes this tag's
     * contents.
     */
    public ArrayList<Tag> getmListTag() {
        return mListTag;
    }

    public void setmListTag(ArrayList<Tag> mListTag) {
        this.mListTag = mListTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTagId);
        dest.writeString(this.mParentTagId);
        dest.writeString(this.mTagName);
        dest.writeByte((byte) (this.isChildAvail ? 1 : 0));
        dest.writeByte((byte) (this.isOptional ? 1 : 0));
        dest.writeByte((byte) (this.isShowNotAvail ? 1 : 0));
        dest.writeInt(this.isCheckedNotNull);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mPosition);
        dest.writeInt(this.mHeaderPosition);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeString(this.mPriority);
        dest.writeString(this.mType);
        dest.writeByte((byte) (this.isExpanded ? 1 : 0));
        dest.writeByte((byte) (this.isHeaderExpanded ? 1 : 0));
        dest.writeInt(this.mSectionPosition);
        if (this.mListTag == null) dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            dest.writeList(mListTag);
        }
    }

    /**
     * Reads every field back in the exact order writeToParcel wrote it. Inserting, removing or
     * reordering a field on one side only would shift every later read and corrupt the rest of the
     * object.
     */
    protected KnowledgeBankTag(Parcel in) {
        this.mId = in.readString();
        this.mTagId = in.readString();
        this.mParentTagId = in.readString();
        this.mTagName = in.readString();
        // Any nonzero byte counts as true, matching the 1 that writeToParcel writes for true.
        this.isChildAvail = in.readByte() != 0;
        this.isOptional = in.readByte() != 0;
        this.isShowNotAvail = in.readByte() != 0;
        this.isCheckedNotNull = in.readInt();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mPosition = in.readInt();
        this.mHeaderPosition = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.mPriority = in.readString();
        this.mType = in.readString();
        this.isExpanded = in.readByte() != 0;
        this.isHeaderExpanded = in.readByte() != 0;
        this.mSectionPosition = in.readInt();
        // Only the value 1 restores a list; 0, the marker written for a null list, leaves mListTag
        // null rather than empty.
        byte check = in.readByte();
        if (check == 1) {
            this.mListTag = new ArrayList<Tag>();
            // Tag's class loader is passed so that readList can recreate the Tag elements.
            in.readList(this.mListTag, Tag.class.getClassLoader());
        } else {
            this.mListTag = null;
        }
    }

    /**
     * Used by Android to rebuild KnowledgeBankTag instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<KnowledgeBankTag> CREATOR = new Parcelable.Creator<KnowledgeBankTag>() {
        @Override
        public KnowledgeBankTag createFromParcel(Parcel source) {
            return new KnowledgeBankTag(source);
        }

        @Override
        public KnowledgeBankTag[] newArray(int size) {
            return new KnowledgeBankTag[size];
        }
    };
}
