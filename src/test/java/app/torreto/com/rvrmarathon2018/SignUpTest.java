/*
 * Robolectric tests of the AppRegistration sign-up screen: the form helper fills and submits it,
 * and waitFor (from AppTest) polls until a toast or a started activity shows that the service call
 * has answered. The OTP is read back from System.out, where StubWebService.otp prints it as a mock
 * SMS. The sms helper builds a raw 3GPP SMS-DELIVER PDU and broadcasts it to exercise the screen's
 * SMS handling.
 */
package app.torreto.com.rvrmarathon2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.torreto.com.rvrmarathon2018.activities.AppRegistration;
import app.torreto.com.rvrmarathon2018.activities.DashBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    /**
     * Submitting starts the service work without waiting for it, so callers must waitFor its toast
     * before checking results; the activity is returned so a test can edit and resubmit.
     */
    private static AppRegistration form(String name, String mobile, String email) {
        AppRegistration form = Robolectric.buildActivity(AppRegistration.class).setup().get();
        ((EditText) form.findViewById(R.id.Name)).setText(name);
        ((EditText) form.findViewById(R.id.MobileNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.EmailId)).setText(email);
        form.findViewById(R.id.Submit).performClick();
        return form;
    }

    @Test
    public void launcherShowsTheFormOrGoesOnToTheDashboard() {
        AppRegistration form = Robolectric.buildActivity(AppRegistration.class).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.Name).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.OTPCode).getVisibility());

        // signedUp() from the base test marks the app as registered, so a second launch should
        // skip the form, start DashBoard and finish itself.
        signedUp();
        AppRegistration again = Robolectric.buildActivity(AppRegistration.class).setup().get();
        assertEquals(DashBoard.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpWithTheOtpSavesTheAdminAndOpensTheDashboard() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println from the service reach the buffer at once. The finally
        // block puts the console back even if waitFor fails.
        System.setOut(new PrintStream(printed, true));
        AppRegistration form;
        try {
            form = form("Asha Patil", "9876543210", "asha@example.com");
            waitFor(() -> "Enter OTP Code from SMS\n".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(console);
        }
        // The regex keeps only the four digits after "your OTP is" in the captured output, so the
        // field gets the code the service actually stored.
        assertEquals(View.VISIBLE, form.findViewById(R.id.Authenticate).getVisibility());
        ((EditText) form.findViewById(R.id.OTPCode)).setText(printed.toString().replaceAll("(?s).*your OTP is (\\d{4}).*", "$1"));
        form.findViewById(R.id.Authenticate).performClick();
        // The dashboard starts only after the user insert answers, so poll for it instead of
        // asserting straight away.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(DashBoard.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The admin values are the record that the service returns for mobile 9876543210.
        SharedPreferences pref = form.getSharedPreferences("Marathone2016SharedPreference", Context.MODE_PRIVATE);
        assertTrue(pref.getBoolean("RegisterAppUser", false));
        assertEquals("101", pref.getString("AdminAppId", ""));
        assertEquals("Registration Desk 1", pref.getString("AdminName", ""));
        assertEquals("9876543210", pref.getString("MobileNumber", ""));
        assertEquals("Asha Patil", pref.getString("Name", ""));
    }

    @Test
    public void authenticateBeforeAnyCodeHasComeDoesNothing() throws Exception {
        // With InsertOTPCode failing, no code is stored and the screen shows "Connection
        // Problem!", so Authenticate must not start anything, even with a typed code.
        service.failing = "InsertOTPCode";
        AppRegistration form = form("Asha Patil", "9876543210", "asha@example.com");
        waitFor(() -> "Connection Problem!\n".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.OTPCode)).setText("1234");
        form.findViewById(R.id.Authenticate).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesAnUnknownMobileAShortOneAndAnEmailChangedToAnInvalidOne() throws Exception {
        AppRegistration unknown = form("Asha Patil", "9000000000", "asha@example.com");
        waitFor(() -> "You are not Authenticate.Please Contact to Administrator.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) unknown.findViewById(R.id.EmailId)).setText("asha@example");
        // Email is checked locally on resubmit, so the error is set without waiting for the
        // service.
        unknown.findViewById(R.id.Submit).performClick();
        assertEquals("Invalid Email Id", ((EditText) unknown.findViewById(R.id.EmailId)).getError().toString());

        // Nine digits are too few and are refused with a field error.
        AppRegistration shortNumber = form("Asha Patil", "987654321", "asha@example.com");
        assertEquals("Mobile Number is not valid", ((EditText) shortNumber.findViewById(R.id.MobileNumber)).getError().toString());
    }

    @Test
    public void otpSmsFromRotaryFillsTheOtpField() {
        AppRegistration form = Robolectric.buildActivity(AppRegistration.class).setup().get();
        EditText otp = form.findViewById(R.id.OTPCode);

        // Only the ROTARY sender fills the field; the VM-OFFERS message leaves 4821 in place.
        sms("VM-ROTARY", "Your OTP is 4821");
        assertEquals("4821", otp.getText().toString());
        sms("VM-OFFERS", "Your OTP is 1234");
        assertEquals("4821", otp.getText().toString());
    }

    private static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts semi-octets of packed septets, e.g. "VM-ROTARY": 9·7 = 63
        // bits, (63+3)/4 = 16 semi-octets, which matches the 8 bytes septets returns.
        pdu.write((sender.length() * 7 + 3) / 4); // semi-octets of an alphanumeric sender
        // Type of address: alphanumeric sender.
        pdu.write(0xD0);
        pdu.writeBytes(septets(sender));
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit text
        // The seven-octet timestamp field that the PDU layout requires before the user data.
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00});
        // The user data length is in septets, i.e. characters: "Your OTP is 4821" gives 16.
        pdu.write(body.length());
        pdu.writeBytes(septets(body));
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Packs text into GSM septets, whose alphabet matches ASCII for letters, digits, space and '-'. */
    private static byte[] septets(String text) {
        // Rounds bits up to whole bytes, e.g. 16 characters = 112 bits = 14 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // Each character starts at bit i·7; the byte cast drops bits above the current byte.
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            // At offset o the current byte holds 8−o bits of the septet, so o−1 bits spill into
            // the next byte. At offset 7 (i = 1), six bits move on via >> 1; at offsets 0 and 1
            // nothing spills.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
