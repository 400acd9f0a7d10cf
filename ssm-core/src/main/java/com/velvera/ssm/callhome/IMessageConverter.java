package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.core.notification.Message;
import com.velvera.ssm.callhome.core.notification.NotificationData;
import com.velvera.ssm.callhome.web.history.report.Report;

/**
 * This interface provides functions for message conversion.
 * Specifies methods for converting notification data into a message object and a report into a string.
 * 
 * 
 *
 */
public interface IMessageConverter {
	/**
	 * Overloaded on argument type; a bare null argument is ambiguous without a cast.
	 */
	public Message convert(final NotificationData data);

	public String convert(final Report report);
}
