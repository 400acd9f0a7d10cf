/*
 * Holds the host object id for the available-elements lookup as a mutable string, null until set.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements;

import com.velvera.ssm.domain.usecase.Input;

public class GetSysInfoAvailableElementsInput implements Input {

    private String hostObjId;

    public String getHostObjId() {
        return hostObjId;
    }

    public void setHostObjId(String hostObjId) {
        this.hostObjId = hostObjId;
    }

}
