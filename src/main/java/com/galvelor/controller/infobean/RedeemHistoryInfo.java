/*
 * Gson model of a redeem history response: an error flag and a list of past transactions. Each
 * transaction has a date, payout amount, status and transaction id, all kept as strings for
 * display by RedeemHistoryAdapter.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemHistoryInfo {

    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * Null when redeem_history is missing, and the adapter then shows zero rows.
     */
    @SerializedName("redeem_history")
    @Expose
    private List<RedeemHistory> redeemHistory = null;

    public Boolean getError() {
        return error;
    }

    public List<RedeemHistory> getRedeemHistory() {
        return redeemHistory;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setRedeemHistory(List<RedeemHistory> redeemHistory) {
        this.redeemHistory = redeemHistory;
    }


    public class RedeemHistory {

        /**
         * Dates and amounts are kept as the server's text, so no parsing or formatting happens
         * here.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("payout_amt")
        @Expose
        private String payoutAmt;
        @SerializedName("tn_status")
        @Expose
        private String tnStatus;
        /**
         * Gson key matching is case-sensitive, so this needs TransactionId with a capital T and I,
         * unlike the snake_case keys above.
         */
        @SerializedName("TransactionId")
        @Expose
        private String transactionId;

        public String getDate() {
            return date;
        }

        public String getPayoutAmt() {
            return payoutAmt;
        }

        public String getTnStatus() {
            return tnStatus;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPayoutAmt(String payoutAmt) {
            this.payoutAmt = payoutAmt;
        }

        public void setTnStatus(String tnStatus) {
            this.tnStatus = tnStatus;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

    }
}
