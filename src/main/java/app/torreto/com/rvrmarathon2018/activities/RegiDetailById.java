/*
 * Shows the full registration record for the id passed in the intent extra "RegistrationId".
 * onCreate checks connectivity and calls GetRegistrationListUsingRetrofit, which sends an
 * asynchronous request through WcfAPI. On an HTTP 200 reply, it renders each returned record as an
 * HTML block: name, contact details, the birth date reformatted for display, and an age category
 * based on getAge. Age, date and category are kept in fields that each record overwrites in turn.
 * When offline, an alert dialog appears instead, and the check is repeated on pause and on resume.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.api.WcfAPI;
import app.torreto.com.rvrmarathon2018.models.RegiUserListData;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class RegiDetailById extends AppCompatActivity {

    private TextView txtRegistrationDetail;
    /**
     * Working values for the record being rendered. They are reassigned per record and keep their
     * previous values when a step for a later record fails.
     */
    String strGender, strDOBDate, strBloodGroup, Id, strCategory;
    ConnectionString constr;

    /**
     * Birth day, one-based month and year of the current record, and the age derived from them;
     * age stays 0 until some birth date parses.
     */
    int date;
    int month;
    int year;
    int age;

    /**
     * Holds the last response body, assigned in onResponse before rendering.
     */
    private List<RegiUserListData> getAllMemberDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_detail_by_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtRegistrationDetail = findViewById(R.id.RegistrationDetail);

        Id = getIntent().getStringExtra("RegistrationId");

        if (isConnectingToInternet()) {
            // An empty id skips the request, leaving the detail text blank.
            if (Id.length() != 0) {
                GetRegistrationListUsingRetrofit();
            }
        } else {
            showAlertDialog(RegiDetailById.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    /**
     * Returns the number of whole years between the given date and today, with _month zero-based
     * as in Calendar. The year difference is taken first, then lowered by one when today's month
     * and day come before the birth month and day. For example, a year difference of 30 with today
     * at month index 2 and the birthday at month index 5 gives 29. On the birthday itself the
     * result stays 30. A date later than today gives a negative value and throws
     * IllegalArgumentException.
     */
    public int getAge(int _year, int _month, int _day) {

        // The calendar starts at the current time, so today's fields must be read before set()
        // replaces them with the birth date.
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // set() changes only the year, month and day and keeps the current time of day, which the
        // comparison below never reads.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    /**
     * Returns true as soon as any network listed by the ConnectivityManager is in the CONNECTED
     * state. Returns false when none is, or when the service is unavailable.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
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

    private void GetRegistrationListUsingRetrofit() {

        // Checked again here because this method issues the request itself and shows its own
        // offline alert.
        if (isConnectingToInternet()) {
            constr = new ConnectionString();
            // The last two arguments make the dialog determinate and non-cancelable. The user
            // cannot close it, so it goes away only through onResponse, onFailure or the catch
            // inside onResponse.
            final ProgressDialog loading = ProgressDialog.show(RegiDetailById.this, getResources().getString(R.string.ProgressBar_Title1), getResources().getString(R.string.ProgressBar_Title2), false, false);

            try {
                // Requests go to ConnectionString.BASE_URL, and Gson converts the JSON reply into
                // a list of RegiUserListData.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(constr.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                WcfAPI api = retrofit.create(WcfAPI.class);

                // enqueue runs the call asynchronously. On Android, Retrofit delivers the callback
                // on the main thread, which is what lets it set the text view directly.
                api.GetRegistrationdetailRegIdwise(Id).enqueue(new Callback<List<RegiUserListData>>() {
                    @Override
                    public void onResponse(Response<List<RegiUserListData>> response, Retrofit retrofit) {
                        try {
                            Log.d("Response", "Json : " + String.valueOf(response.body()));
                            // The dialog is closed on any status; any code other than HTTP 200
                            // returns without rendering anything.
                            if (response.code() == 200) {
                                loading.dismiss();

                            } else {
                                loading.dismiss();
                                return;
                            }

                            // A 200 reply without a body makes this null, so the size() call below
                            // throws and is handled by the outer catch.
                            getAllMemberDetailsList = response.body();

                            Log.d("Response", "Json : " + String.valueOf(response.body()));

                            // An empty list leaves the text view unchanged; the dialog has already
                            // been dismissed at this point.
                            if (getAllMemberDetailsList.size() == 0) {

                            } else {
                                String MemberName = "", DOB = "", Gender = "", MobileNo = "", EmergencyContactNo = "", ParticipateIn = "", RegistrationFee = "",
                                        BloodGroup = "", EmailID = "", Category = "", City = "", Tshirt = "";


                                try {
                                    // Every record rebuilds the whole HTML and calls setText, so
                                    // only the last record in the list stays visible.
                                    for (int i = 0; i < getAllMemberDetailsList.size(); i++) {

                                        strBloodGroup = getAllMemberDetailsList.get(i).getBloodGroup1();
                                        strGender = getAllMemberDetailsList.get(i).getGender1();

                                        // The server value is expected as year-month-day and is
                                        // rewritten as day/month/year for display. A value in any
                                        // other shape throws inside the try below.
                                        SimpleDateFormat formatyyyyMMDD = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat formatddmmyyyy = new SimpleDateFormat("dd/MM/yyyy");

                                        try {
                                            String.valueOf(formatyyyyMMDD.parse(getAllMemberDetailsList.get(i).getDateOfBirth()));

                                            Date dateOfBirth = formatyyyyMMDD.parse(getAllMemberDetailsList.get(i).getDateOfBirth());

                                            strDOBDate = formatddmmyyyy.format(dateOfBirth);

                                            // The display string is parsed back so its day, month
                                            // and year can be read through a Calendar and passed
                                            // to getAge.
                                            Date date1 = formatddmmyyyy.parse(strDOBDate);
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(date1);

                                            date = cal.get(Calendar.DAY_OF_MONTH);
                                            month = cal.get(Calendar.MONTH) + 1;  // jan = 0
                                            year = cal.get(Calendar.YEAR);

                                            // getAge expects a zero-based month
                                            age = getAge(year, month - 1, date);

                                            Log.d("RVR Date ", "Date :" + cal.get(Calendar.DAY_OF_MONTH) + "  Month : " + month + "  Year : " + cal.get(Calendar.YEAR));
                                            Log.d("Age ", String.valueOf(age));

                                        } catch (Exception e) {

                                        }

                                        // Reached even when the birth date failed to parse. In
                                        // that case DOB and age keep the values of an earlier
                                        // record, or null and 0 for the first one, and rendering
                                        // continues. Each field is a bold label followed by its
                                        // value, and a null value appears as the text "null".
                                        MemberName = "<b><font color=#3b5998>Name : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getName() + "</font>";

                                        Gender = "<b><font color=#3b5998><br/>Gender : </font></b>" +
                                                "<font color=#000>" + strGender + "</font>";

                                        DOB = "<b><font color=#3b5998><br/>DOB : </font></b>" +
                                                "<font color=#000>" + strDOBDate + "</font>";

                                        BloodGroup = "<b><font color=#3b5998><br/>BloodGroup : </font></b>" +
                                                "<font color=#000>" + strBloodGroup + "</font>";

                                        MobileNo = "<b><font color=#3b5998><br/>MobileNumer : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getMobileNo() + "</font>";

                                        EmergencyContactNo = "<b><font color=#3b5998><br/>Emergency Contact No : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getEmergencyContactNo() + "</font>";

                                        EmailID = "<b><font color=#3b5998><br/>Email : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getEmailID() + "</font>";

                                        City = "<b><font color=#3b5998><br/>City/Place : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getCity() + "</font>";

                                        ParticipateIn = "<b><font color=#3b5998><br/>Participate In : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn1() + "</font>";

                                        // The fee is prefixed with the R.string.rs resource and a
                                        // space.
                                        RegistrationFee = "<b><font color=#3b5998><br/>Registration Fee : </font></b>" +
                                                "<font color=#000>" + getString(R.string.rs) + " " + getAllMemberDetailsList.get(i).getRegistrationFee() + "</font>";

                                        Tshirt = "<b><font color=#3b5998><br/>T-Shirt Size : </font></b>" +
                                                "<font color=#000>" + getAllMemberDetailsList.get(i).getSize() + "</font>";

                                        // The category uses getParticipateIn, while the displayed
                                        // distance above uses getParticipateIn1. Only the exact
                                        // strings "6" and "12" select the first set of bands. A
                                        // null value here throws, and the inner catch stops
                                        // rendering for this record and any later ones.
                                        boolean isParticipateIn6 = getAllMemberDetailsList.get(i).getParticipateIn().equals("6");
                                        boolean isParticipateIn12 = getAllMemberDetailsList.get(i).getParticipateIn().equals("12");

                                        // Bands for these two distances are: under 12, 12–18,
                                        // 19–35, 36–50, and 51 and above. For example, age 17
                                        // falls in "12 Years - 18 Years" here, while in the other
                                        // branch the same age falls under "Less than 18 Years".
                                        if (isParticipateIn6 || isParticipateIn12) {
                                            if (age < 12) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(Less than 12 Years )</font>";

                                            } else if (age >= 12 && age <= 18) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(12 Years - 18 Years)</font>";

                                            } else if (age >= 19 && age <= 35) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(19 Years - 35 Years)</font>";

                                            } else if (age >= 36 && age <= 50) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(36 Years - 50 Years)</font>";

                                            } else {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(51 Years and Above)</font>";
                                            }
                                        } else {

                                            // Other distances use the bands under 18, 18–35,
                                            // 36–50, and 51 and above. An age of 0, left when no
                                            // birth date has parsed, lands in the first band.
                                            if (age < 18) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(Less than 18 Years )</font>";

                                            } else if (age >= 18 && age <= 35) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(18 Years - 35 Years)</font>";

                                            } else if (age >= 36 && age <= 50) {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(36 Years - 50 Years)</font>";

                                            } else {
                                                strCategory = "<b><font color=#3b5998><br/>Category : </font></b>" +
                                                        "<font color=#000>" + getAllMemberDetailsList.get(i).getParticipateIn() + " Kms(51 Years and Above)</font>";
                                            }
                                        }

                                        // The blocks are joined in a fixed order. The "<br/>" that
                                        // starts each label after the name puts every field on its
                                        // own line.
                                        txtRegistrationDetail.setText(Html.fromHtml(
                                                MemberName + ""
                                                        + Gender + ""
                                                        + DOB + ""
                                                        + BloodGroup + ""
                                                        + MobileNo + ""
                                                        + EmergencyContactNo + ""
                                                        + EmailID + ""
                                                        + City + ""
                                                        + ParticipateIn + ""
                                                        + strCategory + ""
                                                        + RegistrationFee + ""
                                                        + Tshirt + ""
                                        ));
                                    }
                                } catch (Exception e) {

                                }
                            }

                        } catch (Exception e) {
                            // Handles failures after the status check, such as a null body.
                            // Failures inside the record loop are caught by the inner catch and
                            // never reach this point.
                            loading.dismiss();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network or conversion failures end here: the dialog closes and a
                        // server-error toast appears. The catch below shows the same toast.
                        loading.dismiss();
                        try {
                            Toast.makeText(RegiDetailById.this, getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            Toast.makeText(RegiDetailById.this, getString(R.string.ServerError), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (Exception e) {
                // Errors while building Retrofit or the API proxy are only logged.
                e.printStackTrace();
            }

        } else {

            showAlertDialog(RegiDetailById.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    /**
     * Builds and shows a one-button alert whose OK button dismisses it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check repeats on pause and on resume, so the user is warned each time the screen is
        // left or returned to while offline, unless it is closing.
        if (isConnectingToInternet() || isFinishing()) {

        } else {

            showAlertDialog(RegiDetailById.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so an offline start triggers this check in addition to
        // the one in onCreate.
        if (isConnectingToInternet()) {

        } else {

            showAlertDialog(RegiDetailById.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }
    }
}
