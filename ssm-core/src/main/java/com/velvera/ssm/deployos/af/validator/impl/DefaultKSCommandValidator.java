package com.velvera.ssm.deployos.af.validator.impl;

import com.velvera.ssm.deployos.af.validator.KSCommandValidator;

/**
 * Command empty line validator.
 * 
 * <pre>
    The default CommandValidator doesn't want to do anything about line. So use
    this instance to make up no need line in below validator.
    Such cmd as: install, cdrom, lang, rootpw and etc.
 * </pre>
 */
public class DefaultKSCommandValidator implements KSCommandValidator {

    /**
     * One shared instance serves every command that only has to be present; it keeps no state.
     */
    private static DefaultKSCommandValidator mInstance = null;

    /**
     * synchronized stops two threads from each creating an instance on the first call.
     */
    public static synchronized DefaultKSCommandValidator getInstance() {
        if (mInstance == null) {
            mInstance = new DefaultKSCommandValidator();
        }
        return mInstance;
    }
}
