/*
 * Inherits the NCT5523D behaviour but reads temperatures directly at the item offset and reports
 * no PECI, TSI or thermal-text support. Both switch operations throw, and the current and power
 * operations inherited from NCT5523D throw as well.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipNCT5525D extends ChipNCT5523D {

    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        // Reads the raw byte at the item's offset with no bank selection and converts it as a
        // signed byte: 0x80 and 0xFF both become 0.
        return GenericTemperatureUtility.fetch(this, monitorItem);
    }

    @Override
    public boolean isRelativePECIRegister(IMonitorItemObject monitorItem) {
        return false;
    }

    @Override
    protected boolean isTSIOfsset(IMonitorItemObject monitorItem) {
        return false;
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject monitorItem) throws ChipException {
        return false;
    }

    /**
     * Overrides the NCT5523D switch logic, so no I/O-port read or write happens for switch items.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT5525D does not have switch monitor items.");
    }

    @Override
    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT5525D does not have switch monitor items.");
    }
}
