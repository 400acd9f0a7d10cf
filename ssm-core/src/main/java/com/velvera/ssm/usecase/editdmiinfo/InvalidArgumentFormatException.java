/*
 * Marks an argument with a bad format. Only the list constructor also stores its args as the i18n
 * replace args.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.List;

public class InvalidArgumentFormatException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidArgumentFormatException() {
        super();
    }

    public InvalidArgumentFormatException(Throwable e) {
        super(e);
    }

    public InvalidArgumentFormatException(List<String> args) {
        super(args);
        setI18nReplaceArgs(args);
    }
}
