/*
 * Empty result for the higher-order grant; the interactor writes nothing into it, so the shared
 * NO_OUTPUT instance serves.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

import com.velvera.ssm.domain.usecase.Output;

public class GrantDirectoryServiceHigherOrderOutput implements Output {
    private static final long serialVersionUID = 1L;
    public static final GrantDirectoryServiceHigherOrderOutput NO_OUTPUT = new GrantDirectoryServiceHigherOrderOutput();
}
