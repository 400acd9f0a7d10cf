/*
 * Carries how many days of call-home history to keep and an optional notified filter. A null
 * filter means entries are deleted regardless of notification state.
 */
package com.velvera.ssm.callhome.usecase.clearcallhomelog;

import com.velvera.ssm.domain.usecase.Input;

public class ClearCallhomeLogInput implements Input {
    private int reserveDays;
    private Boolean isNotified;

    public ClearCallhomeLogInput(int reserveDays, Boolean isNotified) {
        this.reserveDays = reserveDays;
        this.isNotified = isNotified;
    }

    public int getDays() {
        return this.reserveDays;
    }
    
    public Boolean getIsNotified() {
        return this.isNotified;
    }

}
