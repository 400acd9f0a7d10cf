/*
 * Sets up the RHEL/CentOS 6 kickstart checks: eight commands plus network are required, three are
 * suggested, and one of auth or authconfig must appear without the other. The auth pair uses the
 * subclass hooks. Its first line is validated and the table cleared, and at the end a non-empty
 * table reports Auth_Required.
 */
package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.deployos.af.validator.KSCommandValidator;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Validate centos/rhel 6 answer file.
 * 
 * <pre>
 *   Required: 
 *        part/raid/logvol/volgroup
 *            Only for partition 
 * 
    Advice:
        zerombr
        ignoredisk
        unsupported_hardware
 *	 </pre>
 */
public class Rhel6AFValidator extends KSAFValidator {

    /**
     * Assigned in initAuthCommandValidator during the superclass constructor; having no field
     * initializer keeps that assignment from being overwritten.
     */
    protected Map<String, KSCommandValidator> mAuthCmdValidators;

    private static final String[] REQUIRED_DONOTHING_CMD = new String[] {"install", "cdrom",
            "keyboard", "lang", "rootpw", "timezone", "bootloader", "reboot"};
    private static final String[] SUGGESTED_DONOTHING_CMD = new String[] {"unsupported_hardware",
            "zerombr", "ignoredisk"};

    // Auth command validator
    private static final String[] AUTH_CMD = new String[] {"auth", "authconfig"};

    @Override
    protected void initRequiredValidator() {
        for (String cmd : Rhel6AFValidator.REQUIRED_DONOTHING_CMD) {
            mRequiredCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }

        // Network uses the validator that flags noipv4 as well as onboot set to no.
        mRequiredCommandValidators.put("network", new KSNetworkCmdValidator());
    }

    private void initAuthCommandValidator() {
        mAuthCmdValidators = new HashMap<>();
        // auth and authconfig share one mutex validator with no or group, so a file with both
        // lines gets Auth_Duplicated whichever comes first.
        KSMutexCmdValidator validator =
                new KSMutexCmdValidator(AFValidatorErrorEnum.Auth_Duplicated);
        for (String cmd : AUTH_CMD) {
            mAuthCmdValidators.put(cmd, validator);
            validator.addMutexCommand(cmd);
        }
    }

    @Override
    protected void initSuggestedValidator() {
        for (String cmd : Rhel6AFValidator.SUGGESTED_DONOTHING_CMD) {
            mSuggestedCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }
    }

    @Override
    protected void initCustomizedValidator() {
        initAuthCommandValidator();
    }

    @Override
    protected void customizedPostValidate(ExecResultCollector aCollector) {
        if (!mAuthCmdValidators.isEmpty()) {
            aCollector.addResult(new ExecResult(AFValidatorErrorEnum.Auth_Required,
                    ExitCodeEnum.CRITICAL, ""));
        }
    }

    @Override
    protected void customizedProcessValidate(String aCmd, String aLine, List<String> aLines,
            ExecResultCollector aCollector) {
        if (mAuthCmdValidators.containsKey(aCmd)) {
            aCollector.addResult(mAuthCmdValidators.get(aCmd).validate(aLine, aLines));
            // Clearing both keys validates only the first auth line and tells
            // customizedPostValidate that one was found; other unmatched commands are ignored.
            mAuthCmdValidators.clear();
        }

    }
}
