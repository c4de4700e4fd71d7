package app.torreto.com.rvrmarathon2018.task;

import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAPPLog {

    /**
     * Asks the service for a sign-up OTP for this admin. Returns the reply body, or "" on failure.
     */
    public static String readJSONFeed_ForInsert(String appId, String name, String mobileNumber) {
        try {
            JSONObject body = new JSONObject().put("AppId", appId).put("Name", name).put("MobileNo", mobileNumber);
            return GetJsonFunction.readJSONPost(new ConnectionString().SERVICE_URL + "/InsertOTPCode", body.toString());
        } catch (JSONException e) {
            return "";
        }
    }
}
