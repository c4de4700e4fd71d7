/*
 * Shows the registrations stored on the server for the admin app id saved in shared preferences,
 * as a list whose rows can open a detail screen. onCreate reads the preferences and checks
 * connectivity, then GetRegistrationListUsingRetrofit queues an asynchronous Retrofit call whose
 * callback wraps the returned list in a RegiListViewAdapter and binds it to the ListView. Each
 * row's option icon opens a popup whose View_Detail item starts RegiDetailById with that row's
 * RegistrationId. Connectivity is checked again in onPause and onResume, and an alert is shown
 * when no network is connected. Two AsyncTasks and a blocking HTTP POST method fetch a JSON feed
 * or send registration records, sharing the arr1, counter, totalData and string fields declared on
 * the activity.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.api.WcfAPI;
import app.torreto.com.rvrmarathon2018.models.RegiUser;
import app.torreto.com.rvrmarathon2018.models.RegiUserListData;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.task.PostMarathoneRegistrationData;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterList extends AppCompatActivity {

    ArrayList<String> Leadlist = new ArrayList<>();
    private ListView RegiList;
    RegiListViewAdapter adapter;
    private static String ConnectionStr;
    /**
     * Rows read by UploadRegisterData; it must be assigned before that task runs, because a null
     * value makes arr1.length() throw, and the catch in doInBackground then only returns counter.
     */
    JSONArray arr1;
    private Button btnUpload;
    ConnectionString constr;

    String strName, strCity, strDateOfBirth, strGender, strMobileNo, strEmail, strEmergencyNo,
            strParticipateIn, strBloodGroup, strUploadBy, strEntryBy, strUpdateBy,
            strLastUploadId, strFg, flag,strUploadStatus;
    /**
     * Admin app id from preferences, passed as the only argument of the Retrofit list query.
     */
    String strAppId;
    SharedPreferences pref;
    ArrayList<RegiUser> regiuser;
    JSONArray singlearray;

    //------------- Retrofit Usage ---------------
    private List<RegiUserListData> getAllMemberDetailsList;


    boolean isInternetPresent = false;

    /**
     * UploadRegisterData returns counter as text, and onPostExecute compares that number with
     * totalData to pick the success, partial or failure message.
     */
    int counter = 0, totalrecord = 0, totalData;

    public RegisterList() {

        // Both flags start as the string "0" for every new instance.
        strFg = "0";
        flag = "0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_list);

        getSupportActionBar().hide();
        // Missing keys come back as empty strings, so a missing admin name or app id is still sent
        // as an empty value rather than null.
        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
        strUploadBy = pref.getString("AdminName", "");
        strAppId = pref.getString("AdminAppId", "");

        constr = new ConnectionString();

        btnUpload = findViewById(R.id.Upload);
        RegiList = findViewById(R.id.RegiList);

        // Without a connection no request is made and only the alert appears, so the list stays
        // empty until the screen is opened again.
        if (isConnectingToInternet()) {
            //  Retrofit API
            GetRegistrationListUsingRetrofit();
        } else {
            showAlertDialog(RegisterList.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    //    ------------- Retrofit Usage ---------------
    private void GetRegistrationListUsingRetrofit() {
        // The check is repeated here, so this method is guarded by itself and does not depend on
        // the check in onCreate.
        if (isConnectingToInternet()) {
            constr = new ConnectionString();

            //Creating a progress dialog
            final ProgressDialog loading = ProgressDialog.show(this, getResources().getString(R.string.ProgressBar_Title1), getResources().getString(R.string.ProgressBar_Title2), false, false);

            try {

                // The base URL comes from ConnectionString, and the Gson converter maps the JSON
                // array in the reply to List<RegiUserListData>.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(constr.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WcfAPI wcfAPI = retrofit.create(WcfAPI.class);

                Call<List<RegiUserListData>> call = wcfAPI.getRegistrationdetailAPPIdwise(strAppId);

                // enqueue returns at once; the result arrives later in onResponse or onFailure,
                // not on this line.
                call.enqueue(new Callback<List<RegiUserListData>>() {
                    @Override
                    public void onResponse(Response<List<RegiUserListData>> response, Retrofit retrofit) {

                        try {
                            Log.d("Response", "Json : " + String.valueOf(response.body()));

                            // Only HTTP 200 counts as success; any other code, for example 404 or
                            // 500, dismisses the dialog and shows the ServerError toast.
                            if (response.code() == 200) {
                                //Dismissing the progress dialog
                                loading.dismiss();

                                // If the body is null, addAll inside the adapter constructor
                                // throws, and the catch below dismisses the dialog and prints the
                                // stack trace, leaving the list empty.
                                getAllMemberDetailsList = response.body();

                                Log.d("Response", "Json : " + String.valueOf(response.body()));

                                // A new adapter is built from a copy of the list each time a reply
                                // arrives, replacing any previous adapter on the ListView.
                                adapter = new RegiListViewAdapter(RegisterList.this, getAllMemberDetailsList);
                                RegiList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                loading.dismiss();
                                Toast.makeText(RegisterList.this, RegisterList.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            //Dismissing the progress dialog
                            loading.dismiss();

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        try {
                            Toast.makeText(RegisterList.this, RegisterList.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            Toast.makeText(RegisterList.this, RegisterList.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showAlertDialog(RegisterList.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }


    //------------------- Showing Values on ListView -------------------
    public class RegiListViewAdapter extends BaseAdapter {
        Context context;
        ArrayList<RegiUserListData> data = new ArrayList<>();
        private ArrayList<RegiUserListData> _Contacts = new ArrayList<>();
        LayoutInflater inflater;

        public RegiListViewAdapter(Context context, List<RegiUserListData> regiuserloadlist) {
            this.context = context;
            this.data.addAll(regiuserloadlist);
            this._Contacts.addAll(regiuserloadlist);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View vi = convertView;
            // Views are inflated and looked up only when the ListView has no recycled row; a
            // recycled row gets its lookups back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.regilist_item, parent, false);
                // ---- Find Controls ----
                holder.Name = vi.findViewById(R.id.Name);
                holder.MobileNumber = vi.findViewById(R.id.MobileNumber);
                holder.Email = vi.findViewById(R.id.EmailId);
                holder.Price = vi.findViewById(R.id.Price);
                holder.imgOption = vi.findViewById(R.id.Option);
                holder.UploadStatus = vi.findViewById(R.id.UploadStatus);
                holder.BIBId = vi.findViewById(R.id.BIBId);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            // Each line pairs a bold label in #3b5998 with a value in #000, and Html.fromHtml
            // turns this markup into styled text for the TextView.
            String strRegiName = "<b><font color=#3b5998>Name : </font></b><font color=#000>" + data.get(position).getName() + "</font>";
            String strRegiMobile = "<b><font color=#3b5998>MobileNumer : </font></b><font color=#000>" + data.get(position).getMobileNo() + "</font>";
            String strRegiEmail = "<b><font color=#3b5998>Email : </font></b><font color=#000>" + data.get(position).getEmailID() + "</font>";
            // The fee is shown after the currency string from R.string.rs and a space.
            String strRegFees = "<b><font color=#3b5998>Registration Fee : </font></b><font color=#000>" + getString(R.string.rs) + " " + data.get(position).getRegistrationFee() + "</font>";

            holder.Name.setText(Html.fromHtml(strRegiName));
            holder.MobileNumber.setText(Html.fromHtml(strRegiMobile));
            holder.Email.setText(Html.fromHtml(strRegiEmail));
            holder.Price.setText(Html.fromHtml(strRegFees));

            // A fresh listener is set on every bind, replacing the one a recycled row had, so the
            // popup always acts on the position being shown now.
            holder.imgOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(RegisterList.this, holder.imgOption);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.regi_detail, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only View_Detail starts an activity; any other menu item is still
                            // reported as handled by returning true.
                            if (item.getItemId() == R.id.View_Detail) {
                                Intent iView = new Intent(RegisterList.this, RegiDetailById.class);
                                // Passes this row's RegistrationId as the RegistrationId extra,
                                // which the detail screen uses to find the record.
                                iView.putExtra("RegistrationId", data.get(position).getRegistrationID());
                                startActivity(iView);
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });

            return vi;
        }

        public class ViewHolder {
            TextView Name, MobileNumber, Email, Price, UploadStatus,BIBId;
            ImageView imgOption;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    public void RefreshData() {

    }

    // ---------------------------- ConnectionDetector Method ------------------------------
    public boolean isConnectingToInternet() {
        // Scans every network the ConnectivityManager reports and returns true on the first one in
        // CONNECTED state; a null manager, a null array or no connected network gives false.
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---------------------------- showAlertDialog Method ------------------------------
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // --------------- Set Dialog Title --------------------
        alertDialog.setTitle(title);

        // ----------------- Set Dialog Message ---------------------
        alertDialog.setMessage(message);


        // -------------- Set OK Button ------------
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // ---------------- Showing Alert Message ------------------
        alertDialog.show();
    }

    // ---------------------------- onPause Method ------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // The alert is skipped when the activity is finishing, so leaving the screen without a
        // network does not raise a dialog on a closing window.
        isInternetPresent = isConnectingToInternet();
        if (!isInternetPresent && !isFinishing()) {
            showAlertDialog(RegisterList.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    // -------------------------- onResume Method -----------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so losing the connection while away produces the
        // alert again.
        if (!isConnectingToInternet()) {
            showAlertDialog(RegisterList.this, "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    //================= GETTING ONLINE SCORE DATA ===========================
    private class GetOnlineScoreData extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(RegisterList.this, "Please wait",
                    "Loading please wait..", true);
            pd.setIndeterminate(false);
            // Cancelable means the user can close the dialog with back while the task keeps
            // running.
            pd.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... url) {
            return GetJsonFunction.readJSONFeed(url[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {

            pd.dismiss();
        }
    }

    //============= UPLOADING DATA =======================
    private class UploadRegisterData extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog pattern as the feed task: cancelable, closed in onPostExecute whatever
            // the outcome.
            pd = ProgressDialog.show(RegisterList.this, "Please wait",
                    "Uploading please wait..", true);
            pd.setIndeterminate(false);
            pd.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Each record is sent in its own request; for example, an arr1 of three records
                // leads to three posts, one after another on this background thread.
                int RowCount = arr1.length();
                for (int i = 0; i < RowCount; i++) {
                    // A new array is made on each pass, so every post carries exactly one record.
                    singlearray = new JSONArray();
                    JSONObject elem = arr1.getJSONObject(i);
                    JSONObject args = new JSONObject();

                    // getString throws when a key is missing, and any such throw here or below
                    // jumps to the outer catch and stops the loop, so a record without City stops
                    // all records after it from being sent.
                    elem.getString("RegistrationId");

                    args.put("Name", elem.getString("Name"));
                    args.put("City", elem.getString("City"));
                    args.put("DateOfBirth", elem.getString("DateOfBirth"));
                    args.put("Gender", elem.getString("Gender"));
                    args.put("MobileNo", elem.getString("MobileNo"));
                    args.put("EmailID", elem.getString("EmailID"));
                    args.put("EmergencyContactNo", elem.getString("EmergencyContactNo"));
                    args.put("ParticipateIn", elem.getString("ParticipateIn"));
                    args.put("BloodGroup", elem.getString("BloodGroup"));
                    args.put("UploadBy", elem.getString("UploadBy"));
                    args.put("EntryBy", elem.getString("EntryBy"));
                    args.put("UpdateBy", elem.getString("UpdateBy"));

                    // Copying into the activity fields also replaces strUploadBy, so the saved
                    // admin name is lost after an upload.
                    strName = elem.getString("Name");
                    strCity = elem.getString("City");
                    strDateOfBirth = elem.getString("DateOfBirth");
                    strGender = elem.getString("Gender");
                    strMobileNo = elem.getString("MobileNo");
                    strEmail = elem.getString("EmailID");
                    strEmergencyNo = elem.getString("EmergencyContactNo");
                    strParticipateIn = elem.getString("ParticipateIn");
                    strBloodGroup = elem.getString("BloodGroup");
                    strUploadBy = elem.getString("UploadBy");
                    strEntryBy = elem.getString("EntryBy");
                    strUpdateBy = elem.getString("UpdateBy");

                    singlearray.put(args);
                    // Blocking post of the one-record array; the reply text is parsed just below.
                    String Regiresult = PostMarathoneRegistrationData.readJSONPostConatctPersonsDetails(singlearray);
                    // Any parse failure, or a reply without InsertRegistrationDataResult, is
                    // swallowed so the loop moves on to the next record.
                    try {
                        JSONObject json = new JSONObject(Regiresult);
                        json.getString("InsertRegistrationDataResult");

                    } catch (Exception ex) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The string form of counter is what onPostExecute receives as jsonResult.
            return String.valueOf(counter);
        }

        /**
         * An empty result shows Connection Problem; a number equal to totalData shows the success
         * dialog; a smaller number shows the partial-upload toast; a larger one shows Uploading
         * Fail. For example, totalData 5 and result "3" give the partial message, and text that is
         * not a number throws in parseInt and is only logged.
         */
        protected void onPostExecute(String jsonResult) {
            pd.dismiss();
            try {
                if (jsonResult.length() != 0) {
                    if (totalData == Integer.parseInt(jsonResult)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                RegisterList.this);
                        builder.setTitle("Message");
                        builder.setMessage("Sucessfully Uploaded!");
                        builder.setCancelable(true);
                        builder.setNeutralButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();

                                        // Runs after the user closes the success dialog with Ok.
                                        RefreshData();

                                    }
                                });


                        final AlertDialog alert = builder
                                .create();
                        alert.show();
                    } else if (totalData > Integer.parseInt(jsonResult)) {
                        Toast.makeText(
                                getApplicationContext(),
                                "Data not Uploading Successfully!\n",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Uploading Fail!\n",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Connection Problem!\n",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts one registration as JSON to SERVICE_URL plus /InsertMarathonRegiDetail and returns the
     * reply body; the call blocks, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException for network access.
     */
    public String readJSONPostConatctPersonsDetails(String Name, String City, String DateOfBirth, String Gender, String MobileNo, String ParticipateIn, String EmergencyContactNo, String EmailID, String BloodGroup, String UpdateBy, String EntryBy) {

        HttpPost httppost = new HttpPost(constr.SERVICE_URL + "/InsertMarathonRegiDetail");
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
        // Stays empty when the status is not 200 or an exception occurs, so callers see an empty
        // string in both cases.
        String result = new String("");
        try {

            // The body has the form {"MarathonDetails":{"@Name":...,"@UpdateBy":...}}, with every
            // key prefixed by @; @UploadBy takes the strUploadBy field, not a parameter.
            JSONStringer shareData = new JSONStringer()
                    .object()
                    .key("MarathonDetails")
                    .object()
                    .key("@Name").value(Name).key("@City").value(City).key("@DateOfBirth").value(DateOfBirth).key("@Gender").value(Gender).key("@MobileNo").value(MobileNo).key("@EmailID").value(EmailID).key("@EmergencyContactNo").value(EmergencyContactNo).key("@ParticipateIn").value(ParticipateIn).key("@BloodGroup").value(BloodGroup).key("@UploadBy").value(strUploadBy).key("@EntryBy").value(EntryBy).key("@UpdateBy").value(UpdateBy)
                    .endObject()
                    .endObject();

            httppost.setEntity(new StringEntity(shareData.toString()));
            StringBuilder builder = new StringBuilder();
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httppost);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are appended without separators, so a reply spread over several lines is
                // returned as one line.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                content.close();
                result = builder.toString();

            } else {
                Log.d("JSON", "Failed to download file");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("JSON", ex.getMessage());
        }
        return result;
    }

    private class Upload implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
