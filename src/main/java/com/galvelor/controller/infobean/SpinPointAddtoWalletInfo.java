/*
 * Gson model holding the spin_point and wallet_point counts, a msg text and an error flag from one
 * response, with getters and setters only.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinPointAddtoWalletInfo {
    @SerializedName("spin_point")
    @Expose
    private Integer spinPoint;

    @SerializedName("wallet_point")
    @Expose
    private Integer walletPoint;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("error")
    @Expose
    private Boolean error;

    public Integer getSpinPoint() {
        return spinPoint;
    }

    public void setSpinPoint(Integer spinPoint) {
        this.spinPoint = spinPoint;
    }

    public Integer getWalletPoint() {
        return walletPoint;
    }

    public void setWalletPoint(Integer walletPoint) {
        this.walletPoint = walletPoint;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }
}
