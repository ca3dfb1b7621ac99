package com.application.beans;

/**
 * A grievance tag offered in a spinner; the spinner shows toString(), the tag name.
 */
public class GrievanceCategory {

    private String mTagId;
    private String mTagName;

    public GrievanceCategory() {
    }

    public GrievanceCategory(String tagId, String tagName) {
        this.mTagId = tagId;
        this.mTagName = tagName;
    }

    public String getTagId() {
        return mTagId;
    }

    public void setTagId(String tagId) {
        this.mTagId = tagId;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }

    @Override
    public String toString() {
        return mTagName;
    }
}
