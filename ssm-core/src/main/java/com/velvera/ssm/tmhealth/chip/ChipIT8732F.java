/*
 * Converts raw IT8732F voltage readings into scaled integers by multiplying by a fixed reference
 * factor and, for each supply rail, a divider ratio over ten.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

public class ChipIT8732F extends AbstractChipITS {

	/* used to calculate the final voltage */
	private static final double referVolt = 10.9;

	@Override
	protected int getCookedVoltagegReading(String volFun, int aVoltage) {
		// The int cast truncates toward zero; for example, a raw 100 on P5V gives
		// 100*10.9*25.0/10.0 = 2725. Rails without a case log an error and return 0.
		int cookedFV = 0;
		switch (VoltageEnum.parseString(volFun)) {
		case VCCP:
			cookedFV = (int) (aVoltage * referVolt);
			break;
		case P33V:
			cookedFV = (int) (aVoltage * referVolt * 16.49 / 10.0);
			break;
		case P5VSB:
			cookedFV = (int) (aVoltage * referVolt * 27.8 / 10.0);
			break;
		case P5V:
			cookedFV = (int) (aVoltage * referVolt * 25.0 / 10.0);
			break;
		case P12V:
			cookedFV = (int) (aVoltage * referVolt * 66.0 / 10.0);
			break;
		default:
			logger.error("Don't support {} currently.", volFun);
			break;

		}

		return cookedFV;

	}

}
