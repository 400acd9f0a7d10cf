package com.acme;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Skeleton console action. setup reports success and executeConsoleAction does nothing, so the
 * action passes straight through.
 */
public class CustomCodeConsoleTemplate extends CustomCodeConsoleAction{
	/**
	 * The constructor.
	 */
	public CustomCodeConsoleTemplate() {
		super();
	}
	
	/**
	 * Performs the prerequisites required for the execution of this action.
	 * All of the console panels have been initialized prior to this call.
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI
	 * @return true if setup was successful, false otherwise.
	 */
	public boolean setup() {
		return true;
	}

	/**
	 * The main work for this action takes place here.
	 *
	 * @throws PreviousRequestException to return to a specific install panel in
	 * 		   response to a user preference.
	 * @see com.zerog.ia.api.pub.CustomCodeConsoleAction#setup()
	 */
	public void executeConsoleAction () throws PreviousRequestException {
	}

	/**
	 * The title associated with this console action.
	 *
	 * @return the action title.
	 */
	public String getTitle()
	{
		// An empty title is returned until a real one is set here.
		return "";
	}
}
