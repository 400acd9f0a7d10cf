/*
 * Controls power on Linux through the shutdown command: each action builds one command line and
 * hands it to execCommand, which runs it, waits up to three seconds and turns any error or
 * non-zero exit into PowerControllerException. The no-argument methods pass a countdown of 0,
 * which selects "now"; other countdowns become whole minutes. Cancellation is judged only by
 * whether a pid file exists.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.plugin.ProcessWatcher;
import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPowerController implements PowerControlAware {
    private final static Logger logger = LoggerFactory.getLogger(LinuxPowerController.class);
	private final static String shutdownPid = "/var/run/shutdown.pid";
	/**
	 * Milliseconds execCommand waits for the ProcessWatcher thread before moving on.
	 */
	private static final int mBlockingTimeout = 3000;

    
	public LinuxPowerController(){
		
	}
	
	/**
	 * Runtime.exec splits the string on whitespace with no shell involved, so "shutdown -h +2"
	 * becomes three arguments.
	 */
	private void execCommand(String commands) throws PowerControllerException{
        logger.debug("execCommand(" + commands + ")");
		try{
			Process p = Runtime.getRuntime().exec(commands);

	        StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream());            
	        StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream());
	                    
	        // kick them off
	        errorGobbler.start();
	        outputGobbler.start() ;
	        ProcessWatcher monitor = new ProcessWatcher(p);
	        monitor.start();
	        // join returns after at most 3000 ms even if the command is still running; the process
	        // is not stopped here.
	        monitor.join(mBlockingTimeout);
	        if( monitor.hasException() )
	        {
	            throw monitor.getException();
	        }

	        // A non-zero exit value raises. It stays 0 when the process has not
	        // finished in time.
	        int ret = 0;
	        if( monitor.hasExitValue() )
	        {
	            ret = monitor.exitValue();
	        }
            logger.debug("ExitValue: " + ret);                        
            if( ret != 0 )
            {
                throw new IOException("Command exited with value " + ret + ": " + commands);
            }
		}catch(IOException e){
			// Both catches keep the original exception as the cause, so callers only ever see
			// PowerControllerException, including for the non-zero exit raised just above.
			throw new PowerControllerException(e);
		}catch(Exception e){
			throw new PowerControllerException(e);
		}
    }

	public void shutdown(int countdown) throws PowerControllerException {
		String commands = "";		
		if (countdown == 0)
			commands = "shutdown -h now";
		else{
			// Seconds are rounded up to whole minutes. For example, 90 gives "+2" and 59 gives
			// "+1".
			commands = "shutdown -h +" + (countdown + 59)/60;
		}
		execCommand(commands);
	}
	
	/**
	 * Uses the same minute rounding as shutdown: 120 seconds gives "+2" and 121 gives "+3".
	 */
	public void reboot(int countdown) throws PowerControllerException {
		String commands = "";
		if (countdown == 0)
			commands = "shutdown -r now";
		else
			commands = "shutdown -r +" + (countdown + 59)/60;		
		execCommand(commands);
	}
	public void abort() throws PowerControllerException {
	    abort(0);
	}
	
	/**
	 * The countdown is ignored; "shutdown -c" is run every time, and abort() reaches here with 0.
	 */
	public void abort(int countdown) throws PowerControllerException {
	    execCommand("shutdown -c");
	}

    public void poweroff(int countdown) throws PowerControllerException {
        // Power off is not implemented on Linux.
    }

    public void poweroff() throws PowerControllerException {
        poweroff(0);        
    }
    
	public void reboot() throws PowerControllerException {
		reboot(0);
	}

	public void shutdown() throws PowerControllerException {
		shutdown(0);		
	}
	
    /**
     * Returns true when the pid file is absent and false while it exists; no command runs and
     * nothing is thrown.
     */
    public boolean queryCancellation() throws PowerControllerException {
        logger.debug("In queryCancellation(), shutdownPid=" + shutdownPid);
        File file = new File(shutdownPid);
        if(file.exists() == false){
            logger.debug("queryCancellation() returns true....");
            return true;
        }
        logger.debug("queryCancellation() returns false....");
        return false;
    }

}
