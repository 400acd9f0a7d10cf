/*
 * Installer custom action that runs at install time. It reads the database host, name and port
 * from installer variables and joins them into one address string. The uninstall step does
 * nothing.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Stores the database IP, name and port in CREATE_DB_INFO. Any exception is stored in
 * CREATE_DB_ERROR and rethrown as nonfatal.
 */
public class CreateDB extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
    	return "Create DB....";
	}

	@Override
	public String getUninstallStatusMessage() {
    	return "";
	}

	@Override
	public void install(InstallerProxy installer) throws InstallException {
        try {
        	
        	String ip = installer.substitute("$DB_IP$");
            String dbname = installer.substitute("$DB_NAME$");
            String port = installer.substitute("$DB_PORT$");
            installer.substitute("$DB_PASSWORD$");
            installer.setVariable("$CREATE_DB_INFO$", new StringBuilder(String.valueOf(ip)).append(":").append(port).append("/").append(dbname).toString());


    	} catch (Exception e) {
    		// The error is recorded before throwing, so later installer steps can read it. The
    		// message may be null.
    		installer.setVariable("$CREATE_DB_ERROR$", e.getMessage());
    		// Reported as nonfatal rather than aborting the install, carrying only the message and
    		// not the cause.
    		throw new NonfatalInstallException(e.getMessage());
    	}
	}

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }
}
