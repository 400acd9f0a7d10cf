/*
 * Temperature monitor item operator that adds a high limit and a text form of the reading.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface ITemperatureObject extends IMonitorItemOperator{
    int getHighLimit() throws ChipException;

    String getThermalText() throws ChipException;
}
