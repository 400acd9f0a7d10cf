/*
 * Marks an unknown category. The args go to the superclass, and the category becomes the only i18n
 * replace arg.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import java.util.Arrays;
import java.util.List;

public class InvalidCategoryException extends InvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidCategoryException(String category, List<String> args) {
        super(args);
        setI18nReplaceArgs(Arrays.asList(category));
    }
}
