package com.velvera.ssm.agent.plugin.bioslog;

/**
 * A source of BIOS event log lines for the BIOS log plugin. Each line has the form
 * "yyyy-MM-dd,HH:mm:ss.SS,&lt;type full name&gt;[,&lt;handler&gt;]" and ends with "\n".
 */
public interface ILogDataSource {

    /**
     * Reads the logs the source currently holds.
     *
     * @return the log lines, "" when there are none
     */
    String getLogs();

    Object getData(String key);

    void setData(String key, Object obj);
}
