/*
 * Holds a scheduled task as a mutable bean whose nested ScheduledSetting says when it runs; all
 * fields start null and are stored as given by their setters.
 */
package com.velvera.ssm.domain.tasks.scheduler;

import java.util.List;

/**
 * A scheduled task: its type, name, author, whether it is enabled, its parameters (JSON text), its
 * target object ids and when it runs.
 */
public class ScheduledTaskSetting {

	private String settingId;
	private String name;
	private String typeId;
	private String author;
	/**
	 * A Boolean, so besides true and false it can be null when never set.
	 */
	private Boolean isEnabled;
	/**
	 * The parameter text is kept as is; nothing here parses it as JSON.
	 */
	private String params;
	/**
	 * The target list is stored by reference, so later edits by the caller show here.
	 */
	private List<String> targets;
	private ScheduledSetting scheduledSetting;

	public ScheduledTaskSetting() {
	}

	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public List<String> getTargets() {
		return targets;
	}

	public void setTargets(List<String> targets) {
		this.targets = targets;
	}

	public ScheduledSetting getScheduledSetting() {
		return scheduledSetting;
	}

	public void setScheduledSetting(ScheduledSetting scheduledSetting) {
		this.scheduledSetting = scheduledSetting;
	}
}
