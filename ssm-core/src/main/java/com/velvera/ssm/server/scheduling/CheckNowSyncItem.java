/*
 * Holds a reschedule request that arrives as JSON, parsed once at construction into a
 * RescheduleParameter with Jackson.
 */
package com.velvera.ssm.server.scheduling;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.common.schedule.RescheduleParameter;

import java.io.IOException;

public class CheckNowSyncItem extends SyncItem {
	
	private RescheduleParameter parameter;
	
	public CheckNowSyncItem(final String contentJson) {
		final ObjectMapper objectMapper = new ObjectMapper();
		try {
			this.parameter = objectMapper.readValue(contentJson, RescheduleParameter.class);
		} catch (final IOException e) {
			// Malformed JSON becomes an unchecked exception, so no instance ever exists without a
			// parsed parameter; only the input text goes into the message.
			throw new IllegalArgumentException("[" + contentJson + "] Cannot convert CheckNowConfig");
		}		
	}
	
	public RescheduleParameter getRescheduleParameter() {
		return parameter;
	}
}
