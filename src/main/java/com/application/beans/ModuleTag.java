/*
 * Builds a tag record from a Gson JsonObject. Each known key that is present and not JSON null is
 * copied into a field; otherwise the field keeps its default, which is an empty string, an empty
 * JsonObject for IconID, or an empty JsonArray for Children. Unlike the other beans it is not
 * Parcelable. Its child tags stay as raw JSON in Children rather than being turned into ModuleTag
 * objects.
 */
package com.application.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ModuleTag {
    private String TagID = "";
    private String ModuleID = "";
    private String ModuleName = "";
    private String TagName = "";
    private String ParentTagID = "";
    private String Priority = "";
    private String BackgroundColor = "";
    private String Type = "";
    private JsonObject IconID = new JsonObject();
    private JsonArray Children = new JsonArray();

    public ModuleTag() {
    }

    /**
     * Keys are read in a fixed order inside one try, so a failing conversion stops the rest. For
     * example, if IconID arrives as a string, getAsJsonObject throws: TagID through TagName keep
     * their parsed values, while ParentTagID, Priority, BackgroundColor, Type and Children stay at
     * their defaults. A null jsonObject fails at the first has call, leaving every field at its
     * default. The exception is only printed, so the caller gets a partly filled object with no
     * signal.
     */
    public ModuleTag(JsonObject jsonObject) {
        try {
            if (jsonObject.has("TagID") && !jsonObject.get("TagID").isJsonNull()) {
                TagID = jsonObject.get("TagID").getAsString();
            }
            if (jsonObject.has("ModuleID") && !jsonObject.get("ModuleID").isJsonNull()) {
                ModuleID = jsonObject.get("ModuleID").getAsString();
            }
            if (jsonObject.has("ModuleName") && !jsonObject.get("ModuleName").isJsonNull()) {
                ModuleName = jsonObject.get("ModuleName").getAsString();
            }

            if (jsonObject.has("TagName") && !jsonObject.get("TagName").isJsonNull()) {
                TagName = jsonObject.get("TagName").getAsString();
            }

            if (jsonObject.has("IconID") && !jsonObject.get("IconID").isJsonNull()) {
                IconID = jsonObject.get("IconID").getAsJsonObject();
            }

            if (jsonObject.has("ParentTagID") && !jsonObject.get("ParentTagID").isJsonNull()) {
                ParentTagID = jsonObject.get("ParentTagID").getAsString();
            }
            if (jsonObject.has("Priority") && !jsonObject.get("Priority").isJsonNull()) {
                Priority = jsonObject.get("Priority").getAsString();
            }
            if (jsonObject.has("BackgroundColor") && !jsonObject.get("BackgroundColor").isJsonNull()) {
                BackgroundColor = jsonObject.get("BackgroundColor").getAsString();
            }
            if (jsonObject.has("Type") && !jsonObject.get("Type").isJsonNull()) {
                Type = jsonObject.get("Type").getAsString();
            }
            if (jsonObject.has("Children") && !jsonObject.get("Children").isJsonNull()) {
                Children = jsonObject.get("Children").getAsJsonArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTagID() {
        return TagID;
    }

    public String getModuleID() {
        return ModuleID;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public String getTagName() {
        return TagName;
    }

    public JsonObject getIconID() {
        return IconID;
    }

    public String getParentTagID() {
        return ParentTagID;
    }

    public String getPriority() {
        return Priority;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public String getType() {
        return Type;
    }

    /**
     * Returns this so calls can be chained, e.g. new ModuleTag(json).setType(t).setModuleName(n).
     */
    public ModuleTag setType(String type) {
        Type = type;
        return this;
    }

    public ModuleTag setModuleName(String moduleName) {
        ModuleName = moduleName;
        return this;
    }

    /**
     * Returns the held array itself, so changes made through it also change this tag's children.
     */
    public JsonArray getChildren() {
        return Children;
    }
}
