/*
 * Writes the use-case class name, the user name and the input's properties at info level. Any
 * exception from the property logging is caught and logged, so a logging failure never reaches the
 * caller.
 */
package com.velvera.ssm.web.interceptor;

import com.velvera.ssm.web.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UseCaseInputLoggerImpl implements UseCaseInputLogger {

    private static Logger logger = LoggerFactory.getLogger(UseCaseInputLoggerImpl.class);

    public UseCaseInputLoggerImpl() {
    }

    @Override
    public void logUseCaseInfo(String className, String userName, Object object) {
        try {
            logger.info("{}", className);
            logger.info("Login User: {}", userName);
            LoggerUtil.loggingObjectProperty(object, logger);
        } catch(Exception ex) {
            logger.error("Failed to log usecase infomation. ",ex);
        }
    }
}
