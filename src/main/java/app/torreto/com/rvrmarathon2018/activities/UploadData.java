/*
 * Sends locally stored marathon registrations to a web service and marks each row in SQLite
 * according to the server's reply. onCreate opens the local database and makes sure the
 * Registration table exists. It then loads every row whose UploadFlag is "0" into arr1 as JSON
 * objects, and totalData holds the number of rows found. A click on the upload button, when a
 * network is connected, runs UploadRegisterData, which posts the rows one at a time on a
 * background thread and updates UploadFlag as the replies come back. onResume and onPause check
 * connectivity and show a dialog that closes the screen when no network is connected.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UploadData extends AppCompatActivity {

    private Button btnUpload;
    /**
     * Counts the rows the server accepted with a "1" reply during an upload. onPostExecute
     * compares it with totalData.
     */
    int counter =0;
    private static String ConnectionStr;
    public static final String TABLE_NAME = "Registration";
    public static final String DB_NAME = "RVR_Marathone2016";
    public static final String RegistrationId = "RegistrationId";
    public static final String UploadFlag = "UploadFlag";

    ConnectionString constr;
    SQLiteDatabase db;
    JSONArray arr1;
    JSONArray singlearray;
    /**
     * strFg is the flag value for rows still waiting to be sent, and the query in onCreate selects
     * on it.
     */
    String strFg="0" ,strFg1 = "2";
    /**
     * Number of pending rows found in onCreate. counter must reach this value for the success
     * dialog to appear.
     */
    int totalData;
    boolean isInternetPresent = false;
    SharedPreferences pref;
    String strUploadBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_data);
        getSupportActionBar().hide();

        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
        // Empty when no admin id has been stored. The value is sent as UploadBy with every row.
        strUploadBy = pref.getString("AdminAppId", "");

        //intialize the layout properties
        btnUpload   =findViewById(R.id.Upload);
        btnUpload.setOnClickListener(new Upload());
        constr = new ConnectionString();
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // A new install has no table yet; creating it lets the query below find nothing to send.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(RegistrationId INTEGER PRIMARY KEY ,Name VARCHAR ,Gender VARCHAR ,DOB VARCHAR ,BloodGroup VARCHAR ,MobileNumber " +
                "VARCHAR ,Emergency_ContactNo VARCHAR ,Email VARCHAR ,City VARCHAR ,MarathoneType VARCHAR ,EntryDate VARCHAR ,UploadFlag VARCHAR)");
        arr1 = new JSONArray();

        // Selects only rows flagged '0'. Rows marked 1 (accepted) or 2 (duplicate) by an earlier
        // upload are left out.
        String query ="SELECT * FROM " + TABLE_NAME +" where "+UploadFlag+"='"+strFg+"'";

        Cursor cursor = db.rawQuery(query,null);
        totalData = cursor.getCount();
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        JSONObject obj = new JSONObject();
                        // Column indexes follow the column order of the CREATE TABLE above: 0
                        // RegistrationId, 1 Name, 2 Gender, 3 DOB, 4 BloodGroup, 5 MobileNumber, 6
                        // Emergency_ContactNo, 7 Email, 8 City, 9 MarathoneType. The local column
                        // names are mapped to the service's field names here.
                        obj.put("RegistrationId", cursor.getString(0));
                        obj.put("Name", cursor.getString(1));
                        obj.put("City", cursor.getString(8));
                        obj.put("DateOfBirth", cursor.getString(3));
                        obj.put("Gender", cursor.getString(2));
                        obj.put("MobileNo", cursor.getString(5));
                        obj.put("EmailID", cursor.getString(7));
                        obj.put("EmergencyContactNo", cursor.getString(6));
                        obj.put("ParticipateIn", cursor.getString(9));
                        obj.put("BloodGroup", cursor.getString(4));
                        obj.put("UploadBy", strUploadBy);

                        arr1.put(obj);
                    } catch (Exception ex) {
                        // A row that fails to convert is logged and left out of arr1, while
                        // totalData still counts it.
                        ex.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
        }

        Log.d("RVR DAta : ","Array : "+arr1);
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isInternetPresent = isConnectingToInternet();

        // check for Internet status
        if(!isInternetPresent)
        {
            // display error
            showAlertDialog(UploadData.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    //This method check internet connection.
    public boolean isConnectingToInternet() {
        // Returns true as soon as any network reports CONNECTED. Returns false when the service or
        // its list is unavailable, or when nothing is connected.
        ConnectivityManager connectivity =
                (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // OK closes the whole activity, so a missing connection ends the upload screen instead
            // of only dismissing the message.
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInternetPresent = isConnectingToInternet();

        // check for Internet status; a screen that is closing gets no dialog
        if(!isInternetPresent && !isFinishing())
        {
            // display error
            showAlertDialog(UploadData.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    /**
     * Posts one JSON body of the form {"MarathonDetails": sname} to the service's
     * InsertMarathonRegiDetail endpoint and returns the response lines joined without line breaks.
     * Returns an empty string when the status is not 200 or any step throws. The call blocks, so
     * it has to run off the main thread, as it does inside UploadRegisterData.
     */
    public String readJSONPostConatctPersonsDetails(JSONArray sname) {
        HttpPost httppost = new HttpPost(constr.SERVICE_URL+"/InsertMarathonRegiDetail");
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");

        String result = new String("");
        try {
            //Adding params
            JSONStringer shareData = new JSONStringer()
                    .object()
                    .key("MarathonDetails")
                    .value(sname)
                    .endObject();
            StringEntity entity = new StringEntity(shareData.toString());
            httppost.setEntity(entity);

            StringBuilder builder = new StringBuilder();
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                inputStream.close();
                result = builder.toString();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JSON", e.getMessage());
        }

        return result;
    }

    /**
     * Uploads arr1 one record per request and tallies the accepted records in counter. The result
     * string it returns is that tally.
     */
    private class UploadRegisterData extends AsyncTask<String, Void, String> {

        ProgressDialog pd=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background loop starts and dismissed in onPostExecute. No cancel
            // listener is set, so cancelling the dialog does not stop the upload.
            pd = ProgressDialog.show(UploadData.this, "Please wait", "Uploading please wait..", true);
            pd.setIndeterminate(false);
            pd.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String ID;
            try {
                int jlen = arr1.length();
                for(int i=0;i<jlen;i++){
                    // Each record is wrapped in its own one-element array, so a failed reply
                    // affects only that row. RegistrationId is kept locally for the UPDATE and is
                    // not sent.
                    singlearray = new JSONArray();
                    JSONObject jsonObject = arr1.getJSONObject(i);
                    JSONObject row = new JSONObject();
                    ID = jsonObject.getString("RegistrationId");
                    row.put("Name",  jsonObject.getString("Name"));
                    row.put("City",  jsonObject.getString("City"));
                    row.put("DateOfBirth",  jsonObject.getString("DateOfBirth"));
                    row.put("Gender", jsonObject.getString("Gender"));
                    row.put("MobileNo", jsonObject.getString("MobileNo"));
                    row.put("EmailID", jsonObject.getString("EmailID"));
                    row.put("EmergencyContactNo", jsonObject.getString("EmergencyContactNo"));
                    row.put("ParticipateIn",  jsonObject.getString("ParticipateIn"));
                    row.put("BloodGroup",  jsonObject.getString("BloodGroup"));
                    row.put("UploadBy",  jsonObject.getString("UploadBy"));

                    singlearray.put(row);
                    Log.d("RVR DAta : ",singlearray +"  con : "+counter);
                    // An empty or non-JSON reply makes the JSONObject constructor throw. The inner
                    // catch logs it, the loop moves on to the next row, and that row's flag stays
                    // at "0".
                    String strUploadResult = readJSONPostConatctPersonsDetails(singlearray);
                    try {
                        JSONObject jObj = new JSONObject(strUploadResult);
                        result = jObj.getString("InsertMarathonRegiDetailResult");
                        Log.d("RVR DAta : ","Result : "+result);
                        try{
                            // matches("1") needs the whole reply to be exactly "1", which means
                            // the row was inserted, so its flag becomes 1 and counter grows.
                            // "UNIQUE" sets flag 2 without counting, so such rows are not sent
                            // again but still keep counter below totalData. Any other reply leaves
                            // the row at '0' for the next run.
                            if(result.matches("1")) {
                                counter++;
                                String sql ="UPDATE "+TABLE_NAME+" SET "+UploadFlag+"='"+ 1 +"' WHERE "+RegistrationId+"= "+ Integer.parseInt(ID);
                                db.execSQL(sql);
                            }else if(result.equals("UNIQUE")){
                                String sql ="UPDATE "+TABLE_NAME+" SET "+UploadFlag+"='"+ 2 +"' WHERE "+RegistrationId+"= "+ Integer.parseInt(ID);
                                db.execSQL(sql);
                            }
                        }catch (Exception ex){
                            Log.d("RVR DAta : ",ex.getMessage());
                        }
                    }catch (Exception ex){
                        Log.d("RVR DAta : ",ex.getMessage());
                    }
                }
            }catch (Exception ex){
                // An error while reading arr1 ends the loop. Rows already handled keep their
                // updated flags.
                ex.printStackTrace();
                Log.d("RVR DAta : ",ex.getMessage());
            }
            return String.valueOf(counter);
        }

        /**
         * Example: with 5 pending rows, where 3 replies are "1", 1 is "UNIQUE" and 1 fails,
         * counter is 3. Since 5 > 3, the partial-upload toast is shown. The success dialog appears
         * only when every row returned "1", and its Ok button closes the activity.
         */
        protected void onPostExecute(String result) {
            Log.d("RVR final Result : ",result);
            pd.dismiss();
            try {
                if (result.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
                } else {
                    if (totalData == Integer.parseInt(result)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UploadData.this);
                        builder.setTitle("Message");
                        builder.setMessage("Sucessfully Uploaded!");
                        builder.setCancelable(true);
                        builder.setNeutralButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (totalData > Integer.parseInt(result)) {
                        Toast.makeText(getApplicationContext(), "Some data not Uploading Successfully!\n", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Uploading Fail!\n", Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                Log.d("RVR DAta : ",ex.getMessage());
            }
        }
    }

    private class Upload implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(isConnectingToInternet()) {
                // ConnectionStr is handed to the task as its parameter. The request URL itself is
                // built from constr inside readJSONPostConatctPersonsDetails.
                ConnectionStr = constr.SERVICE_URL;
                UploadRegisterData passparam = new UploadRegisterData();
                passparam.execute(ConnectionStr);
            }else {
                Toast.makeText(getApplicationContext(),"Please check your Internet Connection :-)",Toast.LENGTH_LONG).show();
            }
        }
    }
}
