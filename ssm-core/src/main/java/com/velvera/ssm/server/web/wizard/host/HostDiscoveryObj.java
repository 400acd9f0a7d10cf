/*
 * Holds the settings a host discovery wizard collects. These are the discovery type, instance id,
 * port, the bmcId/bmcPwd and id/pwd pairs, the from, to and hostNames search inputs, the chosen
 * hosts, check intervals and NM power values. It is a plain serializable bean with defaults for
 * most fields. GenerateHostJob reads the instance id, host list, check settings and NM values from
 * it when saving discovered hosts.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HostDiscoveryObj implements Serializable {
    private static final long serialVersionUID = -5996412846725497943L;

    /**
     * Placeholder text meaning no value was entered. GenerateHostJob skips an NM power field whose
     * value equals it, so it is never parsed as a number.
     */
    public static final String DEFAULT_VALUE = "(Default value)";
    /**
     * Defaults to AgentDiscovery; any IDiscovery implementation class can be set.
     */
    private Class<? extends IDiscovery> type = AgentDiscovery.class;
    /**
     * Passed as the instance id both to the ConfigGenOption used for saving and to the post-action
     * input.
     */
    private int instanceId;

    /**
     * Defaults are port 5999, redfishRequired true and bmcId "ADMIN", while bmcPwd, id and pwd
     * start as null.
     */
    private int port = 5999;
    private boolean redfishRequired = true;
    private String bmcId = "ADMIN";
    private String bmcPwd;

    private String id;

    private String pwd;

    /**
     * These search inputs start as empty strings rather than null.
     */
    private String from = "";
    private String to = "";
    private String hostNames = "";
    /**
     * GenerateHostJob reads this list to keep only matching discovery entries and to look up host
     * ids. setHostList stores the given list itself and getHostList returns it, so changes made
     * through either reference are seen by the job.
     */
    private List<HostObj> hostList = new ArrayList<>();

    /**
     * Written unchanged into every saved host record as check_interval, max_check_attempts and
     * retry_interval; the defaults are 120, 3 and 30.
     */
    private int checkInterval = 120;
    private int maxCheckAttempts = 3;
    private int retryInterval = 30;

    /**
     * When false, GenerateHostJob ignores all three NM power strings whatever they hold.
     */
    private boolean nmRequired = false;
    private boolean cduRequired = false;

    /**
     * Kept as strings so they can hold DEFAULT_VALUE. Any other value must parse as an integer
     * when NM is required, and only values above zero are written.
     */
    private String nmDeratedDCPower = DEFAULT_VALUE;
    private String nmDeratedACPower = DEFAULT_VALUE;
    private boolean nmClear = true;

    private String nmMaxPsOutput = DEFAULT_VALUE;

    private boolean preferHostname = true;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int aInstanceId) {
        this.instanceId = aInstanceId;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public String getHostNames() {
        return hostNames;
    }

    public void setHostNames(String hostNames) {
        this.hostNames = hostNames;
    }

    public boolean isRedfishRequired() {
        return redfishRequired;
    }

    public void setRedfishRequired(boolean redfishRequired) {
        this.redfishRequired = redfishRequired;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Class<? extends IDiscovery> getType() {
        return type;
    }

    public void setType(Class<? extends IDiscovery> type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public List<HostObj> getHostList() {
        return hostList;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    public int getMaxCheckAttempts() {
        return maxCheckAttempts;
    }

    public void setMaxCheckAttempts(int maxCheckAttempts) {
        this.maxCheckAttempts = maxCheckAttempts;
    }

    public void setHostList(List<HostObj> hostList) {
        this.hostList = hostList;
    }

    public boolean isNmRequired() {
        return nmRequired;
    }

    public void setNmRequired(boolean nmRequired) {
        this.nmRequired = nmRequired;
    }

    public boolean isCduRequired() {
        return cduRequired;
    }

    public void setCduRequired(boolean cduRequired) {
        this.cduRequired = cduRequired;
    }

    public String getNmDeratedDCPower() {
        return nmDeratedDCPower;
    }

    public void setNmDeratedDCPower(String nmDeratedDCPower) {
        this.nmDeratedDCPower = nmDeratedDCPower;
    }

    public String getNmDeratedACPower() {
        return nmDeratedACPower;
    }

    public void setNmDeratedACPower(String nmDeratedACPower) {
        this.nmDeratedACPower = nmDeratedACPower;
    }

    public boolean isNmClear() {
        return nmClear;
    }

    public void setNmClear(boolean nmClear) {
        this.nmClear = nmClear;
    }

    public String getNmMaxPsOutput() {
        return nmMaxPsOutput;
    }

    public void setNmMaxPsOutput(String nmMaxPsOutput) {
        this.nmMaxPsOutput = nmMaxPsOutput;
    }

    public boolean isPreferHostname() {
        return preferHostname;
    }

    public void setPreferHostname(boolean preferHostname) {
        this.preferHostname = preferHostname;
    }

    public String getBmcId() {
        return bmcId;
    }

    public void setBmcId(String bmcId) {
        this.bmcId = bmcId;
    }

    public String getBmcPwd() {
        return bmcPwd;
    }

    public void setBmcPwd(String bmcPwd) {
        this.bmcPwd = bmcPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

}
