package app.torreto.com.rvrmarathon2018.task;

import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import org.json.JSONArray;

public class PostMarathoneRegistrationData {

    /**
     * Posts the registrations as a JSON array. Returns the reply body, or "" on failure.
     */
    public static String readJSONPostConatctPersonsDetails(JSONArray registrations) {
        return GetJsonFunction.readJSONPost(new ConnectionString().SERVICE_URL + "/InsertRegistrationData", registrations.toString());
    }
}
