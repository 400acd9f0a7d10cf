package com.velvera.ssm.usecase.tasks.scheduler.validator;

import java.util.List;

public
class TargetHasScheduledException extends SettingValidationException {

    private static final long serialVersionUID = 1L;

    /**
     * A target of the setting already has a scheduled setting of the same type. The arguments are the field name followed by the target id.
     */
    public TargetHasScheduledException(List<String> args){
        super(args);
    }
}
