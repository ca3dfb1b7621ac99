/*
 * Reads a profile-screen configuration out of a Gson JsonObject once, at construction, and exposes
 * it only through getters. Four settings are kept as strings and a list of display fields as a
 * JsonArray; any key that is missing or JSON null keeps its default.
 */
package com.application.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AppProfileConfiguration {

    /**
     * These defaults, an empty string here and an empty array below, mean the getters never return
     * null even when the JSON omits a key.
     */
    private String ShowQRCode = "";
    private String ShowLogoutButton = "";
    private String ShowProfilePicture = "";
    private String UploadProfilePicture = "";
    private JsonArray DisplayFields = new JsonArray();

    public AppProfileConfiguration(JsonObject jsonObject) {
        // Keys are read one after another, so if a getAsString or getAsJsonArray call throws, for
        // example on a nested object, the catch leaves that key and every later one at its default
        // while earlier keys keep their parsed values; a null jsonObject leaves all defaults.
        try {

            if (jsonObject.has("ShowQRCode") && !jsonObject.get("ShowQRCode").isJsonNull()) {
                ShowQRCode = jsonObject.get("ShowQRCode").getAsString();
            }
            if (jsonObject.has("ShowLogoutButton") && !jsonObject.get("ShowLogoutButton").isJsonNull()) {
                ShowLogoutButton = jsonObject.get("ShowLogoutButton").getAsString();
            }
            if (jsonObject.has("ShowProfilePicture") && !jsonObject.get("ShowProfilePicture").isJsonNull()) {
                ShowProfilePicture = jsonObject.get("ShowProfilePicture").getAsString();
            }
            if (jsonObject.has("UploadProfilePicture") && !jsonObject.get("UploadProfilePicture").isJsonNull()) {
                UploadProfilePicture = jsonObject.get("UploadProfilePicture").getAsString();
            }
            if (jsonObject.has("DisplayFields") && !jsonObject.get("DisplayFields").isJsonNull()) {
                DisplayFields = jsonObject.get("DisplayFields").getAsJsonArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getShowQRCode() {
        return ShowQRCode;
    }

    public String getShowLogoutButton() {
        return ShowLogoutButton;
    }

    public String getShowProfilePicture() {
        return ShowProfilePicture;
    }

    public String getUploadProfilePicture() {
        return UploadProfilePicture;
    }

    public JsonArray getDisplayFields() {
        return DisplayFields;
    }
}
