package com.velvera.ssm.agent.tray;

import java.io.IOException;

/**
 * TrayException wraps the error that happened during tray.
 *
 */
public class TrayException extends IOException
{
	/**
	 * Checked, and an IOException, so IOException handlers also catch it.
	 */
	private static final long serialVersionUID = -2489522964146719109L;

	public TrayException(Throwable ex) {
		super(ex);
	}
	
	public TrayException(String msg) {
		super(msg);
	}
}
