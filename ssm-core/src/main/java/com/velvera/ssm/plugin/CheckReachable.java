/*
 * Checks whether a dotted IPv4 address answers within a timeout, using InetAddress.isReachable
 * without any name lookup. Bad arguments give WARNING, no answer gives CRITICAL, and I/O errors
 * give UNKNOWN.
 */
package com.velvera.ssm.plugin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;

public class CheckReachable implements IEmbeddedJava {

	static boolean mIsSystemExit = true;

	public static void main(String[] args) {
		IPluginState state = null;

		try {
			CheckReachable checkReachable = new CheckReachable();
			state = checkReachable.execute(args);
		} catch(Throwable e) {
			state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, e.toString());
		} finally {
			if(state != null) {
				System.out.println(state.getSummary());

				if(mIsSystemExit){
					System.exit(state.getExitCode().getValue());
				}
			}
		}
	}

	/**
	 * 
	 *@return PluginState
	 */
	@Override
	public IPluginState execute(String[] aArgs) {
		if(aArgs.length < 1) {
			return new PluginStateImpl(ExitCodeEnum.WARNING, "ping: Illegal arguments !!");
		} else {
			String ip = aArgs[0];
			// The timeout is in seconds, 10 by default, and is multiplied by 1000 for isReachable.
			String timeoutStr = aArgs.length == 1 ? "10" : aArgs[1];

			//parse IP address
			String[] ips = ip.split("\\.");
			// split drops trailing empty parts, so "10.0.0." gives three parts and is rejected. A
			// part such as "a" passes this test and throws NumberFormatException in the loop,
			// which main turns into UNKNOWN.
			if(ips.length != 4 || !StringUtils.isNumeric(timeoutStr)) {
				return new PluginStateImpl(ExitCodeEnum.WARNING, "Illegal arguments !!");
			} 
			
			int timeout = Integer.parseInt(timeoutStr);
			byte[] bytesIP = new byte[4];
			
			for(int i = 0; i < ips.length; i++) {
				int part = Integer.parseInt(ips[i]);
				if(part < 0 || part > 255) {
					return new PluginStateImpl(ExitCodeEnum.WARNING, "Illegal arguments !!");
				}
				// The cast keeps the low 8 bits, so 200 becomes the byte -56 but still stands for
				// 200 in the address.
				bytesIP[i] = (byte)part;
			}
			
			try {
				// With exactly four bytes this builds the address directly and performs no lookup.
				InetAddress address = InetAddress.getByAddress(bytesIP);
				if(address.isReachable(timeout * 1000)) {
					return new PluginStateImpl(ExitCodeEnum.OK, "PING OK");
				} else {
					return new PluginStateImpl(ExitCodeEnum.CRITICAL, "PING Fail!!");
				}
			} catch (UnknownHostException e) {
				return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "PING Fail!! Unknown Host, exception : " + e.getMessage());
			} catch (IOException e) {
				return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "PING Fail!! IOException, exception : " + e.getMessage());
			}
		}
	}
}
