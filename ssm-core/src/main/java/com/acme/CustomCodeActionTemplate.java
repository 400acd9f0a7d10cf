package com.acme;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Skeleton for an installer custom action. Both hooks are empty, so the action makes no changes
 * until install or uninstall is filled in.
 */
public class CustomCodeActionTemplate extends CustomCodeAction
{
	/**
	 *Installs or uninstalls the product.
	 *@param ip The Proxy for the custom action.
	 *@see com.zerog.ia.api.pub.InstallerProxy
	 *@exception InstallException You should throw this exception if the custom code
	 *                            doesn't complete its work without any issues.
	 */
	public void install(InstallerProxy ip) throws InstallException
	{		
	}
	/**
	 *Installs or uninstalls the product.
	 *@param up The uninstaller proxy for the custom action.
	 *@see com.zerog.ia.api.pub.UninstallerProxy
	 *@exception InstallException You should throw this exception if the custom code
	 *                            doesn't complete its work without any issues.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException
	{		
	}
	/**
	 * Returns the status message text that displays while the action runs during
	 * installation.
	 * @return The status message text that displays while the action runs during
	 *         installation.
	 */
	public String getInstallStatusMessage()
	{
		// The install and uninstall status texts are separate methods that currently return the
		// same string, so change both if they should match.
		return "My Action";
	}
	/**
	 * Returns the status message text that displays while the action runs during
	 * uninstallation.
	 * @return The status message text that displays while the action runs during
	 *         uninstallation.
	 */
	public String getUninstallStatusMessage()
	{
		return "My Action";
	}
		
}
