/*
 * Ends the console progress trail started by WaitUninstallConsole, for both install and uninstall,
 * and blocks until the printing thread has acknowledged.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class WaitUninstallConsoleStopAction extends CustomCodeAction {

	private final static String actionDescription = "Stopping Indeterminate Console Progress";
	private final static int sleepInterval = 125;

	public void install(InstallerProxy ip) throws InstallException {
		this.stopIndeterminateProgress(ip);
	}

	public void stopIndeterminateProgress(IAProxy ip) {

		String installerUI = ip.substitute("$INSTALLER_UI$");
		// Nothing happens outside the console UI. This must run after the indicator thread was
		// started, since only that thread turns the flag back to "false" and ends the wait loop.
		if (installerUI.equalsIgnoreCase("console")) {

			ip.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "true");
			while (ip.substitute("$INDETERMINATE_CONSOLE_EXIT_FLAG$").equalsIgnoreCase("true")) {
				try {
					Thread.sleep(sleepInterval);
				} catch (Exception e) {
				}

			}
			// Once the thread has replied, the flag is put back to "true"; a new wait action sets
			// "false" again before starting its thread.
			ip.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "true");

		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		this.stopIndeterminateProgress(up);
	}

	public String getInstallStatusMessage() {
		return actionDescription;

	}

	public String getUninstallStatusMessage() {
		return actionDescription;
	}
}
