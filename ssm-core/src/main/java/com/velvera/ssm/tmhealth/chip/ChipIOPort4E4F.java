/*
 * Sets up the I/O-port chip with the values 0x4E, 0x4E and 0x4F.
 */
package com.velvera.ssm.tmhealth.chip;

public class ChipIOPort4E4F extends AbstractChipIOPORT{

    public ChipIOPort4E4F() {
        super(0x4E, 0x4E, 0x4F);
    }
}
