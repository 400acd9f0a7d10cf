/*
 * Implements switch monitor items by resolving the item's chip and handing the item itself to that
 * chip's internal chip, which performs the actual read or reset.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;

public class SwitchObjectImpl extends AbstractMonitorItemOperatorImpl implements ISwitchObject {

    public SwitchObjectImpl(IMonitorItemObject object) {
        super(object);
    }
    
    @Override
    public int getReading() throws ChipException {
        // The chip is resolved from the item on every call, and any ChipException from
        // getInternalChip or the chip call reaches the caller unchanged.
        IMonitorItemObject mio = getMonitorItemObject();
        IChipObject chip = mio.getChip();

        return chip.getInternalChip().getSwitchReading(mio);
    }

    @Override
    public void reset() throws ChipException {
        IMonitorItemObject mio = getMonitorItemObject();
        IChipObject chip = mio.getChip();

        chip.getInternalChip().resetSwitch(mio);
    }
}
