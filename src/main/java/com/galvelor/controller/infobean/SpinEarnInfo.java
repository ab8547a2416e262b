/*
 * Gson model of a spin result that holds an error flag, a msg text, and the spin_point and
 * wallet_point counts.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinEarnInfo {
    /**
     * All fields are boxed, so each is null when its key is absent. Check for null before
     * unboxing, because error == true on a null Boolean throws.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("spin_point")
    @Expose
    private Integer spinPoint;
    @SerializedName("wallet_point")
    @Expose
    private Integer walletPoint;

    public Boolean getError() {
        return error;
    }

    public String getMsg() {
        return msg;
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

    public void setSpinPoint(Integer spinPoint) {
        this.spinPoint = spinPoint;
    }

    public void setWalletPoint(Integer walletPoint) {
        this.walletPoint = walletPoint;
    }
}
