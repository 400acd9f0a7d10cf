/*
 * Enumerates three item kinds: SDR, SEL and OTHER.
 */
package com.velvera.ssm.callhome.core;

public enum ItemType {
	SDR,
	SEL,
	OTHER;
}
