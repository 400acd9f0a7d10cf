/*
 * Switch-type monitor item operator, which can also tell the chip to reset the switch.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface ISwitchObject extends IMonitorItemOperator {
    void reset() throws ChipException;
}
