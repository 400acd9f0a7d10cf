/*
 * Common contract for every monitor item operator. It wraps an IMonitorItemObject, exposes that
 * item's key and indexes, reads a live value that can fail with ChipException, and reports its
 * operator kind and unit. Operators are Comparable to each other so they can be sorted.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public interface IMonitorItemOperator extends Comparable<IMonitorItemOperator> {
    String getKey();

    int getReading() throws ChipException;

    IMonitorItemObject getMonitorItemObject();

    void setMonitorItemObject(IMonitorItemObject obj);

    int getGlobalIndex();
    int getLocalIndex();
    MonitorItemOperatorEnum getType();
    UnitEnum getUnit();
}
