/*
 * Instance wrapper that forwards time and duration-formatting calls to DateUtil.
 */
package com.velvera.ssm.common;

import java.util.Date;

public class DateTimeSupport {
	public Date getNow() {
		return DateUtil.getNow();
	}
	
	public String durationWithHHmmssFormat(long duration) {
		return DateUtil.durationWithHHmmssFormat(duration);
	}
}
