/*
 * Holds a Gson-parsed response with checkin_point and wallet_point counts and a msg text, each
 * read from the JSON key named in its @SerializedName.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyCheckinInfo {

    /**
     * These are boxed Integer fields, so each stays null when its key is missing, and unboxing it
     * to int then throws.
     */
    @SerializedName("checkin_point")
    @Expose
    private Integer checkinPoint;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("wallet_point")
    @Expose
    private Integer walletPoint;

    public Integer getCheckinPoint() {
        return checkinPoint;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getWalletPoint() {
        return walletPoint;
    }

    public void setCheckinPoint(Integer checkinPoint) {
        this.checkinPoint = checkinPoint;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWalletPoint(Integer walletPoint) {
        this.walletPoint = walletPoint;
    }
}
