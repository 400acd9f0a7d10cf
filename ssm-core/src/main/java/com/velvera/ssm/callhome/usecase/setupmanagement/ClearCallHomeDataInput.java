/*
 * Input for the clear-call-home-data use case: the constructor stores reserveDays as days along
 * with a notified flag, and neither can change afterwards.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.Input;

public class ClearCallHomeDataInput implements Input {
    private int days;
    /**
     * Boxed Boolean, so it may be null and callers must check before unboxing.
     */
    private Boolean isNotified;

    public ClearCallHomeDataInput(int reserveDays, Boolean isNotified) {
        this.days = reserveDays;
        this.isNotified = isNotified;
    }

    public int getDays() {
        return days;
    }

    public Boolean getIsNotified() {
        return isNotified;
    }
}
