package com.velvera.ssm.tool.syslogreceiver;

/**
 * The Interface ISyslogReceiver.
 */
public interface ISyslogReceiver
{
    /**
     * To start.
     * 
     * @throws Exception
     *             the exception
     */
    void start() throws Exception;

    /**
     * To stop.
     * 
     * @throws Exception
     *             the exception
     */
    void stop() throws Exception;

    /**
     * Sets the syslog processor.
     * 
     * @param aProcessor
     *            the processor instance
     */
    void setSyslogProcessor(ISyslogProcessor aProcessor);

    /**
     * Gets the syslog processor.
     * 
     * @return the syslog processor instance
     */
    ISyslogProcessor getSyslogProcessor();
}
