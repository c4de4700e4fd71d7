/*
 * Runs a one-time registration screen. The user enters a name, a ten-digit mobile number and an
 * email, and the number is looked up on the service. If the number is listed and not yet active, a
 * one-time code is requested and the form switches to code entry. When the typed code matches the
 * returned code, the registration is posted. A result of "1" stores a RegisterAppUser flag, so
 * later launches go straight to DashBoard. The background tasks share the activity's string fields
 * and lists, so each step depends on the fields the previous step filled.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.task.PostAPPLog;
import app.torreto.com.rvrmarathon2018.task.PostAppRegistrationData;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRegistration extends AppCompatActivity {

    private EditText edtName;
    private EditText edtMobileNumber;
    private EditText edtEmailId;
    private Button btnSubmit;
    private Button btnAuthenticate;
    /**
     * strOTPCode holds what the user typed. strOtp_code holds the code the service returned in
     * GetOTPCode and stays null until that answer arrives.
     */
    String strName, strOTPCode, strMobileNumber, strEmailId, strOtp_code;
    private EditText edtOTPCode;
    boolean RegisterStatus;
    /**
     * This is static and is overwritten before each request, so it only holds the URL of the
     * latest one.
     */
    private static String ConnectionStr;
    int Emailflag = 0;
    ConnectionString constr;
    String strAppId, strAdminName;
    boolean isInternetPresent = false;
    SharedPreferences pref;
    /**
     * The four lists are parallel: index i in each holds the AppId, MobileNo, Name and Isstatus of
     * the same row from the lookup answer.
     */
    ArrayList<String> valSetOne = new ArrayList<>();
    ArrayList<String> valSetTwo = new ArrayList<>();
    ArrayList<String> valSetThree = new ArrayList<>();
    ArrayList<String> valSetFour = new ArrayList<>();

    /**
     * Lets code outside this screen, such as whatever calls recivedSms, reach the live activity.
     * It is null before onStart and after the owning instance is destroyed.
     */
    private static AppRegistration inst;

    public static AppRegistration instance() {
        return inst;
    }

    public void onStart() {
        super.onStart();
        inst = this;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points at this instance, so a newer screen that
        // already ran onStart is not cut off when an older one is destroyed.
        if (inst == this) {
            inst = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_registration);

        getSupportActionBar().hide();
        constr = new ConnectionString();
        edtName = findViewById(R.id.Name);
        edtMobileNumber = findViewById(R.id.MobileNumber);
        edtEmailId = findViewById(R.id.EmailId);
        edtOTPCode = findViewById(R.id.OTPCode);
        btnSubmit = findViewById(R.id.Submit);
        btnSubmit.setOnClickListener(new Submit());
        btnAuthenticate = findViewById(R.id.Authenticate);
        btnAuthenticate.setOnClickListener(new AuthenticateUser());

        //Shared Preferences

        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
        // A stored true means registration already finished. The screen then forwards to DashBoard
        // and finishes, so the back key does not return here.
        RegisterStatus = pref.getBoolean("RegisterAppUser", false);
        if (RegisterStatus == true) {
            Intent intent = new Intent(AppRegistration.this, DashBoard.class);
            startActivity(intent);
            finish();
        }
    }

    private boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    private class Submit implements View.OnClickListener {

        public void onClick(View v) {
            // Checks run in the order name, mobile, email, and only the first failing field gets
            // an error, so one tap reports one problem.
            if (edtName.getText().length() != 0) {
                // The number must be exactly 10 characters long. "98765" falls to the else
                // branches and gets "Mobile Number is not valid".
                if (edtMobileNumber.getText().length() != 0 & edtMobileNumber.getText().length() == 10) {
                    if (edtEmailId.getText().length() != 0 & isValidEmail(edtEmailId.getText().toString())) {
                        strName = edtName.getText().toString();
                        strMobileNumber = edtMobileNumber.getText().toString();
                        strEmailId = edtEmailId.getText().toString();

                        if (isConnectingToInternet()) {
                            // The mobile number goes into the query string exactly as typed.
                            ConnectionStr = constr.SERVICE_URL + "/GetAdminMobileAppRegistrationDataDetail?MobileNo=" + strMobileNumber;
                            GetAdminAppRegistrationDataDetail getdetail = new GetAdminAppRegistrationDataDetail();
                            getdetail.execute(ConnectionStr);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please check your Internet Connection :-)", Toast.LENGTH_LONG).show();
                        }

                    } else if (edtEmailId.getText().length() == 0) {
                        edtEmailId.setError("Email Id is Required");
                    } else if (!isValidEmail(edtEmailId.getText().toString())) {
                        edtEmailId.setError("Invalid Email Id");
                    } else {
                        Emailflag = 1;
                    }
                } else if (edtMobileNumber.getText().length() == 0) {
                    edtMobileNumber.setError("Mobile Number is Required");
                } else if (edtMobileNumber.getText().length() != 10) {
                    edtMobileNumber.setError("Mobile Number is not valid");
                } else {
                    edtMobileNumber.setError("Mobile Number is Required");
                }
            } else {
                edtName.setError("Full Name is Required");
            }
        }
    }

    /**
     * Looks up the entered number on the service. The answer decides whether the user moves on to
     * the code step, is told the number is taken, or is refused.
     */
    private class GetAdminAppRegistrationDataDetail extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        protected void onPreExecute() {
            // The dialog is cancelable, so the back key can hide it while the request is still
            // running.
            pd = ProgressDialog.show(AppRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setCancelable(true);
        }


        @Override
        protected String doInBackground(String... params) {
            return GetJsonFunction.readJSONFeed(params[0]);
        }


        @SuppressLint("ShowToast")
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes whether parsing succeeds or
            // throws.
            pd.dismiss();
            try {
                JSONObject jsonobject = new JSONObject(result);
                JSONArray jsonarray = jsonobject.getJSONArray("GetAdminMobileAppRegistrationDataDetailResult");
                int Count = jsonarray.length();
                // Each answer replaces the lists, so a second Submit does not repeat entries.
                valSetOne.clear();
                valSetTwo.clear();
                valSetThree.clear();
                valSetFour.clear();
                for (int i = 0; i < Count; i++) {
                    JSONObject c = jsonarray.getJSONObject(i);
                    valSetOne.add(c.getString("AppId"));
                    valSetTwo.add(c.getString("MobileNo"));
                    valSetThree.add(c.getString("Name"));
                    valSetFour.add(c.getString("Isstatus"));
                }
                // A number that is not in the answer at all gets the refusal toast. A listed
                // number goes through the loop below.
                if (valSetTwo.contains(strMobileNumber)) {
                    for (int j = 0; j < valSetTwo.size(); j++) {
                        // An Isstatus of the string "False" marks a listed number that is not yet
                        // registered. The loop acts on every row whose number matches, not just
                        // the first.
                        if (valSetTwo.get(j).equals(strMobileNumber) & valSetFour.get(j).equals("False")) {
                            strAppId = valSetOne.get(j);
                            strAdminName = valSetThree.get(j);

                            // Add strAppId and Admin Name to the Shared Preferences

                            pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("AdminName", strAdminName);
                            editor.putString("AdminAppId", strAppId);
                            editor.commit();

                            if (isConnectingToInternet()) {
                                // Hides the form and shows the code field and the Authenticate
                                // button. The typed name, number and email stay in the string
                                // fields for the later posts.
                                edtName.setVisibility(View.GONE);
                                edtMobileNumber.setVisibility(View.GONE);
                                edtEmailId.setVisibility(View.GONE);
                                btnSubmit.setVisibility(View.GONE);
                                edtOTPCode.setVisibility(View.VISIBLE);
                                btnAuthenticate.setVisibility(View.VISIBLE);
                                edtOTPCode.requestFocus();
                                ConnectionStr = constr.SERVICE_URL + "/InsertOTPCode";
                                GetOTPCode gtOTPCode = new GetOTPCode();
                                gtOTPCode.execute(ConnectionStr);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please check your Internet Connection :-)", Toast.LENGTH_LONG).show();
                            }
                        } else if (valSetTwo.get(j).equals(strMobileNumber)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AppRegistration.this);
                            builder.setTitle("Message");
                            builder.setMessage("This number is already Registered. Please contact Administrator.");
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
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You are not Authenticate.Please Contact to Administrator.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }
    }

    /**
     * Fills the first three shared lists from a GetAdminAppRegistrationDataResult array. Unlike
     * the detail lookup, it appends without clearing and leaves valSetFour alone.
     */
    private class GetAdminAppRegistrationData extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        protected void onPreExecute() {
            pd = ProgressDialog.show(AppRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setCancelable(true);
        }


        @Override
        protected String doInBackground(String... params) {
            return GetJsonFunction.readJSONFeed(params[0]);
        }


        @SuppressLint("ShowToast")
        protected void onPostExecute(String result) {
            pd.dismiss();
            try {
                JSONObject jsonobject = new JSONObject(result);
                JSONArray jsonarray = jsonobject.getJSONArray("GetAdminAppRegistrationDataResult");
                int Count = jsonarray.length();
                for (int i = 0; i < Count; i++) {
                    JSONObject c = jsonarray.getJSONObject(i);
                    valSetOne.add(c.getString("AppId"));
                    valSetTwo.add(c.getString("MobileNo"));
                    valSetThree.add(c.getString("Name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }
    }

    /**
     * Posts the final registration with the name, number, email and the AppId found in the lookup.
     * Its answer decides whether the device counts as registered.
     */
    private class InsertUserLogs extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;

        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(AppRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setIndeterminate(false);
            pd.setCancelable(true);
        }

        protected String doInBackground(String... params) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // The values are read from the activity's fields at run time, so Submit and the lookup
            // must have set them before this task starts.
            return PostAppRegistrationData.readJSONFeed_ForInsert(strName, strMobileNumber, strEmailId, strAppId);
        }


        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);
                String OrderStatus = json.getString("InsertMarathoneAppUserResult");
                if (OrderStatus.length() != 0) {
                    // matches needs the whole string to be "1". "1" registers, "0" shows
                    // Registration Fail!, and an empty answer has already gone to the try-again
                    // toast.
                    if (OrderStatus.matches("1")) {
                        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("Name", strName);
                        editor.putString("MobileNumber", strMobileNumber);
                        // onCreate checks this flag, so once it is committed the registration
                        // screen is skipped on every later launch.
                        editor.putBoolean("RegisterAppUser", true);
                        editor.commit();
                        Intent dashboardIntent = new Intent(AppRegistration.this, DashBoard.class);
                        startActivity(dashboardIntent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Registration Fail!\n", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry, Please Try Again!\n", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class AuthenticateUser implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // An empty field only gets an error. A non-empty code that does not match gets no
            // message and starts no request.
            if (edtOTPCode.getText().length() != 0) {

                strOTPCode = edtOTPCode.getText().toString();

                // No code is held until the code request has answered.
                if (strOtp_code != null && strOTPCode.matches(strOtp_code)) {
                    if (isConnectingToInternet()) {
                        ConnectionStr = constr.SERVICE_URL;
                        InsertUserLogs inrtUserLogs = new InsertUserLogs();
                        inrtUserLogs.execute(ConnectionStr);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your Internet Connection :-)", Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                edtOTPCode.setError("Otp Code is Required");
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // The offline check runs each time the screen comes to the front. The dialog's OK button
        // finishes the screen, so the screen cannot be used offline.
        isInternetPresent = isConnectingToInternet();
        if (!isInternetPresent) {
            AppRegistration.this.showAlertDialog(AppRegistration.this,
                    "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state. A missing
     * service or an empty list gives false.
     */
    public boolean isConnectingToInternet() {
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

    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // The OK button finishes this activity whatever the title or message is.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppRegistration.this.finish();
            }
        });
        alertDialog.show();
    }

    protected void onPause() {
        super.onPause();
        isInternetPresent = isConnectingToInternet();
        // isFinishing keeps the dialog from appearing while the screen is already closing, for
        // example after moving on to DashBoard.
        if (!isInternetPresent && !isFinishing()) {
            AppRegistration.this.showAlertDialog(AppRegistration.this,
                    "No Internet Connection", "You don't have internet connection.", false);
        }
    }

    public void recivedSms(String message) {
        try {
            // Puts the last four characters of the message into the code field, so "Your code is
            // 4821" gives "4821". A null message, or one shorter than four characters, throws, and
            // the catch leaves the field unchanged.
            edtOTPCode.setText(message.substring(message.length() - 4));
        } catch (Exception e) {
        }
    }


    /**
     * Asks the service to create a code for the found AppId, name and number. The returned code is
     * kept in strOtp_code for AuthenticateUser to compare against.
     */
    private class GetOTPCode extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        protected void onPreExecute() {
            pd = ProgressDialog.show(AppRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setCancelable(true);
        }


        @Override
        protected String doInBackground(String... params) {
            // The request data come from the fields, not from params, so strAppId must already be
            // set.
            return PostAPPLog.readJSONFeed_ForInsert(strAppId, strName, strMobileNumber);
        }

        @SuppressLint("ShowToast")
        protected void onPostExecute(String result) {
            pd.dismiss();
            try {
                JSONObject jsonobject = new JSONObject(result);
                // The field is written before the length check, so even an empty answer replaces
                // any earlier code.
                strOtp_code = jsonobject.getString("InsertOTPCodeResult");
                Log.d("OTP", "OTP code received");
                if (strOtp_code.length() != 0) {
                    edtMobileNumber.setText(strOtp_code);
                    Toast.makeText(getApplicationContext(), "Enter OTP Code from SMS\n", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
            }
        }
    }


}
