/*
 * Reads or sets the BMC LAN gateway address over IPMI. Exactly one parameter means set, and any
 * other count prints the current gateway. A set is refused with status 147 when the address is
 * malformed or the LAN is on DHCP; otherwise it reports the old and new values on success, or
 * status 149 on failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanGatewayCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {

		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		// get
		if (parameters == null || parameters.length != 1) {
			String gw = ipmiLanCommand.getGatewayIP();
			MOut.G(this).println(gw);
			this.statusCode = 0;
			return;
		}

		// set
		if (checkIfSystemLockdown())
			return;

		String newGW = parameters[0];
		if (!IPMILanCommand.isIPAddress(newGW)) {
			MOut.G(this).println("Gateway format error!");
			this.statusCode = 147;
			return;
		}
		if (isDHCPEnabled(ipmiLanCommand)) {
			MOut.G(this).println("It is not allow to set gateway when DHCP is enalbed");
			this.statusCode = 147;
			return;
		}

		String oldGW = ipmiLanCommand.getGatewayIP();
		boolean result = ipmiLanCommand.setGatewayIP(newGW);

		if (result) {
			MOut.G(this).println("old Gateway:" + oldGW);
			MOut.G(this).println("new Gateway:" + newGW);
			this.statusCode = 0;
		} else {
			MOut.G(this).println(oldGW);
			MOut.G(this).println("Update Gateway failed");
			this.statusCode = 149;
		}
	}

	/**
	 * Setting type 2 counts as DHCP and 1 as static; any other value is printed as unknown and
	 * treated as not DHCP, so the set goes ahead.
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
