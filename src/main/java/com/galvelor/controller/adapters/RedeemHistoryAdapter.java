/*
 * Lists past redeem transactions in a RecyclerView, one row per RedeemHistoryInfo.RedeemHistory.
 * onCreateViewHolder inflates the row and caches its four text views. onBindViewHolder copies the
 * date, status, transaction id and payout amount into those views as text. The list is kept by
 * reference, so changes to it appear only after the adapter is notified.
 */
package com.galvelor.controller.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelor.controller.infobean.RedeemHistoryInfo;
import com.galvelor.spinwin.R;

import java.util.List;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, which getItemCount treats as zero rows.
     */
    private List<RedeemHistoryInfo.RedeemHistory> redeemHistoryList;
    private Context context;


    public RedeemHistoryAdapter(Context context,
                                List<RedeemHistoryInfo.RedeemHistory> redeemHistoryList) {
        this.redeemHistoryList = redeemHistoryList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return redeemHistoryList == null ? 0 : redeemHistoryList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only RedeemHistoryViewHolder is ever created, so this check always passes.
        if (holder instanceof RedeemHistoryViewHolder) {
            final RedeemHistoryViewHolder viewHolder = (RedeemHistoryViewHolder) holder;
            final RedeemHistoryInfo.RedeemHistory redeemHistory = redeemHistoryList.get(position);
            // Each field is a String shown as received, and a null field shows as empty text.
            viewHolder.transactionDate.setText(redeemHistory.getDate());
            viewHolder.transactionStatus.setText(redeemHistory.getTnStatus());
            viewHolder.transactionId.setText(redeemHistory.getTransactionId());
            // payoutAmt is a String, so it is shown verbatim; passing an int here would be read as
            // a resource id instead.
            viewHolder.transactionAmount.setText(redeemHistory.getPayoutAmt());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, since RecyclerView attaches row views itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_redeem_history_items, viewGroup, false);
        return new RedeemHistoryViewHolder(view);
    }


    private class RedeemHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView transactionDate;
        private TextView transactionStatus;
        private TextView transactionId;
        private TextView transactionAmount;

        RedeemHistoryViewHolder(View view) {
            super(view);
            transactionDate = (TextView) view.findViewById(R.id.tv_transaction_date);
            transactionStatus = (TextView) view.findViewById(R.id.tv_transaction_status);
            transactionId = (TextView) view.findViewById(R.id.tv_transaction_Id);
            transactionAmount = (TextView) view.findViewById(R.id.tv_transaction_amount);
        }
    }
}
