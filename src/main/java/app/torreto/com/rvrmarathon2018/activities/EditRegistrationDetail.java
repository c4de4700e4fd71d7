/*
 * Loads one stored race registration, chosen by the "RegistrationId" intent extra, into an edit
 * form, checks the edited fields, and writes them back with an SQL UPDATE to the local SQLite
 * Registration table. onCreate wires the widgets and then calls DisplayRegistrationDetail, which
 * opens the database handle that the Submit listener, the city lookup, onResume and onDestroy all
 * share. Typing in the city field refills arrayCity with the distinct stored cities and filters a
 * list shown under the field; picking an entry copies it into the field. Submit checks fields in a
 * fixed order and requires an age of at least 12 before it updates the row and finishes.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.models.CityName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditRegistrationDetail extends AppCompatActivity {

    private EditText edtName, edtBirthYear, edtMobileNumber, edtContactNumber, edtEmailId, edtAddress, edtCity, edtState, edtCountry;
    private Spinner spGender, spBirthDate, spMonth, spBloodGroup, spState, spCountry;
    /**
     * Index 0 is a placeholder, so a selected position equals the month number 1 to 12; Submit
     * puts the position straight into the stored date, and DisplayRegistrationDetail selects by
     * month number.
     */
    private String[] Month = new String[]{"mm","January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Days use the same layout: position 0 is a placeholder and position n holds day n as two
     * digits. The selected text can go straight into the stored date, and a parsed day can serve
     * as the selection index.
     */
    private String[] Date = new String[] {"dd","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
    private Button btnSubmit;

    /**
     * Every open, query and update in this class uses this file name and table name.
     */
    public static final String DB_NAME   = "RVR_Marathone2016";
    public static final String TABLE_NAME = "Registration";

    private ListView AllCity;
    /**
     * Column names used to build the UPDATE in Submit and the lookup in DisplayRegistrationDetail;
     * Address, State, Country and UploadFlag are not written by this screen.
     */
    public static final String RegistrationId  = "RegistrationId";
    public static final String Name            = "Name";
    public static final String Gender          = "Gender";
    public static final String DOB             = "DOB";
    public static final String BloodGroup      = "BloodGroup";
    public static final String MobileNumber    = "MobileNumber";
    public static final String Emergency_ContactNo = "Emergency_ContactNo";
    public static final String Email = "Email";
    public static final String Address = "Address";
    public static final String City = "City";
    public static final String State = "State";
    public static final String Country = "Country";
    public static final String MarathoneType = "MarathoneType";
    public static final String EntryDate = "EntryDate";
    public static final String UploadFlag = "UploadFlag";
    /**
     * DisplayRegistrationDetail opens it during onCreate, onResume reopens it only if it is
     * closed, and onDestroy closes it.
     */
    SQLiteDatabase db;

     /**
      * Hold the values gathered from the form in Submit just before they are bound into the
      * UPDATE; strId is the row key taken from the intent.
      */
     String strMarathoneType,strName,strMobileNumber,strContactNumber,strEmailId,strCountry,strDOB,strAddress,strGender,strState,strCity,strBloodGroup,strEntryDate,strId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_registration_detail);
        getSupportActionBar().hide();

        //Get the Id of Registration
        Intent i = getIntent();
        // strId must hold a decimal integer, because Submit passes it to Integer.parseInt when it
        // builds the WHERE clause.
        strId = i.getStringExtra("RegistrationId");

        edtName            = findViewById(R.id.Name);
        edtBirthYear       = findViewById(R.id.Year);
        edtMobileNumber     = findViewById(R.id.MobileNumber);
        edtContactNumber = findViewById(R.id.ContactNumber);
        edtEmailId         = findViewById(R.id.EmailId);
        edtAddress         = findViewById(R.id.Address);
        edtCity           = findViewById(R.id.City);
        edtState           = findViewById(R.id.State);
        edtCountry         = findViewById(R.id.Country);

        spGender           = findViewById(R.id.Gender);
        spBirthDate         = findViewById(R.id.Date);
        spMonth  = findViewById(R.id.Month);
        spBloodGroup       = findViewById(R.id.BloodGroup);
        spState            = findViewById(R.id.spState);
        spCountry          = findViewById(R.id.spCountry);

        btnSubmit          = findViewById(R.id.Submit);

        btnSubmit.setOnClickListener(new Submit());

        radioGroup = findViewById(R.id.myRadioGroup);
        Radio5km = findViewById(R.id.Radio5km);
        Radio10km = findViewById(R.id.Radio10km);


        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Month);
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonth.setAdapter(adapterMonth);

        ArrayAdapter<String> adapterBirthDate = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Date);
        adapterBirthDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBirthDate.setAdapter(adapterBirthDate);

        AllCity = findViewById(R.id.AllCity);
        // The adapter is built over arrayCity, the list that GetCity and onResume clear and refill
        // from the database. It must exist before DisplayRegistrationDetail runs, because setting
        // the city text there fires the text watcher, which filters through this adapter.
        cityadapter = new ArrayAdapter<String>(this,R.layout.citylist_item,R.id.City,arrayCity);
        AllCity.setAdapter(cityadapter);



        AllCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strCity =  (String) parent.getItemAtPosition(position);
                // The hide below must come after setText, because setText fires the text watcher,
                // which shows the list again for any nonempty text.
                edtCity.setText(strCity);
                AllCity.setVisibility(View.GONE);
            }
        });

        edtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reloads the distinct cities on every keystroke, then filters them by the typed
                // text; the list stays hidden while the field is empty. For example, typing one
                // letter re-queries the table and shows the matching names.
                GetCity();
                cityadapter.getFilter().filter(s);
                if(s.length() == 0 ){
                    AllCity.setVisibility(View.GONE);
                }else{
                    AllCity.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs last so that every widget and the city adapter exist before the stored values are
        // written into them.
        DisplayRegistrationDetail();

    }


    /**
     * Checks run nested in a fixed order: name, gender, birth date, mobile, emergency contact,
     * email, city, race type. Only the first failing check reports an error, except for the birth
     * date, where each missing part is reported. A spinner at position 0 counts as nothing
     * selected.
     */
    private class Submit implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            //Name is Empty
            boolean isName = edtName.getText().length() != 0;


            //Gender is empty
            boolean isGender = spGender.getSelectedItemPosition() != 0;

            //DOB Day is Unselect
            boolean isDay = spBirthDate.getSelectedItemPosition() != 0;

            //DOB Month is Unselect
            boolean isMonth = spMonth.getSelectedItemPosition() != 0;

            //DOB Year Empty
            boolean isDate = edtBirthYear.getText().length() != 0;

            //DOB is Empty
            boolean isDob = isDay & isMonth & isDate;

            //Mobile is Empty
            boolean isMobile = edtMobileNumber.getText().length() != 0;

            //Mobile is Valid
            boolean isValidateMobile =  edtMobileNumber.getText().length() == 10;
            //Contact Number is Empty
            boolean isContactNumber = edtContactNumber.getText().length() != 0;

            // The emergency number needs at least 10 characters with no upper limit, while the
            // mobile number must be exactly 10.
            boolean isValidateContactNumber =  edtContactNumber.getText().length() >= 10;

            //City is Empty
            boolean isCity           = edtCity.getText().length() != 0;


            if(isName) {

                if(isGender) {
                        if (isDob) {

                            if (isMobile & isValidateMobile) {

                                if (isContactNumber & isValidateContactNumber) {

                                    if (isValidEmail(edtEmailId.getText().toString())) {
                                        Emailflag = 1;
                                        if (isCity) {
                                            if (Radio5km.isChecked() || Radio10km.isChecked()) {

                                                strName = edtName.getText().toString();
                                                // Gender is stored as the spinner position, e.g.
                                                // "1"; DisplayRegistrationDetail restores "1" as
                                                // position 1 and any other value as position 2.
                                                strGender = String.valueOf(spGender.getSelectedItemPosition());
                                                strMobileNumber = edtMobileNumber.getText().toString();
                                                strContactNumber = edtContactNumber.getText().toString();
                                                strEmailId = edtEmailId.getText().toString();
                                                strCity            = edtCity.getText().toString();

                                                // Builds a yyyy-MM-dd string and zero-pads the
                                                // month: month position 3 and day "07" give the year
                                                // text followed by "-03-07". This is the form
                                                // DisplayRegistrationDetail parses back.
                                                if(spMonth.getSelectedItemPosition() < 10) {
                                                    strDOB = edtBirthYear.getText().toString() + "-0" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                }else{
                                                    strDOB = edtBirthYear.getText().toString() + "-" + spMonth.getSelectedItemPosition() + "-" + spBirthDate.getSelectedItem().toString();
                                                }

                                                if (Radio5km.isChecked()) {
                                                    // Radio5km is stored as "12" and Radio10km as "6".
                                                    // DisplayRegistrationDetail checks for "12" to
                                                    // restore Radio5km, so both places must change
                                                    // together.
                                                    strMarathoneType = String.valueOf(12);
                                                } else {
                                                    strMarathoneType = String.valueOf(6);
                                                }

                                                // Blood group is stored as the spinner position, or
                                                // as an empty string when none is chosen;
                                                // DisplayRegistrationDetail maps the empty string
                                                // back to position 0.
                                                if (spBloodGroup.getSelectedItemPosition() != 0) {
                                                    strBloodGroup = String.valueOf(spBloodGroup.getSelectedItemPosition());
                                                } else {
                                                    strBloodGroup = "";
                                                }

                                                Calendar cal = Calendar.getInstance();
                                                // The entry time is stamped at the moment of saving,
                                                // in the device's default time zone.
                                                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                strEntryDate = s.format(cal.getTime());

                                                // Integer.parseInt requires the year field to
                                                // contain only digits.
                                                int year = Integer.parseInt(edtBirthYear.getText().toString());
                                                int month = spMonth.getSelectedItemPosition() ;
                                                // Prefixing "0" and parsing again gives back the
                                                // same int, so month always equals the spinner
                                                // position; e.g. position 3 becomes "03" and parses
                                                // back to 3.
                                                if(month < 10){
                                                    month= Integer.parseInt("0"+String.valueOf(spMonth.getSelectedItemPosition()));
                                                }else{
                                                    month = spMonth.getSelectedItemPosition();
                                                }
                                                // The day comes from the spinner text, e.g. "07"
                                                // parses to 7.
                                                int day = Integer.parseInt(spBirthDate.getSelectedItem().toString());

                                                // getAge expects a zero-based month. A date after
                                                // today throws; it counts as under age.
                                                try {
                                                    age = getAge(year,month - 1,day);
                                                } catch (IllegalArgumentException e) {
                                                    age = 0;
                                                }

                                                // 12 is the minimum accepted age; the 0 set for a
                                                // future birth date also fails here.
                                                if(age >= 12){

                                                     // Every column value is bound through a placeholder;
                                                     // only the id, already parsed to an int, is
                                                     // concatenated. The placeholder order must match the
                                                     // array passed to execSQL below, and EntryDate is
                                                     // overwritten with the save time.
                                                     String query = "UPDATE Registration SET " + Name + "=?,  "
                                                             + DOB  + "=?,  "
                                                       + Gender  + "=?,  "
                                                     + BloodGroup  + "=?,  "
                                                     + MobileNumber  + "=?,  "
                                                     + Emergency_ContactNo  + "=?,  "
                                                     + Email  + "=?,  "
                                                     + City  + "=?,  "
                                                     + MarathoneType  + "=?,  "
                                                     + EntryDate  + "=?"
                                                             + " WHERE " + RegistrationId + "= "+Integer.parseInt(strId);

                                                    db.execSQL(query, new Object[]{strName, strDOB, strGender, strBloodGroup,
                                                            strMobileNumber, strContactNumber, strEmailId, strCity,
                                                            strMarathoneType, strEntryDate});


                                                    Toast.makeText(getApplicationContext(), "Updated Successfully",Toast.LENGTH_SHORT).show();


                                                    // Closes this screen and returns to whichever
                                                    // activity started it.
                                                    finish();
                                                }else{
                                                    Toast.makeText(getApplicationContext(), "Not in Age.You are not eligible for Marathon. ",Toast.LENGTH_LONG).show();
                                                    // Restarts this activity with its own intent, so the
                                                    // same RegistrationId is reloaded and unsaved edits
                                                    // are dropped. The zero transitions and the
                                                    // no-animation flag make the restart appear in
                                                    // place.
                                                    Intent intent = getIntent();
                                                    overridePendingTransition(0, 0);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    finish();
                                                    overridePendingTransition(0, 0);
                                                    startActivity(intent);

                                                }

                                            } else {
                                                Toast.makeText(getApplicationContext(), "Please select Marathone Type", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            edtCity.setError("City is Required");
                                        }
                                    }else{
                                        edtEmailId.setError("Invalid Email");
                                    }

                                } else {
                                    // An empty field gets "required"; any other length below 10
                                    // gets "not valid".
                                    if (edtContactNumber.getText().length()==0) {
                                        edtContactNumber.setError("Emergency Contact Number is Required");
                                    }else{
                                        if(edtContactNumber.getText().length() < 6 || edtContactNumber.getText().length() > 13) {
                                            edtContactNumber.setError("Emergency Contact Number is not valid");
                                        }else {
                                            edtContactNumber.setError("Emergency Contact Number is not valid");
                                        }
                                    }
                                }



                            } else {
                                // An empty field gets "required"; every other length except 10
                                // ends with "not valid".
                                if (edtMobileNumber.getText().length()==0) {
                                    edtMobileNumber.setError("Mobile Number is Required");
                                }else{
                                    if (edtMobileNumber.getText().length() <= 0 && edtMobileNumber.getText().length() >= 11) {
                                        edtMobileNumber.setError("Mobile Number is Required");
                                    }else {
                                        edtMobileNumber.setError("Mobile Number is not valid");
                                    }
                                }
                            }

                        } else {
                            // The three parts are checked separately, so every missing part of the
                            // birth date is reported in one tap.
                            if(spBirthDate.getSelectedItemPosition() == 0){
                                Toast.makeText(getApplicationContext(),"Please select Birth Date",Toast.LENGTH_SHORT).show();
                            }

                            if(spMonth.getSelectedItemPosition() == 0){
                                Toast.makeText(getApplicationContext(),"Please select Birth Month",Toast.LENGTH_SHORT).show();
                            }

                            if (edtBirthYear.getText().length()==0) {
                                edtBirthYear.setError("Birth Year is Required");
                            }
                        }


                }else{
                    Toast.makeText(getApplicationContext(),"Please select Gender",Toast.LENGTH_SHORT).show();
                }

            }else{
                edtName.setError("Name is Required");
            }

        }
    }


    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * DisplayRegistrationDetail sets db during onCreate, so it is non-null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    /**
     * onResume runs after onCreate, when DisplayRegistrationDetail has already opened db, so the
     * handle is normally reused. It then makes sure the table exists and reloads the city list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Creating database and table; the handle that onCreate opened is kept until onDestroy
        if (db == null || !db.isOpen()) {
            db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        }
        // The positional reads in DisplayRegistrationDetail assume this column order: Name at 1,
        // Gender 2, DOB 3, BloodGroup 4, MobileNumber 5, Emergency_ContactNo 6, Email 7, City 8,
        // MarathoneType 9.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(RegistrationId INTEGER PRIMARY KEY ,Name VARCHAR ,Gender VARCHAR ,DOB VARCHAR ,BloodGroup VARCHAR ,MobileNumber " +
                "VARCHAR ,Emergency_ContactNo VARCHAR ,Email VARCHAR ,City VARCHAR ,MarathoneType VARCHAR ,EntryDate VARCHAR ,UploadFlag VARCHAR)");

        // Performs the same load as GetCity: it clears arrayCity, adds and logs each distinct
        // stored city, and then logs the database path with the row count appended.
        arrayCity.clear();
        Cursor query = db.rawQuery(
                "SELECT DISTINCT City FROM Registration",
                null);
        int cnt = query.getCount();

        if (query != null) {
            if (query.moveToFirst()) {

                do {
                    arrayCity.add(query.getString(0));
                    Log.d("RVRMaratone Database Path: ",query.getString(0));
                } while (query.moveToNext());
            }
        }
        query.close();

        Log.d("RVRMaratone Database Path: ",db.getPath() + cnt);

    }

    /**
     * This replaces arrayCity's entries with the stored cities.
     */
    public void GetCity(){
        // Called on every change to the city field, so the suggestions follow the stored rows;
        // DISTINCT keeps each city once. The count is only logged.
        arrayCity.clear();
        Cursor query = db.rawQuery(
                "SELECT DISTINCT City FROM Registration",
                null);
        int cnt = query.getCount();

        if (query != null) {
            if (query.moveToFirst()) {

                do {
                    arrayCity.add(query.getString(0));
                    Log.d("RVRMaratone Database Path: ",query.getString(0));
                } while (query.moveToNext());
            }
        }
        query.close();

        Log.d("RVRMaratone Database Path: ",db.getPath() + cnt);

    }


    /**
     * Returns whole years from the given birth date to today; _month is zero-based, as Calendar
     * uses. It takes the year difference and subtracts one if this year's birthday has not come
     * yet.
     */
    public int getAge (int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so an impossible day rolls over: month index 1 with day
        // 31 lands in March, and the comparisons below use the rolled date.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        // E.g. with today in month 5 on day 15 and a birth date 30 years back in month 5 on day
        // 20, a starts at 30; the months are equal and 15 < 20, so a becomes 29.
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A birth date after today gives a negative value and throws; both callers in this class
        // catch it.
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    /**
     * Opens the shared db handle and fills the form from the row whose RegistrationId equals
     * strId, reading columns by position. Steps that fail are skipped rather than stopping the
     * screen.
     */
    private void DisplayRegistrationDetail() {

        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // The id is passed as a bound argument, not concatenated.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + RegistrationId  + "=?",
                new String[]{String.valueOf(strId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // Each matching row is written into the same widgets in turn, so with several rows
                // the last one wins. Any exception, such as a null column value, stops filling the
                // rest of that row's widgets and is only printed.
                do {
                    try {
                        // matches with a single digit acts as an exact comparison. Stored "1" to
                        // "8" select the same spinner position, and anything else, including the
                        // empty string saved when no group is chosen, selects placeholder 0.
                        int blood;
                        //Blood Group
                        if (cursor.getString(4).matches("1")) {
                            blood = 1;
                        } else if (cursor.getString(4).matches("2")) {
                            blood = 2;
                        } else if (cursor.getString(4).matches("3")) {
                            blood = 3;
                        } else if (cursor.getString(4).matches("4")) {
                            blood = 4;
                        } else if (cursor.getString(4).matches("5")) {
                            blood = 5;
                        } else if (cursor.getString(4).matches("6")) {
                            blood = 6;
                        } else if (cursor.getString(4).matches("7")) {
                            blood = 7;
                        } else if (cursor.getString(4).matches("8")) {
                            blood = 8;
                        } else {
                            blood = 0;
                        }

                        // Mirrors Submit, which stores the gender position: "1" selects position 1
                        // and every other value selects position 2.
                        int gender;
                        //Gender
                        if (cursor.getString(2).matches("1")) {
                            gender = 1;
                        } else {
                            gender = 2;
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                        // The stored yyyy-MM-dd text is parsed, reformatted as dd/MM/yyyy and
                        // parsed again, which gives back the same day. If parsing fails, the catch
                        // below swallows the error and edate, emonth and eyear keep their previous
                        // values, initially 0. The spinners then show their placeholders and the
                        // year field shows "0".
                        try {
                            simpleDateFormat.parse(cursor.getString(3));
                            Date date = format.parse(format.format(simpleDateFormat.parse(cursor.getString(3))));
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);

                            edate = cal.get(Calendar.DAY_OF_MONTH);
                            // Calendar months are zero-based; adding 1 gives the 1 to 12 value
                            // that is also the month spinner position.
                            emonth = cal.get(Calendar.MONTH) + 1;
                            eyear = cal.get(Calendar.YEAR);

                            // The age computed here is only logged. getAge expects a zero-based month.
                            age = getAge(eyear, emonth - 1, edate);


                            Log.d("RVR Date ", "Date :" + cal.get(Calendar.DAY_OF_MONTH) + "  Month : " + emonth + "  Year : " + cal.get(Calendar.YEAR));
                            Log.d("Age ", String.valueOf(age));
                        } catch (Exception e) {

                        }


                        edtName.setText(cursor.getString(1));
                        spGender.setSelection(gender);
                        // Day and month numbers serve directly as spinner positions, matching the
                        // placeholder at index 0 of each array.
                        spBirthDate.setSelection(edate);
                        spMonth.setSelection(emonth);
                        edtBirthYear.setText(String.valueOf(eyear));
                        spBloodGroup.setSelection(blood);
                        edtMobileNumber.setText(cursor.getString(5));
                        edtContactNumber.setText(cursor.getString(6));
                        edtEmailId.setText(cursor.getString(7));
                        edtCity.setText(cursor.getString(8));



                        // This must match the "12" written for Radio5km when saving.
                        if (cursor.getString(9).matches("12")) {
                            Radio5km.setChecked(true);
                        } else {
                            Radio10km.setChecked(true);
                        }

                        // edtCity.setText above fires the text watcher, which shows the suggestion
                        // list for nonempty text; hiding it here keeps the list closed when the
                        // screen opens.
                        if(AllCity.getVisibility() == View.VISIBLE){
                            AllCity.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
        }

        cursor.close();

    }

    /**
     * onCreate creates it over arrayCity, and the city text watcher filters it.
     */
    ArrayAdapter<String> cityadapter;
    private RadioButton Radio5km, Radio10km;
    private RadioGroup radioGroup;
    private RadioButton selectedRadioButton;
    /**
     * Submit sets it from getAge before the eligibility check; DisplayRegistrationDetail also sets
     * it, but only logs it there.
     */
    int age;
    int eage;
    int Emailflag = 0;

    // Android Bean to hold the city Name
    ArrayList<CityName> citylist = new ArrayList<CityName>();
    CityListViewAdapter adapter;
    ArrayList<String> arrayCity = new ArrayList<>();
    /**
     * Birth day, 1-based month and year parsed from the stored row; they stay 0 until a parse
     * succeeds.
     */
    int edate,emonth,eyear;

    /**
     * BaseAdapter that shows one city name per row from its own copy of a CityName list. It uses
     * the citylist_item layout and caches a ViewHolder on each row view.
     */
    public class CityListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context context;
        LayoutInflater inflater;
        ArrayList<CityName> data = new ArrayList<>();
        private ArrayList<CityName> _Contacts = new ArrayList<CityName>();

        /**
         * Copies the entries into two new lists, so later changes to the caller's list do not
         * change what the adapter shows; only data is read by the methods below.
         */
        public CityListViewAdapter(Context context,
                               ArrayList<CityName> contacts) {
            this.context = context;
            this.data.addAll(contacts);
            this._Contacts.addAll(contacts);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns null for every position, and getItemId returns 0, so anything that asks this
         * adapter for an item gets no object.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The row layout is inflated and its TextView looked up only when no recycled view is
         * passed in. A recycled view brings its ViewHolder in the tag, so only the text is reset
         * for each position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.citylist_item, parent, false);
                holder.txtCity = convertView.findViewById(R.id.City);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtCity.setText(data.get(position)
                    .getCity());


            return convertView;

        }

        /**
         * Caches the city TextView of one row so that recycled rows skip the lookup.
         */
        public class ViewHolder {
            TextView txtCity;
        }

          }

}
