/*
 * Marks a bad label in a category. The args go to the superclass, and the replace args are the
 * category and then the label.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.Arrays;
import java.util.List;

public class InvalidLabelException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidLabelException(String category, String label, List<String> args) {
        super(args);
        setI18nReplaceArgs(Arrays.asList(category, label));
    }
}
