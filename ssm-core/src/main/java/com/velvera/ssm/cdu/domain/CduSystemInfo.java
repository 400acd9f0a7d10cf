/*
 * Serializable holder for four text values that identify a cooling distribution unit. All four
 * start null and have plain getters and setters with no checks. The same four values appear in
 * CduResource, where the firmware field is named firmwareVersion.
 */
package com.velvera.ssm.cdu.domain;

import java.io.Serializable;

/**
 * Identity of a cooling distribution unit: model, part number, firmware version and serial number.
 */
public class CduSystemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String model;

    private String partNumber;

    private String fwVersion;

    private String serialNumber;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
