package app.torreto.com.rvrmarathon2018.utils;

/**
 * Where the web service is and how its operations and replies are named. The address is a setting:
 * the system property rvr.base.url, else this machine.
 */
public class ConnectionString {

    public String BASE_URL = System.getProperty("rvr.base.url", "http://127.0.0.1:8080");
    public String SERVICE_URL = BASE_URL + "/Marathone2016_AppServices.svc";
    public String GETREGISTRATIONID = "GetRegistrationId";
    public String GETPREFERREDREGISTRATIONID = "GetPreferredRegistrationId";
    // A reply wraps its value under the operation name followed by this suffix.
    public String RESULT = "Result";
}
