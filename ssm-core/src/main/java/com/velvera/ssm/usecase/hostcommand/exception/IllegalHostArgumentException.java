/*
 * Host-task creation failure keyed by a host OID. The constructor hands the superclass a
 * one-element list holding that OID and also keeps the OID for getHostOid.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.Arrays;

public class IllegalHostArgumentException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    final private String hostOid;

    public IllegalHostArgumentException(final String hostOid) {
        super(Arrays.asList(hostOid));
        this.hostOid = hostOid;
    }

    public String getHostOid() {
        return hostOid;
    }

}
