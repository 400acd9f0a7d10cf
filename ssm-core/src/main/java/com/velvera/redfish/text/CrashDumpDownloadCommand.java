/*
 * Downloads a host crash dump archive from the BMC over Redfish. preValidate refuses to run
 * without parameters. runCommand first probes the dump service and stops with status 153 on a 404,
 * then posts the download action with the first parameter as the target file. Status is 0 for a
 * 200–210 result, otherwise 149 after printing the failure.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

public class CrashDumpDownloadCommand extends RedfishCommand {
	public static final String DUMPDOWNLOAD = "/redfish/v1/Oem/Velvera/DumpService/Dumps/HostCrashDump/Actions/SmcDump.Download";

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("File name is needed (.tar.gz)");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		int result = 0;

		String url = "https://" + config.getIp() + "/" + DUMPDOWNLOAD;

		BasicAuthClient bc = new BasicAuthClient(config);
		
		// The probe's result only matters when it is 404; any other code, including other errors,
		// falls through to the download attempt.
		result = bc.send_https_get("https://" + config.getIp() + "/" + "/redfish/v1/Oem/Supermicro/DumpService/");
		
		if (result == 404) {
			MOut.G(this).println("Not supported device");
			statusCode = 153;
			return;
		}

		result = bc.send_http_post_download(url, parameters[0]);

		// Success is any code from 200 through 210 inclusive.
		if (result >= 200 && result <= 210) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			printFailMessage(result, bc.getResponseString());
			statusCode = 149;
		}

	}
}
