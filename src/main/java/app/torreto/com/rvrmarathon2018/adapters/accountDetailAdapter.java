/*
 * Binds a list of AccountDetails to cards in a RecyclerView, inflating item_account for each row.
 * onBindViewHolder shows the title, the ParticipateIn value and the total registration fee. It
 * hides each value together with its label when the value is null or empty, and it repeats the
 * title in the card heading with a "Title : " prefix. Values pass through Html.fromHtml, so any
 * markup in them is rendered rather than shown as text.
 */
package app.torreto.com.rvrmarathon2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.torreto.com.rvrmarathon2018.R;
import app.torreto.com.rvrmarathon2018.models.AccountDetails;

import java.util.List;

public class accountDetailAdapter extends RecyclerView.Adapter<accountDetailAdapter.AccountViewHolder> {

    private Context mContext;
    private List<AccountDetails> accountItemList;
    String strTotalAmount;

    /**
     * The list is held by reference, not copied, so the adapter shows whatever that list contains
     * when it binds.
     */
    public accountDetailAdapter(Context context, List<AccountDetails> accountList) {
        this.accountItemList = accountList;
        this.mContext = context;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_account, parent, false);

        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        AccountDetails accountItem = accountItemList.get(position);

        if(null == accountItem.getTitle() || accountItem.getTitle().length() == 0){
            holder.txtName.setVisibility(View.GONE);
            holder.txtNameText.setVisibility(View.GONE);
        }else {
            // VISIBLE has to be set again because a recycled holder may have been hidden while it
            // showed an earlier item.
            holder.txtName.setVisibility(View.VISIBLE);
            holder.txtNameText.setVisibility(View.VISIBLE);
            holder.txtName.setText(Html.fromHtml(accountItem.getTitle()));
        }

        if (null == accountItem.getParticipateIn() || accountItem.getParticipateIn().length() == 0){
            holder.txtMobileNumber.setVisibility(View.GONE);
            holder.txtMobileNumberText.setVisibility(View.GONE);
        }else {
            holder.txtMobileNumber.setVisibility(View.VISIBLE);
            holder.txtMobileNumberText.setVisibility(View.VISIBLE);
            // ParticipateIn is shown in the views whose ids name a number. The fee below likewise
            // uses the views whose ids name a time.
            holder.txtMobileNumber.setText(Html.fromHtml(accountItem.getParticipateIn()));
        }


        if (null == accountItem.getTotalRegistrationFee() || accountItem.getTotalRegistrationFee().length() == 0){
            holder.txtTime.setVisibility(View.GONE);
            holder.txtTimeText.setVisibility(View.GONE);
        }else {
            holder.txtTime.setVisibility(View.VISIBLE);
            holder.txtTimeText.setVisibility(View.VISIBLE);
            // The text is the rs string resource, a space, then the fee. For example, a fee of
            // "500" shows that prefix followed by " 500".
            holder.txtTime.setText(mContext.getResources().getString(R.string.rs)+" "+ Html.fromHtml(accountItem.getTotalRegistrationFee()));
        }

        // Only null hides the heading. An empty title still shows "Title : " here, while the name
        // views above are hidden.
        if (null == accountItem.getTitle()){
            holder.txt_cardview.setVisibility(View.GONE);
        }else {
            holder.txt_cardview.setVisibility(View.VISIBLE);
            holder.txt_cardview.setText(Html.fromHtml("Title : "+accountItem.getTitle()));
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is drawn.
        return accountItemList != null ? accountItemList.size() : 0;
    }

    /**
     * Looks up each card's views once, so that binding does not search the layout again for every
     * item.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName, txtMobileNumber, txtTime, txtAmount,txt_cardview ;
        public TextView txtNameText, txtMobileNumberText, txtTimeText, txtAmountText ;
        public TextView txtTotalAmount, txtTotalAmountText;
        LinearLayout layout;
        public AccountViewHolder(View view) {
            super(view);

            txtName = view.findViewById(R.id.txt_cardview_name_value);
            txtMobileNumber = view.findViewById(R.id.txt_cardview_number_value);
            txtTime = view.findViewById(R.id.txt_cardview_time_value);
            txtAmount = view.findViewById(R.id.txt_cardview_amount_value);
            txt_cardview = view.findViewById(R.id.txt_cardview);

            txtNameText = view.findViewById(R.id.txt_cardview_name);
            txtMobileNumberText = view.findViewById(R.id.txt_cardview_number);
            txtTimeText = view.findViewById(R.id.txt_cardview_time);
            txtAmountText = view.findViewById(R.id.txt_cardview_amount);
        }
    }
}
