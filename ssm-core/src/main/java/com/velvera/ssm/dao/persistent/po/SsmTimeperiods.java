/*
 * Serializable bean holding a time period's ids, a config type and an alias, with a getter and
 * setter for each field and no other behaviour.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmTimeperiods implements Serializable {

	/**
	 * Neither constructor assigns it, so it is null until setTimeperiodId is called.
	 */
	private Integer timeperiodId;

	private Integer timeperiodObjectId;

	private Integer instanceId;

	/**
	 * A primitive int, so the no-argument constructor leaves it at 0.
	 */
	private int configType;

	private String alias;

	public SsmTimeperiods() {
	}

	/**
	 * Leaves timeperiodObjectId and instanceId null, since only configType and alias are passed.
	 */
	public SsmTimeperiods(int configType, String alias) {
		this.configType = configType;
		this.alias = alias;
	}

	/**
	 * Sets every field except timeperiodId, which remains null.
	 */
	public SsmTimeperiods(Integer timeperiodObjectId, Integer instanceId,
			int configType, String alias) {
		this.timeperiodObjectId = timeperiodObjectId;
		this.instanceId = instanceId;
		this.configType = configType;
		this.alias = alias;
	}

	/**
	 * @return timeperiodId
	 */
	public Integer getTimeperiodId() {
		return this.timeperiodId;
	}

	/**
	 * @param timeperiodId
	 */
	public void setTimeperiodId(Integer timeperiodId) {
		this.timeperiodId = timeperiodId;
	}

	/**
	 * @return timeperiodObjectId
	 */
	public Integer getTimeperiodObjectId() {
		return this.timeperiodObjectId;
	}

	/**
	 * @param timeperiodObjectId
	 */
	public void setTimeperiodObjectId(Integer timeperiodObjectId) {
		this.timeperiodObjectId = timeperiodObjectId;
	}

	/**
	 * @return instanceId
	 */
	public Integer getInstanceId() {
		return this.instanceId;
	}

	/**
	 * @param instanceId
	 */
	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * @return configType
	 */
	public int getConfigType() {
		return this.configType;
	}

	/**
	 * @param configType
	 */
	public void setConfigType(int configType) {
		this.configType = configType;
	}

	/**
	 * @return alias
	 */
	public String getAlias() {
		return this.alias;
	}

	/**
	 * @param alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

}
