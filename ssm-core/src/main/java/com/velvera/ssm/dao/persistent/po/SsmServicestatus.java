/*
 * Holds one status row as a mutable, serializable bean made mostly of int flags and counters, Date
 * timestamps, double timings and a few strings. It is built in one of three ways: the no-argument
 * constructor plus setters, a long positional constructor that fills every field except
 * instanceId, serviceObjectId and containPerfData, or a longer one that takes the same list plus
 * those three trailing Integers. Getters and setters only read and write fields, with no
 * validation, so consistency between related fields is up to the callers.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class
 * structure; adding or removing fields or methods changes it, and previously serialized instances
 * then fail to deserialize with InvalidClassException.
 */
public class SsmServicestatus implements Serializable {

	/**
	 * Primitive int, so an object built with the no-argument constructor reports 0 until
	 * setServicestatusId is called.
	 */
	private int servicestatusId;
	/**
	 * Date fields are stored by reference and stay null unless a constructor or setter supplies
	 * them.
	 */
	private Date statusUpdateTime;
    private Date startTime;

    /**
     * Output text is kept exactly as passed in; nothing here trims or limits it.
     */
    private String output;

    /**
     * Kept as one raw string; no parsing into separate values happens in this class.
     */
    private String perfdata;

    /**
     * Primitive int that starts at 0 and accepts any int; no range is enforced here.
     */
    private int currentState;

    /**
     * The int-typed flags in this block, such as hasBeenChecked and shouldBeScheduled, accept any
     * int; nothing restricts them to 0 or 1.
     */
    private int hasBeenChecked;

    private int shouldBeScheduled;

    /**
     * The attempt counters are independent ints; nothing checks that currentCheckAttempt stays at
     * or below maxCheckAttempts.
     */
    private int currentCheckAttempt;

    private int maxCheckAttempts;

    private Date lastCheck;

    private Date nextCheck;

    private int checkType;

    /**
     * The Date fields are independent; nothing checks that lastHardStateChange falls at or after
     * lastStateChange.
     */
    private Date lastStateChange;

    private Date lastHardStateChange;

    private int lastHardState;

    private Date lastTimeOk;

    private Date lastTimeWarning;

    private Date lastTimeUnknown;

    private Date lastTimeCritical;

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
     * Double with no range check, so values below zero or above one hundred are stored unchanged.
     */
    private double percentStateChange;

    /**
     * Primitive doubles start at 0.0 and cannot be null, so a missing timing cannot be told apart
     * from zero.
     */
    private double latency;

    private double executionTime;

    private int scheduledDowntimeDepth;

    private int failurePredictionEnabled;

    private int processPerformanceData;

    private int obsessOverService;

    private int modifiedServiceAttributes;

    private String eventHandler;

    private String checkCommand;

    /**
     * Both intervals are plain doubles and carry no unit here; callers must agree on the unit they
     * use.
     */
    private double normalCheckInterval;

    private double retryCheckInterval;

    /**
     * Unlike the three Integer fields below, this is a primitive int and reads 0 when never set
     * rather than null.
     */
    private int checkTimeperiodObjectId;

	/**
	 * Integer wrappers are null after the no-argument constructor or the shorter long constructor.
	 * A caller that unboxes getInstanceId() into an int while it is null gets a
	 * NullPointerException.
	 */
	private Integer instanceId;
	
	private Integer serviceObjectId;
	
	/**
	 * Set independently of perfdata; nothing here keeps the two consistent, so perfdata can be
	 * non-empty while this is null or 0.
	 */
	private Integer containPerfData;
	
    /**
     * Leaves every field at its Java default: 0 for ints, 0.0 for doubles and null for Dates,
     * Strings and Integers.
     */
    public SsmServicestatus() {
		super();
	}
    /**
     * Purely positional. Many neighbouring parameters share a type, for example output and
     * perfdata are both String and lastCheck and nextCheck are both Date, so swapping two of them
     * still compiles and stores wrong values. instanceId, serviceObjectId and containPerfData are
     * left null.
     */
    public SsmServicestatus(int servicestatusId,
			Date statusUpdateTime, Date startTime, String output,
			String perfdata, int currentState, int hasBeenChecked,
			int shouldBeScheduled, int currentCheckAttempt,
			int maxCheckAttempts, Date lastCheck, Date nextCheck,
			int checkType, Date lastStateChange, Date lastHardStateChange,
			int lastHardState, Date lastTimeOk, Date lastTimeWarning,
			Date lastTimeUnknown, Date lastTimeCritical, int stateType,
			Date lastNotification, Date nextNotification,
			int noMoreNotifications, int notificationsEnabled,
			int problemHasBeenAcknowledged, int acknowledgementType,
			int currentNotificationNumber, int passiveChecksEnabled,
			int activeChecksEnabled, int eventHandlerEnabled,
			int flapDetectionEnabled, int isFlapping,
			double percentStateChange, double latency, double executionTime,
			int scheduledDowntimeDepth, int failurePredictionEnabled,
			int processPerformanceData, int obsessOverService,
			int modifiedServiceAttributes, String eventHandler,
			String checkCommand, double normalCheckInterval,
			double retryCheckInterval, int checkTimeperiodObjectId)
	{
		this.servicestatusId = servicestatusId;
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
		this.lastTimeOk = lastTimeOk;
		this.lastTimeWarning = lastTimeWarning;
		this.lastTimeUnknown = lastTimeUnknown;
		this.lastTimeCritical = lastTimeCritical;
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
		this.obsessOverService = obsessOverService;
		this.modifiedServiceAttributes = modifiedServiceAttributes;
		this.eventHandler = eventHandler;
		this.checkCommand = checkCommand;
		this.normalCheckInterval = normalCheckInterval;
		this.retryCheckInterval = retryCheckInterval;
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;
	}
	/**
	 * Takes the same parameters in the same order as the constructor above, then instanceId,
	 * serviceObjectId and containPerfData. Apart from the setters, it is the only way to fill
	 * those three fields.
	 */
	public SsmServicestatus(int servicestatusId,
			Date statusUpdateTime, Date startTime, String output,
			String perfdata, int currentState, int hasBeenChecked,
			int shouldBeScheduled, int currentCheckAttempt,
			int maxCheckAttempts, Date lastCheck, Date nextCheck,
			int checkType, Date lastStateChange, Date lastHardStateChange,
			int lastHardState, Date lastTimeOk, Date lastTimeWarning,
			Date lastTimeUnknown, Date lastTimeCritical, int stateType,
			Date lastNotification, Date nextNotification,
			int noMoreNotifications, int notificationsEnabled,
			int problemHasBeenAcknowledged, int acknowledgementType,
			int currentNotificationNumber, int passiveChecksEnabled,
			int activeChecksEnabled, int eventHandlerEnabled,
			int flapDetectionEnabled, int isFlapping,
			double percentStateChange, double latency, double executionTime,
			int scheduledDowntimeDepth, int failurePredictionEnabled,
			int processPerformanceData, int obsessOverService,
			int modifiedServiceAttributes, String eventHandler,
			String checkCommand, double normalCheckInterval,
			double retryCheckInterval, int checkTimeperiodObjectId,Integer instanceId,
			Integer serviceObjectId,Integer containPerfData)
	{
		this.servicestatusId = servicestatusId;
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
		this.lastTimeOk = lastTimeOk;
		this.lastTimeWarning = lastTimeWarning;
		this.lastTimeUnknown = lastTimeUnknown;
		this.lastTimeCritical = lastTimeCritical;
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
		this.obsessOverService = obsessOverService;
		this.modifiedServiceAttributes = modifiedServiceAttributes;
		this.eventHandler = eventHandler;
		this.checkCommand = checkCommand;
		this.normalCheckInterval = normalCheckInterval;
		this.retryCheckInterval = retryCheckInterval;
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;
		this.instanceId = instanceId;
		this.serviceObjectId = serviceObjectId;
		this.containPerfData = containPerfData;
	}
	/**
	 * Returns 0 when the object was built with the no-argument constructor and no id was set.
	 */
	public int getServicestatusId() {
        return servicestatusId;
    }

    public void setServicestatusId(int servicestatusId) {
        this.servicestatusId = servicestatusId;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates the returned Date also
     * changes this record.
     */
    public Date getStatusUpdateTime() {
        return statusUpdateTime;
    }

    /**
     * Stores the caller's Date reference, so later changes the caller makes to that Date are
     * visible through this object.
     */
    public void setStatusUpdateTime(Date statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Returns the string as stored, possibly null; any splitting into values happens outside this
     * class.
     */
    public String getPerfdata() {
        return perfdata;
    }

    public void setPerfdata(String perfdata) {
        this.perfdata = perfdata;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getHasBeenChecked() {
        return hasBeenChecked;
    }

    public void setHasBeenChecked(int hasBeenChecked) {
        this.hasBeenChecked = hasBeenChecked;
    }

    public int getShouldBeScheduled() {
        return shouldBeScheduled;
    }

    public void setShouldBeScheduled(int shouldBeScheduled) {
        this.shouldBeScheduled = shouldBeScheduled;
    }

    /**
     * Returned independently of getMaxCheckAttempts; callers must not assume the two are kept in
     * step.
     */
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

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Date getNextCheck() {
        return nextCheck;
    }

    public void setNextCheck(Date nextCheck) {
        this.nextCheck = nextCheck;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public Date getLastStateChange() {
        return lastStateChange;
    }

    public void setLastStateChange(Date lastStateChange) {
        this.lastStateChange = lastStateChange;
    }

    public Date getLastHardStateChange() {
        return lastHardStateChange;
    }

    public void setLastHardStateChange(Date lastHardStateChange) {
        this.lastHardStateChange = lastHardStateChange;
    }

    public int getLastHardState() {
        return lastHardState;
    }

    public void setLastHardState(int lastHardState) {
        this.lastHardState = lastHardState;
    }

    public Date getLastTimeOk() {
        return lastTimeOk;
    }

    public void setLastTimeOk(Date lastTimeOk) {
        this.lastTimeOk = lastTimeOk;
    }

    public Date getLastTimeWarning() {
        return lastTimeWarning;
    }

    public void setLastTimeWarning(Date lastTimeWarning) {
        this.lastTimeWarning = lastTimeWarning;
    }

    public Date getLastTimeUnknown() {
        return lastTimeUnknown;
    }

    public void setLastTimeUnknown(Date lastTimeUnknown) {
        this.lastTimeUnknown = lastTimeUnknown;
    }

    public Date getLastTimeCritical() {
        return lastTimeCritical;
    }

    public void setLastTimeCritical(Date lastTimeCritical) {
        this.lastTimeCritical = lastTimeCritical;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public Date getLastNotification() {
        return lastNotification;
    }

    public void setLastNotification(Date lastNotification) {
        this.lastNotification = lastNotification;
    }

    public Date getNextNotification() {
        return nextNotification;
    }

    public void setNextNotification(Date nextNotification) {
        this.nextNotification = nextNotification;
    }

    public int getNoMoreNotifications() {
        return noMoreNotifications;
    }

    public void setNoMoreNotifications(int noMoreNotifications) {
        this.noMoreNotifications = noMoreNotifications;
    }

    public int getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(int notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public int getProblemHasBeenAcknowledged() {
        return problemHasBeenAcknowledged;
    }

    public void setProblemHasBeenAcknowledged(int problemHasBeenAcknowledged) {
        this.problemHasBeenAcknowledged = problemHasBeenAcknowledged;
    }

    public int getAcknowledgementType() {
        return acknowledgementType;
    }

    public void setAcknowledgementType(int acknowledgementType) {
        this.acknowledgementType = acknowledgementType;
    }

    public int getCurrentNotificationNumber() {
        return currentNotificationNumber;
    }

    public void setCurrentNotificationNumber(int currentNotificationNumber) {
        this.currentNotificationNumber = currentNotificationNumber;
    }

    public int getPassiveChecksEnabled() {
        return passiveChecksEnabled;
    }

    public void setPassiveChecksEnabled(int passiveChecksEnabled) {
        this.passiveChecksEnabled = passiveChecksEnabled;
    }

    public int getActiveChecksEnabled() {
        return activeChecksEnabled;
    }

    public void setActiveChecksEnabled(int activeChecksEnabled) {
        this.activeChecksEnabled = activeChecksEnabled;
    }

    public int getEventHandlerEnabled() {
        return eventHandlerEnabled;
    }

    public void setEventHandlerEnabled(int eventHandlerEnabled) {
        this.eventHandlerEnabled = eventHandlerEnabled;
    }

    public int getFlapDetectionEnabled() {
        return flapDetectionEnabled;
    }

    public void setFlapDetectionEnabled(int flapDetectionEnabled) {
        this.flapDetectionEnabled = flapDetectionEnabled;
    }

    public int getIsFlapping() {
        return isFlapping;
    }

    public void setIsFlapping(int isFlapping) {
        this.isFlapping = isFlapping;
    }

    /**
     * Returned exactly as stored, without clamping.
     */
    public double getPercentStateChange() {
        return percentStateChange;
    }

    public void setPercentStateChange(double percentStateChange) {
        this.percentStateChange = percentStateChange;
    }

    public double getLatency() {
        return latency;
    }

    public void setLatency(double latency) {
        this.latency = latency;
    }

    public double getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(double executionTime) {
        this.executionTime = executionTime;
    }

    /**
     * Any int is accepted and returned unchanged; nothing here prevents negative values.
     */
    public int getScheduledDowntimeDepth() {
        return scheduledDowntimeDepth;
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

    public void setProcessPerformanceData(int processPerformanceData) {
        this.processPerformanceData = processPerformanceData;
    }

    public int getObsessOverService() {
        return obsessOverService;
    }

    public void setObsessOverService(int obsessOverService) {
        this.obsessOverService = obsessOverService;
    }

    public int getModifiedServiceAttributes() {
        return modifiedServiceAttributes;
    }

    public void setModifiedServiceAttributes(int modifiedServiceAttributes) {
        this.modifiedServiceAttributes = modifiedServiceAttributes;
    }

    public String getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(String eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * May return null when the object came from the no-argument constructor and no command was
     * set.
     */
    public String getCheckCommand() {
        return checkCommand;
    }

    public void setCheckCommand(String checkCommand) {
        this.checkCommand = checkCommand;
    }

    /**
     * Returned in whatever unit the caller stored it in.
     */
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

    /**
     * Returns 0 rather than null when never set, because the field is a primitive int.
     */
    public int getCheckTimeperiodObjectId() {
        return checkTimeperiodObjectId;
    }

    public void setCheckTimeperiodObjectId(int checkTimeperiodObjectId) {
        this.checkTimeperiodObjectId = checkTimeperiodObjectId;
    }
	/**
	 * May return null unless the longer constructor or setInstanceId supplied a value.
	 */
	public Integer getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}
	/**
	 * May return null unless the longer constructor or setServiceObjectId supplied a value;
	 * unboxing a null result into an int throws NullPointerException.
	 */
	public Integer getServiceObjectId() {
		return serviceObjectId;
	}
	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}
	/**
	 * May return null; callers testing it as a number need a null check first.
	 */
	public Integer getContainPerfData() {
		return containPerfData;
	}
	/**
	 * Accepts null, which puts the field back in the state the no-argument constructor leaves it
	 * in.
	 */
	public void setContainPerfData(Integer containPerfData) {
		this.containPerfData = containPerfData;
	}
}
