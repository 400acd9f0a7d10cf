/*
 * Sets up the RHEL/CentOS 9 kickstart checks with the same tables as version 8: seven commands
 * plus network are required, and zerombr and ignoredisk are suggested. There is no customized
 * table, so any other command line is skipped.
 */
package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.exec.ExecResultCollector;

import java.util.List;

/**
 * Validate centos/rhel 9 answer file.
 * 
 * <pre>
 * 
 *  Required:  
 *        part/raid/logvol/volgroup
 * 
    Advice:
        zerombr 
        ignoredisk

	 </pre>
 */
public class Rhel9AFValidator extends KSAFValidator {

    private static final String[] REQUIRED_DONOTHING_CMD = new String[] {"cdrom", "keyboard", "lang",
            "rootpw", "timezone", "bootloader", "reboot"};
    private static final String[] SUGGESTED_DONOTHING_CMD =
            new String[] {"zerombr", "ignoredisk"};

    @Override
    protected void initRequiredValidator() {
        for (String cmd : Rhel9AFValidator.REQUIRED_DONOTHING_CMD) {
            mRequiredCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }

        // The network validator used here rejects only onboot set to no, so a line with noipv4
        // passes.
        mRequiredCommandValidators.put("network", new KSNetworkIPv6CmdValidator());
    }

    @Override
    protected void initSuggestedValidator() {
        for (String cmd : Rhel9AFValidator.SUGGESTED_DONOTHING_CMD) {
            mSuggestedCommandValidators.put(cmd, DefaultKSCommandValidator.getInstance());
        }
    }

    @Override
    protected void customizedPostValidate(ExecResultCollector aCollector) {
    }

    @Override
    protected void initCustomizedValidator() {
    }

    /**
     * Does nothing; without hooks, a repeated required line or an unknown command produces no
     * result.
     */
    @Override
    protected void customizedProcessValidate(String aCmd, String aLine, List<String> aLines,
            ExecResultCollector aCollector) {
    }
}
