/*
 * Holds one monitored host's state as a mutable, serializable value: ids for the row, instance,
 * host object and host, the latest check result, the last command run against the host with its
 * exit code and summary, and IPMI, wake-on-LAN and NRPE settings. Two constructors fill different
 * subsets of the fields and setters fill the rest. Equality and hashing use only the host name,
 * host object id and host id.
 */
package com.velvera.ssm.dao.monitor.vo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public class HostDetailBean implements Serializable {

    private static final long serialVersionUID = -6702168065004256153L;

    /**
     * Row id, kept apart from hostObjectId and hostId; it takes no part in equals or hashCode, so
     * beans with different ids can still be equal.
     */
    private long id;
    private int instanceId;
    private String instanceName;
    /**
     * hostObjectId, hostId and host together decide equality; the other fields do not.
     */
    private int hostObjectId;
    private int hostId;
    private int status;
    private String host;
    private String displayName;
    private Date lastCheck;
    /**
     * Duration and attempt are stored as text exactly as supplied; nothing here parses or computes
     * them.
     */
    private String duration;
    private String attempt;
    private String output;
    private String address;
    private int commandStatus;
    private String lastCommandName;
    private Date lastCommandTime;
    private String ipmiAddress;
    private String ipmiId;
    private String ipmiPassword;
    private int lastCommandExitCode;
    private String lastCommandSummary;
    private String wolMacAddress;
    /**
     * Set only by the full constructor or its setter; the shorter constructor leaves it 0.
     */
    private int serviceCombineState;
    /**
     * Neither constructor sets stateType or hostType; they stay 0 and null until setStateType or
     * setHostType is called.
     */
    private int stateType;
    private String alias;
    private String hostType;
    private Date lastStateChange;
    private Date lastUpdate;
    private int nrpeKeypairPort;
    private String ipmiMacAddress;

    /**
     * Fills every field except stateType and hostType. The argument order differs from the field
     * order and from the shorter constructor: aErrorCode and aSummary go to lastCommandExitCode
     * and lastCommandSummary, aIpmiAddress comes after aLastUpdate, and aHostId is the last
     * argument while hostObjectId is the fourth. Since most arguments are int or String, a swapped
     * position still compiles, so positional calls must be checked against this list.
     */
    public HostDetailBean(long id, int instanceId, String instanceName,
            int hostObjectId, int status, String host, String displayName,
            Date lastCheck, String duration, String attempt, String output, String address, int commandStatus,
            String lastCommandName, Date lastCommandTime,
            String ipmiId, String ipmiPassword,
            int aErrorCode, String aSummary, String aWolMacAddress, int serviceCombineState, String aAlias,
            Date aLastStateChange, Date aLastUpdate, String aIpmiAddress, int aNrpeKeypairPort, String aIpmiMacAddress, int aHostId) {
        super();
        this.id = id;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.hostObjectId = hostObjectId;
        this.status = status;
        this.host = host;
        this.displayName = displayName;
        this.lastCheck = lastCheck;
        this.duration = duration;
        this.attempt = attempt;
        this.output = output;
        this.address = address;
        this.commandStatus = commandStatus;
        this.lastCommandName = lastCommandName;
        this.lastCommandTime = lastCommandTime;
        this.ipmiId = ipmiId;
        this.ipmiPassword = ipmiPassword;
        this.lastCommandExitCode = aErrorCode;
        this.lastCommandSummary = aSummary;
        this.wolMacAddress = aWolMacAddress;
        this.serviceCombineState = serviceCombineState;
        this.alias = aAlias;
        this.lastStateChange = aLastStateChange;
        this.lastUpdate = aLastUpdate;
        this.ipmiAddress = aIpmiAddress;
        this.nrpeKeypairPort = aNrpeKeypairPort;
        this.ipmiMacAddress = aIpmiMacAddress;
        this.hostId = aHostId;
    }

    /**
     * Fills the common subset; displayName, serviceCombineState, ipmiAddress, nrpeKeypairPort,
     * ipmiMacAddress, hostId, stateType and hostType keep their defaults of null or 0. Here ipmiId
     * and ipmiPassword come before the command status, name and time, the reverse of the full
     * constructor. Because hostId stays 0, equality between beans built this way rests on host and
     * hostObjectId alone.
     */
    public HostDetailBean(long id, int instanceId, String instanceName,
            int hostObjectId, int status, String host, Date lastCheck,
            String duration, String attempt, String output, String address, String ipmiId, String ipmiPassword,
            int aCommandStatus, String aCommandName, Date aCommandTime,
            int aErrorCode, String aSummary, String aWolMacAddress,
            Date aLastStateChange, Date aLastUpdate) {
        super();
        this.id = id;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.hostObjectId = hostObjectId;
        this.status = status;
        this.host = host;
        this.lastCheck = lastCheck;
        this.duration = duration;
        this.attempt = attempt;
        this.output = output;
        this.address = address;
        this.ipmiId = ipmiId;
        this.ipmiPassword = ipmiPassword;
        this.commandStatus = aCommandStatus;
        this.lastCommandName = aCommandName;
        this.lastCommandTime = aCommandTime;
        this.lastCommandExitCode = aErrorCode;
        this.lastCommandSummary = aSummary;
        this.wolMacAddress = aWolMacAddress;
        this.lastStateChange = aLastStateChange;
        this.lastUpdate = aLastUpdate;
    }

    /**
     * Leaves every field at its default, for callers that populate the bean through setters.
     */
    public HostDetailBean() {}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this bean; the other Date
     * getters and setters behave the same way.
     */
    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCommandStatus() {
        return commandStatus;
    }

    public void setCommandStatus(int commandStatus) {
        this.commandStatus = commandStatus;
    }

    public String getLastCommandName() {
        return lastCommandName;
    }

    public void setLastCommandName(String lastCommandName) {
        this.lastCommandName = lastCommandName;
    }

    public Date getLastCommandTime() {
        return lastCommandTime;
    }

    public void setLastCommandTime(Date lastCommandTime) {
        this.lastCommandTime = lastCommandTime;
    }

    public String getIpmiId() {
        return ipmiId;
    }

    public void setIpmiId(String ipmiId) {
        this.ipmiId = ipmiId;
    }

    public String getIpmiPassword() {
        return ipmiPassword;
    }

    public void setIpmiPassword(String ipmiPassword) {
        this.ipmiPassword = ipmiPassword;
    }

    public int getLastCommandExitCode() {
        return lastCommandExitCode;
    }

    public void setLastCommandExitCode(int aLastCommandExitCode) {
        this.lastCommandExitCode = aLastCommandExitCode;
    }

    public String getLastCommandSummary() {
        return lastCommandSummary;
    }

    public void setLastCommandSummary(String aLastCommandSummary) {
        this.lastCommandSummary = aLastCommandSummary;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getWolMacAddress() {
        return wolMacAddress;
    }

    public void setWolMacAddress(String aWolMacAddress) {
        this.wolMacAddress = aWolMacAddress;
    }

    public int getServiceCombineState() {
        return serviceCombineState;
    }

    public void setServiceCombineState(int serviceCombineState) {
        this.serviceCombineState = serviceCombineState;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int aStateType) {
        this.stateType = aStateType;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public Date getLastStateChange() {
        return lastStateChange;
    }

    public void setLastStateChange(Date lastStateChange) {
        this.lastStateChange = lastStateChange;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIpmiAddress() {
        return ipmiAddress;
    }

    public void setIpmiAddress(String ipmiAddress) {
        this.ipmiAddress = ipmiAddress;
    }

    public int getNrpeKeypairPort() {
        return nrpeKeypairPort;
    }

    public void setNrpeKeypairPort(int nrpeKeypairPort) {
        this.nrpeKeypairPort = nrpeKeypairPort;
    }

    public String getIpmiMacAddress() {
        return ipmiMacAddress;
    }

    public void setIpmiMacAddress(String ipmiMacAddress) {
        this.ipmiMacAddress = ipmiMacAddress;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    /**
     * Hashes the same three fields that equals compares, so equal beans always get equal hashes; a
     * null host contributes 0 through Arrays.hashCode. For example, two beans with host "web1",
     * hostObjectId 12 and hostId 3 hash alike whatever their id or status. Changing any of the
     * three through a setter while the bean is in a HashSet or is a HashMap key leaves it filed
     * under the old hash.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{host, hostObjectId, hostId});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance can equal a plain
        // HostDetailBean when the three key fields match.
        if (!(obj instanceof HostDetailBean)) {
            return false;
        }

        HostDetailBean other = (HostDetailBean)obj;
        // The int ids are compared before the string; the result is the same in any order, but the
        // cheaper checks can end it early.
        if(hostId != other.hostId) {
            return false;
        }
        if(hostObjectId != other.hostObjectId){
            return false;
        }
        // Objects.equals treats two null host names as equal, which matches the null handling in
        // hashCode.
        if (!Objects.equals(host, other.host)) {
            return false;
        }
        return true;
    }

}
