package com.velvera.ssm.usecase.tasks.scheduler.validator;

import java.util.List;

public
class InvalidTargetIDsSizeException extends SettingValidationException {

    private static final long serialVersionUID = 1L;

    /**
     * The target list of the setting holds more targets than its type allows. The arguments are the field name followed by the allowed number.
     */
    public InvalidTargetIDsSizeException(List<String> args){
        super(args);
    }
}
