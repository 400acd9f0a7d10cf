/*
 * Host-task creation failure that records a host name, passed to the constructor and read back
 * unchanged through getHostName.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class HostTaskIsRunningException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    private final String hostName;

    public HostTaskIsRunningException(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return this.hostName;
    }
}
