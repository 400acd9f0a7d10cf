package com.velvera.ssm.tasks.listener;

import java.util.Map;

/**
 * What a task listener records about the command it watches: the command name and its
 * arguments, who submitted it, and the target (host name, address and object id).
 */
public class ListenerTargetInfo {

    private String commandName;
    private Map<String, Object> argument;
    private String submittedBy;
    private String targetName;
    private String address;
    private Integer targetID;

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public Map<String, Object> getArgument() {
        return argument;
    }

    public void setArgument(Map<String, Object> argument) {
        this.argument = argument;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }
}
