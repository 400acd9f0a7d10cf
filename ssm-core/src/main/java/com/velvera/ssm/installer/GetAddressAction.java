/*
 * Reads the database server address from $SERVER_DB_IP$ and publishes it as $IP_URI$ in a form
 * usable inside a URI. Uninstall does nothing.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetAddressAction extends CustomCodeAction {
    private static final String message = "Get db address";

    @Override
    public void install(InstallerProxy ip) {
        String serverDbIp = CustomCodeUtil.getVariable(ip, "$SERVER_DB_IP$");
        try {
            boolean isIpv6 = NetUtils.isIpv6WithoutScope(serverDbIp);
            if (isIpv6) {
                // A scope-less IPv6 address such as ::1 becomes [::1], so its colons are not read
                // as a port separator.
                CustomCodeUtil.setVariable(ip, "$IP_URI$", "[" + serverDbIp + "]");
            } else {
                CustomCodeUtil.setVariable(ip, "$IP_URI$", serverDbIp);
            }
        } catch (Exception e) {
            // If the check throws, the error is recorded and the raw address is used, so $IP_URI$
            // is set on every path.
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$IP_URI_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$IP_URI$", serverDbIp);
        }
    }

    @Override
    public String getInstallStatusMessage() {
        return message;
    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }

    @Override
    public String getUninstallStatusMessage() {
        return message;
    }
}
