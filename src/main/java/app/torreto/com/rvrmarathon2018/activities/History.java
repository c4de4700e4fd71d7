/*
 * Shows how many online registrations exist for one app id, and an amount derived from that count.
 * onCreate reads the id stored under "AdminAppId" in the shared preferences, builds the service
 * URL with it and starts GetOnlineHistoryData. That task fetches the JSON text off the main thread
 * through GetJsonFunction.readJSONFeed. Back on the main thread, onPostExecute writes the count
 * and the amount into two text views as HTML. The local database is opened in onCreate and closed
 * in onDestroy.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends AppCompatActivity {

    private TextView txtRegisteredUser, txtTotalAmount;
    boolean isInternetPresent = false;
    /**
     * Starts at 0.0 and changes only when the response holds at least one record, so an empty
     * result shows the amount as "0.0", the decimal form a Double takes when concatenated.
     */
    Double TotalAmount = 0.0;
    SharedPreferences pref;
    String strAppId;
    public static final String DB_NAME = "RVR_Marathone2016";
    SQLiteDatabase db;

    public static final String  TABLE_NAME1 = "OnlineRegistrationHistry";
    public static final String ID = "ID";
    public static final String APPID = "APPID";
    public static final String TOTAL = "TOTAL";
    public static final String MEMBERNAME = "MEMBERNAME";

    ConnectionString constr;
    private static String ConnectionStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        getSupportActionBar().hide();

        txtRegisteredUser = findViewById(R.id.RegisteredUser);
        txtTotalAmount = findViewById(R.id.TotalAmount);


        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
        // If the key was never stored, the id is the empty default and the URL ends in "AppId="
        // with no value.
        strAppId = pref.getString("AdminAppId", "");


        constr = new ConnectionString();
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);

        ConnectionStr = constr.SERVICE_URL + "/GetMobileAppRegistrationTotalByAppId?AppId=" + strAppId;
        new GetOnlineHistoryData().execute(ConnectionStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    private class GetOnlineHistoryData extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(History.this, "Please wait", "Loading please wait..", true);
            // Cancelable, so the back key can close the dialog, while the task itself keeps
            // running.
            pd.setCancelable(true);
        }

        protected String doInBackground(String... urls) {
            return (GetJsonFunction.readJSONFeed(urls[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            String html = "";
            // Dismissed before parsing, so the dialog closes whether or not the JSON turns out to
            // be usable.
            pd.dismiss();

            try {
                // A null or non-JSON result, or a missing
                // "GetMobileAppRegistrationTotalByAppIdResult" array, throws here and ends in the
                // catch block with the "Connection Problem!" toast.
                JSONObject jsonResponse = new JSONObject(result);
                JSONArray jsonMainNode = jsonResponse.getJSONArray("GetMobileAppRegistrationTotalByAppIdResult");
                int lengthJsonArr = jsonMainNode.length();

                if (lengthJsonArr == 0) {
                    html = "<b><font color=#3b5998>Online Registered User : </font><b><font color=#2E5CE6>" + "0" + "</font>";
                    txtRegisteredUser.setText(Html.fromHtml(html));

                    html = "<b><font color=#3b5998>Total Amount : </font><b><font color=#2E5CE6>" + getResources().getString(R.string.Rs) + " " + TotalAmount + "</font>";
                    txtTotalAmount.setText(Html.fromHtml(html));
                } else {
                    // Each record overwrites both text views, so with several records only the
                    // last one stays on screen.
                    for (int i = 0; i < lengthJsonArr; i++) {
                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                        html = "<b><font color=#3b5998>Online Registered User : </font><b><font color=#2E5CE6>" + jsonChildNode.getString("Total") + "</font>";
                        txtRegisteredUser.setText(Html.fromHtml(html));

                        // The "Total" string is parsed as a number and multiplied by 200. For
                        // example, "5" gives 5.0 * 200 = 1000.0, shown as "1000.0". A non-numeric
                        // Total throws NumberFormatException, which the catch turns into the
                        // toast, after the user-count line has already been set.
                        TotalAmount = Double.parseDouble(jsonChildNode.getString("Total")) * 200;

                        html = "<b><font color=#3b5998>Total Amount : </font><b><font color=#2E5CE6>" + getResources().getString(R.string.Rs) + " " + TotalAmount + "</font>";
                        txtTotalAmount.setText(Html.fromHtml(html));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }
    }
}
