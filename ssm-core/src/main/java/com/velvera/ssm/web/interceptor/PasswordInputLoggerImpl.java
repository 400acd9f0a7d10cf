/*
 * Wraps another input logger. The use-case input goes through LoggerUtil.clone and then through
 * each filter in list order, and that cloned object, not the caller's argument, is handed to the
 * wrapped logger.
 */
package com.velvera.ssm.web.interceptor;

import com.velvera.ssm.web.util.LoggerUtil;

import java.util.List;
import java.util.function.UnaryOperator;

public class PasswordInputLoggerImpl implements UseCaseInputLogger {

    private final UseCaseInputLogger useCaseInputLogger;

    private final List<UnaryOperator<Object>> filters;

    public PasswordInputLoggerImpl(UseCaseInputLogger useCaseInputLogger, List<UnaryOperator<Object>> filters) {
        this.useCaseInputLogger = useCaseInputLogger;
        this.filters = filters;
    }

    @Override
    public void logUseCaseInfo(String className, String userName, Object object) {
        Object cloneObj = LoggerUtil.clone(object);
        filterPassword(cloneObj);

        useCaseInputLogger.logUseCaseInfo(className, userName, cloneObj);
    }

    private Object filterPassword(Object obj) {
        Object ret = obj;
        // Each filter receives the previous filter's result; with an empty list the object is
        // returned unchanged.
        for (UnaryOperator<Object> filter : filters) {
            ret = filter.apply(ret);
        }

        return ret;
    }

}
