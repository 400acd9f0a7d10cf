/*
 * Fan operator that reads speed, low limit and divisor for its item through the item's chip. The
 * low limit prefers the configured value from parameter 2 when that parameter's threshold is
 * enabled. Otherwise it reads the chip's limit and stores it as the default threshold.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

public class FanObjectImpl extends AbstractMonitorItemOperatorImpl implements IFanObject {
    public FanObjectImpl(IMonitorItemObject obj) {
        super(obj);
    }

    public int getReading() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getFanReading(object) ;
    }

    /**
     * The cast binds before ==, so a configured low limit that truncates to 0 is replaced by 300.
     * For example, 0.4 becomes 300, while 850.7 is returned as 850.
     */
    public int getLowLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();

        if (object.getParaIndex2() != null && object.getParaIndex2().isThresholdEnabled()) {
            return (int) object.getLowLimit() == 0 ? 300 : (int) object.getLowLimit();
        }

        int value = object.getChip().getInternalChip().getFanLowLimit(object);
        setDefaultThreshold(object.getParaIndex2(), value);
        return value;
    }

    /**
     * Always read from the chip. No configured parameter overrides the divisor.
     */
    public int getDivisor() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getFanDivisor(object);
    }

    public MonitorItemOperatorEnum getType() { return MonitorItemOperatorEnum.FAN; }

    public UnitEnum getUnit() { return UnitEnum.RPM; }

    /**
     * Asks the chip without passing this item, so the answer applies to the whole chip rather than
     * to a single fan.
     */
    public boolean isUnrestrictedFan() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().isUnrestrictedFan();
    }

}
