/*
 * Plain serializable pair of a firmware type and a version string, with no persistence mapping of
 * its own.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.io.Serializable;

public class FwInfoPo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String fwType;

    public FwInfoPo() {

    }

    /**
     * Takes the type first and the version second, the reverse of the field declaration order.
     */
    public FwInfoPo(String fwType, String version) {
        this.fwType = fwType;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }
}
