/*
 * Holds one job's measurement values (exit code, execution and delay times) and marks the job as
 * expired when its last check is older than its interval plus a threshold set by a system
 * property.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobMeasurInfo {
    private static Logger logger = LoggerFactory.getLogger(JobMeasurInfo.class);

    private ExitCodeEnum exitCodeEnum;
    
    private int exitCode;
    
    private long execTime;
    
    private long delayTime;
    
    private long expiredTime = 0;
    
    private boolean isExpired = false;

    public void computeExpired(Date lastCheck, Integer checkInterval) {
        if (null == lastCheck || null == checkInterval) {
            return;
        }
        
        // measureTool.expiredThreshold is read only when the property is set; a non-numeric value
        // is logged and the threshold stays 0.
        long expiredThreshold = 0;
        if (System.getProperties().containsKey("measureTool.expiredThreshold")) {
            String val = System.getProperty("measureTool.expiredThreshold", "0");
            try {
                expiredThreshold = Long.parseLong(val);
            } catch (Throwable ex) {
                logger.warn("", ex);
            }
        }

        long now = System.currentTimeMillis();
        // checkInterval and the threshold are added to the epoch milliseconds of lastCheck as they
        // are, e.g. lastCheck 1,000,000, interval 60,000, threshold 0 and now 1,070,000 give
        // expected 1,060,000, so the job is expired with expiredTime 10 seconds; null inputs leave
        // it unexpired.
        long expectedTime = lastCheck.getTime() + checkInterval + expiredThreshold;
        if (expectedTime < now) {
            isExpired = true;
            expiredTime = (now - expectedTime) / 1000;
        }
    }

    public ExitCodeEnum getExitCodeEnum() {
        return exitCodeEnum;
    }

    public void setExitCodeEnum(ExitCodeEnum aExitCodeEnum) {
        exitCodeEnum = aExitCodeEnum;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int aExitCode) {
        exitCode = aExitCode;
    }

    public long getExecTime() {
        return execTime;
    }

    public void setExecTime(long aExecTime) {
        execTime = aExecTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long aDelayTime) {
        delayTime = aDelayTime;
    }
}
