package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

class GenericTemperatureUtility {
    public static int fetch(ChipGenericHealth chip, IMonitorItemObject itemObject) throws ChipException {
        return converTemp(chip.getRawReading(itemObject.getSource(), itemObject.getBusType(), itemObject.getSlave(), (byte) itemObject.getOffset()));
    }

    /**
     * Decodes a signed byte: 0xF6 gives -(128-0x76) = -10. 0x80 and 0xFF both return 0, so results
     * span -127..-2 and 0..127.
     */
    public static int converTemp(byte x) {
        /*
         * Raw register value: 0x80(-128 signed) for temp sensor. This
         * means the value is invalid. So we return 0.
         */

        if (x == (byte) 0x80) {
            return 0;
        }

        int ret;

        if ((x & 0b10000000) == 0b10000000) {
            ret = -1 * (128 - (x&0b01111111));
        } else {
            ret = (int) x;
        }

        // A reading of -1 is reported as 0.
        if (ret == -1) {
            ret = 0;
        }

        return ret;
    }
}
