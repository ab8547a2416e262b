/*
 * Gson model of a voucher response that gives spin_point, wallet_point and scratch counts, a msg
 * text and an error flag.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VouchersInfo {
    @SerializedName("spin_point")
    @Expose
    private Integer spinPoint;
    @SerializedName("wallet_point")
    @Expose
    private Integer walletPoint;
    /**
     * Like the point counts, scratch is an Integer, and it stays null if the key is missing.
     */
    @SerializedName("scratch")
    @Expose
    private Integer scratch;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Declared last but read by name, not by position. It is null when absent, so test it with
     * Boolean.TRUE.equals before branching.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    public Boolean getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getScratch() {
        return scratch;
    }

    public Integer getSpinPoint() {
        return spinPoint;
    }

    public Integer getWalletPoint() {
        return walletPoint;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setScratch(Integer scratch) {
        this.scratch = scratch;
    }

    public void setSpinPoint(Integer spinPoint) {
        this.spinPoint = spinPoint;
    }

    public void setWalletPoint(Integer walletPoint) {
        this.walletPoint = walletPoint;
    }
}
