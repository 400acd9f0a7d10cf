/*
 * Host-task creation failure shaped like the other OID-carrying ones here: it stores the host OID
 * for getHostOid and sets no message or cause.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class RedfishHostTypeNotFoundException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    final private String hostOid;

    public RedfishHostTypeNotFoundException(final String hostOid) {
        this.hostOid = hostOid;
    }

    public String getHostOid() {
        return this.hostOid;
    }

}
