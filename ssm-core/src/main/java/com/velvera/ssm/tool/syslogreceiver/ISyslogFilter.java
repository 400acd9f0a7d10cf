package com.velvera.ssm.tool.syslogreceiver;

/**
 * The Interface ISyslogFilter.
 */
public interface ISyslogFilter
{
}
