/*
 * Runtime exception that carries a license state: whether the product is activated, whether its
 * trial has expired, and the trial end date. ErrorPage maps it to the key error.page.limelicense
 * and picks the detail text from the two flags, formatting the date only when both are true.
 */
package com.velvera.ssm.web;

import java.util.Date;

/**
 * This {@code Exception} is thrown when the system can not be running by license problem.
 * 
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    
    private boolean isActivated;
    
    private boolean isTrialExpire;
    
    private Date trialExpireDate;

    /**
     * Leaves both flags false and the date null, which ErrorPage shows as the not-activated text.
     */
    public LicenseException(String aMessage) {
        super(aMessage);
    }

    public LicenseException(String aMessage, boolean aIsActivated, boolean aIsTrialExpire, Date aTrialExpireDate) {
        this(aMessage);
        isActivated = aIsActivated;
        isTrialExpire = aIsTrialExpire;
        trialExpireDate = aTrialExpireDate;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean aIsActivated) {
        isActivated = aIsActivated;
    }

    public boolean isTrialExpire() {
        return isTrialExpire;
    }

    public void setTrialExpire(boolean aIsTrialExpire) {
        isTrialExpire = aIsTrialExpire;
    }

    public Date getTrialExpireDate() {
        return trialExpireDate;
    }

    public void setTrialExpireDate(Date aTrialExpireDate) {
        trialExpireDate = aTrialExpireDate;
    }
    
}
