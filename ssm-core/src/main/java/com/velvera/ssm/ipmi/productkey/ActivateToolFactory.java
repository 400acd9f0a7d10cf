/*
 * Picks the product key tool used to activate a key on a BMC. create asks an HsmActivateTool first
 * and a LegacyActivateTool second whether they can handle the given config and key, and returns
 * the first one that says yes. When neither does, the errors from both checks are merged into a
 * CreateActivateToolException. Its message depends on whether any of those errors came from a BMC
 * command request.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.productkey.exception.CreateActivateToolException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ActivateToolFactory creates an activate tool.
 *
 */
public class ActivateToolFactory {
    /**
     * Single shared instance returned by get; the private constructor keeps it the only one.
     */
    private static ActivateToolFactory instance = new ActivateToolFactory();
    private static Logger logger = LoggerFactory.getLogger(ActivateToolFactory.class);

    private ActivateToolFactory() {
        // prevent constructing
    }

    /** Get ActivateToolFactory instance.
     * @return the instance
     */
    public static ActivateToolFactory get() {
        return ActivateToolFactory.instance;
    }

    /** Create an activate tool.
     *
     * @param bmcConfig BmcInterfaceConfig
     * @param info keyInfo
     * @return tool
     * @throws CreateActivateToolException it throws exception when no tool is supported.
     */
    public ProductKeyTool create(BmcInterfaceConfig bmcConfig, KeyInfo info) throws CreateActivateToolException {
        // HSM is tried first, so when both tools would accept the key the HSM tool wins.
        HsmActivateTool hsmActivateTool = new HsmActivateTool(bmcConfig, info);
        CheckSupportResult hsmResult = hsmActivateTool.isSupport();
        if (hsmResult.isSupported()) {
            return hsmActivateTool;
        }

        LegacyActivateTool legacyActivateTool = new LegacyActivateTool(bmcConfig, info);
        CheckSupportResult legacyResult = legacyActivateTool.isSupport();
        if (legacyResult.isSupported()) {
            return legacyActivateTool;
        }

        logger.warn("[{}] Create activate tool fail.", bmcConfig.getIp());
        // Errors keep their order, HSM check errors first, then legacy ones. HsmActivateTool
        // rejects a key that is not an HsmKeyInfo with a message and no errors. If legacy also
        // adds none, the list is empty and the generic keyfile-format message below is used.
        List<Exception> errors = new ArrayList<>(hsmResult.getErrors());
        errors.addAll(legacyResult.getErrors());
        if (errors.stream().anyMatch(e -> (e instanceof BMCCommandRequestException))) {
            String message = BmcExceptionCoverter.convertBmcExceptionsToMsg(errors, bmcConfig);
            throw new CreateActivateToolException(message, errors);
        } else {
            throw new CreateActivateToolException(
                    StringUtil.apendStrings("Failed to activate the product key.", " ",
                    "BMC cannot support the keyfile format."),
                    errors);
        }
    }
}
