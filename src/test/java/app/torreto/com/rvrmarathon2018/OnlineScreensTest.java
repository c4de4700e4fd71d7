/*
 * Checks the screens that load registrations from the web service: the desk's register list and
 * its detail view, the account totals cards, history, online scores, and the loading dialogs when
 * a call fails. Each test first posts runners through registered, which sends the same JSON array
 * that the upload uses. It then builds the screen and uses waitFor, because the loading runs in
 * the background. The desk a screen shows comes from AdminAppId, which signedUp sets to 101;
 * OnlineScores is built without it.
 */
package app.torreto.com.rvrmarathon2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.torreto.com.rvrmarathon2018.activities.History;
import app.torreto.com.rvrmarathon2018.activities.OnlineScores;
import app.torreto.com.rvrmarathon2018.activities.RegiDetailById;
import app.torreto.com.rvrmarathon2018.activities.RegisterList;
import app.torreto.com.rvrmarathon2018.activities.TotalCollectionNewActivity;
import app.torreto.com.rvrmarathon2018.adapters.accountDetailAdapter;
import app.torreto.com.rvrmarathon2018.models.AccountDetails;
import app.torreto.com.rvrmarathon2018.task.PostMarathoneRegistrationData;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The screens that read registrations back from the web service. */
public class OnlineScreensTest extends AppTest {

    /** Stores a registration with the service as a desk would send it; no fee means one still owed. */
    private static void registered(String name, String mobile, String appId, String distance, String fee) throws Exception {
        // Builds one registration with the field names the service's insert takes; EntryBy carries
        // the desk's AppId, and the per-desk screens choose their rows by it.
        JSONObject runner = new JSONObject().put("Name", name).put("MobileNo", mobile).put("EntryBy", appId).put("ParticipateIn", distance)
                .put("DateOfBirth", "1995-05-20").put("Gender", "1").put("BloodGroup", "7").put("SizeId", "2").put("EmailID", "runner@example.com")
                .put("EmergencyContactNo", "9812345678").put("City", "Pune");
        // A null fee leaves RegistrationFee out of the object entirely, and the totals test counts
        // such a runner as still owing.
        if (fee != null) {
            runner.put("RegistrationFee", fee);
        }
        // The reply is ignored, so a failed insert would only show up later as a wrong count.
        PostMarathoneRegistrationData.readJSONPostConatctPersonsDetails(new JSONArray().put(runner));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void registerListShowsTheDesksRegistrationsAndViewDetailOpensOne() throws Exception {
        registered("Kiran Desai", "9822000001", "101", "10", "800");
        registered("Other Desk", "9822000002", "102", "5", "500");
        registered("Meera Joshi", "9822000003", "101", "5", "500");
        // signedUp runs after the posts and before the screen is built, so the list loads with
        // AdminAppId 101.
        signedUp();
        RegisterList list = Robolectric.buildActivity(RegisterList.class).setup().get();
        ListView rows = list.findViewById(R.id.RegiList);
        // The adapter is set only once the background load finishes, so its presence means the
        // data has arrived.
        waitFor(() -> rows.getAdapter() != null);
        ListAdapter adapter = rows.getAdapter();
        // Two of the three runners were entered by desk 101; the desk 102 row is left out.
        assertEquals(2, adapter.getCount());
        // Rows keep the insert order, so index 1 is Meera Joshi, the second desk 101 row.
        View row = adapter.getView(1, null, rows);
        assertEquals("Name : Meera Joshi", text(row.findViewById(R.id.Name)));
        assertEquals("Registration Fee : ₹ 500", text(row.findViewById(R.id.Price)));

        row = adapter.getView(0, null, rows);
        row.findViewById(R.id.Option).performClick();
        // The Option button opens a popup whose content is a ListView of menu items, read here
        // from the application's latest popup window.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("View Detail", menu.getAdapter().getItem(0).toString());
        // Clicking the first item is expected to start RegiDetailById with an intent naming the
        // chosen registration.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RegiDetailById.class.getName(), detail.getComponent().getClassName());

        // The detail screen is built from that same intent, so it loads whatever the list put into
        // the extras.
        RegiDetailById screen = Robolectric.buildActivity(RegiDetailById.class, detail).setup().get();
        TextView shown = screen.findViewById(R.id.RegistrationDetail);
        // The detail text starts empty and is filled when the service reply arrives.
        waitFor(() -> shown.getText().length() != 0);
        // Gender "1", BloodGroup "7" and SizeId "2" from registered are expected to show as Male,
        // O+ and M, and the stored 1995-05-20 as 20/05/1995.
        assertEquals("Name : Kiran Desai\nGender : Male\nDOB : 20/05/1995\nBloodGroup : O+\nMobileNumer : 9822000001\n"
                + "Emergency Contact No : 9812345678\nEmail : runner@example.com\nCity/Place : Pune\nParticipate In : 10 Km\n"
                + "Category : 10 Kms(18 Years - 35 Years)\nRegistration Fee : ₹ 800\nT-Shirt Size : M", shown.getText().toString());
    }

    @Test
    public void accountTotalsShowACardPerDistanceAndTheFooterOrTheEmptyMessage() throws Exception {
        registered("Kiran Desai", "9822000001", "101", "10", "800");
        registered("Meera Joshi", "9822000003", "101", "10", "1100");
        registered("Anil Rao", "9822000004", "101", "5", null);
        signedUp();
        TotalCollectionNewActivity screen = Robolectric.buildActivity(TotalCollectionNewActivity.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.rv_account_detail);
        waitFor(() -> cards.getAdapter() != null);
        // There are two cards, one for each distance among desk 101's three runners: 10 and 5.
        assertEquals(2, cards.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(card, 0);
        assertEquals("Title : 10 Km", text(card.itemView.findViewById(R.id.txt_cardview)));
        assertEquals("10 Km", text(card.itemView.findViewById(R.id.txt_cardview_number_value)));
        // The 10 km card sums its two fees: 800 + 1100 = 1900.
        assertEquals("₹ 1900", text(card.itemView.findViewById(R.id.txt_cardview_time_value)));
        // The footer shows 1900 received, 500 pending for Anil Rao, whose registration had no fee,
        // and 2400 in all.
        assertEquals("₹ 2400", text(screen.findViewById(R.id.txtTotalValue)));
        assertEquals("₹ 1900", text(screen.findViewById(R.id.txtTotalReceiveAmount)));
        assertEquals("₹ 500", text(screen.findViewById(R.id.txtTotalPendingAmount)));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_message).getVisibility());

        // An item without a title, distance or fee hides those lines; a card reused for a full item shows them again.
        AccountDetails full = new AccountDetails();
        full.setTitle("5 Km");
        full.setParticipateIn("5 Km");
        full.setTotalRegistrationFee("500");
        // The adapter is built directly, with a blank item first and a full one second, to check
        // how a single holder is rebound.
        RecyclerView.Adapter adapter = new accountDetailAdapter(screen, Arrays.asList(new AccountDetails(), full));
        RecyclerView.ViewHolder reused = adapter.createViewHolder(cards, 0);
        adapter.bindViewHolder(reused, 0);
        // The blank item's distance and fee lines are hidden.
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.txt_cardview_number_value).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.txt_cardview_time).getVisibility());
        adapter.bindViewHolder(reused, 1);
        for (int id : new int[]{R.id.txt_cardview_name, R.id.txt_cardview_name_value, R.id.txt_cardview_number, R.id.txt_cardview_number_value,
                R.id.txt_cardview_time, R.id.txt_cardview_time_value, R.id.txt_cardview}) {
            // Rebinding the same holder to the full item must make every line visible again; a
            // bind that only ever hid lines would leave a reused card wrong.
            assertEquals(View.VISIBLE, reused.itemView.findViewById(id).getVisibility());
        }
        assertEquals("₹ 500", text(reused.itemView.findViewById(R.id.txt_cardview_time_value)));

        // Mode 0 is MODE_PRIVATE, the same preferences signedUp wrote; desk 102 has no
        // registrations in this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("Marathone2016SharedPreference", 0).edit().putString("AdminAppId", "102").commit();
        TotalCollectionNewActivity empty = Robolectric.buildActivity(TotalCollectionNewActivity.class).setup().get();
        // The empty message appears only after the load, so the test waits on its visibility.
        waitFor(() -> empty.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
        assertEquals("No account details found.", text(empty.findViewById(R.id.empty_message)));
        // With no items, the footer with the totals is hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void listAndDetailCloseTheirLoadingDialogWhenTheServiceFails() throws Exception {
        signedUp();
        // service.failing names the operation the service is to fail; the list is expected to show
        // a server-error toast.
        service.failing = "GetRegistrationdetailAPPIdwise";
        Robolectric.buildActivity(RegisterList.class).setup();
        waitFor(() -> "Server error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed on failure as well, so no dialog shown during the
        // test may still be showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        service.failing = "GetRegistrationdetailRegIdwise";
        // No registrations exist here, so this only checks that a failed detail call also closes
        // its dialog.
        Robolectric.buildActivity(RegiDetailById.class, new Intent().putExtra("RegistrationId", "1")).setup();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void historyShowsTheDesksCountAndItsAmount() throws Exception {
        registered("Kiran Desai", "9822000001", "101", "10", "800");
        registered("Meera Joshi", "9822000003", "101", "5", "500");
        registered("Other Desk", "9822000002", "102", "5", "500");
        signedUp();
        History screen = Robolectric.buildActivity(History.class).setup().get();
        // The test waits on the amount because it is filled in from the service reply.
        waitFor(() -> text(screen.findViewById(R.id.TotalAmount)).length() != 0);
        // Only desk 101's two registrations are counted; the desk 102 one is left out.
        assertEquals("Online Registered User : 2", text(screen.findViewById(R.id.RegisteredUser)));
        // This amount is shown with one decimal place, unlike the rupee totals on the other
        // screens.
        assertEquals("Total Amount : Rs. 400.0", text(screen.findViewById(R.id.TotalAmount)));
    }

    @Test
    public void onlineScoresListEachDeskWithItsTotal() throws Exception {
        registered("Kiran Desai", "9822000001", "101", "10", "800");
        registered("Other Desk", "9822000002", "102", "5", "500");
        registered("Meera Joshi", "9822000003", "101", "5", "500");
        // There is no signedUp call because the scores list every desk, not just the admin's.
        OnlineScores screen = Robolectric.buildActivity(OnlineScores.class).setup().get();
        ListView rows = screen.findViewById(R.id.TargetList);
        waitFor(() -> rows.getAdapter() != null);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.append(text(row.findViewById(R.id.Name))).append('=').append(text(row.findViewById(R.id.Score))).append(';');
        }
        // Each desk in the service's data file is listed with the number of registrations it
        // entered, including desk 3 with 0.
        assertEquals("Registration Desk 1=2;Registration Desk 2=1;Registration Desk 3=0;", shown.toString());
    }
}
