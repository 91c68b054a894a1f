/*
 * Startup reply read from JSON. The fields are boxed, so a key the reply omits reads as null
 * rather than zero.
 */
package com.techzit.dtos.models;

public class AppStartupDataDto {

    private Long appUpdatedDate;
    private String premiumAppPkg;
    private Integer popupAdsThreshold;

    public Long getAppUpdatedDate() {
        return appUpdatedDate;
    }

    public String getPremiumAppPkg() {
        return premiumAppPkg;
    }

    public Integer getPopupAdsThreshold() {
        return popupAdsThreshold;
    }
}
