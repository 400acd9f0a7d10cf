/*
 * Sets two installer variables for the loopback address through separate lookups: $LOOPBACK_ADDR$
 * from the string form and $LOOPBACK_ADDR_LITERAL$ from the literal form. Each falls back to
 * "localhost" when its lookup is empty or throws. The two blocks are independent, so a failure in
 * the first still lets the second run. Uninstall does nothing.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Optional;

public class GetLoopbackAddressAction extends CustomCodeAction {
	private static final String message = "Get lookback address";

	@Override
	public void install(InstallerProxy ip) {
                
                try {
                    Optional<String> optional = NetUtils.getLoopbackAddressNoScopeStr();
                    // An empty Optional is not treated as an error, so the _ERROR variable is left
                    // untouched in that case.
                    if (optional.isPresent()) {
                        CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR$", optional.get());
                    } else {
                        CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR$", "localhost");
                    }

                } catch (Exception ex) {
                    // The exception goes to its own error variable before the fallback is set, so
                    // later steps can tell an exception from an empty lookup.
                    CustomCodeUtil.storeErrorMsgToVariable(ip, "$LOOPBACK_ADDR_ERROR$", ex);
                    CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR$", "localhost");
                }
                
                // Literal
                try {
                    Optional<String> optional = NetUtils.getLoopbackAddressNoScopeLiteral();
                    if (optional.isPresent()) {
                        CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR_LITERAL$", optional.get());
                    } else {
                        CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR_LITERAL$", "localhost");
                    }

                } catch (Exception ex) {
                    // The error and fallback for the literal form mirror the first block but use
                    // the _LITERAL variables.
                    CustomCodeUtil.storeErrorMsgToVariable(ip, "$LOOPBACK_ADDR_LITERAL_ERROR$", ex);
                    CustomCodeUtil.setVariable(ip, "$LOOPBACK_ADDR_LITERAL$", "localhost");
                }
	}

	@Override
	public String getInstallStatusMessage() {
		return message;
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	@Override
	public String getUninstallStatusMessage() {
		return message;
	}

}
