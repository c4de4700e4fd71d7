/*
 * Exercises the registration form against the web service: the number and T-shirt sizes it loads
 * as it opens, the fee for a distance or a preferred number, the countdown timer, the age rules
 * and the field checks on submit. openForm signs up and waits until the service's data is on
 * screen. fill sets every field and lets queued main-thread work run, and the test then clicks
 * Submit and reads a dialog, a toast or a field error. Refusals from the service arrive as toasts
 * after a background call, so those are awaited with waitFor.
 */
package app.torreto.com.rvrmarathon2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import app.torreto.com.rvrmarathon2018.activities.MarathoneRegistration;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.task.PostMarathoneRegistrationData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationFormTest extends AppTest {

    private static String text(MarathoneRegistration form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** The form once the service's registration number and T-shirt sizes have arrived. */
    private static MarathoneRegistration openForm() throws InterruptedException {
        // Signing up first gives the form the desk id it sends with each registration.
        signedUp();
        MarathoneRegistration form = Robolectric.buildActivity(MarathoneRegistration.class).setup().get();
        Spinner sizes = form.findViewById(R.id.TshirtSize);
        // Both come from the service, so the form is ready only once the number is shown and the
        // size spinner holds four entries.
        waitFor(() -> text(form, R.id.RegistrationNo).length() != 0 && sizes.getCount() == 4);
        return form;
    }

    /**
     * The Date and Month spinners are set to the positions given by the 1-based day and month, so
     * Calendar's zero-based month gets 1 added; Gender and the size both take position 1.
     */
    private static void fill(MarathoneRegistration form, String name, String mobile, Calendar birth) {
        ((EditText) form.findViewById(R.id.Name)).setText(name);
        ((Spinner) form.findViewById(R.id.Gender)).setSelection(1);
        ((Spinner) form.findViewById(R.id.Date)).setSelection(birth.get(Calendar.DAY_OF_MONTH));
        ((Spinner) form.findViewById(R.id.Month)).setSelection(birth.get(Calendar.MONTH) + 1);
        ((EditText) form.findViewById(R.id.Year)).setText(String.valueOf(birth.get(Calendar.YEAR)));
        ((EditText) form.findViewById(R.id.MobileNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.ContactNumber)).setText("9812345678");
        ((EditText) form.findViewById(R.id.EmailId)).setText("runner@example.com");
        ((EditText) form.findViewById(R.id.City)).setText("Pune");
        ((Spinner) form.findViewById(R.id.TshirtSize)).setSelection(1);
        // Spinner selections reach their listeners through the main looper, so idling here lets
        // the category and fee update before the caller clicks or asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // month - 1 because Calendar months are zero-based; the time of day stays at now, and fill
        // reads only the day, month and year.
        date.set(year, month - 1, day);
        return date;
    }

    private static void submit(MarathoneRegistration form) {
        form.findViewById(R.id.Submit).performClick();
    }

    @Test
    public void registersA10kmRunnerAndRefusesTheSameRunnerAgainOrWhenClosed() throws Exception {
        MarathoneRegistration form = openForm();
        // The first number the service hands out is 1001, and it is stored as BIBId below.
        assertEquals("1001", text(form, R.id.RegistrationNo));
        fill(form, "Kiran Desai", "9822000001", date(1990, 3, 7));
        form.findViewById(R.id.Radio10km).performClick();
        submit(form);
        // Success is reported in a dialog, not a toast.
        assertEquals("Registration done successfully.", dialogMessage());

        JSONArray stored = new JSONArray(GetJsonFunction.readJSONFeed("http://127.0.0.1:" + service.port()
                + "/Marathone2016_AppServices.svc/GetRegistrationdetailAPPIdwise?AppId=101"));
        assertEquals(1, stored.length());
        JSONObject runner = stored.getJSONObject(0);
        // The stored row holds fee 800 for 10 km, SizeId 2 for size position 1, the birth date as
        // yyyy-MM-dd, and ParticipateIn 10.
        assertEquals("Kiran Desai|800|2|1990-03-07|1001|10", runner.getString("Name") + "|" + runner.getString("RegistrationFee") + "|"
                + runner.getString("SizeId") + "|" + runner.getString("DateOfBirth") + "|" + runner.getString("BIBId") + "|" + runner.getString("ParticipateIn"));

        // A fresh form is sent with the same name and mobile number; the service refuses it as a
        // duplicate, and the form shows that as a toast ending in a newline.
        MarathoneRegistration again = openForm();
        fill(again, "Kiran Desai", "9822000001", date(1990, 3, 7));
        again.findViewById(R.id.Radio10km).performClick();
        submit(again);
        waitFor(() -> "This runner is already registered.\n".equals(ShadowToast.getTextOfLatestToast()));

        // With closed set, the service refuses every new registration, so even a new runner gets
        // the closed message.
        service.closed = true;
        MarathoneRegistration closed = openForm();
        fill(closed, "Meera Joshi", "9822000002", date(1992, 11, 20));
        closed.findViewById(R.id.Radio10km).performClick();
        submit(closed);
        waitFor(() -> "Registration is closed.\n".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void preferredNumberSetsItsFeeOrIsRefusedWhenTaken() throws Exception {
        // Takes number 1500 under desk 102, so that number is not free for this form.
        PostMarathoneRegistrationData.readJSONPostConatctPersonsDetails(new JSONArray().put(new JSONObject()
                .put("Name", "Taken Number").put("MobileNo", "9822000009").put("BIBId", "1500").put("EntryBy", "102").put("ParticipateIn", "10")));
        MarathoneRegistration form = openForm();
        fill(form, "Kiran Desai", "9822000001", date(1990, 3, 7));
        form.findViewById(R.id.Radio10km).performClick();
        // Without a preferred number the fee is the distance's own, 800 for 10 km.
        assertEquals("Registration Fee : ₹ 800", text(form, R.id.RegiFee));

        form.findViewById(R.id.chkPreferredRegNo).performClick();
        EditText preferred = form.findViewById(R.id.PreferredRegNo);
        preferred.setText("2222");
        // Each preferred number is checked with the service as it is typed, so the new fee appears
        // only after the reply: 2222 costs 2100 and 1600 costs 1100.
        waitFor(() -> text(form, R.id.RegiFee).equals("Registration Fee : ₹ 2100"));
        preferred.setText("1600");
        waitFor(() -> text(form, R.id.RegiFee).equals("Registration Fee : ₹ 1100"));
        preferred.setText("1500");
        // A taken number is reported in the alert line and the field is cleared, as the next
        // assert checks.
        waitFor(() -> text(form, R.id.AlertMsg).equals("1500 is not free. Please choose another number."));
        assertEquals("", preferred.getText().toString());

        // Unticking puts the distance's own fee back.
        form.findViewById(R.id.chkPreferredRegNo).performClick();
        // No wait is needed here, because the fee falls back as soon as the box is unticked.
        assertEquals("Registration Fee : ₹ 800", text(form, R.id.RegiFee));
    }

    @Test
    public void timerCountsDownFromTenMinutes() throws Exception {
        MarathoneRegistration form = openForm();
        // idleFor moves the main looper's clock forward three seconds and runs the timer ticks due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Ten minutes is 600 seconds. Three seconds on, the pattern accepts 595 to 597, so the
        // check does not depend on exactly where a tick falls.
        assertTrue(text(form, R.id.Timer), text(form, R.id.Timer).matches("Timer : 59[5-7]"));
    }

    @Test
    public void ageCountsWholeYearsUpToTheBirthday() throws Exception {
        MarathoneRegistration form = openForm();
        // The date is ten years back and then three days earlier, so the tenth birthday has passed
        // and the age is 10.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.YEAR, -10);
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        // Ten years old: the age passes and the next check, the empty name, speaks.
        fill(form, "", "9822000001", tenDaysAgo);
        form.findViewById(R.id.Submit).performClick();
        // The age is checked before the name, so a name error here shows that the age check
        // passed.
        assertEquals("Full Name is Required", ((EditText) form.findViewById(R.id.Name)).getError().toString());
        // No toast at all means the age check stayed silent.
        assertNull(ShadowToast.getTextOfLatestToast());

        Calendar tenInThreeDays = Calendar.getInstance();
        tenInThreeDays.add(Calendar.YEAR, -10);
        // This date is three days after the date ten years back, so the tenth birthday is three
        // days away and the age is still 9.
        tenInThreeDays.add(Calendar.DAY_OF_MONTH, 3);
        fill(form, "", "9822000001", tenInThreeDays);
        form.findViewById(R.id.Submit).performClick();
        assertEquals("Age Cannot be less than 10yrs", ShadowToast.getTextOfLatestToast());

        // A birth date after today has no category and counts as under age.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        fill(form, "", "9822000001", nextYear);
        // A future birth date gives no category text.
        assertEquals("", text(form, R.id.Category));
        // Clears the previous submit's toast, which had the same text, so the next assert sees
        // only this submit's toast.
        ShadowToast.reset();
        form.findViewById(R.id.Submit).performClick();
        assertEquals("Age Cannot be less than 10yrs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizesThatTheServiceFailsToSendCloseTheLoadingDialog() throws Exception {
        // Makes the sizes call fail; the form should then show a server-error toast and dismiss
        // its loading dialog.
        service.failing = "GetSize";
        signedUp();
        Robolectric.buildActivity(MarathoneRegistration.class).setup();
        waitFor(() -> "Server error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void submitAsksForAMissingBirthDateAndChecksTheEmailEachTime() throws Exception {
        MarathoneRegistration form = openForm();
        ((EditText) form.findViewById(R.id.Name)).setText("Kiran Desai");
        ((Spinner) form.findViewById(R.id.Gender)).setSelection(1);
        // With no day or month picked, the form asks for a birth date in a toast and also marks
        // the empty year field.
        form.findViewById(R.id.Submit).performClick();
        assertTrue(ShadowToast.showedToast("Please select Birth Date"));
        assertEquals("Birth Year is Required", ((EditText) form.findViewById(R.id.Year)).getError().toString());

        fill(form, "Kiran Desai", "9822000001", date(1990, 3, 7));
        ((EditText) form.findViewById(R.id.City)).setText("");
        form.findViewById(R.id.Submit).performClick();
        assertEquals("City is Required", ((EditText) form.findViewById(R.id.City)).getError().toString());
        ((EditText) form.findViewById(R.id.EmailId)).setText("runner@example");
        // The city is still empty, yet this submit is expected to reach the email check too and
        // refuse the address.
        form.findViewById(R.id.Submit).performClick();
        assertEquals("Invalid Email Id", ((EditText) form.findViewById(R.id.EmailId)).getError().toString());
    }
}
