/*
 * Exception for host-task creation that carries the OID of a host that could not be found, exposed
 * through getHostOid.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class HostNotFoundException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    final private String hostOid;

    public HostNotFoundException(final String hostOid) {
        this.hostOid = hostOid;
    }

    public String getHostOid() {
        return hostOid;
    }

}
