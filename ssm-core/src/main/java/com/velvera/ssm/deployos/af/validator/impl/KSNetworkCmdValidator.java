package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.deployos.af.validator.KSCommandValidator;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Network command line validator.
 * 
 * <pre>
   Network interface can not set up IPv4 as no
   Network onboot no
 * </pre>
 */
public class KSNetworkCmdValidator implements KSCommandValidator {

    /**
     * find() on the lower-cased line matches anywhere in it, e.g. "network --noipv4" or "network
     * --onboot no". Either match reports Network_NoIPv4.
     */
    private static Pattern REQUIRED_ATTR_PATTERN =
            Pattern.compile("(noipv4)|(--onboot=no)|(--onboot[ |\t]+no)");

    @Override
    public ExecResult validate(String aLine, List<String> aLines) {
        // ignore character case
        String line = aLine.toLowerCase(Locale.ENGLISH);
        if (REQUIRED_ATTR_PATTERN.matcher(line).find()) {
            return new ExecResult(AFValidatorErrorEnum.Network_NoIPv4, ExitCodeEnum.CRITICAL, "");
        }

        return new ExecResult(aLine, ExitCodeEnum.OK, "");
    }
}
