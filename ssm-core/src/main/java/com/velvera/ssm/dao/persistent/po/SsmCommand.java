/*
 * Holds one command record as a plain serializable bean: a nullable command id and command object
 * id, an int instance id and config type, and the command line text. Each field is read and
 * written through its own getter and setter with no checks.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmCommand implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is edited,
     * whereas a computed default would shift with any change to its members.
     */
    private static final long serialVersionUID = -3058476805835405515L;
    /**
     * This field is an Integer, so the no-arg constructor leaves it null, while the int fields
     * instanceId and configType start at 0.
     */
    private Integer commandId;
    private int instanceId;
    private int configType;
    private String commandLine;
    private Integer commandObjectId;

    public SsmCommand() {
    }

    public SsmCommand(Integer commandId, int instanceId, int configType, String commandLine, Integer commandObjectId) {
        this.commandId = commandId;
        this.instanceId = instanceId;
        this.configType = configType;
        this.commandLine = commandLine;
        this.commandObjectId = commandObjectId;
    }

    public Integer getCommandId() {
        return this.commandId;
    }

    public void setCommandId(Integer commandId) {
        this.commandId = commandId;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getConfigType() {
        return this.configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getCommandLine() {
        return this.commandLine;
    }

    public void setCommandLine(String commandLine) {
        this.commandLine = commandLine;
    }

    public Integer getCommandObjectId() {
        return this.commandObjectId;
    }

    public void setCommandObjectId(Integer commandObjectId) {
        this.commandObjectId = commandObjectId;
    }

}
