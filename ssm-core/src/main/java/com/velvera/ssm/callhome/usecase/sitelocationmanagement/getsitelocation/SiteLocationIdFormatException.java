/*
 * Get failure for a null or non-integer site location ID. The no-argument constructor, used by the
 * interactor, supplies a fixed default message.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

public class SiteLocationIdFormatException extends GetSiteLocationException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "SiteLocationId is invalid.";

    public SiteLocationIdFormatException() {
        super(MSG);
    }

    public SiteLocationIdFormatException(String aMsg) {
        super(aMsg);
    }
}
