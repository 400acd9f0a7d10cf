/*
 * Callback contract through which an object is handed a ContextObject.
 */
package com.velvera.ssm.bmc;

public interface SetContextAware {
	void setContext(ContextObject context);
}
