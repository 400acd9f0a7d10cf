package com.velvera.ssm.server.notification.fwmgt.converter.impl;

import java.util.Collections;
import java.util.List;

/**
 * One host line of the firmware compliance notification: the host name and, for hosts that
 * are not compliant, the firmware versions available to update to.
 */
public class FwComplianceData {

    private String hostName;
    private List<String> updateVersions = Collections.emptyList();

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public List<String> getUpdateVersions() {
        return updateVersions;
    }

    public void setUpdateVersions(List<String> updateVersions) {
        this.updateVersions = updateVersions;
    }
}
