/*
 * Uploads a DCPMM firmware image through the Redfish UpdateService. preValidate prints usage and
 * refuses when there are no parameters. runCommand posts the file named by the first parameter
 * with a JSON body that targets the DCPMM inventory entry and applies on reset. A 404 maps to
 * status 153, 200–210 to 0, and anything else to 149 after printing the client's result.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

public class DCPMMRedfishUpdateCommand extends RedfishCommand {
	@Override
	public boolean preValidate() {
		if (parameters == null) {
			printUsage();
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		String filename = parameters[0];
		String url = "https://" + config.getIp() + "/" + "redfish/v1/UpdateService/" + "FirmwareInventory";

		BasicAuthClient bc = new BasicAuthClient(config);

		// OperationApplyTime OnReset asks the service to stage the update until the next reset
		// rather than apply it immediately.
		String stbody = "{\r\n"
				+ "            \"Targets\":[\"/redfish/v1/UpdateService/FirmwareInventory/DCPMM\"],\r\n"
				+ "            \"@Redfish.OperationApplyTime\":\"OnReset\"\r\n" + "        }";

		int result = bc.send_https_post_uploadFile(url, stbody, filename);

		// There is no separate probe here; the upload response itself decides whether the device
		// counts as unsupported.
		if (result == 404) {
			MOut.G(this).println("Not supported device");
			statusCode = 153;
			return;
		}

		if (result >= 200 && result <= 210) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			bc.printResult();
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}

	public void printUsage() {
		MOut.G(this).println("Usage: dcpmmUpdate <filename>");
	}
}
