/*
 * Immutable input for the system-info sync use case, holding one integer id set at construction.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

import com.velvera.ssm.domain.usecase.Input;

public class SyncSystemInfoInput
        implements Input {

    private int id;

    public SyncSystemInfoInput(final int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
