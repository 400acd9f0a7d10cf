/*
 * Empty output type for the check-now use case, with one shared instance.
 */
package com.velvera.ssm.usecase.checknow;

import com.velvera.ssm.domain.usecase.Output;

public class CheckNowOutput implements Output {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instance for callers that expect no output, such as ClearSELEventHandler.
     */
    public static final CheckNowOutput NO_OUTPUT = new CheckNowOutput();
}
