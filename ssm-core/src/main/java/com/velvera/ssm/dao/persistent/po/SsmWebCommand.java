/*
 * Serializable bean for a named command line tied to an instance id, with optional identifiers and
 * a standard-command marker. It does no checking: constructors and setters store exactly what they
 * are given.
 */
package com.velvera.ssm.dao.persistent.po;

/**
 * SsmWebCommand entity.
 */

public class SsmWebCommand implements java.io.Serializable {

	// Fields

	private static final long serialVersionUID = -3058476805835405515L;
	/**
	 * Neither constructor sets this, so it stays null until setWebcommandId is called.
	 */
	private Integer webcommandId;
	/**
	 * A primitive int, so the default constructor leaves it at 0, never null.
	 */
	private int instanceId;
	private String commandName;
	private String commandLine;
	private Integer webcommandObjectId;
	/**
	 * After the default or three-argument constructor this is null; the shown code gives no
	 * meaning to its values.
	 */
	private Integer isStandardCmd;

	// Constructors

	/** default constructor */
	public SsmWebCommand() {
	}

	/** minimal constructor */
	public SsmWebCommand(int instanceId, String commandName, String commandLine) {
		this.instanceId = instanceId;
		this.commandName = commandName;
		this.commandLine = commandLine;
	}

	/**
	 * Does the same as the three-argument constructor and also stores isStandardCmd.
	 */
	public SsmWebCommand(int instanceId, String commandName, String commandLine,Integer isStandardCmd) {
		this.instanceId = instanceId;
		this.commandName = commandName;
		this.commandLine = commandLine;
		this.isStandardCmd = isStandardCmd;
	}

	// Property Accessors
	

	public Integer getWebcommandId() {
		return this.webcommandId;
	}

	public void setWebcommandId(Integer webcommandId) {
		this.webcommandId = webcommandId;
	}

	public int getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public String getCommandName() {
		return this.commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getCommandLine() {
		return this.commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	public Integer getWebcommandObjectId() {
		return webcommandObjectId;
	}

	/**
	 * The parameter name differs from the other setters, but this is still a plain assignment.
	 */
	public void setWebcommandObjectId(Integer aWebcommandObjectId) {
		webcommandObjectId = aWebcommandObjectId;
	}

	public Integer getIsStandardCmd() {
		return isStandardCmd;
	}

	public void setIsStandardCmd(Integer isStandardCmd) {
		this.isStandardCmd = isStandardCmd;
	}

}
