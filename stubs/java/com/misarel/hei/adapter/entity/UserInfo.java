/*
 * Replacement for the SDK's user entity: the fields of the JSON it was read from.
 */
package com.misarel.hei.adapter.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final JSONObject json;

    private UserInfo(JSONObject json) {
        this.json = json;
    }

    /** The user in a JSON text; null when the text is not a JSON object. */
    public static UserInfo getEntry(String json) {
        try {
            return new UserInfo(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public JSONObject toJson() { return json; }
    public String getChannelUserName() { return json.optString("channelUserName"); }
    public String getChannelToken() { return json.optString("channelToken"); }
    public String getHeadimgurl() { return json.optString("headimgurl"); }
    public String getHeiToken() { return json.optString("heiToken"); }
}
