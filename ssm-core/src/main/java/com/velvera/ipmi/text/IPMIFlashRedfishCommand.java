/*
 * Flashes BMC firmware through a Redfish update request. preValidate checks that the first
 * parameter names an existing file and turns any preserve flags after it into fields. runCommand
 * then checks lockdown and the board's GUID family, builds a JSON body from those fields, closes
 * the IPMI session and passes the file and body to RedfishFlash. statusCode ends as 0 on success,
 * 149 when the flash fails, or 153 for an unsupported board.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.RedfishFlash;

import java.io.File;

public class IPMIFlashRedfishCommand extends SuperBladeCommand {
	/**
	 * These values are concatenated into the JSON body as literals, which is why backupImage is
	 * kept as the text "true" or "false".
	 */
	boolean preserveCFG = false;
	boolean preserveSDR = false;
	boolean preserveSSL = false;
	String backupImage = "false";

	@Override
	public boolean preValidate() {
		// Without parameters the command only prints usage and is rejected.
		if (parameters == null) {
			MOut.G(this).println("Firmware filename is needed");
			MOut.G(this).println("");
			MOut.G(this).println("ipmi flashrf <filename> [Preserve_opt]");
			MOut.G(this).println("Preserve option");
			MOut.G(this).println("-cfg             Preserve Configuration");
			MOut.G(this).println("-sdr             Preserve SDR");
			MOut.G(this).println("-ssl             Preserve SSL certificate");
			MOut.G(this).println("-backup          Backup image (Rot only)");
			return false;
		}

		File file = new File(parameters[0]);

		if (!file.isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}

		String options = "";
		// Options are joined and matched case-insensitively as substrings, in any order: "-SSL
		// -cfg" sets preserveSSL and preserveCFG.
		if (parameters.length > 1)//options
		{
			for (int i = 1; i < parameters.length; ++i)
				options += parameters[i] + " ";

			if (options.toLowerCase().indexOf("-cfg") != -1) {
				MOut.G(this).println("Option: preserve CFG");
				preserveCFG = true;
			}
			if (options.toLowerCase().indexOf("-sdr") != -1) {
				MOut.G(this).println("Option: preserve SDR");
				preserveSDR = true;
			}
			if (options.toLowerCase().indexOf("-ssl") != -1) {
				MOut.G(this).println("Option: preserve SSL");
				preserveSSL = true;
			}
			if (options.toLowerCase().indexOf("-backup") != -1) {
				MOut.G(this).println("Option: Backup image");
				backupImage = "true";
			}
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;

		if (!checkIfSupportedDevice()) {
			MOut.G(this).println("Not a supported device");
			statusCode = 153;
			return;
		}

		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
		MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
		MOut.G(this).println("for recovery.");
		MOut.G(this).println("**************************************************************");

		// Targets manager 1 with immediate apply, and each preserve flag lands in the OEM BMC
		// object; e.g. with only -cfg, PreserveCfg is true and the other three are false.
		String body = "{\"Targets\":[\"/redfish/v1/Managers/1\"],\r\n"
				+ "\"@Redfish.OperationApplyTime\":\"Immediate\",\r\n" + "\"Oem\":{\"Supermicro\":{\"BMC\":{\"PreserveCfg\":"
				+ preserveCFG + ",\r\n" + "\"PreserveSdr\":" + preserveSDR + ",\r\n" + "\"PreserveSsl\":" + preserveSSL
				+ ",\r\n" + "\"BackupBMC\":" + backupImage + "}}}}";

		// The IPMI session is closed first; RedfishFlash is given only config, the file path and
		// the body.
		sessionController.closeSession();
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setMOut(MOut.G(this));
		if (redfishFlash.flash(config, parameters[0], body)) {
			statusCode = 0;
		} else {
			statusCode = 149;
		}

		ignoreSessionClose(true);
	}

	/**
	 * Reads the system GUID over the existing IPMI interface and accepts the device when any
	 * listed family check matches; a GUID that matches none is rejected.
	 */
	public boolean checkIfSupportedDevice() {
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();

		if (IPMIMessagingCommand.isX12GUID(guid) || IPMIMessagingCommand.isX12RoTGUID(guid)
				|| IPMIMessagingCommand.isH12RoTGUID(guid) || IPMIMessagingCommand.isH13ROTGUID(guid)
				|| IPMIMessagingCommand.isAST2600GUID(guid) || IPMIMessagingCommand.isAST2600HW1GUID(guid)
				|| IPMIMessagingCommand.isB12RoTHW1GUID(guid) || IPMIMessagingCommand.isB13AST2600RoTGUID(guid)
				|| IPMIMessagingCommand.isB12AST2600GUID(guid) || IPMIMessagingCommand.isB3ST1GUID(guid)
				|| IPMIMessagingCommand.isX12DGOGUID(guid) || IPMIMessagingCommand.isH12SSFFGUID(guid)
				|| IPMIMessagingCommand.isH12SSFRGUID(guid) || IPMIMessagingCommand.isH12SSGGUID(guid)
				|| IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)
				|| IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)
				|| IPMIMessagingCommand.isM12GUID(guid) || IPMIMessagingCommand.isX12AST2600NonRoT(guid)
				|| IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid) || IPMIMessagingCommand.isX12DSCGUID(guid)
				|| IPMIMessagingCommand.isX12DGQGUID(guid) || IPMIMessagingCommand.isH12DSGGUID(guid)
				|| IPMIMessagingCommand.isHGIMEZZGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
				|| IPMIMessagingCommand.isX13ROTGUID(guid) || IPMIMessagingCommand.isX13ROTMAC1GUID(guid)
				|| IPMIMessagingCommand.isX13ROTHW1GUID(guid) || IPMIMessagingCommand.isX13ROT8WAYSGUID(guid)
				|| IPMIMessagingCommand.isX12SPTGUID(guid) || IPMIMessagingCommand.isX12DGUGUID(guid)
				|| IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
			return true;
		}

		return false;
	}
}
