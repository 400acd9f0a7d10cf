/*
 * Performs power actions with the Windows shutdown command, choosing -s, -r or -a and appending -t
 * with the countdown in seconds when it is not 0. Arguments go to ProcessBuilder as separate
 * strings, so no shell parses them; execCommand merges the streams, waits without a time limit and
 * raises on a non-zero exit. poweroff does nothing and queryCancellation always returns false.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.io.IOException;

public class WindowsCmdPowerController implements PowerControlAware {
	/**
	 * Requests a real shutdown in 200 seconds when run directly.
	 */
	public static void main(String[] args) {
		try {
			(new WindowsCmdPowerController()).shutdown(200);
		} catch (PowerControllerException e) {
			e.printStackTrace();
		}		
	}

	private void execCommand(ProcessBuilder pb) throws PowerControllerException {		
		pb.redirectErrorStream(true);
		try{
			Process td = pb.start();			
			StreamGobbler outputGobbler = new StreamGobbler(td.getInputStream());
            // kick them off          
			outputGobbler.start();
			
			// waitFor blocks until shutdown exits, and an interrupt is wrapped as
			// PowerControllerException just like an I/O failure.
			int ret = td.waitFor();
			if(ret != 0){
				throw new PowerControllerException("ExitValue = " + ret);				
			}			
		}catch(IOException e){
			throw new PowerControllerException(e);
		}catch(InterruptedException e){
			throw new PowerControllerException(e);
        }
	}
	
	public void shutdown(int countdown) throws PowerControllerException {
		ProcessBuilder pb = null;
		if(countdown == 0)
			pb =  new ProcessBuilder("shutdown", "-s");
		else{
			// For example, shutdown(200) runs "shutdown -s -t 200".
			pb =  new ProcessBuilder("shutdown", "-s", "-t", countdown+"" );
		}
		execCommand(pb);
	}
	public void reboot(int countdown) throws PowerControllerException {
		ProcessBuilder pb = null;
		if(countdown == 0)
			pb =  new ProcessBuilder("shutdown", "-r");
		else{
			pb =  new ProcessBuilder("shutdown", "-r", "-t", countdown+"" );
		}
		execCommand(pb);
	}
	public void abort() throws PowerControllerException {
        abort(0);
	}

	public void abort(int countdown) throws PowerControllerException {
		ProcessBuilder pb = null;
		if(countdown == 0)
			pb =  new ProcessBuilder("shutdown", "-a");
		else{
			// A non-zero countdown is passed with -a in the same "-t n" form used for shutdown and
			// reboot.
			pb =  new ProcessBuilder("shutdown", "-a", "-t", countdown+"" );
		}
		execCommand(pb);
	}
        
	public void poweroff() throws PowerControllerException {
	    poweroff(0);		
	}
	
	public void poweroff(int countdown) throws PowerControllerException {
        // Power off is not supported by this controller.
	}
	public void reboot() throws PowerControllerException {
		reboot(0);
	}

	public void shutdown() throws PowerControllerException {
		shutdown(0);		
	}

    /* (non-Javadoc)
     * @see com.velvera.ssm.powercontrol.PowerControlAware#queryCancellation()
     */
    public boolean queryCancellation() throws PowerControllerException {
        return false;
    }
}
