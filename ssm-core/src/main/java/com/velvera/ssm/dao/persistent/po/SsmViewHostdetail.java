/*
 * JPA entity mapped onto the ssm_view_hostdetail table, holding one row of host details: ids and
 * names, address columns, check state and counters, last-command results, and a few status
 * strings. Because @Id sits on a field, the provider reads and writes the fields directly rather
 * than through the accessors, so logic added to a getter or setter is skipped when rows are
 * loaded. Several string and int columns go through custom Hibernate types named in @Type, and
 * every Date column shares one such type. The two constructors fill different subsets of fields
 * and leave the rest null or zero.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "ssm_view_hostdetail")
public class SsmViewHostdetail implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int, so a null in this column cannot be stored here; the default constructor
	 * leaves it at 0.
	 */
	@Column(name = "object_id")
	private int objectId;
	
	@Column(name = "instance_id")
	private Integer instanceId;
	
	@Column(name = "instance_name")
	private String instanceName;
	
	/**
	 * Entity identifier. As an Integer it stays null in objects made by the default or the first
	 * constructor, and the persistence provider treats a null id as not yet assigned.
	 * GenerationType.AUTO leaves the choice of generation strategy to the provider.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "host_object_id")
	private Integer hostObjectId;
	
	/**
	 * Boxed here, but the full constructor takes a primitive int and autoboxes it, so through that
	 * constructor this field is never null.
	 */
	@Column(name = "host_id")
	private Integer hostId;
	
	@Column(name = "host_name")
	private String hostName;
	
	@Column(name = "display_name")
	private String displayName;
	
	@Column(name = "address")
	private String address;
	
	/**
	 * This column, ipmi_id, ipmi_password, wol_mac_address and ipmi_mac_address are converted by
	 * the named custom type instead of Hibernate's default string mapping. Changing that type
	 * changes how all five are read and written.
	 */
	@Column(name = "ipmi_address")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyStringType")
	private String ipmiAddress;
	
	@Column(name = "ipmi_id")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyStringType")
	private String ipmiId;
	
	@Column(name = "ipmi_password")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyStringType")
	private String ipmiPassword;
	
	@Column(name = "wol_mac_address")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyStringType")
	private String wolMacAddress;
	
	/**
	 * currentState, currentCheckAttempt and maxCheckAttempts are primitives, so they cannot
	 * represent a null column. Both constructors set all three.
	 */
	@Column(name = "current_state")
	private int currentState;
	
	@Column(name = "current_check_attempt")
	private int currentCheckAttempt;
	
	@Column(name = "max_check_attempts")
	private int maxCheckAttempts;
	
	/**
	 * lastCheck, lastStateChange, lastCommandTime and lastUpdate all use this same custom
	 * DateTimeType. A change to that type therefore affects every timestamp on this entity.
	 */
	@Column(name = "last_check")
	@Type(type="com.velvera.ssm.dao.persistent.internal.DateTimeType")
	private Date lastCheck;
	
	@Column(name = "last_state_change")
	@Type(type="com.velvera.ssm.dao.persistent.internal.DateTimeType")
	private Date lastStateChange;
	
	@Column(name = "output")
	private String output;
	
	@Column(name = "command_status")
	private int commandStatus;
	
	@Column(name = "last_command_name")
	private String lastCommandName;
	
	@Column(name = "last_command_time")
	@Type(type="com.velvera.ssm.dao.persistent.internal.DateTimeType")
	private Date lastCommandTime;
	
	@Column(name = "last_command_exitcode")
	private int lastCommandExitcode;
	
	@Column(name = "last_command_summary")
	private String lastCommandSummary;
	
	/**
	 * A primitive int paired with a custom type. The field cannot hold null, so any null column
	 * value must be turned into a number by that type before it is set here.
	 */
	@Column(name = "service_combine_state")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyIntegerType")
	private int serviceCombineState;
	
	@Column(name = "state_type")
	private int stateType;
	
	@Column(name = "alias")
	private String alias;
	
	@Column(name = "last_update")
	@Type(type="com.velvera.ssm.dao.persistent.internal.DateTimeType")
	private Date lastUpdate;
	
	@Column(name = "host_type")
	private String hostType;
	
	@Column(name = "status_value")
	private String statusValue;
	
	@Column(name = "type_value")
	private String typeValue;
	
	/**
	 * Same primitive-with-custom-type arrangement as serviceCombineState; the default constructor
	 * leaves it at 0.
	 */
	@Column(name = "nrpe_keypair_port")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyIntegerType")
	private int nrpeKeypairPort;
	
	@Column(name = "ipmi_mac_address")
	@Type(type="com.velvera.ssm.dao.persistent.internal.NullToEmptyStringType")
	private String ipmiMacAddress;

	/**
	 * stateType and alias are the only fields that neither constructor sets. They stay 0 and null
	 * unless a setter or the persistence provider fills them.
	 */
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

	// Constructors
	/** default constructor */
	public SsmViewHostdetail() {
	}

	/**
	 * Partial constructor that sets 13 fields. hostObjectId, the identifier, is left null, as are
	 * instanceId, hostId, every custom-typed string, the other last-command values and the status
	 * strings. The remaining ints stay 0.
	 */
	public SsmViewHostdetail(int objectId, String instanceName,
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
	 * Sets every field except stateType and alias. Argument order does not follow field order
	 * (ipmiAddress comes after hostType), and many neighbouring parameters share a type, so a
	 * swapped argument still compiles. Match arguments to parameters by name, not by position.
	 */
	public SsmViewHostdetail(int objectId, int hostId, Integer instanceId,
			String instanceName, Integer hostObjectId, String hostName,
			String displayName, String address, String ipmiId,
			String ipmiPassword, String wolMacAddress, int currentState,
			int currentCheckAttempt, int maxCheckAttempts, Date lastCheck,
			Date lastStateChange, String output, int commandStatus,
			String lastCommandName, Date lastCommandTime,
			int lastCommandExitcode, String lastCommandSummary,
			int serviceCombineState, Date lastUpdate, String hostType,
			String ipmiAddress,
			String statusValue, String typeValue, int nrpeKeypairPort,
			String ipmiMacAddress) {
		this.objectId = objectId;
		// The int argument is boxed into the Integer field.
		this.hostId = hostId;
		this.instanceId = instanceId;
		this.instanceName = instanceName;
		// The caller supplies the identifier here; passing null leaves the entity without an id.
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
		this.nrpeKeypairPort = nrpeKeypairPort;
		this.ipmiMacAddress = ipmiMacAddress;
	}
	
	// Property accessors
	public String getHostType() {
		return this.hostType;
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
		return this.hostId;
	}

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

	/**
	 * Returns the identifier, which is null for an entity built by the default or the first
	 * constructor until one is assigned.
	 */
	public Integer getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public String getHostName() {
		return this.hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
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

	/**
	 * Returns the value the custom type produced on load, or whatever the constructor or setter
	 * stored.
	 */
	public int getServiceCombineState() {
		return this.serviceCombineState;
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
	
	/**
	 * Holds 0 when the entity comes from the default or the first constructor; otherwise it holds
	 * the value the custom type loaded or a setter stored.
	 */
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
}
