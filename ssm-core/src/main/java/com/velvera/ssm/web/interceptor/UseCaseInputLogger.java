package com.velvera.ssm.web.interceptor;

/**
 * This interface provide log service for Use case.
 */
public interface UseCaseInputLogger {

    /**
     * Logs the use case class name, the acting user name and the input object's properties.
     */
    void logUseCaseInfo(String className, String userName, Object object);
}
