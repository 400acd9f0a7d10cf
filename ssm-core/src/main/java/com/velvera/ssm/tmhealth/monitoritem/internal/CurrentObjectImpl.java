/*
 * Current operator that reads values and limits for its item through the item's chip. Each limit
 * has a matching parameter: 1 for high, 2 for low. When that parameter exists and has its
 * threshold enabled, the configured limit is returned. Otherwise the chip limit is read and stored
 * into the parameter as its default.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

public class CurrentObjectImpl extends AbstractMonitorItemOperatorImpl implements ICurrentObject {
    public CurrentObjectImpl(IMonitorItemObject obj) {
        super(obj);
    }

    /**
     * Reads a live value each call, with no caching. ChipException from the chip propagates to the
     * caller.
     */
    public int getReading() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getCurrentReading(object);
    }

    /**
     * A configured limit is truncated by the int cast, so 1500.9 is returned as 1500. The chip
     * path also runs when parameter 1 is null, in which case setDefaultThreshold does nothing.
     */
    public int getHighLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        if (object.getParaIndex1() != null && object.getParaIndex1().isThresholdEnabled()) {
            return (int)object.getHighLimit();
        }
        int value = object.getChip().getInternalChip().getCurrentHighLimit(object);
        setDefaultThreshold(object.getParaIndex1(), value);
        return value;
    }

    /**
     * Same two paths as getHighLimit, but uses parameter 2 and the chip's current low limit.
     */
    public int getLowLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        if (object.getParaIndex2() != null && object.getParaIndex2().isThresholdEnabled()) {
            return (int) object.getLowLimit();
        }
        int value = object.getChip().getInternalChip().getCurrentLowLimit(object);
        setDefaultThreshold(object.getParaIndex2(), value);
        return value;
    }

    public MonitorItemOperatorEnum getType() {
        return MonitorItemOperatorEnum.CURRENT;
    }

    /**
     * Readings and limits are reported in milliamps.
     */
    public UnitEnum getUnit() { return UnitEnum.mA; }
}
