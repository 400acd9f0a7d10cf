package com.velvera.ssm.tool.syslogreceiver;

import java.util.List;

import org.apache.camel.component.syslog.SyslogMessage;

/**
 * The Interface ISyslogProcessor.
 */
public interface ISyslogProcessor {

	/**
	 * Process.
	 *
	 * @param aMsg the syslog message
	 */
	void process(SyslogMessage aMsg);

	/**
	 * Adds a raw log listener.
	 *
	 * @param aListener the listener instance
	 */
	void addRawLogListener(ISyslogListener aListener);
	
	/**
	 * Removes all the listeners
	 */
	
	void removeRawLogListeners();

	/**
	 * Removes a raw log listener.
	 *
	 * @param aListener the listener instance
	 */
	void removeRawLogListener(ISyslogListener aListener);
	
	/**
	 * Gets the raw log listeners
	 * @return
	 * 			the current log listeners
	 */
	List<ISyslogListener> getRawLogListeners();
}
