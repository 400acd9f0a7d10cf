/*
 * Empty output for setup deletion; the private constructor makes the shared NO_OUTPUT instance the
 * only one.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteSetupOutput implements Output {
    private DeleteSetupOutput() {}
    public static final DeleteSetupOutput NO_OUTPUT = new DeleteSetupOutput();
}
