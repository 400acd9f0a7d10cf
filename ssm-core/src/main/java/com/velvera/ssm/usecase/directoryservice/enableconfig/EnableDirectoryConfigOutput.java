/*
 * Empty result for the enable use case; the private constructor means callers pass the shared
 * NO_OUTPUT rather than creating their own.
 */
package com.velvera.ssm.usecase.directoryservice.enableconfig;

import com.velvera.ssm.domain.usecase.Output;

public class EnableDirectoryConfigOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final EnableDirectoryConfigOutput NO_OUTPUT = new EnableDirectoryConfigOutput();

    private EnableDirectoryConfigOutput() {
        super();
    }

}
