/*
 * An installer action that reads the encoded database password from $password$, decodes it with
 * EncryptorUtil.decode and stores the result under $UPGRADE_DECODE_PASSWORD$. Uninstalling does
 * nothing.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.EncryptorUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DecodeAction extends CustomCodeAction{
	private static final String actionDescription = "Decode DB password";
	
	/**
	 * $password$ must already be set when this runs, because whatever it resolves to is decoded as
	 * given.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		String password = CustomCodeUtil.getVariable(ip, "$password$");
		String decodePassword = EncryptorUtil.decode(password);
		CustomCodeUtil.setVariable(ip, "$UPGRADE_DECODE_PASSWORD$", decodePassword);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	public String getInstallStatusMessage() {
		return actionDescription;
	}

	public String getUninstallStatusMessage() {
		return actionDescription;
	}
}
