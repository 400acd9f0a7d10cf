/*
 * Checks the host argument and an optional timeout in seconds, then hands the ping to a Ping
 * implementation from PingFactory and returns its state unchanged.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.plugin.ping.Ping;
import com.velvera.ssm.plugin.ping.PingFactory;

import org.apache.commons.lang3.StringUtils;

public class CheckPing implements IEmbeddedJava {
	private static final String mDefaultTimeout = "10";
	/**
	 * Created once when the class loads and shared by every CheckPing instance.
	 */
	private static Ping ping = PingFactory.createPing();
	static boolean mIsSystemExit = true;

	public static void main(String[] args) {
		try {
			CheckPing checkPing = new CheckPing();
			IPluginState status = checkPing.execute(args);
			//Output
			System.out.println(status.getSummary());
			// Exits with the enum's ordinal; an exception from execute exits with the ordinal of
			// the DOWN host state.
			if(mIsSystemExit) {
				System.exit(status.getExitCode().ordinal());
			}
		} catch (Exception e) {
			//Output
			System.out.println(e.toString());
			if(mIsSystemExit) {
				System.exit(HostStateEnum.DOWN.ordinal());
			}
		}
	}

	@Override
	public IPluginState execute(String[] args) {
		IPluginState status = PluginFactory.createStatusInstance();
		//check arg
		if(args.length < 1) {
			status.setExitCode(ExitCodeEnum.CRITICAL);
			status.setSummary("ping: No arguments !!");
			return status;
		}

		//Use user define timeout, if not, use 10 as default
		String timeoutStr = args.length == 1 ? mDefaultTimeout : args[1];

		//Check TimeOut value is number, if not return Error
		if(!StringUtils.isNumeric(timeoutStr)) {
			status.setExitCode(ExitCodeEnum.CRITICAL);
			status.setSummary("ping: Invalid timeout value !!");
			return status;
		}
		// Only the second argument is read as the timeout; for example, "host 5" gives 5.
		// isNumeric accepts digits only, so values like -1 or 2.5 were rejected above.
		int timeout = Integer.parseInt(timeoutStr);
		String host = args[0];
		
		return ping.execute(host, timeout);
	}
}
