/*
 * Pairs an instance id with a command name and, optionally, the command config itself, built
 * either through the chained setters or one of the two create factories.
 */
package com.velvera.ssm.dao.config.vo;

import com.velvera.ssm.config.server.ICommandConfig;

import java.io.Serializable;

public class ConfigCommandBean implements Serializable{
    private static final long    serialVersionUID = 1L;
    private Integer instanceId;
    private String commandName;
    private ICommandConfig commandConfig;

    public String getCommandName() {
        return commandName;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public ConfigCommandBean setCommandName(String commandName) {
        this.commandName = commandName;
        return this;
    }

    public ICommandConfig getCommandConfig() {
        return commandConfig;
    }

    public ConfigCommandBean setCommandConfig(ICommandConfig commandConfig){
        this.commandConfig = commandConfig;
        return this;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public ConfigCommandBean setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    /**
     * Takes the name from the config so that name and config stay in step; a null config throws
     * NullPointerException.
     */
    public static ConfigCommandBean create(Integer instanceId, ICommandConfig config) {
        ConfigCommandBean bean = new ConfigCommandBean();
        bean.instanceId = instanceId;
        bean.commandName = config.getCommandName();
        bean.commandConfig = config;
        return bean;
    }

    /**
     * Leaves commandConfig null, for when only the command name is known.
     */
    public static ConfigCommandBean create(Integer instanceId, String commandName) {
        ConfigCommandBean bean = new ConfigCommandBean();
        bean.instanceId = instanceId;
        bean.commandName = commandName;
        return bean;
    }

}
