/*
 * Validation failure for a target ID with a bad format; the argument list goes unchanged to the
 * superclass constructor.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import java.util.List;

public
class TargetIDInvalidException extends SettingValidationException {

    private static final long serialVersionUID = 1L;

    public TargetIDInvalidException(List<String> args){
        super(args);
    }
}
