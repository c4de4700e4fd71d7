/*
 * Runs the marathon registration form: it loads a proposed registration number and the T-shirt
 * sizes from a web service, works out age and age band from the date-of-birth inputs, and shows a
 * fee for the chosen distance. On submit it checks the fields in a fixed order and posts one
 * MarathonUser with Retrofit. Listeners write the shared fields age, strPrice and strSizeId, and
 * Submit later reads them, so what the user touched last decides what is sent. Once a number
 * arrives, a ten-minute countdown starts; when it ends, and after most server replies, the screen
 * relaunches its own intent to give a fresh form.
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
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.api.WcfAPI;
import app.torreto.com.rvrmarathon2018.models.CityName;
import app.torreto.com.rvrmarathon2018.models.MarathonUser;
import app.torreto.com.rvrmarathon2018.models.TShirtSizeData;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.task.PostMarathoneRegistrationData;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Holds the form widgets and the values gathered from them. The str fields are filled again on
 * every submit that passes the checks, then copied into both the JSON array and the MarathonUser.
 */
public class MarathoneRegistration extends AppCompatActivity {

    private Button btnSubmit;
    private RadioGroup radioGroup;

    /**
     * Three distance choices. The 21 km button is hidden in onCreate, but every listener and
     * Submit still read its checked state.
     */
    private RadioButton Radio5km, Radio10km, Radio21km;

    /**
     * Index 0 is a placeholder, so a spinner position equals the calendar month number from 1 to
     * 12, and position 0 means no month was chosen. Example: "March" sits at position 3.
     */
    private String Month[] = {"mm", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Index 0 is a placeholder. Positions 1 to 31 hold two-digit strings, which are parsed to the
     * day, so "07" gives 7 and is also written unchanged into the date-of-birth string.
     */
    private String Date[] = {"dd", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

    private EditText edtName;
    private EditText edtBirthYear;
    private EditText edtMobileNumber;
    private EditText edtContactNumber;
    private EditText edtEmailId;
    private EditText edtAddress;
    private EditText edtCity;
    private EditText edtState;
    private EditText edtCountry;
    private EditText edtPreferredRegNo;
    private Spinner spGender;
    private Spinner spBirthDate;
    private Spinner spMonth;
    private Spinner spBloodGroup;
    private Spinner spTshirtSize;
    private Spinner spState;
    private Spinner spCountry;
    private EditText edtRegistrationNo;
    private TextView txtRegiFee, txtAlertMsg;

    private CheckBox chkPreferredRegNo;
    /**
     * Size records from the server, kept in the same order as TshirtSizeList, so a spinner
     * position indexes the matching record.
     */
    private List<TShirtSizeData> getAllTshirtDetailsList;
    /**
     * Read from shared preferences in onCreate and sent as UploadBy; strAppId is sent as both
     * EntryBy and UpdateBy.
     */
    String strUploadBy;
    String strAppId;
    SharedPreferences pref;

    private TextView txtCategory;

    int Emailflag = 0;

    /**
     * Built in onCreate but started only after a non-empty registration number is received.
     */
    private CountDownTimer countDownTimer;
    /**
     * strSizeId is written by the size spinner's listener and added to the MarathonUser. It stays
     * null until that spinner reports a selection.
     */
    String strSizeId, strSizeName;

    /**
     * Source of the service URLs and result-key names. GetTshirtSizeUsingRetrofit replaces it with
     * a new instance on each call.
     */
    ConnectionString constr;

    private RadioButton selectedRadioButton;

    private ListView AllCity;
    CityListViewAdapter adapter;

    ArrayAdapter<String> cityadapter;
    /**
     * Holds the most recent toast built by the fee and age checks. It is overwritten each time,
     * never reused.
     */
    private Toast toast = null;
    /**
     * Last URL built for an AsyncTask. It is passed as params[0] and read there.
     */
    private String ConnectionStr;


    ArrayList<CityName> citylist = new ArrayList<>();
    ArrayList<String> TshirtSizeList;
    ArrayList<String> arrayCity = new ArrayList<>();

    /**
     * Set to true right after the countdown is started in GetRegistrationNo.
     */
    private boolean timerHasStarted = false;
    private TextView txtTimer;
    /**
     * 10 * 60 * 1000 = 600000 ms, a ten-minute limit, ticking every 1000 ms, so the timer text
     * drops by one each second.
     */
    private final long startTime = 10 * 60 * 1000;
    private final long interval = 1 * 1000;
    /**
     * Incremented by UploadRegisterData when the server answers "1".
     */
    int counter = 0;

    String strName;
    String strGender;
    String strMarathoneType;
    String strMobileNumber;
    String strContactNumber;
    String strEmailId;
    String strAddress;
    String strCity;
    String strState;
    String strCountry;
    String strCategory;
    String strDOB;
    String strBloodGroup;
    String strEntryDate;
    /**
     * strPrice is the fee that is posted. It is set by the distance listener, by unticking the
     * preferred-number box, or by the preferred-number lookup, and whichever ran last wins. It
     * stays null if none of them ran.
     */
    String strPreferredRegNo,strRegistrationNo,strPrice;
    /**
     * Shared age in whole years, written by CheckCategory and by Submit. It starts at 0 and is set
     * to 0 again for a birth date after today, which every minimum-age check treats as under age.
     */
    int age;
    /**
     * JSON copy of the current submission, rebuilt on each submit. It is logged, and
     * UploadRegisterData posts it.
     */
    JSONArray singlearray;


    /**
     * Binds the views, fills the month and day spinners, and wires the listeners that keep age,
     * category and fee up to date. When a connection is present, it starts loading the sizes and
     * the registration number.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // Values missing from preferences come back as empty strings, and those are sent as they
        // are.
        pref = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
        strUploadBy = pref.getString("AdminName", "");
        strAppId = pref.getString("AdminAppId", "");

        edtName = findViewById(R.id.Name);
        edtBirthYear = findViewById(R.id.Year);
        edtMobileNumber = findViewById(R.id.MobileNumber);
        edtContactNumber = findViewById(R.id.ContactNumber);
        edtEmailId = findViewById(R.id.EmailId);
        edtAddress = findViewById(R.id.Address);
        edtCity = findViewById(R.id.City);
        edtState = findViewById(R.id.State);
        edtCountry = findViewById(R.id.Country);

        spGender = findViewById(R.id.Gender);
        spBirthDate = findViewById(R.id.Date);
        spMonth = findViewById(R.id.Month);
        spBloodGroup = findViewById(R.id.BloodGroup);

        spState = findViewById(R.id.spState);
        spCountry = findViewById(R.id.spCountry);


        btnSubmit = findViewById(R.id.Submit);
        btnSubmit.setOnClickListener(new Submit());

        radioGroup = findViewById(R.id.myRadioGroup);
        Radio5km = findViewById(R.id.Radio5km);
        Radio10km = findViewById(R.id.Radio10km);

        Radio21km = findViewById(R.id.Radio21km);

        edtPreferredRegNo = findViewById(R.id.PreferredRegNo);
        edtRegistrationNo = findViewById(R.id.RegistrationNo);
        chkPreferredRegNo = findViewById(R.id.chkPreferredRegNo);
        txtRegiFee = findViewById(R.id.RegiFee);
        txtAlertMsg = findViewById(R.id.AlertMsg);
        spTshirtSize = findViewById(R.id.TshirtSize);

        // The button is hidden, not removed. The group listener and Submit keep their 21 km
        // branches.
        Radio21km.setVisibility(View.INVISIBLE);


        // Month and day spinners get fixed adapters over the arrays above, so positions line up
        // with the placeholder-first layout.
        ArrayAdapter<String> months = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Month);
        months.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonth.setAdapter(months);

        ArrayAdapter<String> dates = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Date);
        dates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBirthDate.setAdapter(dates);

        // A first instance; GetTshirtSizeUsingRetrofit makes another before it reads BASE_URL.
        constr = new ConnectionString();

        txtTimer = findViewById(R.id.Timer);

        edtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtCategory = findViewById(R.id.Category);


        // Recomputes the category before choosing a fee, so the minimum-age checks below read an
        // age that matches the current date of birth and distance.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // All three parts must hold: a four-character year, a day picked and a month
                // picked. Otherwise the category line is cleared and hidden.
                boolean isDOBFilled = ((edtBirthYear.getText().length() == 4) & (spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0));
                if (isDOBFilled) {
                    CheckCategory();
                } else {
                    txtCategory.setText("");
                    txtCategory.setVisibility(View.GONE);
                }

                // A fee is set here only when the preferred-number box is unticked; with the box
                // ticked, the fee comes from the preferred-number lookup. If the date of birth is
                // incomplete, age keeps its earlier value, which is 0 on a fresh form, so picking
                // a distance first only shows the minimum-age toast.
                if (Radio5km.isChecked() & !chkPreferredRegNo.isChecked()) {

                    if (age < 10) {
                        toast = Toast.makeText(getApplicationContext(), "Min age is 10 yrs ,you are not eligible for Marathon.", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // 5 km fee. Example: age 12 with 5 km and the box unticked shows
                        // "Registration Fee : " plus the currency string and " 500".
                        strPrice = "500";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    }

                } else if (Radio10km.isChecked() & !chkPreferredRegNo.isChecked()) {

                    // The 10 km branch uses the same minimum of 10 years as 5 km.
                    if (age < 10) {
                        toast = Toast.makeText(getApplicationContext(), "Min age is 10 yrs ,you are not eligible for Marathon. ", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        strPrice = "800";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    }
                } else if (Radio21km.isChecked() & !chkPreferredRegNo.isChecked()) {

                    // 21 km has a higher minimum of 16. Example: age 15 gets the toast, and
                    // strPrice keeps whatever value it had before.
                    if (age < 16) {
                        toast = Toast.makeText(getApplicationContext(), "Min age is 16 yrs ,you are not eligible for Marathon.", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        strPrice = "1200";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Reacts on each edit with the new text s. Only when it is exactly four characters, with
        // day and month picked, is the age recomputed. This branch clears the category text but,
        // unlike the spinner listeners, does not hide it.
        edtBirthYear.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                boolean isDOBFilled = ((s.length() == 4) & (spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0));
                if (isDOBFilled) {
                    CheckCategory();
                } else {
                    txtCategory.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same completeness test as the distance listener, run whenever the month choice changes,
        // including a change back to the placeholder.
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                boolean isDOBFilled = ((edtBirthYear.getText().length() == 4) & (spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0));
                if (isDOBFilled) {
                    CheckCategory();
                } else {
                    txtCategory.setText("");
                    txtCategory.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Mirrors the month listener for the day spinner, so changing either part of the date
        // refreshes age and category.
        spBirthDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                boolean isDOBFilled = ((edtBirthYear.getText().length() == 4) & (spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0));
                if (isDOBFilled) {
                    CheckCategory();
                } else {
                    txtCategory.setText("");
                    txtCategory.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ticking the box enables the preferred-number field. Unticking it clears that field and
        // puts back the standard fee for the checked distance, replacing any fee set by a
        // preferred-number lookup.
        chkPreferredRegNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (chkPreferredRegNo.isChecked()) {
                    edtPreferredRegNo.setEnabled(true);
                } else {
                    edtPreferredRegNo.setEnabled(false);
                    // Clearing the text makes the preferred-number watcher see length 0, so no
                    // lookup is sent.
                    edtPreferredRegNo.setText("");

                    if (Radio5km.isChecked()) {
                        strPrice = "500";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    } else if (Radio10km.isChecked()) {
                        strPrice = "800";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    } else if (Radio21km.isChecked()) {
                        strPrice = "1200";
                        txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                        txtRegiFee.setVisibility(View.VISIBLE);
                    }

                }
            }
        });


        // Sends one availability lookup each time the text reaches exactly four characters.
        // Example: typing "0123" requests SERVICE_URL + "/" + GETPREFERREDREGISTRATIONID +
        // "?RegNo=0123".
        edtPreferredRegNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 4) {
                    // The number is read from the field rather than from s; at this point both
                    // hold the same text.
                    ConnectionStr = constr.SERVICE_URL + "/" + constr.GETPREFERREDREGISTRATIONID + "?RegNo=" + edtPreferredRegNo.getText().toString();
                    new GetPreferredRegistrationNo().execute(ConnectionStr);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The timer runs 600000 ms with 1000 ms ticks. It is started later by GetRegistrationNo.
        countDownTimer = new MyCountDownTimer(startTime, interval);

        // Sizes and the registration number are loaded only when a connection is present at
        // start. Otherwise the size spinner and the number stay empty.
        if (isConnectingToInternet())
        {
            // The sizes are requested here, and again from GetRegistrationNo.onPostExecute once
            // the number arrives, so two replies can fill the spinner.
            GetTshirtSizeUsingRetrofit();
            ConnectionStr = constr.SERVICE_URL + "/" + constr.GETREGISTRATIONID;
            new GetRegistrationNo().execute(ConnectionStr);
        }

    }

    /**
     * Shows a blocking progress dialog, posts the list as JSON through the API interface, and
     * turns the reply into a message. Success waits for Ok before relaunching the screen. The
     * other replies and network failures relaunch it at once, and a response that is not
     * successful only closes the dialog.
     */
    private void PostMarathonDataUsingRetrofit(List<MarathonUser> list)
    {

        // pd is captured by both callbacks, which dismiss it before acting on the outcome.
        ProgressDialog pd = ProgressDialog.show(this, getString(R.string.ProgressBar_Title1), getString(R.string.register_data_progress), true);
        Log.d("Json String", "Json : " + new Gson().toJson(list));
        // A new Retrofit client is built for each post, with Gson converting both the request list
        // and the String reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(constr.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WcfAPI api = retrofit.create(WcfAPI.class); //Initialize the interface

        try {
            // sendMarathonRegiData returns a raw Call, and the callback is typed for a String
            // body.
            Call call = api.sendMarathonRegiData(list);
            Log.d("Retrofit Response ", " Response : " + call.toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Response<String> response, Retrofit retrofitInstance) {

                    Log.d("Retrofit Response ", " Response : " + response.message() + response.body());

                    // Dismissed before any branching, so every outcome of onResponse closes the
                    // dialog first.
                    pd.dismiss();

                    if (response.isSuccess()) {

                        Log.d("Retrofit Response ", " Response : " + response.message() + response.body());
                        // Reply codes: "1" is success; "UNIQUE" is an existing registration; any
                        // body containing "closed" means registration is closed; anything else is
                        // a failure; an empty body is a server error.
                        if (response.body().length() != 0) {
                            if (response.body().equals("1")) {

                                // The success dialog relaunches the screen only from its Ok
                                // button. Since it is cancelable, dismissing it with back leaves
                                // the filled form as it is.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MarathoneRegistration.this);
                                // Set the dialog title
                                builder.setTitle("Message").setMessage(R.string.regi_done_msg).setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Canceled.
                                        dialog.cancel();
                                        // Relaunch pattern, repeated below. The intent that
                                        // started this screen is reused, the screen finishes and
                                        // starts again with animations turned off, giving an empty
                                        // form, a new registration-number request and a new timer.
                                        Intent intent = getIntent();
                                        overridePendingTransition(0, 0);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        MarathoneRegistration.this.finish();
                                        overridePendingTransition(0, 0);
                                        MarathoneRegistration.this.startActivity(intent);
                                    }
                                });


                                AlertDialog alert = builder.create();
                                // Display the alert dialog on app interface
                                alert.show();

                            } else if (response.body().equals("UNIQUE")) {


                                Toast.makeText(getApplicationContext(), MarathoneRegistration.this.getString(R.string.regi_already_exist) + "\n", Toast.LENGTH_LONG).show();

                                // Same relaunch as above, so the entered data is discarded after
                                // the toast.
                                Intent intent = getIntent();
                                overridePendingTransition(0, 0);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                MarathoneRegistration.this.finish();
                                overridePendingTransition(0, 0);
                                MarathoneRegistration.this.startActivity(intent);


                            } else if (response.body().contains("closed")) {


                                Toast.makeText(getApplicationContext(), MarathoneRegistration.this.getString(R.string.regi_closed_msg) + "\n", Toast.LENGTH_LONG).show();

                                Intent intent = getIntent();
                                overridePendingTransition(0, 0);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                MarathoneRegistration.this.finish();
                                overridePendingTransition(0, 0);
                                MarathoneRegistration.this.startActivity(intent);


                            } else {


                                Toast.makeText(getApplicationContext(),MarathoneRegistration.this.getString(R.string.regi_fail_msg) + "\n", Toast.LENGTH_LONG).show();

                                Intent intent = getIntent();
                                overridePendingTransition(0, 0);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                MarathoneRegistration.this.finish();
                                overridePendingTransition(0, 0);
                                MarathoneRegistration.this.startActivity(intent);
                            }

                        } else {

                            // A successful HTTP reply with an empty body is reported as a server
                            // error, and the screen relaunches.
                            Toast.makeText(getApplicationContext(), getString(R.string.ServerError) + "\n", Toast.LENGTH_LONG).show();

                            Intent intent = getIntent();
                            overridePendingTransition(0, 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            MarathoneRegistration.this.finish();
                            overridePendingTransition(0, 0);
                            MarathoneRegistration.this.startActivity(intent);

                        }
                    }
                }

                // Network or conversion failure: closes the dialog, shows the connection toast and
                // relaunches, so the user has to enter the data again.
                @Override
                public void onFailure(Throwable t) {

                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Connection Problem!" + "\n", Toast.LENGTH_LONG).show();

                    Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    MarathoneRegistration.this.finish();
                    overridePendingTransition(0, 0);
                    MarathoneRegistration.this.startActivity(intent);


                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            pd.dismiss();
        }

    }

    private boolean isValidEmail (String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
    }

    /**
     * Each time the screen returns to the foreground, a missing connection brings up the alert,
     * whose OK button closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isConnectingToInternet()) {
            showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }

    }

    /**
     * Returns whole years between the given date and today, with the month zero-based as in
     * Calendar. One year is taken off when this year's birthday has not come yet. Example: a birth
     * year 20 years back, with the birthday later this year, gives 19.
     */
    public int getAge(int _year, int _month, int _day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Only year, month and day are changed; the current time of day is kept, and the
        // comparison below uses just month and day.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        // Example: today in June with a birthday in August gives m < birth month, so the plain
        // year difference is reduced by one.
        if ((m < cal.get(Calendar.MONTH))|| ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A date of birth after today gives a negative count. That throws
        // IllegalArgumentException, which the callers catch and count as under age.
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }


    /**
     * Runs the age gate first and then checks the fields in order: name, gender, date of birth,
     * mobile, email, city and distance. The first check that fails reports its own error and
     * stops. Past those, it branches on the preferred-number box to build and post the record.
     */
    private class Submit implements View.OnClickListener {

        @Override
        public void onClick (View v) {

            // The age is worked out only from a complete date of birth; an incomplete one is
            // reported by the date-of-birth checks below.
            boolean isDOBComplete = (spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0) & (edtBirthYear.getText().length() != 0);
            if (isDOBComplete) {
                int Year = Integer.parseInt(edtBirthYear.getText().toString());
                // For positions under 10, "0" is prepended and the result parsed back, so the
                // number is the same. Example: position 3 gives "03", then 3, and getAge receives
                // 2.
                int Month = (spMonth.getSelectedItemPosition() < 10) ? Integer.parseInt("0" + String.valueOf(spMonth.getSelectedItemPosition())) : spMonth.getSelectedItemPosition();
                int Day = Integer.parseInt(spBirthDate.getSelectedItem().toString());
                // getAge expects a zero-based month. A date after today throws; it counts as
                // under age.
                try {
                    age = getAge(Year, Month - 1, Day);
                } catch (IllegalArgumentException e) {
                    age = 0;
                }
            }
            // Any complete entry under 10 stops here, before the field checks below.
            if (isDOBComplete && age < 10) {
                Toast.makeText(MarathoneRegistration.this, "Age Cannot be less than 10yrs", Toast.LENGTH_SHORT).show();
            } else {
                // Reset on each press, so the array holds at most the one record built below.
                singlearray = new JSONArray();
                if (edtName.getText().length() != 0) {

                    if (MarathoneRegistration.this.spGender.getSelectedItemPosition() != 0) {

                        boolean isDOBFilled = ((spBirthDate.getSelectedItemPosition() != 0) & (spMonth.getSelectedItemPosition() != 0) & (edtBirthYear.getText().length() != 0));
                        if (isDOBFilled) {
                            // Exactly ten characters are required. Nine or eleven characters fall
                            // through to the mobile-number error messages.
                            boolean isMobileNumber = ((edtMobileNumber.getText().length() != 0) & (edtMobileNumber.getText().length() == 10));
                            if (isMobileNumber) {

                                // Both the non-empty test and the pattern must pass. The else-if
                                // branches below pick the error to show.
                                boolean isEmailId = ((edtEmailId.getText().length() != 0) & isValidEmail(edtEmailId.getText().toString()));
                                if (isEmailId) {

                                    if (edtCity.getText().length() != 0) {
                                        if (Radio5km.isChecked() || Radio10km.isChecked() || Radio21km.isChecked()) {

                                            // With the box ticked, the four-character preferred
                                            // number is sent as BIBId. Without it, the number
                                            // fetched into edtRegistrationNo is sent.
                                            if (chkPreferredRegNo.isChecked()) {

                                                if (edtPreferredRegNo.getText().length() == 4) {
                                                    strRegistrationNo = edtRegistrationNo.getText().toString();
                                                    strPreferredRegNo = edtPreferredRegNo.getText().toString();
                                                    strName = edtName.getText().toString();
                                                    // Gender is sent as the spinner position as a
                                                    // string. Example: position 2 gives "2". Position 0
                                                    // was already turned away above.
                                                    strGender = String.valueOf(spGender.getSelectedItemPosition());
                                                    strMobileNumber = edtMobileNumber.getText().toString();
                                                    strContactNumber = edtContactNumber.getText().toString();
                                                    strEmailId = edtEmailId.getText().toString();
                                                    strCity = edtCity.getText().toString();

                                                    // Builds yyyy-MM-dd. The month is zero-padded here,
                                                    // and the day string is already two digits. Example:
                                                    // year "1990", month position 3, day "07" gives
                                                    // "1990-03-07".
                                                    if (spMonth.getSelectedItemPosition() < 10) {
                                                        strDOB = edtBirthYear.getText().toString() + "-0" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                    } else {

                                                        strDOB = edtBirthYear.getText().toString() + "-" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                    }


                                                    // ParticipateIn is a numeric string chosen from the
                                                    // checked distance. In this branch 5 km gives "12",
                                                    // 21 km gives "21", and any other checked distance
                                                    // gives "6".
                                                    if (Radio5km.isChecked()) {
                                                        strMarathoneType = String.valueOf(12);
                                                    } else if (Radio21km.isChecked()) {
                                                        strMarathoneType = String.valueOf(21);
                                                    } else {
                                                        strMarathoneType = String.valueOf(6);
                                                    }

                                                    // Blood group is optional. Its spinner position is
                                                    // sent as a string, and position 0 sends an empty
                                                    // string.
                                                    if (spBloodGroup.getSelectedItemPosition() != 0) {
                                                        strBloodGroup = String.valueOf(spBloodGroup.getSelectedItemPosition());
                                                    } else {
                                                        strBloodGroup = "";
                                                    }

                                                    Calendar mCal = Calendar.getInstance();
                                                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    strEntryDate = mSimpleDateFormat.format(mCal.getTime());
                                                    // The request body is a list with one MarathonUser.
                                                    List<MarathonUser> userData = new ArrayList<>();
                                                    try {
                                                        // The JSON object carries the same values as the
                                                        // MarathonUser below, except the size id. It is used
                                                        // for logging and by UploadRegisterData.
                                                        JSONObject jsonObject = new JSONObject();

                                                        jsonObject.put("Name", strName);
                                                        jsonObject.put("City", strCity);
                                                        jsonObject.put("DateOfBirth", strDOB);
                                                        jsonObject.put("Gender", strGender);
                                                        jsonObject.put("MobileNo", strMobileNumber);
                                                        jsonObject.put("EmailID", strEmailId);
                                                        jsonObject.put("EmergencyContactNo", strContactNumber);
                                                        jsonObject.put("ParticipateIn", strMarathoneType);
                                                        jsonObject.put("BloodGroup", strBloodGroup);
                                                        jsonObject.put("UploadBy", strUploadBy);
                                                        jsonObject.put("EntryBy", strAppId);
                                                        jsonObject.put("UpdateBy", strAppId);
                                                        jsonObject.put("BIBId", strPreferredRegNo);
                                                        jsonObject.put("RegistrationFee", strPrice);

                                                        singlearray.put(jsonObject);

                                                        MarathonUser user = new MarathonUser();
                                                        user.setName(strName);
                                                        user.setCity(strCity);
                                                        user.setDateOfBirth(strDOB);
                                                        user.setGender(strGender);
                                                        user.setMobileNo(strMobileNumber);
                                                        user.setEmailID(strEmailId);
                                                        user.setEmergencyContactNo(strContactNumber);
                                                        user.setParticipateIn(strMarathoneType);
                                                        user.setBloodGroup(strBloodGroup);
                                                        user.setUploadBy(strUploadBy);
                                                        user.setEntryBy(strAppId);
                                                        user.setUpdateBy(strAppId);
                                                        user.setBIBId(strPreferredRegNo);
                                                        user.setRegistrationFee(strPrice);
                                                        user.setSizeId(strSizeId);
                                                        userData.add(user);


                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    Log.d("JSON", "JSON : " + singlearray.toString() + "\n" + "Price : " + strPrice);

                                                    // 21 km requires age 16 or more at submit time. The
                                                    // other distances rely on the minimum of 10 checked
                                                    // at the top of onClick.
                                                    if (userData.size() != 0) {
                                                        if (Radio21km.isChecked()) {
                                                            if (age >= 16) {
                                                                // Shows the computed age before posting in this
                                                                // branch.
                                                                Toast.makeText(getApplicationContext(),
                                                                        "Done : " + age, Toast.LENGTH_SHORT).show();
                                                                // Connectivity is checked again just before posting.
                                                                // When offline, the alert's OK closes the screen.
                                                                if (isConnectingToInternet()) {
                                                                    PostMarathonDataUsingRetrofit(userData);
                                                                } else {
                                                                    showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                                                                            "You don't have internet connection.", false);
                                                                }
                                                            } else {
                                                                toast = Toast.makeText(getApplicationContext(), "Not in Age.You are not eligible for Marathon.", Toast.LENGTH_LONG);
                                                                toast.show();
                                                            }
                                                        } else {
                                                            if (isConnectingToInternet()) {
                                                                PostMarathonDataUsingRetrofit(userData);
                                                            } else {
                                                                showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                                                                        "You don't have internet connection.", false);
                                                            }
                                                        }
                                                    }

                                                } else {

                                                    // Any other length, including an empty field, stops
                                                    // here while the box is ticked.
                                                    toast = Toast.makeText(getApplicationContext(), "Please Enter Valid Preferred Registration No", Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                            } else {
                                                // Default branch. It gathers the same values, and
                                                // the number shown in edtRegistrationNo becomes
                                                // BIBId.
                                                strRegistrationNo = edtRegistrationNo.getText().toString();
                                                strPreferredRegNo = edtPreferredRegNo.getText().toString();
                                                strName = edtName.getText().toString();
                                                strGender = String.valueOf(spGender.getSelectedItemPosition());
                                                strMobileNumber = edtMobileNumber.getText().toString();
                                                strContactNumber = edtContactNumber.getText().toString();
                                                strEmailId = edtEmailId.getText().toString();
                                                strCity = edtCity.getText().toString();

                                                if (spMonth.getSelectedItemPosition() < 10) {
                                                    strDOB = edtBirthYear.getText().toString() + "-0" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                } else {

                                                    strDOB = edtBirthYear.getText().toString() + "-" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                }


                                                // In this branch 5 km gives "5", 21 km "21" and 10
                                                // km "10". The final else also gives "5", though the
                                                // distance check above means one button is always
                                                // checked here.
                                                if (Radio5km.isChecked()) {
                                                    strMarathoneType = String.valueOf(5);
                                                } else if (Radio21km.isChecked()) {
                                                    strMarathoneType = String.valueOf(21);
                                                } else if (Radio10km.isChecked()) {
                                                    strMarathoneType = String.valueOf(10);
                                                } else {
                                                    strMarathoneType = String.valueOf(5);
                                                }

                                                if (spBloodGroup.getSelectedItemPosition() != 0) {
                                                    strBloodGroup = String.valueOf(spBloodGroup.getSelectedItemPosition());
                                                } else {
                                                    strBloodGroup = "";
                                                }

                                                Calendar mCal = Calendar.getInstance();
                                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                strEntryDate = mSimpleDateFormat.format(mCal.getTime());
                                                List<MarathonUser> userData = new ArrayList<>();
                                                try {
                                                    JSONObject jsonObject = new JSONObject();

                                                    jsonObject.put("Name", strName);
                                                    jsonObject.put("City", strCity);
                                                    jsonObject.put("DateOfBirth", strDOB);
                                                    jsonObject.put("Gender", strGender);
                                                    jsonObject.put("MobileNo", strMobileNumber);
                                                    jsonObject.put("EmailID", strEmailId);
                                                    jsonObject.put("EmergencyContactNo", strContactNumber);
                                                    jsonObject.put("ParticipateIn", strMarathoneType);
                                                    jsonObject.put("BloodGroup", strBloodGroup);
                                                    jsonObject.put("UploadBy", strUploadBy);
                                                    jsonObject.put("EntryBy", strAppId);
                                                    jsonObject.put("UpdateBy", strAppId);
                                                    // Sends the number received from GetRegistrationNo,
                                                    // which may be empty if that request failed.
                                                    jsonObject.put("BIBId", strRegistrationNo);
                                                    jsonObject.put("RegistrationFee", strPrice);

                                                    singlearray.put(jsonObject);

                                                    MarathonUser user = new MarathonUser();
                                                    user.setName(strName);
                                                    user.setCity(strCity);
                                                    user.setDateOfBirth(strDOB);
                                                    user.setGender(strGender);
                                                    user.setMobileNo(strMobileNumber);
                                                    user.setEmailID(strEmailId);
                                                    user.setEmergencyContactNo(strContactNumber);
                                                    user.setParticipateIn(strMarathoneType);
                                                    user.setBloodGroup(strBloodGroup);
                                                    user.setUploadBy(strUploadBy);
                                                    user.setEntryBy(strAppId);
                                                    user.setUpdateBy(strAppId);
                                                    user.setBIBId(strRegistrationNo);
                                                    user.setRegistrationFee(strPrice);
                                                    user.setSizeId(strSizeId);
                                                    userData.add(user);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Log.d("JSON", "JSON : " + singlearray.toString() + "\n" + "Price : " + strPrice);

                                                // Same age gate and connectivity check as the
                                                // preferred branch, without the age toast.
                                                if (userData.size() != 0) {

                                                    if (Radio21km.isChecked()) {
                                                        if (age >= 16) {
                                                            if (isConnectingToInternet()) {
                                                                PostMarathonDataUsingRetrofit(userData);
                                                            } else {
                                                                showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                                                                        "You don't have internet connection.", false);

                                                            }

                                                        } else {
                                                            toast = Toast.makeText(getApplicationContext(), "Not in Age.You are not eligible for Marathon.", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                    } else {
                                                        if (isConnectingToInternet()) {
                                                            PostMarathonDataUsingRetrofit(userData);
                                                        } else {
                                                            showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                                                                    "You don't have internet connection.", false);
                                                        }

                                                    }
                                                }

                                            }

                                        } else {

                                            // Reached when none of the three distance buttons is
                                            // checked.
                                            toast = Toast.makeText(getApplicationContext(), "Please select Marathon Type", Toast.LENGTH_SHORT);
                                            toast.show();

                                        }
                                    } else {
                                        // Shown as a field error on the city box, not as a toast.
                                        edtCity.setError("City is Required");
                                    }
                                } else if (edtEmailId.getText().length() == 0) {
                                    edtEmailId.setError("Email Id is Required");
                                } else if (!isValidEmail(edtEmailId.getText().toString())) {
                                    edtEmailId.setError("Invalid Email Id");
                                } else {
                                    Emailflag = 1;
                                }
                            } else if (edtMobileNumber.getText().length() == 0) {
                                // An empty mobile field gets the "required" error; other lengths
                                // get the "not valid" error.
                                edtMobileNumber.setError("Mobile Number is Required");
                            } else if (edtMobileNumber.getText().length() > 0 || edtMobileNumber.getText().length() < 11) {
                                edtMobileNumber.setError("Mobile Number is not valid");
                            } else {
                                edtMobileNumber.setError("Mobile Number is Required");
                            }
                        } else {


                            // Each missing part is reported on its own, so one press can queue two
                            // toasts and also set the year field error.
                            if (spBirthDate.getSelectedItemPosition() == 0) {
                                toast = Toast.makeText(getApplicationContext(), "Please select Birth Date", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            if (spMonth.getSelectedItemPosition() == 0) {
                                toast = Toast.makeText(getApplicationContext(), "Please select Birth Month", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            if (edtBirthYear.getText().length() == 0) {
                                edtBirthYear.setError("Birth Year is Required");
                            }
                        }
                    } else {


                        // Position 0 of the gender spinner counts as not chosen.
                        Toast.makeText(getApplicationContext(), "Please select Gender", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // The name is only checked for being non-empty; its text is not checked
                    // further.
                    edtName.setError("Full Name is Required");
                }

            }
        }
    }

    /**
     * Callers must first make sure the year has four characters and that a day and a month are
     * picked, since the parsing here assumes them. Computes age, then writes a band label that
     * depends on the distance.
     */
    private void CheckCategory()
    {
        int Year = Integer.parseInt(edtBirthYear.getText().toString());
        // Same padding and parsing as in Submit; the value is simply the month position, from 1 to
        // 12.
        int Month = (spMonth.getSelectedItemPosition() < 10) ? Integer.parseInt("0" + String.valueOf(spMonth.getSelectedItemPosition())) : spMonth.getSelectedItemPosition();
        int Day = Integer.parseInt(spBirthDate.getSelectedItem().toString());
        // age is shared state. The distance listener and Submit both read it, so whatever this
        // call leaves here is what their minimum-age checks see. getAge expects a zero-based
        // month. A date after today has no band and counts as under age.
        try {
            age = getAge(Year, Month - 1, Day);
        } catch (IllegalArgumentException e) {
            age = 0;
            txtCategory.setText("");
            return;
        }

        // With neither 5 km nor 10 km checked, meaning 21 km or no distance, the 21 km bands
        // apply. Example: age 40 gives "36 Years - 50 Years".
        if (!Radio5km.isChecked() && !Radio10km.isChecked()) {


            if (age >= 18 && age <= 35) {

                strCategory = "18 Years And 35 Years";
                txtCategory.setText("Category : " + strCategory);
            } else if (age >= 36 && age <= 50) {

                strCategory = "36 Years - 50 Years";
                txtCategory.setText("Category : " + strCategory);

            } else {
                strCategory = "51 Years And Above";
                txtCategory.setText("Category : " + strCategory);
            }

        } else {

            // Bands for 5 km and 10 km. Example: age 15 gives "12 Years - 18 Years", and age 19
            // gives "19 Years And 35 Years".
            if (age >= 12 && age <= 18) {

                strCategory = "12 Years - 18 Years";
                txtCategory.setText("Category : " + strCategory);
            } else if (age >= 19 && age <= 35) {

                strCategory = "19 Years And 35 Years";
                txtCategory.setText("Category : " + strCategory);
            } else if (age >= 36 && age <= 50) {

                strCategory = "36 Years - 50 Years";
                txtCategory.setText("Category : " + strCategory);

            } else {
                strCategory = "51 Years And Above";
                txtCategory.setText("Category : " + strCategory);
            }
        }
    }

    /**
     * Loads the size list and binds it to the size spinner behind a modal, non-cancelable progress
     * dialog. When offline, it shows the closing alert instead of making the request.
     */
    private void GetTshirtSizeUsingRetrofit() {

        if (isConnectingToInternet()) {
            constr = new ConnectionString();
            // The last two arguments give a determinate, non-cancelable dialog, so the user waits
            // for the reply or failure callback to close it.
            final ProgressDialog loading = ProgressDialog.show(MarathoneRegistration.this, MarathoneRegistration.this.getResources().getString(R.string.ProgressBar_Title1), MarathoneRegistration.this.getResources().getString(R.string.ProgressBar_Title2), false, false);

            try {

                // A new list is created for each call. The callback refers to the field, so it
                // fills whichever list the field holds when the reply arrives.
                TshirtSizeList = new ArrayList<>();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(constr.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                WcfAPI api = retrofit.create(WcfAPI.class); //Initialize the interface

                Call<List<TShirtSizeData>> call = api.GetTShirtSizeData();

                call.enqueue(new Callback<List<TShirtSizeData>>() {
                    @Override
                    public void onResponse (Response<List<TShirtSizeData>> response, Retrofit retrofitInstance) {
                        try {
                            // Only HTTP 200 fills the spinner. Other codes show the server-error
                            // toast.
                            if (response.code() == 200) {
                                // Dismissed before the list is read, so an empty list still closes
                                // the dialog before its toast.
                                loading.dismiss();
                                if (response.body().size() != 0) {
                                    getAllTshirtDetailsList = response.body();
                                    // TshirtSizeList is filled in the same order as
                                    // getAllTshirtDetailsList. A spinner position therefore
                                    // indexes the matching size record. Both loads of the sizes
                                    // may answer into the same list, so it is emptied first.
                                    TshirtSizeList.clear();
                                    for (int i = 0; i < getAllTshirtDetailsList.size(); i++) {
                                        TshirtSizeList.add(getAllTshirtDetailsList.get(i).getSize());
                                    }

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MarathoneRegistration.this, android.R.layout.simple_spinner_item, TshirtSizeList);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spTshirtSize.setAdapter(dataAdapter);

                                    // The listener maps a spinner position back to the record at
                                    // the same index, to get the size name and the id that is
                                    // sent.
                                    spTshirtSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                                            strSizeName = getAllTshirtDetailsList.get(position).getSize();
                                            strSizeId = getAllTshirtDetailsList.get(position).getSizeid();
                                        }

                                        @Override
                                        public void onNothingSelected (AdapterView<?> parent) {
                                        }
                                    });

                                } else {
                                    Toast.makeText(MarathoneRegistration.this, MarathoneRegistration.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                                }
                            } else {

                                loading.dismiss();
                                Toast.makeText(MarathoneRegistration.this, MarathoneRegistration.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            loading.dismiss();
                            ex.printStackTrace();
                        }
                    }

                    // Network failure closes the dialog and shows the server-error toast. The
                    // inner catch shows the same toast again if the first attempt throws.
                    @Override
                    public void onFailure (Throwable t) {

                        loading.dismiss();
                        try {
                            Toast.makeText(MarathoneRegistration.this, MarathoneRegistration.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(MarathoneRegistration.this, MarathoneRegistration.this.getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    /**
     * Returns true as soon as any known network reports CONNECTED. Returns false if the service or
     * the network list is unavailable.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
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

    /**
     * Builds a one-button alert. Its OK dismisses the alert and finishes the screen, so every
     * no-connection alert here closes the form. The status argument does not change the behaviour.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int which) {

                alertDialog.dismiss();
                MarathoneRegistration.this.finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onPause ()
    {
        super.onPause();
        // Also checked on pause, so losing the connection while leaving the screen shows the same
        // closing alert. A screen that is already closing gets none.
        if (!isConnectingToInternet() && !isFinishing()) {
            showAlertDialog(MarathoneRegistration.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
    }

    public void GetCity () {
    }

    /**
     * Background upload path. It posts singlearray through the helper and maps the service's
     * result string to a numeric code, then onPostExecute shows the matching message. On success
     * the screen restarts from the dialog's Ok.
     */
    private class UploadRegisterData extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            // Shown before the background work starts and dismissed first thing in onPostExecute.
            pd = ProgressDialog.show(MarathoneRegistration.this, "Please wait", "Uploading please wait..", true);
            pd.setIndeterminate(false);
            pd.setCancelable(true);

        }

        @Override
        protected String doInBackground(String... params) {

            // Stays "0" if the helper throws, so the failure message is shown.
            String FunctionReturn = "0";
            try {
                String jsonString;
                jsonString = PostMarathoneRegistrationData.readJSONPostConatctPersonsDetails(singlearray);
                JSONObject obj = null;
                String Var = null;

                try {
                    // Expects a JSON object with the key InsertRegistrationDataResult. Codes: "1"
                    // success, "2" for "UNIQUE", "5" for any text containing "closed", and "0"
                    // otherwise or when parsing fails.
                    obj = new JSONObject(jsonString);
                    Var = obj.getString("InsertRegistrationDataResult");
                    if (Var.equals("1")) {
                        FunctionReturn = "1";
                        counter++;
                    } else if (Var.equals("UNIQUE")) {
                        FunctionReturn = "2";
                    }else if (Var.contains("closed")) {
                        FunctionReturn = "5";
                    } else {
                        FunctionReturn = "0";
                    }

                } catch (Exception e) {
                    FunctionReturn = "0";

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return FunctionReturn;
        }

        @Override
        protected void onPostExecute (String result) {

            pd.dismiss();
            try {
                if (result.length() != 0) {

                    // Code 1 shows the success dialog and restarts on Ok. Codes 0, 5 and 2 only
                    // show their toasts, and the form stays filled.
                    if (Integer.parseInt(result) == 1) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MarathoneRegistration.this);
                        // Set the dialog title
                        builder.setTitle("Message").setMessage(R.string.regi_done_msg).setCancelable(true).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                                dialog.cancel();
                                Intent intent = getIntent();
                                overridePendingTransition(0, 0);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                MarathoneRegistration.this.finish();
                                overridePendingTransition(0, 0);
                                MarathoneRegistration.this.startActivity(intent);
                            }
                        });


                        AlertDialog alert = builder.create();
                        // Display the alert dialog on app interface
                        alert.show();

                    } else if (Integer.parseInt(result) == 0) {

                        Toast.makeText(getApplicationContext(),MarathoneRegistration.this.getString(R.string.regi_fail_msg) + "\n", Toast.LENGTH_LONG).show();

                    } else if (Integer.parseInt(result) == 5) {

                        Toast.makeText(getApplicationContext(), MarathoneRegistration.this.getString(R.string.regi_closed_msg) + "\n", Toast.LENGTH_LONG).show();

                    }else if (Integer.parseInt(result) == 2) {

                        Toast.makeText(getApplicationContext(), MarathoneRegistration.this.getString(R.string.regi_already_exist) + "\n", Toast.LENGTH_LONG).show();

                    }else{

                        Toast.makeText(getApplicationContext(),MarathoneRegistration.this.getString(R.string.regi_fail) + "\n", Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "Connection Problem!" + "\n", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Fetches the next registration number. It puts the number in its field, starts the ten-minute
     * timer when the number is non-empty, and then requests the sizes.
     */
    private class GetRegistrationNo extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        @Override
        protected void onPreExecute () {
            // Cancelable, so the user can close the dialog without waiting for the reply.
            pd = ProgressDialog.show(MarathoneRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setCancelable(true);

        }
        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread. The raw reply text is handed to onPostExecute.
            return GetJsonFunction.readJSONFeed(params[0]);
        }
        @Override
        protected void onPostExecute(String result)
        {
            pd.dismiss();

            try
            {
                JSONObject obj = new JSONObject(result);
                // The reply key is the two constants joined. Example: if GETREGISTRATIONID were
                // "GetX" and RESULT "Result", the key would be "GetXResult".
                String registrationno = obj.getString(constr.GETREGISTRATIONID + constr.RESULT);
                Log.d("Registration Id", "Registaion No : " + registrationno + "\n" + result);

                edtRegistrationNo.setText(registrationno.trim());

                // The length is tested before trimming; the field shows the trimmed text.
                if (registrationno.length() != 0) {
                    countDownTimer.start();
                    timerHasStarted = true;
                }

                // The second size request, made only after a number was read successfully.
                GetTshirtSizeUsingRetrofit();



            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!" + "\n", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }

        }
    }

    /**
     * Checks whether the typed preferred number is available. A "free" record sets the fee from
     * IsCheckStatus, "2" giving 2100 and anything else 1100, and hides the alert line. A record
     * that is not free shows the alert line and clears the field.
     */
    private class GetPreferredRegistrationNo extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        @Override
        protected void onPreExecute () {
            pd = ProgressDialog.show(MarathoneRegistration.this, "Please wait", "Loading please wait..", true);
            pd.setCancelable(true);

        }
        @Override
        protected String doInBackground(String... params) {
            return GetJsonFunction.readJSONFeed(params[0]);
        }
        @Override
        protected void onPostExecute(String result)
        {
            pd.dismiss();

            try
            {
                JSONObject obj = new JSONObject(result);
                // The reply holds an array under the joined key. An empty array is reported as an
                // invalid number or a connection problem.
                JSONArray jsonArray = obj.getJSONArray(constr.GETPREFERREDREGISTRATIONID + constr.RESULT);

                int len = jsonArray.length();

                Log.d("Registration Id", "Registaion No : " + "\n" + result);

                if (len != 0) {


                    // Every record is processed, so with several records the last one decides the
                    // fee and the alert line.
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The status is trimmed and compared without regard to case, so "Free" and
                        // " FREE " both count as free.
                        if (jsonObject.getString("Status").trim().equalsIgnoreCase("free")) {


                            if(jsonObject.getString("IsCheckStatus").trim().equals("2")){
                                strPrice = "2100";
                                txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                                txtRegiFee.setVisibility(View.VISIBLE);

                            }else{
                                strPrice = "1100";
                                txtRegiFee.setText("Registration Fee : " + MarathoneRegistration.this.getString(R.string.rs) + " " + strPrice);
                                txtRegiFee.setVisibility(View.VISIBLE);
                            }

                            txtAlertMsg.setVisibility(View.GONE);

                        }else{
                            txtAlertMsg.setVisibility(View.VISIBLE);
                            txtAlertMsg.setText(edtPreferredRegNo.getText().toString()+" "+MarathoneRegistration.this.getString(R.string.no_not_free_msg));
                            // Clearing the field gives length 0 to the preferred-number watcher,
                            // so the lookup is not sent again.
                            edtPreferredRegNo.setText("");

                        }

                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Invalid Number or Connection Problem!", Toast.LENGTH_LONG).show();

                }


            } catch (Exception ex) {
                // A parse failure shows the connection toast. strPrice and the alert line keep
                // their earlier state.
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!" + "\n", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }

        }
    }


    /**
     * Ten-minute limit on filling the form. Each tick shows whole seconds left, and the end
     * relaunches the screen, discarding everything entered.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

            // The text is set just before the screen finishes and starts again.
            txtTimer.setText("Time's up!");

            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            MarathoneRegistration.this.finish();
            overridePendingTransition(0, 0);
            MarathoneRegistration.this.startActivity(intent);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. Example: 125400 ms left shows "Timer : 125".
            txtTimer.setText("Timer : " + millisUntilFinished / 1000);
        }
    }

    /**
     * List adapter for city names. The constructor copies the given list into data, which is what
     * the list shows, and into _Contacts. Rows are recycled through a ViewHolder kept in each
     * view's tag.
     */
    public class CityListViewAdapter extends BaseAdapter {
        ArrayList<CityName> data;
        LayoutInflater inflater;
        private ArrayList<CityName> _Contacts;
        Context context;
        /**
         * Both lists get their own copies, so later changes to contactlist do not reach the
         * adapter.
         */
        public CityListViewAdapter(Context context, ArrayList<CityName> contactlist) {
            this.data = new ArrayList<>();
            this._Contacts = new ArrayList<>();
            this.context = context;
            this.data.addAll(contactlist);
            this._Contacts.addAll(contactlist);
        }

        @Override
        public int getCount() {
            // The row count follows data, not _Contacts.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final CityListViewAdapter.ViewHolder holder;

            // A new row is inflated only when no recycled view is given. A recycled view brings
            // its holder back from the tag.
            if (convertView == null) {
                holder = new CityListViewAdapter.ViewHolder();

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.citylist_item, parent,
                        false);

                // The holder keeps the text view so later binds skip findViewById.
                holder.txtCity = convertView.findViewById(R.id.City);
                convertView.setTag(holder);
            } else {
                holder = (CityListViewAdapter.ViewHolder) convertView.getTag();
            }

            // Setting all values in listview
            holder.txtCity.setText(data.get(position).getCity());
            return convertView;

        }

        /**
         * Per-row cache of the city text view, stored as the row's tag.
         */
        public class ViewHolder {
            TextView txtCity;
        }

    }

}
