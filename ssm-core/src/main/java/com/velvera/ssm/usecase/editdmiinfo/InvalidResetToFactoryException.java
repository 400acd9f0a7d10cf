/*
 * Marks an invalid reset-to-factory request for a category and label. The args go to the
 * superclass, and the replace args are the category and the label.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.Arrays;
import java.util.List;

public class InvalidResetToFactoryException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidResetToFactoryException(String category, String label, List<String> args) {
        super(args);
        setI18nReplaceArgs(Arrays.asList(category, label));
    }
}
