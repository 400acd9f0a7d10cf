package com.velvera.ssm.deployos.af.validator;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.deployos.enums.AFValidatorErrorEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

/**
 * T is one command line or element and G the whole file it came from, so a validator can check a
 * line against every other line.
 */
public interface IAFCommandValidator<T, G> {

    /**
     * Has issue by default
     * 
     * @param aLine required cmd line
     * @return ExecResult empty line validator
     */
    default ExecResult validate(T aLine, G aLines) {
        // Being called means the command was present, so the result is OK and the line itself is
        // the output.
        return new ExecResult(AFValidatorErrorEnum.parse(StringUtil.apendStrings(aLine.toString(), "Required")),
                ExitCodeEnum.OK, aLine.toString());
    }
}
