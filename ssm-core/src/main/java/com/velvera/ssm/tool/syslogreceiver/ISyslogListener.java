package com.velvera.ssm.tool.syslogreceiver;

import org.apache.camel.component.syslog.SyslogMessage;

/**
 * The Interface ISyslogListener.
 */
public interface ISyslogListener
{

    /**
     * Receive.
     * 
     * @param aMsg
     *            the syslog message
     */
    void receive(SyslogMessage aMsg);

    /**
     * Adds a filter.
     * 
     * @param aFilter
     *            the filter instance
     */
    void addFilter(ISyslogFilter aFilter);

    /**
     * Removes a filter.
     * 
     * @param aFilter
     *            the filter instance
     */
    void removeFilter(ISyslogFilter aFilter);

    /**
     * Gets the object.
     * 
     * @return the object
     */
    Object getObject();
}
