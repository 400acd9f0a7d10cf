/*
 * Validation failure for a target ID that cannot be found; the argument list goes unchanged to the
 * superclass constructor.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import java.util.List;

public
class TargetIDNotFoundException extends SettingValidationException {

    private static final long serialVersionUID = 1L;

    public TargetIDNotFoundException(List<String> args){
        super(args);
    }
}
