/*
 * Combines the two Windows controllers: each countdown action first goes to the startctl helper
 * and, if that throws, is retried with the shutdown command. When both fail, a new
 * PowerControllerException carrying only ERR_MSG is thrown. Both helpers are created once in the
 * constructor and reused for every call.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

public class WindowsPowerController implements PowerControlAware {
	private String ERR_MSG = "Cannot run program \"startctl\" or \"shutdown\", The system cannot find the files specified";
	private WindowsCmdPowerController wcmd = null;
	private StartCtlPowerController scmd = null;
	
	public WindowsPowerController(){
		wcmd = new WindowsCmdPowerController();
		scmd = new StartCtlPowerController();
	}
    public static void main(String[] args) {
        try {
            (new WindowsPowerController()).shutdown(20);
        } catch (PowerControllerException e) {
            e.printStackTrace();
        }       
    }
	public void shutdown(int countdown) throws PowerControllerException {
		try{
			// Any PowerControllerException triggers the fallback, including a non-zero exit from
			// startctl, not only a missing executable.
			scmd.shutdown(countdown);
		}catch(PowerControllerException e){
			try{
				wcmd.shutdown(countdown);
			}catch(PowerControllerException e1){
				// Only shutdown prints this line before throwing; the other actions just throw.
				System.out.println("Both startctl and shutdown commands are unable to run.");
				throw new PowerControllerException(ERR_MSG);
			}
		}
	}

	public void reboot(int countdown) throws PowerControllerException {
		try{
			scmd.reboot(countdown);
		}catch(PowerControllerException e){
			try{
				wcmd.reboot(countdown);
			}catch(PowerControllerException e1){
				throw new PowerControllerException(ERR_MSG);
			}
		}
	}

	public void abort(int countdown) throws PowerControllerException {
		try{
			scmd.abort(countdown);
		}catch(PowerControllerException e){
			try{
				wcmd.abort(countdown);
			}catch(PowerControllerException e1){
				throw new PowerControllerException(ERR_MSG);
			}
		}
		
	}

	public void poweroff(int countdown) throws PowerControllerException {
		try{
			scmd.poweroff(countdown);
		}catch(PowerControllerException e){
			try{
				// WindowsCmdPowerController.poweroff does nothing and never throws, so once
				// startctl fails this call returns normally.
				wcmd.poweroff(countdown);
			}catch(PowerControllerException e1){
				throw new PowerControllerException(ERR_MSG);
			}
		}
		
	}
	public void abort() throws PowerControllerException {
        abort(0);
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
    /* (non-Javadoc)
     * @see com.velvera.ssm.powercontrol.PowerControlAware#queryCancellation()
     */
    public boolean queryCancellation() throws PowerControllerException {
        // The non-short-circuit | calls both; wcmd always returns false, so the result is scmd's
        // answer.
        return wcmd.queryCancellation() | scmd.queryCancellation();
    }

}
