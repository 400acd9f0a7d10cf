package com.velvera.ssm.powercontrol;

/**
 * One power action per method. The countdown variants take seconds, and each implementation maps
 * that value to its own command syntax.
 */
public interface PowerControlAware {    
    
    /**
     * Shutdown action is executed immediately.
     * @throws PowerControllerException
     */
	public void shutdown() throws PowerControllerException;
	
	/**
	 * Reboot action is executed immediately.
	 * @throws PowerControllerException
	 */
	public void reboot() throws PowerControllerException;
	
	/**
	 * Poweroff action is executed immediately.
	 * @throws PowerControllerException
	 */
	public void poweroff() throws PowerControllerException;
	
	/**
	 * Abort is executed immediately. 
	 * @throws PowerControllerException
	 */
	public void abort() throws PowerControllerException;
	
	/**
	 * Shutdown with countdown seconds
	 * @param countdown - seconds
	 * @throws PowerControllerException
	 */
	public void shutdown( int countdown ) throws PowerControllerException;
	
	/**
	 * Reboot with countdown seconds
	 * @param countdown - seconds
	 * @throws PowerControllerException
	 */
	public void reboot( int countdown ) throws PowerControllerException;
	/**
	 * Power off with countdown seconds. The Linux and plain Windows command controllers do nothing
	 * here and throw nothing.
	 */
	public void poweroff( int countdown ) throws PowerControllerException;
	
	/**
	 * Abort a pending power action.
	 * @param countdown - seconds; implementations may ignore it
	 * @throws PowerControllerException
	 */
	public void abort( int countdown ) throws PowerControllerException;

	/**
	 * true if shutdown is cancelled.
	 * @return true if shutdown is cancelled.
	 * @throws PowerControllerException
	 */
	public boolean queryCancellation() throws PowerControllerException;
}
