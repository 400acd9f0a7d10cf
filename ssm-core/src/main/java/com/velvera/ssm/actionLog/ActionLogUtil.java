package com.velvera.ssm.actionLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * The class can be used for action logging.
 * 
 * We use Mapped Diagnostic Context(MDC) to prevent multi-threading log issues.
 * Http request (Example: use Postman to connect server) is one thread. Every 
 * thread will have its MDC. 
 *
 */
public class ActionLogUtil  {
    
    private static Logger logger = LoggerFactory.getLogger(ActionLogUtil.class);
    
    /**
     * Log the action string.
     * @param sessionId The session id.
     * @param action The action string.
     */
    public static void logAction(String sessionId, String action) {
        // MDC values belong to the calling thread. clear() runs after the single info call and
        // removes every MDC key on this thread, not only these two.
        MDC.put("sessionId", sessionId);
        MDC.put("action", action);
        logger.info("Action:");
        MDC.clear();
    }
    
}
