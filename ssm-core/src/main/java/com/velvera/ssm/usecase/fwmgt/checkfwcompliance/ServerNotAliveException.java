/*
 * A CreateHostTaskException subtype built from a message that is passed unchanged to the parent
 * constructor.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class ServerNotAliveException extends CreateHostTaskException {

	private static final long serialVersionUID = 1L;
	
	public ServerNotAliveException(final String message) {
		super(message);
	}



}
