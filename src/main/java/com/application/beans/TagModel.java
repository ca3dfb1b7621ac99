/*
 * Holds a tag id and a tag name, filled either from a Gson JsonObject or directly, and compares
 * itself with Event objects by tag id.
 */
package com.application.beans;

import com.google.gson.JsonObject;

public class TagModel {

    private String TagID = "";
    private String TagName = "";

    /**
     * A missing or JSON-null key leaves that field at "". An exception while reading is printed,
     * and any field not yet assigned keeps its default.
     */
    public TagModel(JsonObject jsonObject) {
        try {
            if (jsonObject.has("TagID") && !jsonObject.get("TagID").isJsonNull())
                TagID = jsonObject.get("TagID").getAsString();
            if (jsonObject.has("TagName") && !jsonObject.get("TagName").isJsonNull())
                TagName = jsonObject.get("TagName").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TagModel(String tagID, String tagName) {
        TagID = tagID;
        TagName = tagName;
    }

    public String getTagId() {
        return TagID;
    }

    public String getTagName() {
        return TagName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Event) {
            String tag = ((Event) obj).getmTag();
            return getTagId().equals(tag);
        } else if (obj instanceof TagModel) {
            // Another TagModel is equal only if it is the same instance.
            return super.equals(obj);
        }
        return false;
    }
}
