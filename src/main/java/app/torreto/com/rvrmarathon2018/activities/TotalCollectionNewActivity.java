/*
 * Fetches the account detail list for the stored admin app id from the web service through
 * Retrofit, shows it in a RecyclerView through accountDetailAdapter, and sums the total, received
 * and pending amounts into a footer. onCreate finds the views and, when a network reports
 * connected, calls getRetrofitData once. The request runs asynchronously, and its callbacks
 * dismiss a blocking progress dialog and fill the views. isConnectingToInternet gates the request,
 * and onPause and onResume use it to show a no-connection alert through showAlertDialog. Data is
 * loaded only from onCreate, so regaining a connection later does not reload it.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.adapters.accountDetailAdapter;
import app.torreto.com.rvrmarathon2018.api.WcfAPI;
import app.torreto.com.rvrmarathon2018.models.AccountDetails;
import app.torreto.com.rvrmarathon2018.utils.ConnectionString;

import java.math.BigDecimal;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class TotalCollectionNewActivity extends AppCompatActivity {

    private static final String TAG = "RecyclerViewExample";
    private RecyclerView rv_account_detail;
    private accountDetailAdapter adapter;
    private List<AccountDetails> accountsList;
    private List<AccountDetails> getAllAccountDetailList;
    private ProgressBar progressBar;
    private GridView gridView;
    TextView txtMessage;
    private ConnectionString constr;
    TextView txtTotalValue,txtTotalReceiveAmount,txtTotalPendingAmount;
    LinearLayout footerLayout;
    boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_collection_new);
        // Any exception while finding views or starting the load is printed and swallowed, leaving
        // the screen without data.
        try{
            getSupportActionBar().hide();
            txtMessage =findViewById(R.id.empty_message);
            rv_account_detail = findViewById(R.id.rv_account_detail);
            rv_account_detail.setLayoutManager(new LinearLayoutManager(this));
            txtTotalValue=findViewById(R.id.txtTotalValue);
            txtTotalReceiveAmount=findViewById(R.id.txtTotalReceiveAmount);
            txtTotalPendingAmount=findViewById(R.id.txtTotalPendingAmount);
            footerLayout=findViewById(R.id.footer);
            // When offline at start, no request is made and getRetrofitData's alert never appears
            // from here; the alert comes from onResume instead.
            if(isConnectingToInternet()){
                getRetrofitData();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Connectivity is checked again so that a direct call while offline shows the alert rather
     * than sending a request. A new Retrofit client and API proxy are built on each call.
     */
    public void getRetrofitData(){
        if(isConnectingToInternet()){
            constr=new ConnectionString();
            // The last argument makes the dialog non-cancelable, so the user cannot close it. Each
            // callback path below dismisses it: HTTP 200, any other code, an exception while
            // handling the body, and onFailure.
            final ProgressDialog loading = ProgressDialog.show(this,getResources().getString(R.string.ProgressBar_Title1),getResources().getString(R.string.ProgressBar_Title2),false,false);
            try {
                Retrofit retrofit = new Retrofit.Builder().baseUrl(constr.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
                WcfAPI api = retrofit.create(WcfAPI.class);
                SharedPreferences sp = getSharedPreferences("Marathone2016SharedPreference", MODE_PRIVATE);
                // Without a stored AdminAppId the request is still sent, with the id 0.
                String appId = sp.getString("AdminAppId", "0");
                final Call<List<AccountDetails>> call = api.GetAccountData(appId);
                call.enqueue(new Callback<List<AccountDetails>>() {
                    @Override
                    public void onResponse(Response<List<AccountDetails>> response, Retrofit retrofit) {
                        try
                        {
                            // Only status 200 updates the views; any other code just closes the
                            // dialog and leaves the screen as it was, with no message.
                            if (response.code() == 200) {
                                loading.dismiss();
                                // An empty list shows the empty message and hides both the list
                                // and the footer. A null body throws here, and the catch below
                                // prints the exception.
                                if (response.body().size() == 0) {
                                    txtMessage.setVisibility(View.VISIBLE);
                                    rv_account_detail.setVisibility(View.GONE);
                                    txtMessage.setText(getString(R.string.empty_account_detail_msg));
                                    footerLayout.setVisibility(View.GONE);
                                } else {
                                    txtMessage.setVisibility(View.GONE);
                                    rv_account_detail.setVisibility(View.VISIBLE);
                                    txtMessage.setText(getString(R.string.empty_account_detail_msg));
                                    footerLayout.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is built on every successful response and replaces
                                // any previous one.
                                getAllAccountDetailList = response.body();
                                adapter = new accountDetailAdapter(TotalCollectionNewActivity.this, getAllAccountDetailList);
                                rv_account_detail.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Totals are computed only for a non-empty list; the footer is
                                // hidden otherwise, so its old text is not seen.
                                if(getAllAccountDetailList.size()!=0){
                                    // The footer shows each amount summed over all items.
                                    BigDecimal total = BigDecimal.ZERO, received = BigDecimal.ZERO, pending = BigDecimal.ZERO;
                                    for(int i= 0; i< getAllAccountDetailList.size();i++){
                                        // BigDecimal keeps the sums exact; e.g. amounts 100 and
                                        // 250.5 give 350.5. If an amount cannot be turned into a
                                        // BigDecimal, the exception goes to the catch below and
                                        // none of the three footer texts is updated.
                                        total = total.add(new BigDecimal(getAllAccountDetailList.get(i).getTotalAmount()));
                                        received = received.add(new BigDecimal(getAllAccountDetailList.get(i).getRecivedAmount()));
                                        pending = pending.add(new BigDecimal(getAllAccountDetailList.get(i).getPendingAmount()));
                                    }
                                    // Each footer value is the currency string, a space, then the
                                    // BigDecimal's string form.
                                    txtTotalValue.setText(getString(R.string.rs) + " " + total);
                                    txtTotalReceiveAmount.setText(getString(R.string.rs) + " " + received);
                                    txtTotalPendingAmount.setText(getString(R.string.rs) + " " + pending);
                                }

                            } else {
                                loading.dismiss();
                            }

                        } catch (Exception e) {
                            loading.dismiss();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        // Reached on a network failure or on a response that cannot be converted
                        // to the list; the dialog closes and a long toast reports a server error.
                        loading.dismiss();
                        try {
                            Toast.makeText(TotalCollectionNewActivity.this, getString(R.string.ServerError),Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            Toast.makeText(TotalCollectionNewActivity.this, getString(R.string.ServerError),Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else {
            // Internet Connection is not present
            showAlertDialog(TotalCollectionNewActivity.this, "No Internet Connection","You don't have internet connection.", false);
        }
    }
    // checking internet connection
    public boolean isConnectingToInternet() {
        // Returns true as soon as any network reports CONNECTED. It returns false when there is no
        // connectivity service, no network list or no connected entry. It does not test whether
        // the server can be reached.
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // A new dialog is created on each call, so repeated calls stack separate dialogs.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button just closes the dialog; nothing is retried.
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The check runs on both pause and resume. Leaving and returning while offline therefore
        // shows one dialog for each call; a screen that is closing gets none.
        if (!isConnectingToInternet() && !isFinishing()) {
            // Internet Connection is not present
            showAlertDialog(TotalCollectionNewActivity.this,"No Internet Connection","You don't have internet connection.", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first launch, so an offline start shows this
        // alert.
        if (!isConnectingToInternet()) {
            // Internet Connection is not present
            showAlertDialog(TotalCollectionNewActivity.this,"No Internet Connection","You don't have internet connection.", false);
        }
    }

}
