/*
 * Writes host search beans to a new temporary CSV file and returns it. Each entry of the caller's
 * map becomes one CSVConverter column, built from the entry's value and key, so the map's
 * iteration order sets the column order.
 */
package com.velvera.ssm.server.web.reports.sysinfo;

import com.velvera.ssm.common.io.CSVConverter;
import com.velvera.ssm.dao.host.vo.HostSearchBean;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SystemInformationCsvDumper {

    private SystemInformationCsvDumper() {
        throw new IllegalStateException("Utility class");
    }
    
    public static File toCSV(List<HostSearchBean> events, Map<String, String> map ) throws IOException {
        CSVConverter convert = new CSVConverter();
        map.forEach((key, value) -> convert.addColumn(new CSVConverter.CSVColumn(value, key)));
        File logFile = null;
        // The temporary file is created in the default temp directory and is not deleted here; the
        // caller receives it once the beans are written.
        logFile = File.createTempFile("syslogFile", ".csv");
        convert.listToCSVFile(logFile, events);
        return logFile;
    }
}
