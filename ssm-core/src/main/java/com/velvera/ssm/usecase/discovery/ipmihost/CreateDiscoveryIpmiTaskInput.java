/*
 * Holds the choices for an IPMI discovery request as a serializable CreateTaskInput: credentials,
 * search range, override text, an instance id and three flags.
 */
package com.velvera.ssm.usecase.discovery.ipmihost;

import com.google.common.base.Strings;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

public class CreateDiscoveryIpmiTaskInput extends CreateTaskInput {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to "ADMIN". The setter keeps the current value when given null or empty, so
     * getIpmiId never returns null or an empty string.
     */
    private String ipmiId = "ADMIN";
    private String ipmiPassword;
    /**
     * Flag defaults are detectNm off and clearPolicy and useDnsName on; they apply unless a setter
     * changes them.
     */
    private boolean detectNm = false;
    private boolean clearPolicy = true;
    private boolean useDnsName = true;
    private String searchRange;
    private String override;
    /**
     * Stays 0 unless set; the interactor uses it to pick the server model context adapter.
     */
    private int instanceId;

    public String getIpmiId() {
        return ipmiId;
    }

    public void setIpmiId(String ipmiId) {
        if (! Strings.isNullOrEmpty(ipmiId)) {
            this.ipmiId = ipmiId;
        }
    }

    public String getIpmiPassword() {
        return ipmiPassword;
    }

    public void setIpmiPassword(String ipmiPassword) {
        this.ipmiPassword = ipmiPassword;
    }

    public boolean isDetectNm() {
        return detectNm;
    }

    public void setDetectNm(boolean detectNm) {
        this.detectNm = detectNm;
    }

    public boolean isClearPolicy() {
        return clearPolicy;
    }

    public void setClearPolicy(boolean clearPolicy) {
        this.clearPolicy = clearPolicy;
    }

    public boolean isUseDnsName() {
        return useDnsName;
    }

    public void setUseDnsName(boolean useDnsName) {
        this.useDnsName = useDnsName;
    }

    public String getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(String searchRange) {
        this.searchRange = searchRange;
    }

    public String getOverride() {
        return override;
    }

    public void setOverride(String override) {
        this.override = override;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }
}
