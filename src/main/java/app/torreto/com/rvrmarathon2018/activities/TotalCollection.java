/*
 * Reads the local SQLite registration table and shows how many rows have UploadFlag "1", that
 * count multiplied by 200 as the collection, and a count for each day. All reading and display
 * happens once in onCreate. It opens the database, creates the table if absent, runs both queries,
 * fills the three text views and closes the handle. onResume reopens the handle and onPause closes
 * it, so between those two calls db is open but no query uses it.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.torreto.com.rvrmarathon2018.R;

import java.text.SimpleDateFormat;

public class TotalCollection extends AppCompatActivity {

    private TextView txtUser, txtCollection, txtUserDate;
    private LinearLayout l1;

    //SQLLite Database
    SQLiteDatabase db;
    public static final String DB_NAME = "RVR_Marathone2016";
    public static final String TABLE_NAME = "Registration";
    public static final String RegistrationId = "RegistrationId";
    public static final String Name = "Name";
    public static final String Gender = "Gender";
    public static final String DOB = "DOB";
    public static final String BloodGroup = "BloodGroup";
    public static final String MobileNumber = "MobileNumber";
    public static final String Emergency_ContactNo = "Emergency_ContactNo";
    public static final String Email = "Email";
    public static final String State = "State";
    public static final String City = "City";
    public static final String Country = "Country";
    public static final String Address = "Address";
    public static final String MarathoneType = "MarathoneType";
    public static final String EntryDate = "EntryDate";
    public static final String UploadFlag = "UploadFlag";

    String value;
    /**
     * Static, so the latest uploaded-row count can be read without an instance; after onCreate it
     * equals totaluser.
     */
    public static int t;
    int totaluser = 0;
    int totalamount = 0;
    /**
     * UploadFlag value that both queries select on; it is pasted into the SQL text as a quoted
     * literal, so only rows whose flag is exactly the string 1 are counted.
     */
    String strFg = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_collection);

        getSupportActionBar().hide();

        // HocksView
        txtUser = findViewById(R.id.TotalUser);
        txtCollection = findViewById(R.id.TotalCollection);
        txtUserDate = findViewById(R.id.UserDateWise);
        l1= findViewById(R.id.l1);

        // CreateDatabase
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // IF NOT EXISTS leaves an existing table as it is, so this column list only shapes a newly
        // created table; onResume repeats the statement and the two must agree.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + RegistrationId + " INTEGER PRIMARY KEY ,"
                + Name + " VARCHAR ,"
                + Gender + " VARCHAR ,"
                + DOB + " VARCHAR ,"
                + BloodGroup + " VARCHAR ,"
                + MobileNumber + " VARCHAR ,"
                + Emergency_ContactNo + " VARCHAR ,"
                + Email + " VARCHAR ,"
                + City + " VARCHAR ,"
                + MarathoneType + " VARCHAR ,"
                + EntryDate + " VARCHAR ,"
                + UploadFlag + " VARCHAR)");

        // GetTotalUser
        String sqTotalUser = "SELECT * FROM " + TABLE_NAME + " where " + UploadFlag + "='" + strFg + "'";
        Cursor cursor = db.rawQuery(sqTotalUser, null);
        totaluser = cursor.getCount();
        t = cursor.getCount();
        cursor.close();
        // With zero uploaded rows the l1 section is hidden; any other count shows it.
        if(t ==0){
            l1.setVisibility(View.GONE);
        }
        else{
            l1.setVisibility(View.VISIBLE);
        }


        String user = "<b><font color=#3b5998>Total User : </font><b><font color=#2E5CE6>" + totaluser + "</font>";
        txtUser.setText((Html.fromHtml(user)));

        // GetTotalAmount
        totalamount = totaluser * 200;
        String amount = "<b><font color=#3b5998>Total Collection : </font><b><font color=#2E5CE6>" + getResources().getString(R.string.Rs) + " " + totalamount + "</font>";
        txtCollection.setText((Html.fromHtml(amount)));


        // GetTotalUserWiseDate
        String qr = "SELECT  date(" + EntryDate + "),count(" + RegistrationId + ") FROM " + TABLE_NAME + " where " + UploadFlag + "='" + strFg + "' GROUP BY " + "date(" + EntryDate + ") ORDER BY " + "date(" + EntryDate + ") DESC";
        Cursor cursor1 = db.rawQuery(qr, null);
        cursor1.getCount();

        if (cursor1 != null) {
            // Keeps the last parsed date if a row's date cannot be parsed
            String reformattedStr = null;
            if (cursor1.moveToFirst()) {
                do {
                    try {
                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            // The day comes in as yyyy-MM-dd and is shown as dd/MM/yyyy. A failed
                            // parse, including the null day from the query, is swallowed; on the
                            // first row that leaves reformattedStr null, which concatenation
                            // prints as the text null.
                            reformattedStr = dt1.format(dt.parse(cursor1.getString(0)));

                        } catch (Exception e) {
                        }

                        // Each group adds one line with the formatted day and column 1, the
                        // group's count; append keeps earlier lines, so the view lists every day
                        // in query order.
                        String date1 = "<b><font color=#3b5998> On      " + reformattedStr + " : </font><b><font color=#2E5CE6>" + cursor1.getString(1) + "</font>";
                        txtUserDate.append((Html.fromHtml(date1)));
                        txtUserDate.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();

        Cursor c = db.rawQuery("Select date(" + EntryDate + ") from " +
                TABLE_NAME, null);
        if (c != null) {

            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                }
            }
        }
        c.close();
        // The handle is closed before onCreate returns; onResume reopens it before the screen is
        // shown.
        db.close();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the handle opened in onResume so it is not held while the screen is in the
        // background.
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopening runs the create statement again but no query. The totals shown are those read
        // in onCreate. onPause closes the handle again.
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + RegistrationId + " INTEGER PRIMARY KEY ,"
                + Name + " VARCHAR ,"
                + Gender + " VARCHAR ,"
                + DOB + " VARCHAR ,"
                + BloodGroup + " VARCHAR ,"
                + MobileNumber + " VARCHAR ,"
                + Emergency_ContactNo + " VARCHAR ,"
                + Email + " VARCHAR ,"
                + City + " VARCHAR ,"
                + MarathoneType + " VARCHAR ,"
                + EntryDate + " VARCHAR ,"
                + UploadFlag + " VARCHAR)");
    }

}
