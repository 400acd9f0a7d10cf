/*
 * Progress part of a task's REST response: a completion percentage plus an optional stage
 * breakdown.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProgressRestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("Percentage")
	private int percentage;
	
	/**
	 * Left out of the JSON when null, whereas the int percentage is always written.
	 */
	@JsonProperty("Stage")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private StageRestBean stage;

	public int getPercentage() {
		return percentage;
	}

	public StageRestBean getStage() {
		return stage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}


	public void setStage(StageRestBean stage) {
		this.stage = stage;
	}

}
