/*
 * Writes every field of each received SyslogMessage to the trace log as one block and does nothing
 * else. The filter methods ignore their argument and getObject always returns null, so this
 * listener holds no state.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import com.velvera.ssm.tool.syslogreceiver.ISyslogFilter;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;

import org.apache.camel.component.syslog.SyslogMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dump syslog message
 */
public class DumpLogListener implements ISyslogListener {
    private static Logger logger = LoggerFactory.getLogger(DumpLogListener.class);

    @Override
    public void receive(SyslogMessage aMsg) {
        // The StringBuffer is built only when trace logging is on, so a message costs nothing
        // otherwise.
        if (logger.isTraceEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("============================\n");
            sb.append("Hostname = ").append(aMsg.getHostname()).append("\n");
            sb.append("LocalAddress = ").append(aMsg.getLocalAddress()).append("\n");
            sb.append("RemoteAddress = ").append(aMsg.getRemoteAddress()).append("\n");
            sb.append("Facility = ").append(aMsg.getFacility()).append("\n");
            sb.append("Severity = ").append(aMsg.getSeverity()).append("\n");
            sb.append("Timestamp = ").append(aMsg.getTimestamp()).append("\n");
            sb.append("LogMessage = ").append(aMsg.getLogMessage()).append("\n\n");

            logger.trace(sb.toString());
        }
    }

    /**
     * Filters are ignored, so every message passed to receive is dumped unfiltered.
     */
    @Override
    public void addFilter(ISyslogFilter aObject) {

    }

    @Override
    public void removeFilter(ISyslogFilter aObject) {

    }

    @Override
    public Object getObject() {
        return null;
    }
}
