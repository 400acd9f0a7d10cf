/*
 * Empty result for the lower-order grant; the interactor writes nothing into it, so the shared
 * NO_OUTPUT instance serves.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.lower;

import com.velvera.ssm.domain.usecase.Output;

public class GrantDirectoryServiceLowerOrderOutput implements Output {
    private static final long serialVersionUID = 1L;
    public static final GrantDirectoryServiceLowerOrderOutput NO_OUTPUT = new GrantDirectoryServiceLowerOrderOutput();
}
