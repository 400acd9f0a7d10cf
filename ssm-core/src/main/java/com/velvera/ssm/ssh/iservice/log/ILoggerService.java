package com.velvera.ssm.ssh.iservice.log;

/**
 * ILoggerService interface.
 */
public interface ILoggerService {
    /**
     * Logs a message at the level of INFO.
     * 
     * @param className
     *            Class name.
     * @param msg
     *            A text message.
     */
    void info(Class className, String msg);

    /**
     * Logs a message at the level of DEBUG.
     * 
     * @param className
     *            Class name.
     * @param msg
     *            A text message.
     */
    void debug(Class className, String msg);
}
