/*
 * Update states, each carrying an int code; there is no reverse lookup from code to constant.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public enum State {
    NULL(-1),
    UPDATING(0);

    private int index;

    private State(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
