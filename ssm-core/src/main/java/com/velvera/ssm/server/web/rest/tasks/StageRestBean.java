/*
 * Stage part of a task's progress in a REST response: how many stages there are, their names, and
 * which one is current.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class StageRestBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Position of the current stage counted from 1; it stays 0 when never set.
	 */
	@JsonProperty("Current")
	private int current;
	
	@JsonProperty("Total")
	private int total;
	
	/**
	 * Stage names in order, matching the positions that Current counts.
	 */
	@JsonProperty("Names")
	private String[] names;

	public int getCurrent() {
		return current;
	}

	public int getTotal() {
		return total;
	}

	public String[] getNames() {
		return names;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

}
