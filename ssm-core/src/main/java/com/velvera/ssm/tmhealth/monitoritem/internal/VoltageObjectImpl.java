/*
 * Voltage operator that reads values and limits for its item through the item's chip. Parameter 1
 * holds the high limit and parameter 2 the low limit. When present and enabled, each supplies the
 * configured limit. Otherwise the chip limit is read and stored as the default threshold and
 * factory threshold.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

public class VoltageObjectImpl extends AbstractMonitorItemOperatorImpl implements IVoltageObject {
    public VoltageObjectImpl(IMonitorItemObject obj) {
        super(obj);
    }

    /**
     * Reads a live value on every call, with no caching. ChipException propagates to the caller.
     */
    public int getReading() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getVoltageReading(object);
    }

    /**
     * A configured value is truncated by the int cast, for example 12600.8 to 12600. When
     * parameter 1 is null the chip value is returned, but nothing is stored.
     */
    public int getHighLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();

        if (object.getParaIndex1() != null && object.getParaIndex1().isThresholdEnabled()) {
            return (int)object.getHighLimit();
        }

        int value = object.getChip().getInternalChip().getVoltageHighLimit(object);
        setDefaultThreshold(object.getParaIndex1(), value);
        return value;
    }

    /**
     * Mirrors getHighLimit, but uses parameter 2 and the chip's voltage low limit.
     */
    public int getLowLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();

        if (object.getParaIndex2() != null && object.getParaIndex2().isThresholdEnabled()) {
            return (int) object.getLowLimit();
        }

        int value = object.getChip().getInternalChip().getVoltageLowLimit(object);
        setDefaultThreshold(object.getParaIndex2(), value);
        return value;
    }

    public MonitorItemOperatorEnum getType() {
        return MonitorItemOperatorEnum.VOLTAGE;
    }

    /**
     * Readings and limits are reported in millivolts.
     */
    public UnitEnum getUnit() { return UnitEnum.mV; }
}
