/*
 * Reports the DCPMM firmware version and the DIMM slots it covers, using the session client
 * provided by the parent token command. It fetches the DCPMM/1 firmware inventory entry and
 * collects the @odata.id of each RelatedItem. It fetches each of those links to print its
 * DeviceLocator, then prints the Version value and sets status 0.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;

public class DCPMMVersionCommand extends RedfishTokenCommand {
	@Override
	public void runCommand() throws Exception {

		String url = "https://" + config.getIp() + "/" + "redfish/v1/UpdateService/" + "FirmwareInventory" + "/DCPMM/1";
		
		// Only a 404 stops here; any other code goes on to parse the response body.
		int result = sessionLoginClient.send_https_get(url);
		
		if (result == 404) {
			MOut.G(this).println("Version number not found");
			statusCode = 149;
			return;
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());

		JsonNode version = node.path("Version");
		JsonNode relatedItem = node.path("RelatedItem");

		ArrayList<String> memoryLink = new ArrayList<String>();

		// If RelatedItem is missing or not an array, the list stays empty and only the header and
		// version are printed.
		if(relatedItem.isArray()) {
			for(JsonNode l : relatedItem) {
				JsonNode memory = l.path("@odata.id");
				
				memoryLink.add(memory.asText());
			}
		}

		MOut.G(this).println("Dimm locater: ");
		for (int i = 0; i < memoryLink.size(); i++) {
			// The links are absolute paths, so they are appended directly after the IP.
			sessionLoginClient.send_https_get("https://" + config.getIp() + memoryLink.get(i));
			JsonNode item = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode locator = item.path("DeviceLocator");
			MOut.G(this).println("               " + locator.asText());
		}
		MOut.G(this).println("");
		// version is a JsonNode concatenated as an object, so its JSON form is printed, which for
		// a text node includes the quotes.
		MOut.G(this).println("Version :" + version);
		statusCode = 0;

	}
}
