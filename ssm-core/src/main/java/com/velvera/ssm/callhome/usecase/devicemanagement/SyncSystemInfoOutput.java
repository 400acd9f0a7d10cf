/*
 * Empty result for the sync use case; the private constructor leaves NO_OUTPUT as the single
 * shared instance.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

import com.velvera.ssm.domain.usecase.Output;

public class SyncSystemInfoOutput
        implements Output {

    public static final SyncSystemInfoOutput NO_OUTPUT = new SyncSystemInfoOutput();

    private SyncSystemInfoOutput() {
    }
}
