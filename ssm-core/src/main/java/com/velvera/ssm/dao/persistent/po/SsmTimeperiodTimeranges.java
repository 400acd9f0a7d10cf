/*
 * Serializable bean for one time range: a day number, a start and an end second, and a name/value
 * attribute pair, keyed by a timeperiod id. It only stores values through its constructors and
 * getter/setter pairs. Nothing checks that startSec is below endSec or that day falls in any
 * range.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmTimeperiodTimeranges implements Serializable {

	/**
	 * A boxed Integer so it can be null; neither constructor sets it, so it stays null until
	 * setTimeperiodTimerangeId is called.
	 */
	private Integer timeperiodTimerangeId;

	/**
	 * Also a nullable Integer: the six-argument constructor leaves it null, unlike the
	 * seven-argument one.
	 */
	private Integer instanceId;

	/**
	 * Primitive, so an unset value reads as 0 rather than null.
	 */
	private int timeperiodId;

	private int day;

	private int startSec;

	private int endSec;

	private String attName;

	private String attValue;

	public SsmTimeperiodTimeranges() {
	}

	/**
	 * Same parameter order as the next constructor but without instanceId, which therefore remains
	 * null.
	 */
	public SsmTimeperiodTimeranges(int timeperiodId, int day, int startSec,
			int endSec, String attName, String attValue) {
		this.timeperiodId = timeperiodId;
		this.day = day;
		this.startSec = startSec;
		this.endSec = endSec;
		this.attName = attName;
		this.attValue = attValue;
	}

	public SsmTimeperiodTimeranges(Integer instanceId, int timeperiodId,
			int day, int startSec, int endSec, String attName, String attValue) {
		this.instanceId = instanceId;
		this.timeperiodId = timeperiodId;
		this.day = day;
		this.startSec = startSec;
		this.endSec = endSec;
		this.attName = attName;
		this.attValue = attValue;
	}

	/**
	 * @return timeperiodTimerangeId
	 */
	public Integer getTimeperiodTimerangeId() {
		return this.timeperiodTimerangeId;
	}

	/**
	 * @param timeperiodTimerangeId
	 */
	public void setTimeperiodTimerangeId(Integer timeperiodTimerangeId) {
		this.timeperiodTimerangeId = timeperiodTimerangeId;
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
	 * @return timeperiodId
	 */
	public int getTimeperiodId() {
		return this.timeperiodId;
	}

	/**
	 * @param timeperiodId
	 */
	public void setTimeperiodId(int timeperiodId) {
		this.timeperiodId = timeperiodId;
	}

	/**
	 * @return day
	 */
	public int getDay() {
		return this.day;
	}

	/**
	 * @param day
	 */
	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * @return startSec
	 */
	public int getStartSec() {
		return this.startSec;
	}

	/**
	 * @param startSec
	 */
	public void setStartSec(int startSec) {
		this.startSec = startSec;
	}

	/**
	 * @return endSec
	 */
	public int getEndSec() {
		return this.endSec;
	}

	/**
	 * @param endSec
	 */
	public void setEndSec(int endSec) {
		this.endSec = endSec;
	}

	/**
	 * @return attName
	 */
	public String getAttName() {
		return this.attName;
	}

	/**
	 * @param attName
	 */
	public void setAttName(String attName) {
		this.attName = attName;
	}

	/**
	 * @return attValue
	 */
	public String getAttValue() {
		return this.attValue;
	}

	/**
	 * @param attValue
	 */
	public void setAttValue(String attValue) {
		this.attValue = attValue;
	}

}
