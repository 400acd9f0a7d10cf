/*
 * Logs one action line with sessionId and action attached as MDC values.
 */
package com.velvera.ssm.actionLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ActionLogUtil {
	private static Logger logger = LoggerFactory.getLogger(ActionLogUtil.class);
	
	public static void logAction(String sessionId,String action){
		MDC.put("sessionId", sessionId);
		MDC.put("action", action);
		
		logger.info("Action:");
		
		// Removes every MDC entry on this thread, not just the two put above.
		MDC.clear();
	}
}
