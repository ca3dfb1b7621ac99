/*
 * Holds one comment record, with its identifiers, text, creation time and author details. It is
 * filled either from a Gson JsonObject or from eight explicit strings, and is read back through
 * getters only. Every field starts as the empty string, so a field the JSON lacks reads as ""
 * rather than null.
 */
package com.application.beans;

import com.google.gson.JsonObject;

public class DortevexComment {

    /**
     * There are no setters, so values are fixed once a constructor returns.
     */
    private String EntryID = "";
    private String ModuleID = "";
    private String BroadcastID = "";
    private String EmployeeID = "";
    private String Comment = "";
    private String CreatedAt = "";
    private String EmployeeName = "";
    private String EmployeeProfilePictureURL = "";

    public DortevexComment() {

    }

    /**
     * Copies each key that is present and not JSON null into the field of the same name;
     * getAsString turns a JSON number such as 42 into "42". If a value cannot be read as a string,
     * for example a nested object, the exception is caught and printed. Fields already copied keep
     * their values and the rest stay "".
     */
    public DortevexComment(JsonObject mJsonObject) {
        try {
            if (mJsonObject.has("EntryID") && !mJsonObject.get("EntryID").isJsonNull()) {
                EntryID = mJsonObject.get("EntryID").getAsString();
            }
            if (mJsonObject.has("ModuleID") && !mJsonObject.get("ModuleID").isJsonNull()) {
                ModuleID = mJsonObject.get("ModuleID").getAsString();
            }
            if (mJsonObject.has("BroadcastID") && !mJsonObject.get("BroadcastID").isJsonNull()) {
                BroadcastID = mJsonObject.get("BroadcastID").getAsString();
            }
            if (mJsonObject.has("EmployeeID") && !mJsonObject.get("EmployeeID").isJsonNull()) {
                EmployeeID = mJsonObject.get("EmployeeID").getAsString();
            }
            if (mJsonObject.has("Comment") && !mJsonObject.get("Comment").isJsonNull()) {
                Comment = mJsonObject.get("Comment").getAsString();
            }
            if (mJsonObject.has("CreatedAt") && !mJsonObject.get("CreatedAt").isJsonNull()) {
                CreatedAt = mJsonObject.get("CreatedAt").getAsString();
            }
            if (mJsonObject.has("EmployeeName") && !mJsonObject.get("EmployeeName").isJsonNull()) {
                EmployeeName = mJsonObject.get("EmployeeName").getAsString();
            }
            if (mJsonObject.has("EmployeeProfilePictureURL") && !mJsonObject.get("EmployeeProfilePictureURL").isJsonNull()) {
                EmployeeProfilePictureURL = mJsonObject.get("EmployeeProfilePictureURL").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the arguments as given, in the order EntryID, ModuleID, BroadcastID, EmployeeID,
     * Comment, CreatedAt, EmployeeName, EmployeeProfilePictureURL. Unlike the JSON path, a null
     * argument leaves the field null.
     */
    public DortevexComment(String EntryID, String ModuleID, String BroadcastID, String EmployeeID, String Comment, String CreatedAt, String EmployeeName, String EmployeeProfilePictureURL) {
        this.EntryID = EntryID;
        this.ModuleID = ModuleID;
        this.BroadcastID = BroadcastID;
        this.EmployeeID = EmployeeID;
        this.Comment = Comment;
        this.CreatedAt = CreatedAt;
        this.EmployeeName = EmployeeName;
        this.EmployeeProfilePictureURL = EmployeeProfilePictureURL;
    }

    public String getEntryID() {
        return EntryID;
    }

    public String getModuleID() {
        return ModuleID;
    }

    public String getBroadcastID() {
        return BroadcastID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getComment() {
        return Comment;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getEmployeeProfilePictureURL() {
        return EmployeeProfilePictureURL;
    }
}
