/*
 * Lists each member's registration total, fetched from the admin history service. onCreate starts
 * GetOnlineScoreData with the service URL, and its background step reads the raw JSON through
 * GetJsonFunction.readJSONFeed. onPostExecute turns each array entry into a MemberHistory and
 * appends it to MemberNameList. After the loop, it hands that list to a new ScoreListViewAdapter
 * bound to the list view. The adapter copies the list when it is built, so the rows reflect the
 * list as it was at that moment.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.models.MemberHistory;
import app.torreto.com.rvrmarathon2018.task.GetJsonFunction;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineScores extends AppCompatActivity {

    ScoreListViewAdapter adapter;
    boolean isInternetPresent = false;
    SQLiteDatabase db;
    private ArrayList<MemberHistory> userdetail;
    private ListView TargetListView;

    public static final String DB_NAME = "RVR_Marathone2016";
    public static final String TABLE_NAME1 = "OnlineRegistrationHistry";
    public static final String ID = "ID";
    public static final String APPID = "APPID";
    public static final String TOTAL = "TOTAL";
    public static final String MEMBERNAME = "MEMBERNAME";

    ConnectionString constr;
    private static String ConnectionStr;

    /**
     * Appended to and never cleared in the shown code, so it holds every record parsed during this
     * activity instance.
     */
    private ArrayList<MemberHistory> MemberNameList = new ArrayList<MemberHistory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_scores);

        getSupportActionBar().hide();

        TargetListView = findViewById(R.id.TargetList);

        constr = new ConnectionString();
        db = openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);

        ConnectionStr = constr.SERVICE_URL + "/GetAdminMobileAppRegistrationHistory";
        new GetOnlineScoreData().execute(ConnectionStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    private class GetOnlineScoreData extends AsyncTask<String, Void, String> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(OnlineScores.this, "Please wait", "Loading please wait..", true);
            pd.setIndeterminate(false);
            pd.setCancelable(true);
        }

        protected String doInBackground(String... urls) {
            return (GetJsonFunction.readJSONFeed(urls[0]));
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null or malformed response, a missing result array, or a record without
                // EntryBy, MemberName or Total throws and lands in the catch with the "Connection
                // Problem!" toast. Records added before the failure stay in MemberNameList, but no
                // adapter is set.
                JSONObject jsonResponse = new JSONObject(result);

                JSONArray jsonMainNode = jsonResponse.getJSONArray("GetAdminMobileAppRegistrationHistoryResult");
                int lengthJsonArr = jsonMainNode.length();

                // An empty array only shows a toast; the list view gets no adapter and stays
                // empty.
                if (lengthJsonArr == 0) {
                    Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < lengthJsonArr; i++) {
                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                        MemberHistory user = new MemberHistory();

                        user.setEntryBy(jsonChildNode.getString("EntryBy"));
                        user.setMemberName(jsonChildNode.getString("MemberName"));
                        user.setTotal(jsonChildNode.getString("Total"));

                        MemberNameList.add(user);
                    }


                    // The adapter is built once from the complete list after the loop, so the view
                    // is bound once per response rather than once per record.
                    adapter = new ScoreListViewAdapter(OnlineScores.this, MemberNameList);
                    TargetListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Connection Problem!\n", Toast.LENGTH_LONG).show();
            }
            // Placed outside the try, so the dialog closes on success, on an empty result and on
            // failure alike.
            pd.dismiss();
        }
    }




    /**
     * Adapter that keeps its own copy of the rows in data. Each row shows a member name and that
     * member's total as two text views from scorelist_item.
     */
    public class ScoreListViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<MemberHistory> data = new ArrayList<>();
        private ArrayList<MemberHistory> _Contacts = new ArrayList<>();

        public ScoreListViewAdapter(Context mainActivity, ArrayList<MemberHistory> arraylist) {

            context = mainActivity;
            // addAll copies the element references into the adapter's own lists. Later additions
            // to the caller's list do not appear until a new adapter is built.
            data.addAll(arraylist);
            this._Contacts.addAll(arraylist);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the member's name string, not the MemberHistory object, so getItem callers
            // receive a String.
            return data.get(position).getMemberName();
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so inflation and
            // findViewById run only for new rows. The holder's views are then refilled for the
            // current position every time, which keeps recycled rows from showing stale data.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vi = inflater.inflate(R.layout.scorelist_item, parent, false);

                holder.Name = vi.findViewById(R.id.Name);
                holder.Score = vi.findViewById(R.id.Score);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.Name.setText(data.get(position).getMemberName());
            // Total is shown as the raw string from the JSON, with no number formatting.
            holder.Score.setText(data.get(position).getTotal());

            return vi;
        }

        public class ViewHolder {
            TextView Name, Score;
        }
    }

}
