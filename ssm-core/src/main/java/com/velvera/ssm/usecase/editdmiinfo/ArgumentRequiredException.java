/*
 * Marks a required argument that was not given. Only the list constructor also copies its args in
 * as the i18n replace args.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.List;

public class ArgumentRequiredException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException() {
        super();
    }

    public ArgumentRequiredException(Throwable e) {
        super(e);
    }

    public ArgumentRequiredException(List<String> args) {
        super(args);
        setI18nReplaceArgs(args);
    }
}
