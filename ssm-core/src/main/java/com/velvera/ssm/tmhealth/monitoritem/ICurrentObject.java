/*
 * Current monitor item operator that adds high and low limits, both read through the chip layer.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface ICurrentObject extends IMonitorItemOperator {
    int getHighLimit() throws ChipException;
    int getLowLimit() throws ChipException;
}
