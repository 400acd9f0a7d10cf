/*
 * Chooses a reading provider on each call: a dedicated provider when the native board model prefix
 * or board ID matches fixed values, otherwise DefaultReadingProvider, each a new instance.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;

public class ReadingProviderFactory {

	public static IReadingProvider createReadingProvider() {
		if (isCentertonChip()) {
			return new CentertonReadingProvider();
		} else {
			return new DefaultReadingProvider();
		}
	}

	private static boolean isCentertonChip() {
		String bid = HWFactory.getBoardID();

		return HWFactory.getNativeMBModel().startsWith("X9SBAA")
				|| "065115D9".equals(bid);
	}
}
