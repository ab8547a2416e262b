/*
 * Gson maps the verification reply onto this object and its nested Profile by the SerializedName
 * keys. Profile carries the user's name, email, mobile and apikey. AppTest's loggedIn stores those
 * four values in preferences under the same keys, which is where SpinWinFragment reads "apikey"
 * back to sign its wallet request.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the OTP verification reply; profile is present only when error is false.
 */
public class VerifyOTPInfo {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("msg")
    @Expose
    private String message;
    @SerializedName("profile")
    @Expose
    private Profile profile;

    /**
     * Boxed, so it is null when the key is missing; check that before unboxing.
     */
    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null on a failed verification or when the reply omits "profile"; callers must check before
     * reading its fields.
     */
    public Profile getProfile() {
        return profile;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }


    /**
     * Non-static inner class, so every instance holds a reference to an enclosing VerifyOTPInfo.
     */
    public class Profile {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("apikey")
        @Expose
        private String apikey;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * The key the server expects back on later requests; SpinWinFragment sends it as the "key"
         * parameter.
         */
        public String getApikey() {
            return apikey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }
    }
}
