/*
 * Serializable description of one firmware: its version, firmware type and firmware id. Equality
 * and hashing use only fwId and version, so two instances that differ only in fwType compare
 * equal.
 */
package com.velvera.ssm.domain.fwmgt;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.Objects;

public class FwInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;

    private FwType fwType;

    private String fwId;

    public FwInfo() { }

    public FwInfo(String version, FwType fwType, String fwId) {
        this.version = version;
        this.fwType = fwType;
        this.fwId = fwId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public FwType getFwType() {
        return fwType;
    }

    public void setFwType(FwType fwType) {
        this.fwType = fwType;
    }

    public String getFwId() {
        return fwId;
    }

    public void setFwId(String fwId) {
        this.fwId = fwId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FwInfo)) {
            return false;
        }

        FwInfo fwInfo = (FwInfo) obj;
        // fwType is left out here, which matches hashCode; Objects.equals treats two null fields
        // as equal.
        return Objects.equals(fwId, fwInfo.fwId) && Objects.equals(version, fwInfo.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fwId, version);
    }

    @Override
    public String toString() {
        // The version is not part of this text, so two unequal instances can print the same way.
        return StringUtil.apendStrings("fwType:", fwType, ", fwId: ", fwId);
    }
}
