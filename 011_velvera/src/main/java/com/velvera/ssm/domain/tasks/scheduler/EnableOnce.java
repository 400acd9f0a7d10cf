package com.velvera.ssm.domain.tasks.scheduler;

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
