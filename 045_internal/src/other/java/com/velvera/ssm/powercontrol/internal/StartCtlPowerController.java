/*
 * Carries out shutdown, reboot, cancel and power-off requests by launching an external startctl
 * program, chosen by whether the JVM is 32-bit. The action and any delay are passed to it as
 * environment variables named "cmd" and "timedelay", not as command-line arguments. Each public
 * method fills a ProcessBuilder's environment and passes it to execCommand, which runs the program
 * and waits for it to finish. The no-argument methods delegate with a delay of 0.
 */
package com.velvera.ssm.powercontrol.internal;

import com.velvera.ssm.powercontrol.PowerControlAware;
import com.velvera.ssm.powercontrol.PowerControllerException;

import java.io.IOException;
import java.util.Map;

public class StartCtlPowerController implements PowerControlAware {
	public static final String logFileName = "startctl.log";
	
	/**
	 * Manual entry point that asks for a delayed shutdown with delay 200 and prints any failure.
	 */
	public static void main(String[] args) {
		try {
			StartCtlPowerController controller = new StartCtlPowerController();
			controller.shutdown(200);
		} catch (PowerControllerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread until the child exits. Stderr is merged into stdout, so the single
	 * stream handed to StreamGobbler carries both. That stream is read while this thread waits.
	 */
	private void execCommand(ProcessBuilder pb) throws PowerControllerException {
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			
			StreamGobbler output = new StreamGobbler(p.getInputStream());
			output.start();
			
			int exitVal = p.waitFor();
			// Any nonzero exit becomes an exception with the code in its message; for example,
			// exit 1 gives "ExitValue = 1".
			if (exitVal!=0) {
				throw new PowerControllerException("ExitValue = " + exitVal);
			}
		} catch (IOException e) {
			throw new PowerControllerException(e);
		} catch (InterruptedException e) {
			throw new PowerControllerException(e);
		}
	}
	
	private String getStartCtlExeName() {
		// A value of "32" selects startctl32; any other value, such as "64", selects startctl64.
		return (System.getProperty("sun.arch.data.model").equals("32")? "startctl32":"startctl64");
	}
	@Override
	public void shutdown(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
		// The environment starts as a copy of this JVM's environment, so the entries below are
		// added to the inherited ones.
		Map<String,String> env = pb.environment();

		// A delay of 0 sends cmd=shutdown with no timedelay; 200 sends cmd=gshutdown and
		// timedelay=200.
		if (timedelay==0) {
			env.put("cmd", "shutdown");
		}
		else {
			env.put("cmd", "gshutdown");
			env.put("timedelay", ""+timedelay);
		}
		execCommand(pb);
	}

	@Override
	public void reboot(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
		Map<String, String> env = pb.environment();
		// Same pattern as shutdown: reboot for no delay, greboot plus timedelay otherwise.
		if (timedelay == 0) {
			env.put("cmd", "reboot");
		}
		else {
			env.put("cmd", "greboot");
			env.put("timedelay", "" + timedelay);
		}
		execCommand(pb);
	}

	@Override
	public void abort(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
		Map<String, String> env = pb.environment();
		// Both branches send cancelpowerctrl; a nonzero delay only adds the timedelay entry.
		if (timedelay == 0) {
			env.put("cmd", "cancelpowerctrl");
		}
		else {
			env.put("cmd", "cancelpowerctrl");
			env.put("timedelay", "" + timedelay);
		}
		execCommand(pb);
	}

	@Override
	public void poweroff(int timedelay) throws PowerControllerException {
		ProcessBuilder pb = new ProcessBuilder(getStartCtlExeName());
		Map<String, String> env = pb.environment();
		// Both branches send poweroff; timedelay is set only when the delay is nonzero.
		if (timedelay == 0) {
			env.put("cmd", "poweroff");
		}
		else {
			env.put("cmd", "poweroff");
			env.put("timedelay", "" + timedelay);
		}
		execCommand(pb);		
	}
		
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
