/*
 * Splits the installer's $url$ value at its last '://' and publishes what follows as the database
 * host in two forms: one with an enclosing pair of square brackets removed, and one left as found.
 * On a match, the error variable is set empty and the exit code to "0". With no match, both host
 * variables are cleared, a message naming the url is stored and the exit code is "1".
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetIPFromDataSourceAction extends CustomCodeAction {

    private static final String actionDescription = "Get ip from datasource.";

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String url = CustomCodeUtil.getVariable(ip, "$url$");
        String rule = ".+://(.+)";
        Pattern p = Pattern.compile(rule);
        Matcher match = p.matcher(url);
        if (match.find()) {
            String host = match.group(1);
            String host_url =match.group(1);
            // Brackets are dropped only when the whole remainder is wrapped, as in "[::1]"
            // becoming "::1"; "[::1]:5432" is left as is.
            if (host.startsWith("[") && host.endsWith("]")) {
                host = host.replace("[", "").replace("]", "");
            }
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$", host);
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_URL$", host_url);
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_ERROR$", "");
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_EXITCODE$", "0");
        } else {
            String errorMsg = String.format("DB host not found : %s", url);
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST$", "");
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_URL$", "");
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_ERROR$", errorMsg);
            CustomCodeUtil.setVariable(ip, "$UPGRADE_GETDATASOURCE_DBHOST_EXITCODE$", "1");
        }
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return GetIPFromDataSourceAction.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return GetIPFromDataSourceAction.actionDescription;
    }
}
