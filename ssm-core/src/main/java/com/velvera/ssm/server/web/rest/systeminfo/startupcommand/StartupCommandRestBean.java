/*
 * Holds one startup command entry of a host for the REST response: description, command, user and
 * time of last check.
 */
package com.velvera.ssm.server.web.rest.systeminfo.startupcommand;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson can only serialize this class if a filter with id "fieldsFilter" is registered with the
 * ObjectMapper.
 */
@JsonFilter("fieldsFilter")
public class StartupCommandRestBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The JSON keys are capitalized; "LastCheck" is also the query key that the controller's
	 * translator matches.
	 */
	@JsonProperty("Description")
	private String description;
	@JsonProperty("Command")
	private String command;
	@JsonProperty("User")
	private String user;
    @JsonProperty("LastCheck")
	private Date lastCheck;

	public String getDescription() {
		return description;
	}
	public String getCommand() {
		return command;
	}
	public String getUser() {
		return user;
	}
	public Date getLastCheck() {
		return lastCheck;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
