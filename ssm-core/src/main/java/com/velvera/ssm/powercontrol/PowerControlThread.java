/*
 * Runs one power action on its own thread: the constructor fixes the controller, a command code
 * and a countdown, and run calls the matching countdown method once. A null controller or a code
 * outside 0 to 3 does nothing, and a PowerControllerException is only printed, so whoever started
 * the thread is not told of failure.
 */
package com.velvera.ssm.powercontrol;

public class PowerControlThread extends Thread {
    private PowerControlAware pc = null;
    private int countdown = 0;
    private int command = 0;
    public static final int SHUTDOWN = 0;
    public static final int REBOOT = 1;
    public static final int POWEROFF = 2;
    public static final int ABORT = 3;
    
	public PowerControlThread( PowerControlAware  pc, int command, int countdown ){
		this.pc = pc;
		this.command = command;
		this.countdown = countdown;
	}
	
	public void run(){    	
    	if ( null != pc){
    		try {
    			switch (command){
    				case SHUTDOWN:
    					pc.shutdown(countdown);
    					break;
    				case REBOOT:
    					pc.reboot(countdown);
    					break;
    				case POWEROFF:
    					pc.poweroff(countdown);
    					break;
    				case ABORT:
    					pc.abort(countdown);
    					break;
    			}   			    			
    		} catch (PowerControllerException e) {
				e.printStackTrace();
			}
    	}
	}

}
