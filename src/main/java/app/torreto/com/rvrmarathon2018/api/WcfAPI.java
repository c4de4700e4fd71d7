/*
 * Declares the Retrofit calls to one web service: two registration lookups, by registration ID and
 * by app ID, both read as RegiUserListData lists; a POST of MarathonUser lists; T-shirt sizes; and
 * account data by app ID. Each method only builds a Call, which does nothing until it is executed
 * or enqueued.
 */
package app.torreto.com.rvrmarathon2018.api;

import app.torreto.com.rvrmarathon2018.models.AccountDetails;
import app.torreto.com.rvrmarathon2018.models.MarathonUser;
import app.torreto.com.rvrmarathon2018.models.RegiUserListData;
import app.torreto.com.rvrmarathon2018.models.TShirtSizeData;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WcfAPI {

    @GET("/Marathone2016_AppServices.svc/GetRegistrationdetailRegIdwise")
    Call<List<RegiUserListData>> GetRegistrationdetailRegIdwise(@Query("RegId") String registrationID);

    /**
     * The whole list goes as one request body, and the reply is read as a single String.
     */
    @POST("/Marathone2016_AppServices.svc/InsertRegistrationData")
    Call<String>sendMarathonRegiData(@Body List<MarathonUser> marathonUser);

    @GET("/Marathone2016_AppServices.svc/GetSize")
    Call<List<TShirtSizeData>> GetTShirtSizeData();

    @GET("/Marathone2016_AppServices.svc/GetAccountData")
    Call<List<AccountDetails>>GetAccountData(@Query("AppId")String appid);

    @GET("/Marathone2016_AppServices.svc/GetRegistrationdetailAPPIdwise")
    Call<List<RegiUserListData>>getRegistrationdetailAPPIdwise
            (@Query("AppId") String appId);
}
