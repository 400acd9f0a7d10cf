package com.velvera.ssm.dao.command.vo;

import com.velvera.ssm.dao.persistent.po.SsmCommand;

import java.io.Serializable;

/**
 * A command row of ssm_command plus the command name (kept in ssm_objects).
 */
public class CommandBean extends SsmCommand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commandName;

	public CommandBean() {
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
}
