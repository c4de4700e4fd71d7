package app.torreto.com.rvrmarathon2018;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import marathonservice.StubWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in web service on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubWebService service;

    @Before
    public void startService() throws Exception {
        service = new StubWebService(0, "stubs/data.json");
        System.setProperty("rvr.base.url", "http://127.0.0.1:" + service.port());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Lets background work and the main looper run until the condition holds (a cold start is slow). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The message of the latest dialog shown that is not a progress dialog, once there is one. */
    protected static String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** What sign-up leaves in the preferences for the admin of the data file's first desk. */
    protected static void signedUp() {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Marathone2016SharedPreference", Context.MODE_PRIVATE).edit();
        editor.putString("AdminAppId", "101").putString("AdminName", "Registration Desk 1").putBoolean("RegisterAppUser", true).commit();
    }

    /** The local database with its table, as the app's screens create it. */
    protected static SQLiteDatabase localDatabase() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("RVR_Marathone2016", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Registration(RegistrationId INTEGER PRIMARY KEY ,Name VARCHAR ,Gender VARCHAR ,DOB VARCHAR ,BloodGroup VARCHAR ,"
                + "MobileNumber VARCHAR ,Emergency_ContactNo VARCHAR ,Email VARCHAR ,City VARCHAR ,MarathoneType VARCHAR ,EntryDate VARCHAR ,UploadFlag VARCHAR)");
        return db;
    }

    protected static void storeLocal(SQLiteDatabase db, String name, String dob, String mobile, String type, String entryDate, String uploadFlag) {
        db.execSQL("INSERT INTO Registration(Name, Gender, DOB, BloodGroup, MobileNumber, Emergency_ContactNo, Email, City, MarathoneType, EntryDate, UploadFlag)"
                + " VALUES (?, '1', ?, '7', ?, '9812345678', 'runner@example.com', 'Pune', ?, ?, ?)",
                new Object[]{name, dob, mobile, type, entryDate, uploadFlag});
    }
}
