/*
 * Holds one row of host detail data as a plain serializable value object: identity and instance,
 * network and management-controller addressing, wake-on-LAN settings, the latest check state and
 * the last command result. Values arrive through one of two populating constructors or field by
 * field through the setters; nothing here reads or writes a database itself. equals and hashCode
 * are built over the same 27 fields, so an instance can serve as a key in hash-based collections
 * as long as none of those fields change while it is stored there.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable with no custom readObject or writeObject, so every non-static field,
 * including the Date references and nullable wrappers, goes into the default serialized form.
 */
public class SsmViewHostdetailId implements Serializable {

	/**
	 * Kept at 1L, so adding or removing fields does not change the stream id; older serialized
	 * objects still load, with fields absent from the stream left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so it is never null and defaults to 0; equals compares it with == and hashCode
	 * adds it directly.
	 */
	private int objectId;
	/**
	 * Nullable wrapper: the short constructor leaves it null, and the long one passes through
	 * whatever it is given, including null.
	 */
	private Integer instanceId;
	private String instanceName;
	private Integer hostObjectId;
	/**
	 * Declared Integer, but the long constructor takes an int here, so objects built that way
	 * never hold null; setHostId can still store null. Not part of equals or hashCode.
	 */
	private Integer hostId;
	private String hostName;
	private String displayName;
	private String address;
	/**
	 * Left out of equals and hashCode, unlike wolMacAddress and ipmiMacAddress.
	 */
	private String ipmiAddress;
	private String ipmiId;
	/**
	 * Stored as given and included in equals and hashCode, so two objects differing only here are
	 * not equal.
	 */
	private String ipmiPassword;
	private String wolMacAddress;
	/**
	 * Check counters kept as primitives; nothing in this class enforces any relation between
	 * currentCheckAttempt and maxCheckAttempts.
	 */
	private int currentState;
	private int currentCheckAttempt;
	private int maxCheckAttempts;
	/**
	 * Date fields hold the reference passed in, and getters return that same reference, so
	 * mutating it afterwards changes this object's equality and hash.
	 */
	private Date lastCheck;
	private Date lastStateChange;
	private String output;
	private int commandStatus;
	private String lastCommandName;
	private Date lastCommandTime;
	private int lastCommandExitcode;
	private String lastCommandSummary;
	/**
	 * Set only by the long constructor or its setter; the short constructor leaves it at 0.
	 */
	private int serviceCombineState;
	/**
	 * Neither constructor sets stateType or alias; they change only through their setters, and
	 * neither takes part in equals or hashCode.
	 */
	private int stateType;
	private String alias;
	private Date lastUpdate;
	/**
	 * Excluded from equals and hashCode, as is baseboardModel.
	 */
	private String hostType;
	private String statusValue;
	private String typeValue;
	/**
	 * Filled by the long constructor from its parameter named nrpePort.
	 */
	private int nrpeKeypairPort;
	private String ipmiMacAddress;
	/**
	 * Last argument of the long constructor and excluded from equality.
	 */
	private String baseboardModel;

	public String getBaseboardModel() {
		return baseboardModel;
	}

	public void setBaseboardModel(String baseboardModel) {
		this.baseboardModel = baseboardModel;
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

	/**
	 * Leaves every reference field null and every int field 0, for callers that fill the object
	 * through setters.
	 */
	public SsmViewHostdetailId() {
	}

	/**
	 * Fills the 13 fields it takes; every other field stays null or 0, so callers using this form
	 * must not expect instanceId, hostObjectId or the command-detail fields to be set.
	 */
	public SsmViewHostdetailId(int objectId, String instanceName,
			String hostName, String displayName, String address,
			int currentState, int currentCheckAttempt, int maxCheckAttempts,
			Date lastCheck, Date lastStateChange, String output,
			int commandStatus, int lastCommandExitcode) {
		this.objectId = objectId;
		this.instanceName = instanceName;
		this.hostName = hostName;
		this.displayName = displayName;
		this.address = address;
		this.currentState = currentState;
		this.currentCheckAttempt = currentCheckAttempt;
		this.maxCheckAttempts = maxCheckAttempts;
		this.lastCheck = lastCheck;
		this.lastStateChange = lastStateChange;
		this.output = output;
		this.commandStatus = commandStatus;
		this.lastCommandExitcode = lastCommandExitcode;
	}

	/**
	 * Takes 31 arguments and sets every field except stateType and alias. The argument order does
	 * not follow the field declaration order: hostId comes before instanceId, and ipmiAddress
	 * comes after hostType. Many adjacent parameters share a type, so the compiler cannot flag a
	 * swapped argument, and each call must follow this signature position by position.
	 */
	public SsmViewHostdetailId(int objectId, int hostId, Integer instanceId, String instanceName,
							   Integer hostObjectId,
							   String hostName, String displayName, String address, String ipmiId,
							   String ipmiPassword, String wolMacAddress,
							   int currentState, int currentCheckAttempt,
							   int maxCheckAttempts, Date lastCheck, Date lastStateChange, String output,
							   int commandStatus, String lastCommandName, Date lastCommandTime,
							   int lastCommandExitcode, String lastCommandSummary,
							   int serviceCombineState, Date lastUpdate, String hostType,
							   String ipmiAddress, String statusValue,
							   String typeValue, int nrpePort, String ipmiMacAddress,
							   String baseboardModel) {
		this.objectId = objectId;
		// The int argument is boxed into the Integer field here.
		this.hostId = hostId;
		this.instanceId = instanceId;
		this.instanceName = instanceName;
		this.hostObjectId = hostObjectId;
		this.hostName = hostName;
		this.displayName = displayName;
		this.address = address;
		this.ipmiId = ipmiId;
		this.ipmiPassword = ipmiPassword;
		this.wolMacAddress = wolMacAddress;
		this.currentState = currentState;
		this.currentCheckAttempt = currentCheckAttempt;
		this.maxCheckAttempts = maxCheckAttempts;
		this.lastCheck = lastCheck;
		this.lastStateChange = lastStateChange;
		this.output = output;
		this.commandStatus = commandStatus;
		this.lastCommandName = lastCommandName;
		this.lastCommandTime = lastCommandTime;
		this.lastCommandExitcode = lastCommandExitcode;
		this.lastCommandSummary = lastCommandSummary;
		this.serviceCombineState = serviceCombineState;
		this.lastUpdate = lastUpdate;
		this.hostType = hostType;
		this.ipmiAddress = ipmiAddress;
		this.statusValue = statusValue;
		this.typeValue = typeValue;
		// The parameter and field names differ: the value given as nrpePort is stored in
		// nrpeKeypairPort.
		this.nrpeKeypairPort = nrpePort;
		this.ipmiMacAddress = ipmiMacAddress;
		this.baseboardModel = baseboardModel;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public int getObjectId() {
		return this.objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public Integer getHostId() {
		return hostId;
	}

	/**
	 * Accepts null, although the long constructor can only store a non-null value here.
	 */
	public void setHostId(Integer hostId) {
		this.hostId = hostId;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceName() {
		return this.instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public Integer getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public String getHostName() {
		return this.hostName;
	}

	public void setHostName(String hostname) {
		this.hostName = hostname;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIpmiId() {
		return this.ipmiId;
	}

	public void setIpmiId(String ipmiId) {
		this.ipmiId = ipmiId;
	}

	public String getIpmiPassword() {
		return this.ipmiPassword;
	}

	public void setIpmiPassword(String ipmiPassword) {
		this.ipmiPassword = ipmiPassword;
	}

	public String getWolMacAddress() {
		return this.wolMacAddress;
	}

	public void setWolMacAddress(String wolMacAddress) {
		this.wolMacAddress = wolMacAddress;
	}

	public int getCurrentState() {
		return this.currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public Date getLastStateChange() {
		return this.lastStateChange;
	}

	public void setLastStateChange(Date lastStateChange) {
		this.lastStateChange = lastStateChange;
	}

	public String getOutput() {
		return this.output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public int getCommandStatus() {
		return this.commandStatus;
	}

	public void setCommandStatus(int commandStatus) {
		this.commandStatus = commandStatus;
	}

	public String getLastCommandName() {
		return this.lastCommandName;
	}

	public void setLastCommandName(String lastCommandName) {
		this.lastCommandName = lastCommandName;
	}

	public Date getLastCommandTime() {
		return this.lastCommandTime;
	}

	public void setLastCommandTime(Date lastCommandTime) {
		this.lastCommandTime = lastCommandTime;
	}

	public int getLastCommandExitcode() {
		return this.lastCommandExitcode;
	}

	public void setLastCommandExitcode(int lastCommandExitcode) {
		this.lastCommandExitcode = lastCommandExitcode;
	}

	public String getLastCommandSummary() {
		return this.lastCommandSummary;
	}

	public void setLastCommandSummary(String lastCommandSummary) {
		this.lastCommandSummary = lastCommandSummary;
	}

	public int getServiceCombineState() {
		return serviceCombineState;
	}

	public void setServiceCombineState(int serviceCombineState) {
		this.serviceCombineState = serviceCombineState;
	}

	public int getCurrentCheckAttempt() {
		return currentCheckAttempt;
	}

	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	public int getMaxCheckAttempts() {
		return maxCheckAttempts;
	}

	public void setMaxCheckAttempts(int maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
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

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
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

	/**
	 * Compares 27 fields and stops at the first mismatch. hostId, ipmiAddress, stateType, alias,
	 * hostType and baseboardModel are ignored, so two objects that differ only in those fields are
	 * equal. For example, two objects with objectId 5 whose hostType values are "a" and "b"
	 * compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		// This is a fast path for the same reference; the field-by-field chain below would also
		// return true.
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		// instanceof also rejects null, so the check above is only an early exit. Subclass
		// instances also pass this test.
		if (!(other instanceof SsmViewHostdetailId))
			return false;
		SsmViewHostdetailId castOther = (SsmViewHostdetailId) other;

		// Each reference field first checks ==, which covers identical references and the case
		// where both are null, and falls back to equals only when both sides are non-null. For
		// example, instanceName null on both sides passes, but null on one side fails. Date fields
		// then compare by their millisecond time through Date.equals.
		return (this.getObjectId() == castOther.getObjectId())
				&& ((this.getInstanceId() == castOther.getInstanceId()) || (this
				.getInstanceId() != null
				&& castOther.getInstanceId() != null && this.getInstanceId()
				.equals(castOther.getInstanceId())))
				&& ((this.getInstanceName() == castOther.getInstanceName()) || (this
				.getInstanceName() != null
				&& castOther.getInstanceName() != null && this
				.getInstanceName().equals(castOther.getInstanceName())))
				&& ((this.getHostObjectId() == castOther.getHostObjectId()) || (this
				.getHostObjectId() != null
				&& castOther.getHostObjectId() != null && this
				.getHostObjectId().equals(castOther.getHostObjectId())))
				&& ((this.getHostName() == castOther.getHostName()) || (this
				.getHostName() != null && castOther.getHostName() != null && this
				.getHostName().equals(castOther.getHostName())))
				&& ((this.getDisplayName() == castOther.getDisplayName()) || (this
				.getDisplayName() != null
				&& castOther.getDisplayName() != null && this
				.getDisplayName().equals(castOther.getDisplayName())))
				&& ((this.getAddress() == castOther.getAddress()) || (this
				.getAddress() != null && castOther.getAddress() != null && this
				.getAddress().equals(castOther.getAddress())))
				&& ((this.getIpmiId() == castOther.getIpmiId()) || (this
				.getIpmiId() != null && castOther.getIpmiId() != null && this
				.getIpmiId().equals(castOther.getIpmiId())))
				&& ((this.getIpmiPassword() == castOther.getIpmiPassword()) || (this
				.getIpmiPassword() != null
				&& castOther.getIpmiPassword() != null && this
				.getIpmiPassword().equals(castOther.getIpmiPassword())))
				&& ((this.getWolMacAddress() == castOther.getWolMacAddress()) || (this
				.getWolMacAddress() != null
				&& castOther.getWolMacAddress() != null && this
				.getWolMacAddress().equals(castOther.getWolMacAddress())))
				&& ((this.getIpmiMacAddress() == castOther
				.getIpmiMacAddress()) || (this.getIpmiMacAddress() != null
				&& castOther.getIpmiMacAddress() != null && this
				.getIpmiMacAddress()
				.equals(castOther.getIpmiMacAddress())))
				&& (this.getCurrentState() == castOther.getCurrentState())
				&& (this.getCurrentCheckAttempt() == castOther
				.getCurrentCheckAttempt())
				&& (this.getMaxCheckAttempts() == castOther
				.getMaxCheckAttempts())
				&& ((this.getLastCheck() == castOther.getLastCheck()) || (this
				.getLastCheck() != null && castOther.getLastCheck() != null && this
				.getLastCheck().equals(castOther.getLastCheck())))
				&& ((this.getLastStateChange() == castOther
				.getLastStateChange()) || (this.getLastStateChange() != null
				&& castOther.getLastStateChange() != null && this
				.getLastStateChange().equals(
						castOther.getLastStateChange())))
				&& ((this.getOutput() == castOther.getOutput()) || (this
				.getOutput() != null && castOther.getOutput() != null && this
				.getOutput().equals(castOther.getOutput())))
				&& (this.getCommandStatus() == castOther.getCommandStatus())
				&& ((this.getLastCommandName() == castOther
				.getLastCommandName()) || (this.getLastCommandName() != null
				&& castOther.getLastCommandName() != null && this
				.getLastCommandName().equals(
						castOther.getLastCommandName())))
				&& ((this.getLastCommandTime() == castOther
				.getLastCommandTime()) || (this.getLastCommandTime() != null
				&& castOther.getLastCommandTime() != null && this
				.getLastCommandTime().equals(
						castOther.getLastCommandTime())))
				&& (this.getLastCommandExitcode() == castOther
				.getLastCommandExitcode())
				&& ((this.getLastCommandSummary() == castOther
				.getLastCommandSummary()) || (this
				.getLastCommandSummary() != null
				&& castOther.getLastCommandSummary() != null && this
				.getLastCommandSummary().equals(
						castOther.getLastCommandSummary())))
				&& (this.getServiceCombineState() == castOther.getServiceCombineState())
				&& ((this.getLastUpdate() == castOther.getLastUpdate()) || (this
				.getLastUpdate() != null && castOther.getLastUpdate() != null && this
				.getLastUpdate().equals(castOther.getLastUpdate())))
				&& ((this.getStatusValue() == castOther.getStatusValue()) || (this
				.getStatusValue() != null
				&& castOther.getStatusValue() != null && this
				.getStatusValue().equals(castOther.getStatusValue())))
				&& ((this.getTypeValue() == castOther.getTypeValue()) || (this
				.getTypeValue() != null && castOther.getTypeValue() != null && this
				.getTypeValue().equals(castOther.getTypeValue())))
				&& (this.getNrpeKeypairPort() == castOther.getNrpeKeypairPort());
	}

	/**
	 * hashCode must use exactly the field set that equals uses; a field added to one but not the
	 * other would let equal objects produce different hashes.
	 */
	@Override
	public int hashCode() {
		// Starts at 17, then for each field multiplies by 37 and adds that field's hash, or 0 for
		// null. The int arithmetic wraps on overflow, which does not matter for a hash. For
		// example, objectId 5 gives 17*37+5 = 634, and a null instanceId then gives 634*37+0 =
		// 23458.
		int result = 17;

		// int fields are added as they are, so negative or zero values need no special case.
		result = 37 * result + this.getObjectId();
		result = 37
				* result
				+ (getInstanceId() == null ? 0 : this.getInstanceId()
				.hashCode());
		result = 37
				* result
				+ (getInstanceName() == null ? 0 : this.getInstanceName()
				.hashCode());
		result = 37
				* result
				+ (getHostObjectId() == null ? 0 : this.getHostObjectId()
				.hashCode());
		result = 37 * result
				+ (getHostName() == null ? 0 : this.getHostName().hashCode());
		result = 37
				* result
				+ (getDisplayName() == null ? 0 : this.getDisplayName()
				.hashCode());
		result = 37 * result
				+ (getAddress() == null ? 0 : this.getAddress().hashCode());
		result = 37 * result
				+ (getIpmiId() == null ? 0 : this.getIpmiId().hashCode());
		result = 37
				* result
				+ (getIpmiPassword() == null ? 0 : this.getIpmiPassword()
				.hashCode());
		result = 37
				* result
				+ (getWolMacAddress() == null ? 0 : this.getWolMacAddress()
				.hashCode());
		result = 37
				* result
				+ (getIpmiMacAddress() == null ? 0 : this.getIpmiMacAddress()
				.hashCode());

		// The primitive counters are mixed in directly; only their values, not their relation,
		// affect the hash.
		result = 37 * result + this.getCurrentState();
		result = 37 * result + this.getCurrentCheckAttempt();
		result = 37 * result + this.getMaxCheckAttempts();
		result = 37 * result
				+ (getLastCheck() == null ? 0 : this.getLastCheck().hashCode());
		result = 37
				* result
				+ (getLastStateChange() == null ? 0 : this.getLastStateChange()
				.hashCode());
		result = 37 * result
				+ (getOutput() == null ? 0 : this.getOutput().hashCode());
		result = 37 * result + this.getCommandStatus();
		result = 37
				* result
				+ (getLastCommandName() == null ? 0 : this.getLastCommandName()
				.hashCode());
		result = 37
				* result
				+ (getLastCommandTime() == null ? 0 : this.getLastCommandTime()
				.hashCode());
		result = 37 * result + this.getLastCommandExitcode();
		result = 37
				* result
				+ (getLastCommandSummary() == null ? 0 : this
				.getLastCommandSummary().hashCode());
		result = 37 * result + this.getServiceCombineState();
		result = 37
				* result
				+ (getLastUpdate() == null ? 0 : this.getLastUpdate()
				.hashCode());
		result = 37 * result
				+ (getStatusValue() == null ? 0 : this.getStatusValue().hashCode());
		result = 37 * result
				+ (getTypeValue() == null ? 0 : this.getTypeValue().hashCode());
		// This is the final field, matching the end of the equals chain.
		result = 37 * result + this.getNrpeKeypairPort();
		return result;
	}

}
