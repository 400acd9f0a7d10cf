/*
 * Carries the ID of the site location to delete as raw text. The interactor parses it to an
 * integer and rejects null or non-numeric values.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

import com.velvera.ssm.domain.usecase.Input;

public class DeleteSiteLocationInput implements Input {
    private String siteLocationId;

    public String getSiteLocationId() {
        return siteLocationId;
    }

    public void setSiteLocationId(String siteLocationId) {
        this.siteLocationId = siteLocationId;
    }
}
