/*
 * Empty result type whose private constructor makes NO_OUTPUT the only instance that can exist.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateAdConfigOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final UpdateAdConfigOutput NO_OUTPUT = new UpdateAdConfigOutput();

    private UpdateAdConfigOutput() {}
}
