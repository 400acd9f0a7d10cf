/*
 * Installer step that reads the chosen server address from the installer's variables and persists
 * it through ServerAddressUtil, showing a fixed status message while it runs.
 */
package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.installer.AbstractCustomAction;
import com.zerog.ia.api.pub.InstallerProxy;

public class SavePhysicalAddressAction extends AbstractCustomAction {

    private static final String MESSAGE =  "Save IP address for SSM Server";

    @Override
    public void installInternal(final InstallerProxy ip) throws Exception {
        // The cast throws ClassCastException if the variable holds something other than a String.
        final String selectedAddress = (String)ip.getVariable("$SERVER_ADDRESS$");
        ServerAddressUtil.save(selectedAddress);
    }

    @Override
    public String getInstallStatusMessageInternal() {
        return MESSAGE;
    }
}
