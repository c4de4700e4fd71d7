/*
 * Drives the dashboard and the screens that read and write the phone's Registration table,
 * building each activity with Robolectric and asserting on its views, toasts and dialogs. Rows are
 * put in with the base class's storeLocal before a screen is built, because the screens read the
 * table as they start. The upload tests check both sides of a send: the UploadFlag column left in
 * the local table, and what the local web service then returns for desk 101 through
 * GetJsonFunction. signedUp is called first wherever a screen needs the admin's AppId from the
 * preferences.
 */
package app.torreto.com.rvrmarathon2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.torreto.com.rvrmarathon2018.activities.CommingSoonMessageActivity;
import app.torreto.com.rvrmarathon2018.activities.DashBoard;
import app.torreto.com.rvrmarathon2018.activities.EditRegistrationDetail;
import app.torreto.com.rvrmarathon2018.activities.History;
import app.torreto.com.rvrmarathon2018.activities.MarathoneRegistration;
import app.torreto.com.rvrmarathon2018.activities.OnlineScores;
import app.torreto.com.rvrmarathon2018.activities.RegisterList;
import app.torreto.com.rvrmarathon2018.activities.RegistrationDetail;
import app.torreto.com.rvrmarathon2018.activities.TotalCollection;
import app.torreto.com.rvrmarathon2018.activities.TotalCollectionNewActivity;
import app.torreto.com.rvrmarathon2018.activities.UploadData;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.task.PostMarathoneRegistrationData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dashboard and the screens that work on the phone's own database. */
public class LocalScreensTest extends AppTest {

    /**
     * Reads a view's text as a String; it throws ClassCastException if the id is not a TextView
     * and NullPointerException if the screen has no view with that id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A date of birth whose birthday was three days ago, the given years back. */
    private static String bornYearsAgo(int years) {
        // Going back the years first and then three days means the birthday has already passed, so
        // the age is exactly the given years whatever today is. For example, with today 2026-01-02
        // and 18, the year step gives 2008-01-02 and the day step gives 2007-12-30, which is an
        // 18-year-old; Calendar carries the day step across month and year ends.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        birth.add(Calendar.DAY_OF_MONTH, -3);
        // The yyyy-MM-dd form matches the DOB values storeLocal writes and the form the tests
        // parse back.
        return new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
    }

    /**
     * Calls the service directly on its own port, not through ConnectionString, for the
     * registrations recorded for AppId 101, the id signedUp stores. GetJsonFunction returns "" if
     * the call fails, which then fails the JSONArray parse or the equality checks.
     */
    private String registrationsOfDesk101() {
        return GetJsonFunction.readJSONFeed("http://127.0.0.1:" + service.port() + "/Marathone2016_AppServices.svc/GetRegistrationdetailAPPIdwise?AppId=101");
    }

    @Test
    public void dashboardButtonsStartTheirScreensAndLogoutCloses() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // in place before any click.
        DashBoard board = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The two arrays are paired by index, so a button added to one needs its screen at the
        // same position in the other.
        int[] buttons = {R.id.Registration, R.id.RegisterList, R.id.Upload, R.id.Collection, R.id.History, R.id.Scores};
        Class<?>[] screens = {MarathoneRegistration.class, RegisterList.class, UploadData.class, TotalCollectionNewActivity.class, History.class, OnlineScores.class};
        for (int i = 0; i < buttons.length; i++) {
            board.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by that pass's click.
            assertEquals(screens[i].getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        }
        board.findViewById(R.id.logout).performClick();
        // Logout is expected to finish the dashboard rather than start another screen.
        assertTrue(board.isFinishing());
    }

    @Test
    public void comingSoonShowsItsMessage() {
        CommingSoonMessageActivity screen = Robolectric.buildActivity(CommingSoonMessageActivity.class).setup().get();
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        // The message is reached as the first child of the first child of the content frame, so
        // this check depends on the layout keeping that nesting.
        assertEquals("Coming soon!", ((TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void totalCollectionCountsUploadedRowsPerDay() {
        // Robolectric gives each test a fresh application, so the table starts empty and
        // RegistrationId begins at 1.
        SQLiteDatabase db = localDatabase();
        storeLocal(db, "Ravi Kumar", "1990-07-15", "9812345601", "12", "2026-12-01 09:00:00", "1");
        storeLocal(db, "Meera Joshi", "1992-01-20", "9812345602", "6", "2026-12-01 10:00:00", "1");
        storeLocal(db, "Anil Rao", "1985-03-02", "9812345603", "12", "2026-12-02 11:00:00", "1");
        // This row's UploadFlag "0" is what keeps it out of every total below.
        storeLocal(db, "Not Sent", "1985-03-02", "9812345604", "12", "2026-12-02 12:00:00", "0");

        TotalCollection screen = Robolectric.buildActivity(TotalCollection.class).setup().get();
        // Three rows carry UploadFlag "1", so there are three users; their types 12, 6 and 12 are
        // expected to add up to Rs. 600.
        assertEquals("Total User : 3", text(screen, R.id.TotalUser));
        assertEquals("Total Collection : Rs. 600", text(screen, R.id.TotalCollection));
        // Per-day counts come newest day first: 02/12/2026 has only Anil Rao because Not Sent is
        // left out, and 01/12/2026 has Ravi Kumar and Meera Joshi. Dates are shown as dd/MM/yyyy,
        // with a newline after each line.
        assertEquals("On 02/12/2026 : 1\nOn 01/12/2026 : 2\n", text(screen, R.id.UserDateWise));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l1).getVisibility());
    }

    @Test
    public void registrationDetailShowsTheRowAndAddMoreOpensTheForm() throws Exception {
        // Just 18: the adult category.
        String dob = bornYearsAgo(18);
        // The first row in the fresh table gets RegistrationId 1, which the Id extra on the next
        // line points at.
        storeLocal(localDatabase(), "Ravi Kumar", dob, "9812345601", "12", "2026-12-01 09:00:00", "0");
        // The id goes in as a long extra named Id here, unlike the String extra RegistrationId
        // that the edit screen takes.
        RegistrationDetail screen = Robolectric.buildActivity(RegistrationDetail.class, new Intent().putExtra("Id", 1L)).setup().get();
        // Turns the stored yyyy-MM-dd date into the dd/MM/yyyy form the screen shows; only this
        // part of the expected text depends on today.
        String shownDob = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(dob));
        // storeLocal's fixed codes, Gender "1" and BloodGroup "7", are expected to show as Male
        // and O+, and type "12" as 12 Kms in the 18-and-above category.
        assertEquals("Name : Ravi Kumar\nGender : Male\nDOB : " + shownDob + "\nBloodGroup : O+\nMobileNumer : 9812345601\n"
                + "Emergency Contact No : 9812345678\nEmail : runner@example.com\nCity/Place : Pune\nParticipate In : 12 Kms\n"
                + "Category : 12 Kms(18 And Above)", text(screen, R.id.RegistrationDetail));

        screen.findViewById(R.id.AddMore).performClick();
        assertEquals(MarathoneRegistration.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editRegistrationSavesAnEditAndRefusesAnEmptyName() {
        SQLiteDatabase db = localDatabase();
        // Just 12, the youngest age the edit saves.
        String dob = bornYearsAgo(12);
        storeLocal(db, "Ravi Kumar", dob, "9812345601", "12", "2026-12-01 09:00:00", "0");
        // The edit screen takes the id as the String extra RegistrationId.
        Intent intent = new Intent().putExtra("RegistrationId", "1");

        EditRegistrationDetail screen = Robolectric.buildActivity(EditRegistrationDetail.class, intent).setup().get();
        // The form is filled from the stored row as it opens.
        assertEquals("Ravi Kumar", text(screen, R.id.Name));
        ((EditText) screen.findViewById(R.id.Name)).setText("");
        screen.findViewById(R.id.Submit).performClick();
        // An empty name is refused with a field error and nothing is saved, so the screen stays
        // open for the second try.
        assertEquals("Name is Required", ((EditText) screen.findViewById(R.id.Name)).getError().toString());

        ((EditText) screen.findViewById(R.id.Name)).setText("Ravi K Kumar");
        ((EditText) screen.findViewById(R.id.City)).setText("Nashik");
        // Choosing 10 km is expected to store type "6", as the row check below shows.
        screen.findViewById(R.id.Radio10km).performClick();
        screen.findViewById(R.id.Submit).performClick();
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // A successful save shows a toast and finishes the screen.
        assertTrue(screen.isFinishing());
        Cursor row = db.rawQuery("SELECT Name, City, MarathoneType, DOB, UploadFlag FROM Registration WHERE RegistrationId = 1", null);
        row.moveToFirst();
        // Checks five columns in one string: the DOB is kept as stored and UploadFlag stays "0",
        // so an edited row is still waiting to be uploaded.
        assertEquals("Ravi K Kumar|Nashik|6|" + dob + "|0", row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3) + "|" + row.getString(4));
        row.close();

        // A birth year after this one is refused as under age.
        EditRegistrationDetail again = Robolectric.buildActivity(EditRegistrationDetail.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.Year)).setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        // A new screen is built because the first one has finished; only the year field changes,
        // so the age check alone refuses this submit.
        again.findViewById(R.id.Submit).performClick();
        assertEquals("Not in Age.You are not eligible for Marathon. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadOnANewInstallHasNothingToSend() throws Exception {
        // signedUp stores AdminAppId 101, the desk that the service query below reads back.
        signedUp();
        UploadData screen = Robolectric.buildActivity(UploadData.class).setup().get();
        // With the sign-up values present, the screen is expected to stay open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.Upload).performClick();
        // Even with no local table rows at all, the upload reports success.
        assertEquals("Sucessfully Uploaded!", dialogMessage());
        // Afterwards the service holds nothing for desk 101 and sends back an empty JSON array.
        assertEquals("[]", registrationsOfDesk101());
    }

    @Test
    public void uploadSendsLocalRowsAndFlagsThem() throws Exception {
        signedUp();
        SQLiteDatabase db = localDatabase();
        storeLocal(db, "Ravi Kumar", "1990-07-15", "9812345601", "12", "2026-12-01 09:00:00", "0");
        storeLocal(db, "Meera Joshi", "1992-01-20", "9812345602", "6", "2026-12-01 10:00:00", "0");
        // This row is already flagged "1", so it must not be sent again.
        storeLocal(db, "Sent Before", "1992-01-20", "9812345603", "6", "2026-12-01 10:00:00", "1");

        UploadData screen = Robolectric.buildActivity(UploadData.class).setup().get();
        screen.findViewById(R.id.Upload).performClick();
        assertEquals("Sucessfully Uploaded!", dialogMessage());
        Cursor flags = db.rawQuery("SELECT UploadFlag FROM Registration WHERE UploadFlag = '1'", null);
        // All three rows end flagged "1": the two just sent and the one sent before.
        assertEquals(3, flags.getCount());
        flags.close();
        JSONArray stored = new JSONArray(registrationsOfDesk101());
        // Only the two rows with flag "0" reach the service, in RegistrationId order, and the
        // local DOB is sent as DateOfBirth.
        assertEquals(2, stored.length());
        assertEquals("Ravi Kumar", stored.getJSONObject(0).getString("Name"));
        assertEquals("1990-07-15", stored.getJSONObject(0).getString("DateOfBirth"));
        assertEquals("Meera Joshi", stored.getJSONObject(1).getString("Name"));
    }

    @Test
    public void uploadFlagsARunnerTheServiceAlreadyHolds() throws Exception {
        // Stores Ravi Kumar's mobile number with the service under desk 102 before the upload, so
        // the service already holds that runner.
        PostMarathoneRegistrationData.readJSONPostConatctPersonsDetails(new JSONArray().put(new JSONObject()
                .put("Name", "Ravi Kumar").put("MobileNo", "9812345601").put("EntryBy", "102").put("ParticipateIn", "12")));
        signedUp();
        SQLiteDatabase db = localDatabase();
        storeLocal(db, "Ravi Kumar", "1990-07-15", "9812345601", "12", "2026-12-01 09:00:00", "0");
        storeLocal(db, "Meera Joshi", "1992-01-20", "9812345602", "6", "2026-12-01 10:00:00", "0");

        UploadData screen = Robolectric.buildActivity(UploadData.class).setup().get();
        screen.findViewById(R.id.Upload).performClick();
        // A partial result is shown as a toast, not a dialog, so the test waits on the toast text,
        // which ends with a newline.
        waitFor(() -> "Some data not Uploading Successfully!\n".equals(ShadowToast.getTextOfLatestToast()));
        Cursor flags = db.rawQuery("SELECT Name, UploadFlag FROM Registration ORDER BY RegistrationId", null);
        flags.moveToFirst();
        // The refused row is marked "2" instead of being left at "0", while the accepted row gets
        // "1".
        assertEquals("Ravi Kumar 2", flags.getString(0) + " " + flags.getString(1));
        flags.moveToNext();
        assertEquals("Meera Joshi 1", flags.getString(0) + " " + flags.getString(1));
        flags.close();
    }
}
