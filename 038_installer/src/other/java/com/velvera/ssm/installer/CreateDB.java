/*
 * Reads the database host, name, port and password from installer variables, then runs the HSQL
 * script against that database through SqlScript. It records the target as $CREATE_DB_INFO$ before
 * running the script, so the value is set even when the script fails.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.tool.dbtool.SqlScript;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CreateDB extends CustomCodeAction {

	/*
	 * (non-Java-doc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "Create DB....";
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy ip) throws InstallException {
		try {
			String ipaddress = ip.substitute("$DB_IP$");
			String dbname = ip.substitute("$DB_NAME$");
			String port = ip.substitute("$DB_PORT$");
			String password = ip.substitute("$DB_PASSWORD$");

			// The password is left out, so the value has the form host:port/name, for example
			// dbhost:9001/ssm.
			ip.setVariable("$CREATE_DB_INFO$", ipaddress + ":" + port + "/" + dbname);
			SqlScript dbtool = new SqlScript();
			dbtool.executeHsqlScript(ipaddress, port, dbname, password);
		}
		catch (Exception ime) {
			// Any failure is stored in $CREATE_DB_ERROR$ and rethrown as nonfatal, so the
			// installer can report it and keep going.
			ip.setVariable("$CREATE_DB_ERROR$", ime.getMessage());
			throw new NonfatalInstallException(ime.getMessage());
		}
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy uninstaller) throws InstallException {
	}

}
