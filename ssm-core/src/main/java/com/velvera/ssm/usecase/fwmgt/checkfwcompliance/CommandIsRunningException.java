/*
 * A CreateHostTaskException subtype whose list of strings is passed unchanged to the parent
 * constructor.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.List;

public class CommandIsRunningException extends CreateHostTaskException {
	private static final long serialVersionUID = 1L;

	public CommandIsRunningException(List<String> args) {
		super(args);
	}

	

}
