package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		// get
		if (parameters == null || parameters.length != 1) {
			String ip = ipmiLanCommand.getIP();
			MOut.G(this).println(ip);
			this.statusCode = 0;
			return;
		}

		// set
		if (checkIfSystemLockdown())
			return;

		String newIP = parameters[0];
		if (!IPMILanCommand.isIPAddress(newIP)) {
			MOut.G(this).println("IP format error!");
			this.statusCode = 147;
			return;
		}

		// The all-zero address is refused before any LAN setting is queried.
		if (newIP.equals("0.0.0.0")) {
			MOut.G(this).println("IP cannot be 0.0.0.0!");
			this.statusCode = 147;
			return;
		}
		if (isDHCPEnabled(ipmiLanCommand)) {
			MOut.G(this).println("It is not allow to set IP when DHCP is enalbed");
			this.statusCode = 147;
			return;
		}

		byte data = ipmiLanCommand.getLanSettingType();
		if (data == 2) {
			MOut.G(this).println("IP can not be changed because DHCP is enabled.");
			this.statusCode = 146;
			return;
		}

		String oldIP = ipmiLanCommand.getIP();
		boolean result = ipmiLanCommand.setIP(newIP);
		if (result) {
			MOut.G(this).println("old IP:" + oldIP);
			MOut.G(this).println("new IP:" + newIP);
			this.statusCode = 0;
		} else {
			MOut.G(this).println(oldIP);
			MOut.G(this).println("Update IP failed");
			this.statusCode = 149;
		}
	}

	/**
	 * Type 2 means DHCP and 1 means static; an unknown type is logged and treated as static, which
	 * lets the set proceed.
	 */
	boolean isDHCPEnabled(IPMILanCommand ipmiLanCommand) {
		byte data = ipmiLanCommand.getLanSettingType();
		switch (data) {
		case 2:
			return true;
		case 1:
			return false;
		default:
			MOut.G(this).println("unknown LAN setting");
			return false;

		}
	}
}
