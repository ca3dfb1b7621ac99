/*
 * Reads a label and a value once from JSON in the constructor and exposes them read-only.
 */
package com.application.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One profile line from AppProfileConfiguration.DisplayFields: {"Label":..,"Value":..}. A missing
 * or null key reads as "".
 */
public class UserProfile {

    private String mLabel;
    private String mValue;

    public UserProfile(JsonObject jsonObject) {
        mLabel = read(jsonObject, "Label");
        mValue = read(jsonObject, "Value");
    }

    private static String read(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        // A missing key, a JSON null, an object or an array all give "". A number or a boolean
        // comes back as its text, so 5 reads as "5".
        return (element == null || !element.isJsonPrimitive()) ? "" : element.getAsString();
    }

    public String getLabel() {
        return mLabel;
    }

    public String getValue() {
        return mValue;
    }
}
