package com.velvera.ssm.domain.tasks.scheduler;

/**
 * A single run at timestamp "yyyy-MM-ddTHH:mm".
 */
public class EnableOnce {

	private String timestamp;

	public EnableOnce() {
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
