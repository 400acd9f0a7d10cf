/*
 * Voltage monitor item operator that adds high and low limits, read through the chip layer.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface IVoltageObject extends IMonitorItemOperator {
    int getHighLimit() throws ChipException;
    int getLowLimit() throws ChipException;
}
