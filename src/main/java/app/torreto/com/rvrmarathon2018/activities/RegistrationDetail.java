/*
 * Shows one registration saved in the local SQLite database, chosen by the row id passed in the
 * intent's Id extra. onCreate opens the database, queries the Registration table by ROWID, decodes
 * the stored gender and blood group codes, reformats the birth date, works out the age with getAge
 * and picks an age category, then writes every field as one HTML-styled block into a TextView.
 * After the rows are read, the cursor and the database are closed. The Add More button opens
 * MarathoneRegistration and closes this screen.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.torreto.com.rvrmarathon2018.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RegistrationDetail extends AppCompatActivity {


    private TextView txtRegistrationDetail;
    private Button btnAddMore;

    SQLiteDatabase db;
    public static final String DB_NAME = "RVR_Marathone2016";
    public static final String TABLE_NAME = "Registration";

    public static final String RegistrationId = "RegistrationId";

    String strCategory;

    /**
     * The age survives between rows and is only replaced when the birth date parses, so a bad date
     * keeps the previous value, 0 on the first row.
     */
    int age;
    int month;
    int year;
    int date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_detail);

        getSupportActionBar().hide();

        txtRegistrationDetail = findViewById(R.id.RegistrationDetail);
        btnAddMore = findViewById(R.id.AddMore);


        //---------- Getting Id from the intent ----------
        long index = getIntent().getLongExtra("Id", 1);

        btnAddMore.setOnClickListener(new AddMore());


        // Opens the same database file the registration screens use, creating an empty one if none
        // exists.
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);


        // ROWID picks a single row; with no Id extra the default 1 selects the first row stored.
        String strQuery = "SELECT * FROM " + TABLE_NAME + " where ROWID=" + index;

        Cursor cursor = db.rawQuery(strQuery, null);
        cursor.getCount();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row overwrites the whole TextView, so if several rows came back only the
                // last would remain visible.
                do {
                    try {

                        // Column 4 holds a code: "1" to "8" map in order to A+, A-, B+, B-, AB+,
                        // AB-, O+ and O-, and any other value shows "-".
                        String strBloodGroup = cursor.getString(4).matches("1") ? "A+" : cursor.getString(4).matches("2") ? "A-" : cursor.getString(4).matches("3") ? "B+" : cursor.getString(4).matches("4") ? "B-" : cursor.getString(4).matches("5") ? "AB+" : cursor.getString(4).matches("6") ? "AB-" : cursor.getString(4).matches("7") ? "O+" : cursor.getString(4).matches("8") ? "O-" : "-";
                        // Column 2 is "1" for Male; every other value, including an empty one,
                        // shows Female.
                        String strGender = cursor.getString(2).matches("1") ? "Male" : "Female";


                        String strFormateDate = null;

                        // Column 3 is stored as yyyy-MM-dd and shown as dd/MM/yyyy; if parsing
                        // fails, strFormateDate stays null and is displayed as the text null.
                        SimpleDateFormat inputFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            inputFormat1.parse(cursor.getString(3));
                            strFormateDate = outputFormat1.format(inputFormat1.parse(cursor.getString(3)));
                            // The date is parsed back from the reformatted text to get a Date
                            // whose day, month and year feed getAge.
                            Date dateOfBirth = outputFormat1.parse(strFormateDate);

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateOfBirth);
                            date = calendar.get(Calendar.DAY_OF_MONTH);
                            month = calendar.get(Calendar.MONTH) + 1;
                            year = calendar.get(Calendar.YEAR);

                            // getAge expects a zero-based month
                            age = getAge(year, month - 1, date);
                            Log.d("RVR Date ", "Date :" + calendar.get(Calendar.DAY_OF_MONTH) + "  Month : " + month + "  Year : " + calendar.get(Calendar.YEAR));
                            Log.d("Age ", String.valueOf(age));


                        } catch (Exception ex) {

                        }

                        // Ages 12 to 17 and 18 to 49 get their own labels; every other age,
                        // including those under 12 and the value 0 left by a failed date, falls
                        // into the last label.
                        if (age >= 12 && age <= 17) {
                            strCategory = "<b><font color=#3b5998><br/>Category : </font></b><font color=#000>" + cursor.getString(9) + " Kms(12 to 18)</font>";
                        } else if (age >= 18 && age <= 49) {
                            strCategory = "<b><font color=#3b5998><br/>Category : </font></b><font color=#000>" + cursor.getString(9) + " Kms(18 And Above)</font>";
                        } else {
                            strCategory = "<b><font color=#3b5998><br/>Category : </font></b><font color=#000>" + cursor.getString(9) + " Kms(50 and Above)</font>";
                        }

                        String strRegiName = "<b><font color=#3b5998>Name : </font></b><font color=#000>" + cursor.getString(1) + "</font>";
                        String strRegiGender = "<b><font color=#3b5998><br/>Gender : </font></b><font color=#000>" + strGender + "</font>";
                        String strRegiDOB = "<b><font color=#3b5998><br/>DOB : </font></b><font color=#000>" + strFormateDate + "</font>";
                        String strRegiBloodGroup = "<b><font color=#3b5998><br/>BloodGroup : </font></b><font color=#000>" + strBloodGroup + "</font>";
                        String strRegiMobile = "<b><font color=#3b5998><br/>MobileNumer : </font></b><font color=#000>" + cursor.getString(5) + "</font>";
                        String strRegiEmergencyNo = "<b><font color=#3b5998><br/>Emergency Contact No : </font></b><font color=#000>" + cursor.getString(6) + "</font>";
                        String strRegiEmail = "<b><font color=#3b5998><br/>Email : </font></b><font color=#000>" + cursor.getString(7) + "</font>";
                        String strRegiCity = "<b><font color=#3b5998><br/>City/Place : </font></b><font color=#000>" + cursor.getString(8) + "</font>";
                        String strRegiParticipatein = "<b><font color=#3b5998><br/>Participate In : </font></b><font color=#000>" + cursor.getString(9) + " Kms</font>";


                        // All parts are joined into one markup string; the <br/> at the start of
                        // each label after the first puts every field on its own line.
                        txtRegistrationDetail.setText(Html.fromHtml(strRegiName + strRegiGender + strRegiDOB + strRegiBloodGroup + strRegiMobile + strRegiEmergencyNo + strRegiEmail + strRegiCity + strRegiParticipatein + strCategory));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();


    }


    private class AddMore implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the registration form and finishes this screen, so back from the form does not
            // return here.
            Intent iReg = new Intent(RegistrationDetail.this, MarathoneRegistration.class);
            startActivity(iReg);
            finish();

        }
    }

    //-------- Method for Getting Age From Date of Birth -------
    public int getAge(int birthYear, int birthMonth, int birthDay) {
        // Reads today's date first, then reuses the same calendar to hold the birth date.
        GregorianCalendar calendar = new GregorianCalendar();
        int currentYear = calendar.get(GregorianCalendar.YEAR);
        int currentMonth = calendar.get(GregorianCalendar.MONTH);
        int currentDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);

        calendar.set(birthYear, birthMonth, birthDay);
        // Starts from the plain year difference and takes one off when this year's birthday is
        // still ahead; for example, a birth in June of year Y checked in March of year Y+18 gives
        // 18, then 17.
        int age = currentYear - calendar.get(GregorianCalendar.YEAR);

        if (currentMonth < calendar.get(GregorianCalendar.MONTH)
                || currentMonth == calendar.get(GregorianCalendar.MONTH)
                && currentDay < calendar.get(GregorianCalendar.DAY_OF_MONTH)) {
            age--;
        }

        // A birth date later than today gives a negative age and throws, which the caller's catch
        // swallows, leaving the age unchanged.
        if (age < 0) {
            throw new IllegalArgumentException("Age < 0");
        }
        return age;
    }

}
