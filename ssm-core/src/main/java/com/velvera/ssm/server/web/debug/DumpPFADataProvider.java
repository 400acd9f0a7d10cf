/*
 * Exports PFA-related rows from three database tables to CSV files in the database's data/log
 * folder, using server-side COPY statements, then passes the context on to the wrapped provider.
 * Old export files are deleted before each export and again at cleanup. They are matched by
 * file-name prefix, so split pieces are found too. The dao has to be set through setSsmJdbcDao
 * before collect is called.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provider is user for downloading all logs of all login devices.
 * And it will only dump csv files for PFA issues debugging into [downloaddebuginfo].
 */
public class DumpPFADataProvider extends AbstractDebugInfoProvider {

    private static Logger logger = LoggerFactory.getLogger(DumpPFADataProvider.class);

    private static final String PFA_RAW_FILE_NAME = "pfa_raw.csv";
    private static final String PFA_HOUR_FILE_NAME = "pfa_hour.csv";
    private static final String PFA_DAY_FILE_NAME = "pfa_day.csv";
    /**
     * Worked out once, when the class loads, from the SSMDB home path; all three CSV paths live
     * under it.
     */
    private static final Path DB_DATA_PATH = Paths.get(SsmHomeUtil.getPath("SSMDB"), "data", "log");
    private static final Path RAW_CSV_PATH = DB_DATA_PATH.resolve(PFA_RAW_FILE_NAME);
    private static final Path HOUR_CSV_PATH = DB_DATA_PATH.resolve(PFA_HOUR_FILE_NAME);
    private static final Path DAY_CSV_PATH = DB_DATA_PATH.resolve(PFA_DAY_FILE_NAME);

    /**
     * On Linux, COPY writes through PROGRAM to split with 800000 lines per piece and numeric
     * suffixes, so the output becomes files such as pfa_raw.csv00 and pfa_raw.csv01. Elsewhere
     * this is only the opening quote, and COPY writes one plain file. The quote appended after the
     * path closes either form.
     */
    private static final String SPLIT_COMMAND = PlatformUtil.isLinux() ? "PROGRAM \'split -l 800000 -d - " : "\'";

    private static final String PD_RAW_QUERY = "COPY (SELECT * FROM ssm_service_pd_raw WHERE name=\'uecc_event\' OR " +
            "name=\'ppr_status\' OR name=\'cecc_event\') TO "+SPLIT_COMMAND+RAW_CSV_PATH+"\' DELIMITER ',' CSV HEADER;";

    /**
     * Only dimm_temp rows from the last eight days, counted from current_date.
     */
    private static final String PD_RAW_HOUR_QUERY = "COPY (SELECT * FROM ssm_service_pd_raw_1hour WHERE " +
            "measurement_date >= current_date-8 AND name=\'dimm_temp\') TO "+SPLIT_COMMAND+HOUR_CSV_PATH+"\' csv header;";

    /**
     * This query never goes through split, so the day data is always a single pfa_day.csv.
     */
    private static final String PD_RAW_DAY_QUERY = "COPY (SELECT * FROM ssm_service_pd_raw_1day WHERE name=\'onboard_time\') " +
            "TO \'" + DAY_CSV_PATH + "\' DELIMITER ',' CSV HEADER;";

    private final IDebugInfoProvider debugInfoProvider;
    /**
     * Has no default and no null check; queryToCSV uses it directly.
     */
    private ISSMDao ssmJdbcDao;

    public DumpPFADataProvider(IDebugInfoProvider debugInfoProvider) {
        this.debugInfoProvider = debugInfoProvider;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        try {
            // Old pieces are removed first, because an export that splits into fewer pieces than
            // the last one would otherwise leave stale files.
            clearTempFiles();
            dumpPfaDataFromDb();
        } finally {
            debugInfoProvider.collect(context);
        }
    }

    @Override
    public void cleanUpInternal() {
        clearTempFiles();
        debugInfoProvider.cleanUp();
    }

    public ISSMDao getSsmJdbcDao() {
        return ssmJdbcDao;
    }

    public void setSsmJdbcDao(ISSMDao ssmJdbcDao) {
        this.ssmJdbcDao = ssmJdbcDao;
    }

    /**
     * The three statements run in order as separate calls. An exception in one skips the rest, but
     * the wrapped provider still runs.
     */
    private void dumpPfaDataFromDb() {
        dumpPdRawData();
        dumpOneHourData();
        dumpOneDayData();
    }

    private void dumpPdRawData() {
        logger.debug("download pd_raw from DB to SSMDB/data.");
        queryToCSV(PD_RAW_QUERY);
    }

    private void dumpOneHourData() {
        logger.debug("download pd_raw_one_hour from DB to SSMDB/data.");
        queryToCSV(PD_RAW_HOUR_QUERY);
    }

    private void dumpOneDayData() {
        logger.debug("download pd_raw_one_day from DB to SSMDB/data.");
        queryToCSV(PD_RAW_DAY_QUERY);
    }

    /**
     * Prefix matching also catches the numbered split pieces. If the folder cannot be listed, the
     * error is logged and nothing is deleted.
     */
    private void clearTempFiles() {
        try (Stream<Path> paths = Files.list(DB_DATA_PATH)) {
            List<Path> fileNames = paths.filter(
                    path -> (path.getFileName().toString().startsWith(PFA_RAW_FILE_NAME) ||
                            path.getFileName().toString().startsWith(PFA_HOUR_FILE_NAME) ||
                            path.getFileName().toString().startsWith(PFA_DAY_FILE_NAME))
                    ).collect(Collectors.toList());
            fileNames.stream().forEach(DumpPFADataProvider::deleteFile);
        } catch(IOException e) {
            logger.error("filter file failed: {}", e.getMessage());
        }
    }

    /**
     * A failed delete is logged, and the remaining files are still tried.
     */
    private static void deleteFile(Path filePath) {
        try {
            FileUtil.delete(filePath);
        } catch (IOException e) {
            logger.error("Delete file {} failed: {}", filePath.getFileName(), e.getMessage());
        }
    }

    private void queryToCSV(String query) {
        ssmJdbcDao.executeSql(query);
    }

}
