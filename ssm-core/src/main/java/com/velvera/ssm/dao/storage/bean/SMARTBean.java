/*
 * Carries one SMART attribute as ten text fields with no parsing, validation or defaults. Each
 * get/set pair only reads or writes its own field, and the serialVersionUID and no-argument
 * constructor let instances be serialized and filled field by field.
 */
package com.velvera.ssm.dao.storage.bean;

import java.io.Serializable;

/**
 * One row of the SMART attribute table printed by "smartctl -A", every column kept as text.
 */
public class SMARTBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All columns, this id included, are strings, so compare them as numbers only after parsing
	 * them. Compared as text, "10" sorts before "9".
	 */
	private String id;
	private String attributeName;
	private String flag;
	private String value;
	private String worst;
	private String thresh;
	private String type;
	private String update;
	private String whenFailed;
	private String rawValue;

	/**
	 * Leaves every field null until its setter runs.
	 */
	public SMARTBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getWorst() {
		return worst;
	}

	public void setWorst(String worst) {
		this.worst = worst;
	}

	public String getThresh() {
		return thresh;
	}

	public void setThresh(String thresh) {
		this.thresh = thresh;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getWhenFailed() {
		return whenFailed;
	}

	public void setWhenFailed(String whenFailed) {
		this.whenFailed = whenFailed;
	}

	public String getRawValue() {
		return rawValue;
	}

	public void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}
}
