package com.velvera.ssm.dao.policy.vo;

import java.io.Serializable;

/**
 * The priority a policy gives one member: a host or host group (type is the ObjectTypeEnum value)
 * named by name, with a PriorityEnum index.
 */
public class PolicyPriorityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String name;
	private int priority;

	public PolicyPriorityBean() {
	}

	public PolicyPriorityBean(int type, String name, int priority) {
		this.type = type;
		this.name = name;
		this.priority = priority;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
