package com.velvera.ssm.agent.plugin.bioslog;

import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.element.bioslog.BiosLogReaderFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log source that reads the DMI event log (SMBIOS type 15 area) of the BIOS through the sysinfo
 * BIOS log readers, one line per event.
 */
public class DMIEventLogDS implements ILogDataSource {

    private static Logger logger = LoggerFactory.getLogger(DMIEventLogDS.class);

    private Map<String, Object> mData = new HashMap<String, Object>();

    /**
     * Returns "" when the BIOS has no readable event log. A log whose date cannot be read is left
     * out, because the plugin cannot place it in time.
     */
    @Override
    public String getLogs() {
        StringBuilder sb = new StringBuilder();
        List<DMIEventLog> logs;
        try {
            logs = BiosLogReaderFactory.find();
        } catch (RuntimeException e) {
            logger.warn("Fails to read DMI event logs.", e);
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
        for (DMIEventLog log : logs) {
            Date date = log.getLogDate();
            if (null == date || null == log.getLogErrorTypeEnum()) {
                logger.debug("Skip DMI event log without date or type: {}", log.getHandler());
                continue;
            }
            sb.append(format.format(date).replace(" ", ","));
            sb.append(",").append(log.getLogErrorTypeEnum().getFullName());
            String handler = log.getHandler();
            if (null != handler && handler.trim().length() > 0) {
                // One event per line: line breaks inside the handler text become spaces.
                sb.append(",").append(handler.trim().replaceAll("[\r\n]+", " "));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public Object getData(String key) {
        return mData.get(key);
    }

    @Override
    public void setData(String key, Object obj) {
        mData.put(key, obj);
    }
}
