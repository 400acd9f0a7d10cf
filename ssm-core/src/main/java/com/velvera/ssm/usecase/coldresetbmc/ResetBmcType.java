/*
 * The two kinds of BMC reset: COLD and WARM.
 */
package com.velvera.ssm.usecase.coldresetbmc;

public enum ResetBmcType {
	COLD,
	WARM
}
