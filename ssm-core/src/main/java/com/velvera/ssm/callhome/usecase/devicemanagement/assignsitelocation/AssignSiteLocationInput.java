/*
 * Mutable request for the assign-site-location use case, filled through setters with an instance
 * id, a device id and a site location id as plain strings; nothing here checks their format.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.domain.usecase.Input;

public class AssignSiteLocationInput implements Input {
    private String instanceId;
    private String deviceId;
    private String siteLocationId;
    /**
     * Stays false until setRunValidation is called; this class only carries the flag.
     */
    private boolean runValidation;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getSiteLocationId() {
        return siteLocationId;
    }

    public boolean isRunValidation() {
        return runValidation;
    }

    public void setRunValidation(boolean runValidation) {
        this.runValidation = runValidation;
    }

    public void setSiteLocationId(String siteLocationId) {
        this.siteLocationId = siteLocationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
