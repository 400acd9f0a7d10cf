/*
 * Fan monitor item operator that adds a low limit, the fan divisor, and whether the chip treats
 * its fans as unrestricted.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface IFanObject extends IMonitorItemOperator {
    int getLowLimit() throws ChipException;
    int getDivisor() throws ChipException;
    boolean isUnrestrictedFan() throws ChipException;
}
