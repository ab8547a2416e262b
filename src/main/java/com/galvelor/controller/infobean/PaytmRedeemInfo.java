/*
 * Gson model of a redeem response that carries an error flag and the message sent under the JSON
 * key msg.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaytmRedeemInfo {

    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * The Java name differs from the JSON key; Gson matches on msg alone.
     */
    @SerializedName("msg")
    @Expose
    private String statusMessage;

    public Boolean getError() {
        return error;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
