/*
 * Switch operator with no limits. It reads the switch state for its item and can reset it, and
 * both calls go straight to the item's chip.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

public class SwitchObjectImpl extends AbstractMonitorItemOperatorImpl implements ISwitchObject {
    public SwitchObjectImpl(IMonitorItemObject obj) {
        super(obj);
    }

    /**
     * Returns the chip's switch reading unchanged. ChipException propagates to the caller.
     */
    public int getReading() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getSwitchReading(object);
    }

    /**
     * Passes the item to the chip's resetSwitch. Failures surface as ChipException.
     */
    public void reset() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        object.getChip().getInternalChip().resetSwitch(object);
    }

    public MonitorItemOperatorEnum getType() {
        return MonitorItemOperatorEnum.SWITCH;
    }

    /**
     * A switch state has no physical unit.
     */
    public UnitEnum getUnit() { return UnitEnum.NA; }
}
