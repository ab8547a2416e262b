/*
 * Gson model of a promotions response: a list under the key info, where each entry holds app_icon,
 * app_name and app_url strings.
 */
package com.galvelor.controller.infobean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotions {
    /**
     * Stays null when info is absent, and PromotionsListAdapter treats a null list as empty.
     */
    @SerializedName("info")
    @Expose
    private List<PromotionsInfo> info = null;

    public List<PromotionsInfo> getInfo() {
        return info;
    }

    public void setInfo(List<PromotionsInfo> info) {
        this.info = info;
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing Promotions object.
     */
    public class PromotionsInfo {

        @SerializedName("app_icon")
        @Expose
        private String appIcon;
        @SerializedName("app_name")
        @Expose
        private String appName;
        @SerializedName("app_url")
        @Expose
        private String appUrl;

        /**
         * Returned exactly as sent; PromotionsListAdapter loads it only if it is a non-empty,
         * valid URL.
         */
        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

    }
}
