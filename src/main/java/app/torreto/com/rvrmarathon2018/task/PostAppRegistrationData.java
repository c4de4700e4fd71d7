package app.torreto.com.rvrmarathon2018.task;

import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAppRegistrationData {

    /**
     * Signs this phone's admin up as an app user. Returns the reply body, or "" on failure.
     */
    public static String readJSONFeed_ForInsert(String name, String mobileNumber, String emailId, String appId) {
        try {
            JSONObject body = new JSONObject().put("Name", name).put("MobileNo", mobileNumber).put("EmailId", emailId).put("AppId", appId);
            return GetJsonFunction.readJSONPost(new ConnectionString().SERVICE_URL + "/InsertMarathoneAppUser", body.toString());
        } catch (JSONException e) {
            return "";
        }
    }
}
