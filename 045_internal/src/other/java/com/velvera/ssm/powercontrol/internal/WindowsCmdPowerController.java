/*
 * Carries out power requests by running the Windows shutdown command: -s shuts down, -r restarts
 * and -a aborts, and a nonzero delay appends "-t" with the delay value. Each action builds a
 * ProcessBuilder and passes it to execCommand, which merges stderr into stdout, runs the command
 * and waits for it to exit. A nonzero exit code, an IOException or an interruption is rethrown as
 * PowerControllerException. Power-off is accepted but runs no command.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.io.IOException;

public class WindowsCmdPowerController implements PowerControlAware {

	/**
	 * Manual entry point that asks for a shutdown with delay 200 and prints any failure.
	 */
	public static void main(String[] args) {
		try {
			WindowsCmdPowerController controller = new WindowsCmdPowerController();
			controller.shutdown(200);
		} catch (PowerControllerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as the startctl controller: merged output is given to a StreamGobbler
	 * while this thread blocks in waitFor.
	 */
	private void execCommand(ProcessBuilder pb) throws PowerControllerException {
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			
			StreamGobbler output = new StreamGobbler(p.getInputStream());
			output.start();
			
			int exitVal = p.waitFor();
			if (exitVal!=0) {
				throw new PowerControllerException("ExitValue = " + exitVal);
			}
			
		} catch (IOException e) {
			throw new PowerControllerException(e);
		} catch (InterruptedException e) {
			throw new PowerControllerException(e);
		}
	}
	
	@Override
	public void shutdown(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = null;
		
		// A delay of 0 runs "shutdown -s"; 200 runs "shutdown -s -t 200". Each token is a separate
		// argument, so no shell parses the command.
		if (timedelay==0) {
			pb = new ProcessBuilder("shutdown", "-s");
		}
		else {
			pb = new ProcessBuilder("shutdown", "-s", "-t", "" + timedelay);
		}
		execCommand(pb);
	}

	@Override
	public void reboot(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = null;
		// The -r variant follows the same delay rule as shutdown.
		if (timedelay==0) {
			pb = new ProcessBuilder("shutdown", "-r");
		}
		else {
			pb = new ProcessBuilder("shutdown", "-r", "-t", "" + timedelay);
		}
		execCommand(pb);		
	}

	@Override
	public void abort(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = null;
		// For a nonzero delay, -t is appended to -a in the same way as for the other actions.
		if (timedelay==0) {
			pb = new ProcessBuilder("shutdown", "-a");
		}
		else {
			pb = new ProcessBuilder("shutdown", "-a", "-t", "" + timedelay);
		}
		execCommand(pb);
	}

	/**
	 * Returns without running anything or throwing, whatever the delay.
	 */
	@Override
	public void poweroff(int timedelay) throws PowerControllerException {
		// Don't do anything.
		
	}

	/**
	 * The no-argument forms delegate with a delay of 0, so they produce the commands without -t.
	 */
	@Override
	public void abort() throws PowerControllerException {
		abort(0);
	}

	@Override
	public void poweroff() throws PowerControllerException {
		poweroff(0);
	}

	@Override
	public void reboot() throws PowerControllerException {
		reboot(0);
	}

	@Override
	public void shutdown() throws PowerControllerException {
		shutdown(0);
	}
	
}
