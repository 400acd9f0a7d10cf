/*
 * Adds no logic of its own: it passes 0x2e, 0x2e and 0x2f to AbstractChipIOPORT.
 */
package com.velvera.ssm.tmhealth.chip;

public class ChipGPIO extends AbstractChipIOPORT {

	public ChipGPIO() {
		super(0x2e, 0x2e, 0x2f);
	}
}
