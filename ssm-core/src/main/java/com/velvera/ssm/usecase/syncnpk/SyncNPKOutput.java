/*
 * Empty result type; the private constructor makes NO_OUTPUT its only instance.
 */
package com.velvera.ssm.usecase.syncnpk;

import com.velvera.ssm.domain.usecase.Output;

public class SyncNPKOutput implements Output {
    private SyncNPKOutput() { }

    public static final SyncNPKOutput NO_OUTPUT = new SyncNPKOutput();

}
