package com.velvera.ssm.deployos.web;

import java.io.Serializable;

/**
 * A deployment task selected in the progress list: its task id and the host it deploys.
 */
public class TaskBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long task;
    private String hostName;

    public long getTask() {
        return task;
    }

    public void setTask(long task) {
        this.task = task;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String toString() {
        return hostName;
    }
}
