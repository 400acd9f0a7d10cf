/*
 * Exports each of a fixed list of systeminfo tables to a CSV named after the table in the
 * SSMDB/data/log folder under the SSM home. It does this with one batch of COPY statements, then
 * passes the context on to the wrapped provider. collectInternal sets dbDataLogPath, and
 * cleanUpInternal reuses it to delete those CSVs, so cleanup expects a prior collect. The dao has
 * to be injected through setSsmJdbcDao.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provider is user for downloading debug info, like SystemInfo table data
 * from PostgreSQL DB.
 *
 */
public class FwDebugInfoProvider extends AbstractDebugInfoProvider {

    private static Logger logger = LoggerFactory.getLogger(FwDebugInfoProvider.class);

    private static final String SYSTEMINFO_EXTENSION = ".csv";
    private IDebugInfoProvider debugInfoProvider;
    private ISSMDao ssmJdbcDao;

    /**
     * Each table becomes its own file, named <table>.csv, and only files named after these tables
     * are ever deleted.
     */
    private List<String> tables = Arrays.asList("systeminfo_account", "systeminfo_adapter", "systeminfo_baseboard",
            "systeminfo_bios", "systeminfo_cdrom", "systeminfo_chassis", "systeminfo_cmmswitch", "systeminfo_computer",
            "systeminfo_computersummary", "systeminfo_desktopmonitor", "systeminfo_diskdrive", "systeminfo_floppy",
            "systeminfo_fru", "systeminfo_gpu", "systeminfo_ipmi", "systeminfo_keyboard", "systeminfo_logicaldisk",
            "systeminfo_network", "systeminfo_oemstring", "systeminfo_os", "systeminfo_parallelport",
            "systeminfo_physicaldrive", "systeminfo_physicalmemory", "systeminfo_pointingdevice",
            "systeminfo_portconnector", "systeminfo_powersupply", "systeminfo_printer", "systeminfo_process",
            "systeminfo_processor", "systeminfo_serialport", "systeminfo_service", "systeminfo_share",
            "systeminfo_startupcommand", "systeminfo_systemcfgoption", "systeminfo_systemslot", "systeminfo_timezone",
            "systeminfo_videocontroller", "systeminfo_virtualdrive");
    /**
     * For example, systeminfo_bios becomes COPY systeminfo_bios TO
     * '<home>/SSMDB/data/log/systeminfo_bios.csv' DELIMITER ',' CSV HEADER;.
     */
    private String template = "COPY %s TO '%s' DELIMITER ',' CSV HEADER;";
    /**
     * Null until collectInternal runs, and then read by cleanUpInternal.
     */
    private Path dbDataLogPath;

    public FwDebugInfoProvider(IDebugInfoProvider debugInfoProvider) {
        this.debugInfoProvider = debugInfoProvider;
    }

    public ISSMDao getSsmJdbcDao() {
        return ssmJdbcDao;
    }

    public void setSsmJdbcDao(ISSMDao ssmJdbcDao) {
        this.ssmJdbcDao = ssmJdbcDao;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        logger.debug("FwDebugInfoProvider start");
        try {
            initWorkingFolder(context);
            getSystemInfoData();
        } finally {
            debugInfoProvider.collect(context);

        }
    }

    @Override
    public void cleanUpInternal() {
        logger.debug("FwDebugInfoProvider cleanUp");
        // Removes the CSVs this provider exported, then lets the rest of the chain clean up.
        deleteCSVFile(dbDataLogPath);
        debugInfoProvider.cleanUp();
    }

    private void initWorkingFolder(DebugInfoContext context) {
        dbDataLogPath = Paths.get(context.getSsmHomePath(), "SSMDB", "data", "log");
    }

    private void getSystemInfoData() {
        logger.debug("get system info data");
        // Leftover CSVs from an earlier run are deleted before exporting.
        deleteCSVFile(dbDataLogPath);
        downloadCSV();
    }

    private void deleteCSVFile(Path filePath) {
        logger.debug("delete previous CSV File in SSMDB data log");
        // Files that do not exist are skipped, so a first run deletes nothing.
        tables.stream()
                .map(tableName -> filePath.resolve(tableName + SYSTEMINFO_EXTENSION))
                .filter(csvFile -> csvFile.toFile().exists()).forEach(FwDebugInfoProvider::deleteFile);
    }

    private void downloadCSV() {
        logger.debug("download CSV File in {}", dbDataLogPath);
        StringBuilder sql = new StringBuilder();
        // The statements are concatenated into one string and sent in a single executeSql call.
        tables.stream().forEach(tableName -> sql
                .append(String.format(template, tableName, dbDataLogPath.resolve(tableName + SYSTEMINFO_EXTENSION))));
        ssmJdbcDao.executeSql(sql.toString());
    }

    /**
     * A failed delete is logged, and the other files are still tried.
     */
    private static void deleteFile(Path filePath) {
        try {
            FileUtil.delete(filePath);
        } catch (IOException e) {
            logger.error("Failed to delete {}", filePath, e);
        }
    }

}
