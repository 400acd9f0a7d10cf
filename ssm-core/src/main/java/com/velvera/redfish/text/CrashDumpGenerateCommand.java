/*
 * Starts a host crash dump on the BMC and follows its task to completion. After the same 404 probe
 * used for downloads, it posts the create-dump action. It then takes the Location header of the
 * response and fetches that resource to read its Task link. It polls that task once a second,
 * drawing progress markers, until PercentComplete reaches 100 or the state is Completed. A
 * rejected create request prints the failure and sets status 149.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

import org.apache.http.Header;

public class CrashDumpGenerateCommand extends RedfishCommand {
	public static final String DUMPGENERATE = "/redfish/v1/Oem/Velvera/DumpService/Actions/SmcDumpService.CreateDump";

	@Override
	public void runCommand() throws Exception {

		int result = 0;

		String url = "https://" + config.getIp() + "/" + DUMPGENERATE;

		BasicAuthClient bc = new BasicAuthClient(config);

		result = bc.send_https_get("https://" + config.getIp() + "/" + "/redfish/v1/Oem/Supermicro/DumpService/");
		
		if (result == 404) {
			MOut.G(this).println("Not supported device");
			statusCode = 153;
			return;
		}

		String body = "{\"DumpType\":\"Host Dump\"}";
		result = bc.send_https_post(url, body);
		if (result >= 200 && result <= 210) {
			// If no Location header is present, url keeps the action URL and the next GET targets
			// that instead.
			for (Header header : bc.getResponseHeader()) {
				if (header.getName().trim().equalsIgnoreCase("Location")) {
					url = "https://" + config.getIp() + header.getValue().trim();
					break;
				}
			}

			bc.send_https_get(url);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());
			JsonNode task = node.path("Task");

			// Task holds a host-relative path starting with a slash, so it is appended straight
			// after the IP.
			url = "https://" + config.getIp()  + task.asText();

			MOut.G(this).println("====================================");
			MOut.G(this).println("Generating file");
			MOut.G(this).println("====================================");

			int currentProgress = 0;
			int lastProgress = 0;
			int progressRetry = 0;
			// Polls once a second until PercentComplete reaches 100 or the task reaches a final state.
			while (currentProgress != 100) {
				try {
					bc.send_https_get(url);
					node = mapper.readTree(bc.getResponseString());
					JsonNode percent = node.path("PercentComplete");
					currentProgress = percent.asInt();
					String state = node.path("TaskState").asText();
					// This exception is caught by the catch below like any other, so once progress
					// is above zero a failed state is retried before it is rethrown.
					if (state.equals("Exception") || state.equals("Killed") || state.equals("Cancelled"))
						throw new Exception("Dump task ended in state " + state);
					// Completed forces 100 even if PercentComplete lags, which also ends the loop
					// after this pass.
					if (state.equals("Completed"))
						currentProgress = 100;
					if (currentProgress > lastProgress) {
						// Prints one marker per two percent gained, rounding down each time: going
						// from 0 to 25 prints 12 markers and sets lastProgress to 25, so the odd
						// remainder is dropped.
						for (int i = 0; i < (currentProgress - lastProgress) / 2; i++)
							MOut.G(this).print(">");
						lastProgress = currentProgress;
					}

					Thread.sleep(1000);

					// The counter counts consecutive failures, since it is cleared only after a
					// full successful pass including the sleep.
					progressRetry = 0; // reset progressRetry if it is successful
				} catch (Exception e) {
					// A failure before any progress is seen is rethrown; after that, up to five
					// consecutive failures are retried before the failure is rethrown.
					if (currentProgress == 0)
						throw e;
					// On the sixth consecutive failure progressRetry is already 5, so the
					// exception is rethrown.
					if (progressRetry != 5) {
						// if an error occurs, retry 5 times to obtain progress.
						progressRetry++;
						// continue skips the sleep, so retries run back to back without delay.
						continue;
					}
					throw e;
				}
			}
			MOut.G(this).println("100%");
			MOut.G(this).println("Done");
			statusCode = 0;

		} else {
			printFailMessage(result, bc.getResponseString());
			statusCode = 149;
		}

	}

	
}
