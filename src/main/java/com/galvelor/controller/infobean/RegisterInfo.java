/*
 * Gson model for the registration reply: an error flag and a message read from "msg".
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterInfo {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("msg")
    @Expose
    private String message;

    /**
     * Boxed and null when the reply lacks "error", so unboxing it into a boolean throws.
     */
    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
