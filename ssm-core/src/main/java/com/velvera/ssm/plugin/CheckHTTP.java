/*
 * Checks that an HTTP URL built from the first argument answers with status 200, and reports the
 * response's status line as the summary. main prints it and exits with the state's code unless
 * mIsSystemExit is false.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckHTTP implements IEmbeddedJava {

	static boolean mIsSystemExit = true;
	private static final String HTTP = "http://";
	
	public static void main(String[] args) {
		IPluginState state = null;
		CheckHTTP checkHTTP = new CheckHTTP();

		try {
			state = checkHTTP.execute(args);
		} catch(Throwable e) {
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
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
		// An empty argument array gives UNKNOWN, not CRITICAL; any arguments after the first are
		// ignored.
		if(aArgs.length <= 0) {
			return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "HOST name is missing.");
		} else {
			//URL
			URL urlStr = null;

			try {
				String refinedUrl = NetUtils.escapeIpv6Url(HTTP, aArgs[0]);
				urlStr = new URL(refinedUrl);
			} catch (MalformedURLException e1) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, e1.toString());
			}

			HttpURLConnection connection = null;

			try {
				connection = (HttpURLConnection) urlStr.openConnection();
			} catch (IOException e) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
			}
			int state = 0;
			StringBuilder message = new StringBuilder();

			try {
				// getHeaderField(null) makes the request and returns the status line; if there is
				// none, the text "null" is appended.
				message.append(connection.getHeaderField(null));
				state = connection.getResponseCode();
			} catch (IOException e) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
			} finally {
				connection.disconnect();
			}

			// Only 200 counts as OK; any other code, including other 2xx codes, is CRITICAL.
			if(state == HttpURLConnection.HTTP_OK) {
				return new PluginStateImpl(ExitCodeEnum.OK, message.toString());
			} else {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, message.toString());
			}
		}
	}
}
