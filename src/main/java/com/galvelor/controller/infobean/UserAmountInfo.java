/*
 * Gson model of a user account response that bundles point balances, redeem figures, notice texts
 * and update details. Every field is a boxed or String type filled from its @SerializedName key. A
 * missing key therefore leaves null rather than zero or false, and no getter converts or defaults
 * the value.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAmountInfo {

    /**
     * A missing wallet_point leaves this null, so code such as getWalletPoint() + 1 throws on
     * unboxing.
     */
    @SerializedName("wallet_point")
    @Expose
    private Integer walletPoint;
    @SerializedName("spin_point")
    @Expose
    private Integer spinPoint;
    @SerializedName("redeem_point")
    @Expose
    private Integer redeemPoint;
    @SerializedName("redeem_amount")
    @Expose
    private Integer redeemAmount;
    @SerializedName("update_notice")
    @Expose
    private String updateNotice;
    @SerializedName("notice")
    @Expose
    private String notice;

    /**
     * The JSON key is app_version while the field is versionName; renaming the field is harmless
     * as long as the annotation stays.
     */
    @SerializedName("app_version")
    @Expose
    private String versionName;
    @SerializedName("update_link")
    @Expose
    private String updateLink;
    @SerializedName("jkpot")
    @Expose
    private String jkpot;
    /**
     * Boolean rather than boolean, so there are three states: true, false, and null when update is
     * missing.
     */
    @SerializedName("update")
    @Expose
    private Boolean update;

    /**
     * A plain String read from youtube, with no URL check here.
     */
    @SerializedName("youtube")
    @Expose
    private String youtube;
    /**
     * Null when absent, so Boolean.TRUE.equals(getError()) tests it without risk of unboxing null.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    public Boolean getError() {
        return error;
    }

    public String getJkpot() {
        return jkpot;
    }

    public String getNotice() {
        return notice;
    }

    public Integer getRedeemAmount() {
        return redeemAmount;
    }

    public Integer getRedeemPoint() {
        return redeemPoint;
    }

    public Integer getSpinPoint() {
        return spinPoint;
    }

    public Boolean getUpdate() {
        return update;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public String getUpdateNotice() {
        return updateNotice;
    }

    public String getVersionName() {
        return versionName;
    }

    public Integer getWalletPoint() {
        return walletPoint;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setJkpot(String jkpot) {
        this.jkpot = jkpot;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setRedeemAmount(Integer redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public void setRedeemPoint(Integer redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public void setSpinPoint(Integer spinPoint) {
        this.spinPoint = spinPoint;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public void setUpdateLink(String updateLink) {
        this.updateLink = updateLink;
    }

    public void setUpdateNotice(String updateNotice) {
        this.updateNotice = updateNotice;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWalletPoint(Integer walletPoint) {
        this.walletPoint = walletPoint;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

}
