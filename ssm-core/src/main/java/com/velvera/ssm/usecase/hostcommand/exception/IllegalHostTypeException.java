/*
 * Host-task creation failure carrying only the OID of the host involved, returned by getHostOid;
 * nothing is passed to the superclass constructor.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class IllegalHostTypeException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    final private String hostOid;

    public IllegalHostTypeException(String hostOid) {
        this.hostOid = hostOid;
    }

    public String getHostOid() {
        return this.hostOid;
    }

}
