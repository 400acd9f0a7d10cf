/*
 * Holds the requested site location ID as text. The interactor rejects null or non-integer values
 * before any lookup.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

import com.velvera.ssm.domain.usecase.Input;

public class GetSiteLocationInput implements Input {
    private String siteLocationId;

    public String getSiteLocationId() {
        return siteLocationId;
    }

    public void setSiteLocationId(String siteLocationId) {
        this.siteLocationId = siteLocationId;
    }
}
