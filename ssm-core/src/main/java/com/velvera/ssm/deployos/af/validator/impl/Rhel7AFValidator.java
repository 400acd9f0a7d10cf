package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.exec.ExecResultCollector;

import java.util.List;

/**
 * Validate centos/rhel 7 answer file.
 * 
 * <pre>
 *  Required:
        cdrom
        lang 
        keyboard
        reboot
        rootpw
        timezone
        bootloader
        part/partition/raid/logvol/volgroup
        network

    Advice:
        zerombr 
        unsupported_hardware	
        ignoredisk
    </pre>
 */
public class Rhel7AFValidator extends KSAFValidator {

    /**
     * Commands that only need to be present; each missing one is reported CRITICAL with the
     * Required error.
     */
    private static final String[] REQUIRED_DONOTHING_CMD = new String[] {"cdrom", "keyboard", "lang",
            "rootpw", "timezone", "bootloader", "reboot"};

    /*
     * zerombr: To in prevent data loss, the installation program does not initialize any disk with
     * an unrecognized formatting. This is a way to override that behavior.
     */
    private static final String[] SUGGESTED_DONOTHING_CMD = new String[] {"unsupported_hardware",
            "zerombr", "ignoredisk"};

    @Override
    protected void initRequiredValidator() {
        for (String cmd : Rhel7AFValidator.REQUIRED_DONOTHING_CMD) {
            mRequiredCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }

        // This validator allows noipv4 and rejects only onboot no.
        mRequiredCommandValidators.put("network", new KSNetworkIPv6CmdValidator());
    }

    @Override
    protected void initSuggestedValidator() {
        for (String cmd : Rhel7AFValidator.SUGGESTED_DONOTHING_CMD) {
            mSuggestedCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }
    }

    /**
     * No customized commands, so these hooks do nothing and only the required, advised and
     * partition checks apply.
     */
    @Override
    protected void customizedPostValidate(ExecResultCollector aCollector) {
    }

    @Override
    protected void initCustomizedValidator() {
    }

    @Override
    protected void customizedProcessValidate(String aCmd, String aLine, List<String> aLines,
            ExecResultCollector aCollector) {
    }
}
