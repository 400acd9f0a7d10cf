/*
 * Carries the per-host inputs a task factory needs: instance and host ids, host name, BMC
 * credentials, command arguments, workspace and timeout. Values come in through the full
 * constructor or the chainable setters and are read back through the getters, with no checks or
 * copying in between.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.usecase.bmc.BmcInfo;

import java.util.Map;

public class HostImplementorInfo {

	/**
	 * ssm's instance id
	 */
	private int instanceId;

	/**
	 * Webtool's host id
	 */
	private int hostOid;

	/**
	 * Webtool's host name
	 */
	private String hostName;

	/**
	 * bmc info
	 */
	private BmcInfo bmcInfo;

	/**
	 * command's arguments
	 */
	private Map<Object, Object> args;

	/**
	 * host workspace
	 */
	private String workSpace;

	/**
	 * timeout seconds
	 */
	private int timeoutSec;

	/**
	 * Leaves the int fields at 0 and the reference fields null until the setters are called.
	 */
	public HostImplementorInfo() {
	}

	/**
	 * The parameter order differs from the field order: BMC info, arguments, workspace and timeout
	 * come before the instance id, host id and host name. Passing values in field order would mix
	 * up the int arguments without a compile error.
	 */
	public HostImplementorInfo(BmcInfo bmcInfo, Map<Object, Object> args, String workSpace,
			int timeoutSec, int instanceId, int hostOid, String hostName) {
		this.instanceId= instanceId;
		this.hostOid = hostOid;
		this.hostName = hostName;
		this.bmcInfo = bmcInfo;
		// The map is stored by reference, so later changes by the caller are visible here.
		this.args = args;
		this.workSpace = workSpace;
		this.timeoutSec = timeoutSec;
	}

	public int getInstanceId() {
		return instanceId;
	}

	/**
	 * Each setter returns this, so calls can be chained, for example new
	 * HostImplementorInfo().setInstanceId(1).setHostOid(2).
	 */
	public HostImplementorInfo setInstanceId(int instanceId) {
		this.instanceId = instanceId;
		return this;
	}

	public int getHostOid() {
		return hostOid;
	}

	public HostImplementorInfo setHostOid(int hostOid) {
		this.hostOid = hostOid;
		return this;
	}

	public String getHostName() {
		return hostName;
	}

	public HostImplementorInfo setHostName(String hostName) {
		this.hostName = hostName;
		return this;
	}

	public BmcInfo getBmcInfo() {
		return bmcInfo;
	}

	public HostImplementorInfo setBmcInfo(BmcInfo bmcInfo) {
		this.bmcInfo = bmcInfo;
		return this;
	}

	public Map<Object, Object> getArgs() {
		return args;
	}

	public HostImplementorInfo setArgs(Map<Object, Object> args) {
		this.args = args;
		return this;
	}

	public String getWorkSpace() {
		return workSpace;
	}

	public HostImplementorInfo setWorkSpace(String workSpace) {
		this.workSpace = workSpace;
		return this;
	}

	public int getTimeoutSec() {
		return timeoutSec;
	}

	public HostImplementorInfo setTimeoutSec(int timeoutSec) {
		this.timeoutSec = timeoutSec;
		return this;
	}

}
