/*
 * Flags a kickstart network line that turns on-boot off, checked case-insensitively; unlike the
 * IPv4 network check, noipv4 is not flagged.
 */
package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.deployos.af.validator.KSCommandValidator;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class KSNetworkIPv6CmdValidator implements KSCommandValidator {

    private static Pattern REQUIRED_ATTR_PATTERN =
            Pattern.compile("(--onboot=no)|(--onboot[ |\t]+no)");

    @Override
    public ExecResult validate(String aLine, List<String> aLines) {
        // ignore character case
        String line = aLine.toLowerCase(Locale.ENGLISH);
        // find matches anywhere in the line, so "network --ONBOOT no" lowercases to a hit and
        // gives Network_NoOnBoot as CRITICAL.
        if (REQUIRED_ATTR_PATTERN.matcher(line).find()) {
            return new ExecResult(AFValidatorErrorEnum.Network_NoOnBoot, ExitCodeEnum.CRITICAL, "");
        }

        return new ExecResult(aLine, ExitCodeEnum.OK, "");
    }
}
