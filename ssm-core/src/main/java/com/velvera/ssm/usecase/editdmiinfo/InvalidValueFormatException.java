/*
 * Marks a value with a bad format. The args go to the superclass, and the replace args are the
 * category, the label and the value, in that order.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.Arrays;
import java.util.List;

public class InvalidValueFormatException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidValueFormatException(String category, String label, String value, List<String> args) {
        super(args);
        setI18nReplaceArgs(Arrays.asList(category, label, value));
    }
}
