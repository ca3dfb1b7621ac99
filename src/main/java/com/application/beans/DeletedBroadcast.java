/*
 * Parses a module ID and a broadcast ID from a Gson JsonObject, keeping the text "0" for any key
 * that is missing or JSON null.
 */
package com.application.beans;

import com.google.gson.JsonObject;

public class DeletedBroadcast {

    private String ModuleID = "0";
    private String BroadcastID = "0";

    public String getModuleID() {
        return ModuleID;
    }

    public String getBroadcastID() {
        return BroadcastID;
    }

    public DeletedBroadcast(JsonObject jsonObject) {
        // If reading ModuleID throws, the catch also skips BroadcastID, so both stay "0".
        try {

            if (jsonObject.has("ModuleID") && !jsonObject.get("ModuleID").isJsonNull()) {
                ModuleID = jsonObject.get("ModuleID").getAsString();
            }
            if (jsonObject.has("BroadcastID") && !jsonObject.get("BroadcastID").isJsonNull()) {
                BroadcastID = jsonObject.get("BroadcastID").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
