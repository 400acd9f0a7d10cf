/*
 * Carries one host status snapshot as a serializable bean of 53 fields: Date timestamps, String
 * texts, int counters and codes, double measures and three nullable Integer values. Values enter
 * through a constructor or the setters and leave through the matching getters, and no method
 * checks ranges, nulls or relations between fields. The 47-argument constructor fills every field
 * except lastCommandName, lastCommandTime, lastCommandSummary, instanceId, hostObjectId and
 * containPerfData, which stay null. The 53-argument constructor fills all of them. Date fields
 * hold the caller's instance, so changing that Date later also changes this object.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable needs nothing more here because every field is a primitive, String, Date or
 * Integer, and each of those types is serializable itself.
 */
public class SsmHoststatus implements Serializable {

	// Fields

	private int hoststatusId;
	/**
	 * Every Date field is null after the default constructor, and nothing here fills in a time
	 * such as the current one when null is passed.
	 */
	private Date statusUpdateTime;    
	private Date startTime;
	private String output;
	private String perfdata;
	/**
	 * Int fields read 0 until assigned, so after the default constructor a 0 cannot be told apart
	 * from a value that was explicitly set to 0.
	 */
	private int currentState;
	private int hasBeenChecked;
	private int shouldBeScheduled;
	private int currentCheckAttempt;
	private int maxCheckAttempts;
	private Date lastCheck;
	private Date nextCheck;
	private int checkType;
	private Date lastStateChange;
	private Date lastHardStateChange;
	private int lastHardState;
	private Date lastTimeUp;

	private Date lastTimeDown;
	private Date lastTimeUnreachable;
	private int stateType;
	private Date lastNotification;
	private Date nextNotification;
	private int noMoreNotifications;
	private int notificationsEnabled;
	private int problemHasBeenAcknowledged;
	private int acknowledgementType;
	private int currentNotificationNumber;
	private int passiveChecksEnabled;
	private int activeChecksEnabled;
	private int eventHandlerEnabled;
	private int flapDetectionEnabled;
	private int isFlapping;
	/**
	 * Doubles start at 0.0 and are never bounded, so NaN, infinities or negative numbers are kept
	 * exactly as given.
	 */
	private double percentStateChange;
	private double latency;
	private double executionTime;
	/**
	 * An int with no lower bound; nothing in this class increments or decrements it.
	 */
	private int scheduledDowntimeDepth;
	private int failurePredictionEnabled;
	private int processPerformanceData;
	private int obsessOverHost;
	private int modifiedHostAttributes;
	private String eventHandler;
	private String checkCommand;
	/**
	 * The two intervals are doubles, so fractional values such as 1.5 pass through unchanged; this
	 * class fixes no unit for them.
	 */
	private double normalCheckInterval;
	private double retryCheckInterval;
	/**
	 * A plain int, unlike hostObjectId and instanceId, so it cannot hold null and reads 0 when
	 * unset.
	 */
	private int checkTimeperiodObjectId;
	private int commandStatus;
	/**
	 * Only the full constructor and setLastCommandName assign this, so it is null after the
	 * minimal constructor.
	 */
	private String lastCommandName;
	private Date lastCommandTime;
	/**
	 * Primitive and set by both constructors, unlike the other three last-command fields around
	 * it.
	 */
	private int lastCommandExitcode;
	private String lastCommandSummary;
	/**
	 * The three Integer fields may be null; unboxing a null from getInstanceId, getHostObjectId or
	 * getContainPerfData into an int throws NullPointerException.
	 */
	private Integer instanceId;
	private Integer hostObjectId;
	/**
	 * Declared last but received as the 39th argument of the full constructor, directly after
	 * processPerformanceData.
	 */
	private Integer containPerfData;

	// Constructors

	/** default constructor */
	public SsmHoststatus() {
	}

	/** minimal constructor */
	public SsmHoststatus(int hoststatusId, Date statusUpdateTime,
			Date startTime, String output, String perfdata, int currentState,
			int hasBeenChecked, int shouldBeScheduled,
			int currentCheckAttempt, int maxCheckAttempts, Date lastCheck,
			Date nextCheck, int checkType, Date lastStateChange,
			Date lastHardStateChange, int lastHardState, Date lastTimeUp,
			Date lastTimeDown, Date lastTimeUnreachable, int stateType,
			Date lastNotification, Date nextNotification,
			int noMoreNotifications, int notificationsEnabled,
			int problemHasBeenAcknowledged, int acknowledgementType,
			int currentNotificationNumber, int passiveChecksEnabled,
			int activeChecksEnabled, int eventHandlerEnabled,
			int flapDetectionEnabled, int isFlapping, double percentStateChange,
			double latency, double executionTime, int scheduledDowntimeDepth,                        
			int failurePredictionEnabled, int processPerformanceData,                         
			int obsessOverHost, int modifiedHostAttributes,                         
			String eventHandler, String checkCommand,                         
			double normalCheckInterval, double retryCheckInterval,                         
			int checkTimeperiodObjectId, int commandStatus, int lastCommandExitcode) {                        
		// Both constructors share the same first 38 parameters in the same order. Java picks
		// between them by argument count, 47 here against 53, because the leading types are
		// identical.
		this.hoststatusId = hoststatusId;
		this.statusUpdateTime = statusUpdateTime;
		this.startTime = startTime;
		this.output = output;
		this.perfdata = perfdata;
		this.currentState = currentState;
		this.hasBeenChecked = hasBeenChecked;
		this.shouldBeScheduled = shouldBeScheduled;
		this.currentCheckAttempt = currentCheckAttempt;
		// Neighbouring parameters often share the int type, so swapping two such as
		// currentCheckAttempt and maxCheckAttempts still compiles and stores each value in the
		// other's field. Only careful argument order prevents this.
		this.maxCheckAttempts = maxCheckAttempts;                                  
		this.lastCheck = lastCheck;
		this.nextCheck = nextCheck;
		this.checkType = checkType;
		this.lastStateChange = lastStateChange;
		this.lastHardStateChange = lastHardStateChange;
		this.lastHardState = lastHardState;
		this.lastTimeUp = lastTimeUp;
		this.lastTimeDown = lastTimeDown;
		this.lastTimeUnreachable = lastTimeUnreachable;
		this.stateType = stateType;        
		this.lastNotification = lastNotification;
		this.nextNotification = nextNotification;
		this.noMoreNotifications = noMoreNotifications;
		this.notificationsEnabled = notificationsEnabled;
		this.problemHasBeenAcknowledged = problemHasBeenAcknowledged;
		this.acknowledgementType = acknowledgementType;
		this.currentNotificationNumber = currentNotificationNumber;
		this.passiveChecksEnabled = passiveChecksEnabled;
		this.activeChecksEnabled = activeChecksEnabled;
		this.eventHandlerEnabled = eventHandlerEnabled;
		this.flapDetectionEnabled = flapDetectionEnabled;
		this.isFlapping = isFlapping;        
		this.percentStateChange = percentStateChange;
		this.latency = latency;
		this.executionTime = executionTime;
		this.scheduledDowntimeDepth = scheduledDowntimeDepth;                 
		this.failurePredictionEnabled = failurePredictionEnabled;                   
		this.processPerformanceData = processPerformanceData;                     
		this.obsessOverHost = obsessOverHost;                     
		this.modifiedHostAttributes = modifiedHostAttributes;            
		this.eventHandler = eventHandler;            
		this.checkCommand = checkCommand;            
		this.normalCheckInterval = normalCheckInterval;        
		this.retryCheckInterval = retryCheckInterval;        
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;                 
		this.commandStatus = commandStatus;        
		// Here lastCommandExitcode is the 47th argument and follows commandStatus directly; in the
		// full constructor lastCommandName and lastCommandTime come between them.
		this.lastCommandExitcode = lastCommandExitcode;		
	}

	/** full constructor */
	public SsmHoststatus(int hoststatusId, Date statusUpdateTime,
			Date startTime, String output, String perfdata, int currentState,
			int hasBeenChecked, int shouldBeScheduled,
			int currentCheckAttempt, int maxCheckAttempts, Date lastCheck,
			Date nextCheck, int checkType, Date lastStateChange,
			Date lastHardStateChange, int lastHardState, Date lastTimeUp,
			Date lastTimeDown, Date lastTimeUnreachable, int stateType,
			Date lastNotification, Date nextNotification,
			int noMoreNotifications, int notificationsEnabled,
			int problemHasBeenAcknowledged, int acknowledgementType,
			int currentNotificationNumber, int passiveChecksEnabled,
			int activeChecksEnabled, int eventHandlerEnabled,
			int flapDetectionEnabled, int isFlapping, double percentStateChange,
			double latency, double executionTime,  int scheduledDowntimeDepth,                        
			int failurePredictionEnabled, int processPerformanceData, Integer containPerfData,                        
			int obsessOverHost, int modifiedHostAttributes,                         
			String eventHandler, String checkCommand,
			double normalCheckInterval, double retryCheckInterval,                        
			int checkTimeperiodObjectId, int commandStatus,							 
			String lastCommandName, Date lastCommandTime,                        
			int lastCommandExitcode, String lastCommandSummary,
			Integer instanceId, Integer hostObjectId) {
		// Assigns all 53 fields, following declaration order except for containPerfData.
		this.hoststatusId = hoststatusId;
		this.statusUpdateTime = statusUpdateTime;
		this.startTime = startTime;
		this.output = output;
		this.perfdata = perfdata;
		this.currentState = currentState;
		this.hasBeenChecked = hasBeenChecked;
		this.shouldBeScheduled = shouldBeScheduled;
		this.currentCheckAttempt = currentCheckAttempt;
		this.maxCheckAttempts = maxCheckAttempts;                                  
		this.lastCheck = lastCheck;
		this.nextCheck = nextCheck;
		this.checkType = checkType;
		this.lastStateChange = lastStateChange;
		this.lastHardStateChange = lastHardStateChange;
		this.lastHardState = lastHardState;
		this.lastTimeUp = lastTimeUp;
		this.lastTimeDown = lastTimeDown;
		this.lastTimeUnreachable = lastTimeUnreachable;
		this.stateType = stateType;        
		this.lastNotification = lastNotification;
		this.nextNotification = nextNotification;
		this.noMoreNotifications = noMoreNotifications;
		this.notificationsEnabled = notificationsEnabled;
		this.problemHasBeenAcknowledged = problemHasBeenAcknowledged;
		this.acknowledgementType = acknowledgementType;
		this.currentNotificationNumber = currentNotificationNumber;
		this.passiveChecksEnabled = passiveChecksEnabled;
		this.activeChecksEnabled = activeChecksEnabled;
		this.eventHandlerEnabled = eventHandlerEnabled;
		this.flapDetectionEnabled = flapDetectionEnabled;
		this.isFlapping = isFlapping;        
		this.percentStateChange = percentStateChange;
		this.latency = latency;
		this.executionTime = executionTime;
		this.scheduledDowntimeDepth = scheduledDowntimeDepth;                         
		this.failurePredictionEnabled = failurePredictionEnabled;                         
		this.processPerformanceData = processPerformanceData;                      
		// obsessOverHost is the 40th argument here but the 39th in the minimal constructor,
		// because containPerfData comes before it. A call therefore cannot be converted between
		// the two forms just by appending arguments.
		this.obsessOverHost = obsessOverHost;                     
		this.modifiedHostAttributes = modifiedHostAttributes;            
		this.eventHandler = eventHandler;             
		this.checkCommand = checkCommand;             
		this.normalCheckInterval = normalCheckInterval;        
		this.retryCheckInterval = retryCheckInterval;        
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;                
		this.commandStatus = commandStatus;    		
		// lastCommandName and lastCommandTime are arguments 48 and 49, and lastCommandSummary,
		// instanceId and hostObjectId close the list as arguments 51 to 53.
		this.lastCommandName = lastCommandName;                
		this.lastCommandTime = lastCommandTime;                
		this.lastCommandExitcode = lastCommandExitcode;
		this.lastCommandSummary = lastCommandSummary;
		// A null instanceId or hostObjectId is stored as null; an int passed in is autoboxed to an
		// Integer.
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
		// Assigned last although it arrives 39th. Its value has no link to processPerformanceData,
		// so the two can disagree.
		this.containPerfData = containPerfData;
	}

	// Property accessors

	public int getHoststatusId() {
		// hoststatusId is set by both argument-taking constructors, unlike SsmHostgroups, where
		// the id is left to its setter.
		return this.hoststatusId;
	}

	public void setHoststatusId(int hoststatusId) {
		this.hoststatusId = hoststatusId;
	}

	/**
	 * Date getters hand back the stored instance, so calling setTime on the result changes this
	 * record without going through any setter.
	 */
	public Date getStatusUpdateTime() {
		return this.statusUpdateTime;
	}

	public void setStatusUpdateTime(Date statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getOutput() {
		return this.output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	/**
	 * Returns the raw String as stored; nothing parses it or checks it against containPerfData.
	 */
	public String getPerfdata() {
		return this.perfdata;
	}

	public void setPerfdata(String perfdata) {
		this.perfdata = perfdata;
	}

	public int getCurrentState() {
		return this.currentState;
	}

	/**
	 * Setters only assign, and changing one field never updates another, so setCurrentState leaves
	 * lastStateChange, lastHardState and stateType as they were.
	 */
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getHasBeenChecked() {
		return this.hasBeenChecked;
	}

	public void setHasBeenChecked(int hasBeenChecked) {
		this.hasBeenChecked = hasBeenChecked;
	}

	public int getShouldBeScheduled() {
		return this.shouldBeScheduled;
	}

	public void setShouldBeScheduled(int shouldBeScheduled) {
		this.shouldBeScheduled = shouldBeScheduled;
	}

	public int getCurrentCheckAttempt() {
		return this.currentCheckAttempt;
	}

	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	public int getMaxCheckAttempts() {
		return this.maxCheckAttempts;
	}

	/**
	 * No relation to currentCheckAttempt is enforced, so an attempt of 5 with a maximum of 3 is
	 * stored as given.
	 */
	public void setMaxCheckAttempts(int maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public Date getLastCheck() {
		return this.lastCheck;
	}

	/**
	 * The Date passed in is kept by reference, so later edits to it by the caller show through
	 * getLastCheck.
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public Date getNextCheck() {
		return this.nextCheck;
	}

	public void setNextCheck(Date nextCheck) {
		this.nextCheck = nextCheck;
	}

	public int getCheckType() {
		return this.checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public Date getLastStateChange() {
		return this.lastStateChange;
	}

	public void setLastStateChange(Date lastStateChange) {
		this.lastStateChange = lastStateChange;
	}

	public Date getLastHardStateChange() {
		return this.lastHardStateChange;
	}

	public void setLastHardStateChange(Date lastHardStateChange) {
		this.lastHardStateChange = lastHardStateChange;
	}

	public int getLastHardState() {
		return this.lastHardState;
	}

	public void setLastHardState(int lastHardState) {
		this.lastHardState = lastHardState;
	}

	public Date getLastTimeUp() {
		return this.lastTimeUp;
	}

	public void setLastTimeUp(Date lastTimeUp) {
		this.lastTimeUp = lastTimeUp;
	}

	public Date getLastTimeDown() {
		return this.lastTimeDown;
	}

	public void setLastTimeDown(Date lastTimeDown) {
		this.lastTimeDown = lastTimeDown;
	}

	public Date getLastTimeUnreachable() {
		return this.lastTimeUnreachable;
	}

	public void setLastTimeUnreachable(Date lastTimeUnreachable) {
		this.lastTimeUnreachable = lastTimeUnreachable;
	}

	public int getStateType() {
		return this.stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public Date getLastNotification() {
		return this.lastNotification;
	}

	public void setLastNotification(Date lastNotification) {
		this.lastNotification = lastNotification;
	}

	public Date getNextNotification() {
		return this.nextNotification;
	}

	public void setNextNotification(Date nextNotification) {
		this.nextNotification = nextNotification;
	}

	public int getNoMoreNotifications() {
		return this.noMoreNotifications;
	}

	public void setNoMoreNotifications(int noMoreNotifications) {
		this.noMoreNotifications = noMoreNotifications;
	}

	public int getNotificationsEnabled() {
		return this.notificationsEnabled;
	}

	public void setNotificationsEnabled(int notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public int getProblemHasBeenAcknowledged() {
		return this.problemHasBeenAcknowledged;
	}

	public void setProblemHasBeenAcknowledged(int problemHasBeenAcknowledged) {
		this.problemHasBeenAcknowledged = problemHasBeenAcknowledged;
	}

	public int getAcknowledgementType() {
		return this.acknowledgementType;
	}

	public void setAcknowledgementType(int acknowledgementType) {
		this.acknowledgementType = acknowledgementType;
	}

	public int getCurrentNotificationNumber() {
		return this.currentNotificationNumber;
	}

	/**
	 * No link to noMoreNotifications or notificationsEnabled is kept; any int, including a
	 * negative one, is stored.
	 */
	public void setCurrentNotificationNumber(int currentNotificationNumber) {
		this.currentNotificationNumber = currentNotificationNumber;
	}

	public int getPassiveChecksEnabled() {
		return this.passiveChecksEnabled;
	}

	public void setPassiveChecksEnabled(int passiveChecksEnabled) {
		this.passiveChecksEnabled = passiveChecksEnabled;
	}

	public int getActiveChecksEnabled() {
		return this.activeChecksEnabled;
	}

	/**
	 * activeChecksEnabled and passiveChecksEnabled are separate fields, and setting one never
	 * changes the other.
	 */
	public void setActiveChecksEnabled(int activeChecksEnabled) {
		this.activeChecksEnabled = activeChecksEnabled;
	}

	public int getEventHandlerEnabled() {
		return this.eventHandlerEnabled;
	}

	public void setEventHandlerEnabled(int eventHandlerEnabled) {
		this.eventHandlerEnabled = eventHandlerEnabled;
	}

	public int getFlapDetectionEnabled() {
		return this.flapDetectionEnabled;
	}

	public void setFlapDetectionEnabled(int flapDetectionEnabled) {
		this.flapDetectionEnabled = flapDetectionEnabled;
	}

	public int getIsFlapping() {
		return this.isFlapping;
	}

	/**
	 * Like the other int flags, this accepts any int, not only 0 and 1.
	 */
	public void setIsFlapping(int isFlapping) {
		this.isFlapping = isFlapping;
	}

	public double getPercentStateChange() {
		return this.percentStateChange;
	}

	public void setPercentStateChange(double percentStateChange) {
		this.percentStateChange = percentStateChange;
	}

	public double getLatency() {
		return this.latency;
	}

	public void setLatency(double latency) {
		this.latency = latency;
	}

	public double getExecutionTime() {
		return this.executionTime;
	}

	public void setExecutionTime(double executionTime) {
		this.executionTime = executionTime;
	}

	public int getScheduledDowntimeDepth() {
		return this.scheduledDowntimeDepth;
	}

	public void setScheduledDowntimeDepth(int scheduledDowntimeDepth) {
		this.scheduledDowntimeDepth = scheduledDowntimeDepth;
	}

	public int getFailurePredictionEnabled() {
		return failurePredictionEnabled;
	}

	public void setFailurePredictionEnabled(int failurePredictionEnabled) {
		this.failurePredictionEnabled = failurePredictionEnabled;
	}

	public int getProcessPerformanceData() {
		return processPerformanceData;
	}

	/**
	 * Independent of containPerfData; setting one leaves the other unchanged.
	 */
	public void setProcessPerformanceData(int processPerformanceData) {
		this.processPerformanceData = processPerformanceData;
	}
	
	public int getObsessOverHost() {
		return obsessOverHost;
	}

	public void setObsessOverHost(int obsessOverHost) {
		this.obsessOverHost = obsessOverHost;
	}

	public int getModifiedHostAttributes() {
		return modifiedHostAttributes;
	}

	public void setModifiedHostAttributes(int modifiedHostAttributes) {
		this.modifiedHostAttributes = modifiedHostAttributes;
	}

	public String getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(String eventHandler) {
		this.eventHandler = eventHandler;
	}

	public String getCheckCommand() {
		return checkCommand;
	}

	public void setCheckCommand(String checkCommand) {
		this.checkCommand = checkCommand;
	}

	public double getNormalCheckInterval() {
		return normalCheckInterval;
	}

	public void setNormalCheckInterval(double normalCheckInterval) {
		this.normalCheckInterval = normalCheckInterval;
	}

	public double getRetryCheckInterval() {
		return retryCheckInterval;
	}

	public void setRetryCheckInterval(double retryCheckInterval) {
		this.retryCheckInterval = retryCheckInterval;
	}

	public int getCheckTimeperiodObjectId() {
		return checkTimeperiodObjectId;
	}

	public void setCheckTimeperiodObjectId(int checkTimeperiodObjectId) {
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;
	}		
	
	public int getCommandStatus() {
		return commandStatus;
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

	/**
	 * Like the other Date getters, this returns the stored object itself; it is null after the
	 * minimal constructor.
	 */
	public Date getLastCommandTime() {
		return lastCommandTime;
	}
	
	public void setLastCommandTime(Date lastCommandTime) {
		this.lastCommandTime = lastCommandTime;
	}
	
	public int getLastCommandExitcode() {
		return lastCommandExitcode;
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
	 * Returns null after the default or minimal constructor until setInstanceId is called.
	 */
	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Null after the default and minimal constructors. Comparing it with an int through == unboxes
	 * it and throws when it is null.
	 */
	public Integer getHostObjectId() {
		return this.hostObjectId;
	}

	/**
	 * Accepts null, which clears a previously stored id.
	 */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	/**
	 * May be null, whereas getProcessPerformanceData always returns an int; the two values sit in
	 * separate fields and are never reconciled.
	 */
	public Integer getContainPerfData() {
		return containPerfData;
	}

	public void setContainPerfData(Integer containPerfData) {
		this.containPerfData = containPerfData;
	}	

}
