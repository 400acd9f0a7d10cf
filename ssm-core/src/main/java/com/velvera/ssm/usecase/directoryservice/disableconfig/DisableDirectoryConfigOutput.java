/*
 * Empty result for the disable use case; the private constructor means callers pass the shared
 * NO_OUTPUT rather than creating their own.
 */
package com.velvera.ssm.usecase.directoryservice.disableconfig;

import com.velvera.ssm.domain.usecase.Output;

public class DisableDirectoryConfigOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final DisableDirectoryConfigOutput NO_OUTPUT = new DisableDirectoryConfigOutput();

    private DisableDirectoryConfigOutput() {
        super();
    }

}
