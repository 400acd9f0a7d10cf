/*
 * Narrows the inherited NCT6776F register checks to other banks and ranges: PECI-relative
 * temperatures sit in bank 0x2 at offsets 0x06 to 0x0d, and TSI temperatures in bank 0x0 at
 * offsets 0x59 to 0x5c, both inclusive.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipNCT6116D extends ChipNCT6776F {

    @Override
    public boolean isRelativePECIRegister(IMonitorItemObject object) {
        if (object.getSlave() != 0x2) {
            return false;
        }

        if (object.getOffset() < 0x06 || object.getOffset() > 0x0d) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean isTSIOfsset(IMonitorItemObject object) {
        if (object.getSlave() != 0x0) {
            return false;
        }

        if (object.getOffset() < 0x59 || object.getOffset() > 0x5c) {
            return false;
        } else {
            return true;
        }
    }
}
