/*
 * Carries the host object id and the new password into the password-change use case. The
 * annotations tag the host id as an action-log target and mark the password as a hidden parameter.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

public class ChangeBmcPasswordInput implements Input {

    @TargetIDs(type=TargetTypeEnum.HOST)
    private String hostObjId;

    /**
     * Being transient keeps the password out of Java serialization of this object.
     */
    @Parameter(name="password", isVisible = false, type="Password")
    private transient String password;

    public String getHostObjId() {
        return hostObjId;
    }

    public void setHostObjId(String hostObjId) {
        this.hostObjId = hostObjId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
