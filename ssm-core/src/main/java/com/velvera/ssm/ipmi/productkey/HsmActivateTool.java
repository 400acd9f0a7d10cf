/*
 * Activates license keys of the HsmKeyInfo kind through BMC license commands. isSupport checks, in
 * order, that the key is an HsmKeyInfo, that the BMC answers and is manageable, and that its
 * firmware reports HSM support; the first failed step decides the result. storeKeyInternal then
 * checks for system lockdown and sends the key with ActivateLicenseCommand. Fetching and clearing
 * keys are not offered and throw UnsupportedOperationException.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.license.ActivateLicenseCommand;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HsmActivateTool extends ProductKeyTool implements ActivateTool {
    private static Logger logger = LoggerFactory.getLogger(HsmActivateTool.class);

    /**
     * Static, so setBmcCommandProvider, though an instance method, replaces the provider for every
     * HsmActivateTool.
     */
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();

    public HsmActivateTool(BmcInterfaceConfig bmcConfig, KeyInfo keyInfo) {
        this.bmcConfig = bmcConfig;
        this.keyInfo = keyInfo;
    }

    @Override
    public ProductKeyResult fetch() {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clear(int... mids) {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    public Result clearAll() {
        throw new UnsupportedOperationException("The auto mode is not supported.");
    }

    @Override
    protected StoreKeyResult storeKeyInternal(KeyInfo keyInfo) {
        // A failed lockdown check is returned as is, before any license command is created.
        StoreKeyResult checker = preCheckSystemLockdown(getDefaultSsmIPMI());
        if (checker.isFail()) {
            return checker;
        }

        ActivateLicenseCommand command =
                (ActivateLicenseCommand) bmcCmdProvider.createCommand(this.bmcConfig,
                        ActivateLicenseCommand.class);
        StoreKeyResult storeResult = new StoreKeyResult();

        try {
            // The cast relies on isSupport having accepted only an HsmKeyInfo. A
            // ClassCastException is not caught by the handler below.
            HsmKeyInfo keyInfoTemp = (HsmKeyInfo) keyInfo;
            command.activate(keyInfoTemp);
            storeResult.addLicenseName(keyInfoTemp.getLicenseName());
            return storeResult;
        } catch (BMCCommandRequestException e) {
            // A failed request is reported in the result rather than thrown, and no license name
            // is added.
            return (StoreKeyResult) storeResult.addException(e);
        }
    }

    private Result checkBmcIsAlive(SsmIPMI ipmi) {
        if (!ipmi.isAlive()) {
            // An unresponsive BMC becomes a CRITICAL result holding a BMCNoResponseException.
            // Otherwise the outcome of checkManageable decides.
            return new Result().setStatus(ExitCodeEnum.CRITICAL)
                    .addErrors(new BMCNoResponseException(bmcConfig));
        }

        return ipmi.checkManageable();
    }
    private CheckSupportResult checkBmcIsAvaliable() {
        final SsmIPMI ipmi = getDefaultSsmIPMI();
        final Result aliveResult = checkBmcIsAlive(ipmi);
        final CheckSupportResult result = new CheckSupportResult();

        if (aliveResult.isFail()) {
            result.setIsSupported(false);
            result.addErrors(aliveResult.getErrors());
            // Errors from the alive check are copied over before the inherited
            // convertBmcExceptionMessage runs on the result.
            convertBmcExceptionMessage(result);
            return result;
        }

        return result.setIsSupported(true);
    }

    @Override
    public CheckSupportResult isSupport() {
        // A non-HSM key is rejected with a message but no errors, and without touching the BMC.
        if (! (keyInfo instanceof HsmKeyInfo) ) {
            return (CheckSupportResult) new CheckSupportResult()
                    .setIsSupported(false)
                    .setMessage("BMC cannot support the keyfile format.");
        }

        CheckSupportResult result = checkBmcIsAvaliable();

        if (!result.isSupported()) {
            return result;
        }

        return isHsmSupported();
    }

    private CheckSupportResult isHsmSupported() {
        CheckSupportResult result = new CheckSupportResult();
        try {
            CheckHsmSupportCommand checkHsmSupportCommand = (CheckHsmSupportCommand) bmcCmdProvider
                    .createCommand(bmcConfig, CheckHsmSupportCommand.class);
            result.setIsSupported(checkHsmSupportCommand.isHsmSupported());
        } catch (Exception e) {
            logger.warn("[{}] Check fw isHsmSupported failed. Ex: {}",
                    this.bmcConfig.getIp(), e.getMessage(), e);
            result.setIsSupported(false).addErrors(e);
        }
        return result;
    }

    void setBmcCommandProvider(BMCCommandProvider cmdProvider) {
        bmcCmdProvider = cmdProvider;
    }
}
