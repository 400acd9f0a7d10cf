/*
 * Runs one database maintenance pass for a single instance from the command line, then exits with
 * a status code. main checks the options, and execute resolves the instance id into the shared
 * static mInstance after building the Spring context and DAO factory. process then runs a fixed
 * chain: aggregate service and host data into 1-day tables, optionally write old rows to files
 * under outputPath, erase raw host and service checks, purge action log and task history rows
 * older than three months, and on Sundays rebuild indexes. Each stage reports an IPluginState, and
 * the chain stops at the first one that is not OK. When the job is not triggered by the server,
 * start and stop system events are written around the chain.
 */
package com.velvera.ssm.tool.maintenance;

import com.velvera.ssm.common.ArgumentsUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.perfdata.IHostGroupPerfData;
import com.velvera.ssm.dao.perfdata.IHostPerfData;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.repository.actionlog.ActionLogPoRepository;
import com.velvera.ssm.taskhistory.repository.TaskHistoryPoRepository;
import com.velvera.ssm.tool.maintenance.filedumper.DumpHost1DayDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpHost1HourDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpHostDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpHostGroup1HourDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpHostgroupDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpService1DayDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpService1HourDataToFile;
import com.velvera.ssm.tool.maintenance.filedumper.DumpServiceDataToFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DBMaintenance {
    /**
     * Takes two arguments: first the action, such as "dump host data", then the exception message.
     */
    private static final String FAILED_TO_EXECUTE_DUE_TO_ERROR = "Failed to %s due to an error. Error: %s.";
    private static final int RESIZE_DAY = 1;

    public static final int DEFAULT_KEEP_HOURLY_MONTH = 3;
    public static final int DEFAULT_KEEP_DAILY_MONTH = 12;

    /**
     * Prefix for the text built by genMissingArgsMsg.
     */
    public static final String ERROR_MSG = "Invalid option. The options must include: ";
    /**
     * Set only by initDao; getInstanceID, process and insertSystemEvent all need it to be non-null
     * first.
     */
    private static IDaoFactory mDaoFactory = null;

    /** formatter for print help content */
    public static final HelpFormatter mFormatter = new HelpFormatter();

    private static Logger logger = LoggerFactory.getLogger(DBMaintenance.class);
    // dao object
    private static IServicePerfData perfServiceDataDao = null;
    private static IHostPerfData perfHostDataDao = null;
    private static IHostGroupPerfData perfHostgroupDataDao = null;
    private static ActionLogPoRepository actionLogPoRepository = null;
    private static TaskHistoryPoRepository taskHistoryPoRepository = null;
    /**
     * The instance whose data is maintained. execute sets it, and every dump, delete and event
     * call reads it afterwards, so those must not run before execute.
     */
    private static int mInstance = 0;

    private static String ssmHome = SsmHomeUtil.getSsmHomePath();
    /**
     * Plain string concatenation, so the home path must already end with a separator for this to
     * be a subfolder of it.
     */
    private static String outputPath = ssmHome + "shared/dbmaintance/";

    /**
     * Classpath XML files that initDao loads into a new Spring context.
     */
    private static String[] springConfigs = DaoConsts.DAO_CONFIG_FILES;

    private static ApplicationContext springContext;

    private DBMaintenance() {
    }

    /**
     * Main
     *
     * @param args
     */
    public static void main(String[] args) {
        // The exit statuses below are ExitCodeEnum ordinals, so the process exit code depends on
        // the order in which that enum declares its constants.
        CommandLineParser parser = new PosixParser();
        CommandLine line = null;
        IPluginState state = null;

        try {
            // When parsing fails, System.exit ends the JVM inside the catch block, so line is
            // never dereferenced while null below.
            line = parser.parse(getOptions(), args);
        } catch (ParseException e) {
            mFormatter.printHelp("db_maintenance", getOptions(), true);
            System.exit(ExitCodeEnum.CRITICAL.ordinal());
        }

        // Help takes priority even when the other options are given, and it exits with WARNING,
        // not OK.
        if (line.hasOption("help")) {
            mFormatter.printHelp("db_maintenance", getOptions(), true);
            System.exit(ExitCodeEnum.WARNING.ordinal());
        } else if (line.hasOption("da")
                && line.hasOption("dr")
                && line.hasOption("b")
                && line.hasOption("t")
                && line.hasOption("dh")) {
            // dr, da, dh, b and t are required by the branch above. The instance is chosen by -i
            // or -n, and -i is checked first in getInstanceID when both are given.
            if (!line.hasOption("i") && !line.hasOption("n")) {
                state = new PluginStateImpl(ExitCodeEnum.WARNING, "Instance id and name must has one.");
            } else {
                state = execute(line);
            }
            System.out.println(state.getSummary());
            System.exit(state.getExitCode().ordinal());
        } else {
            // missing arguments
            System.out.println(genMissingArgsMsg());
            mFormatter.printHelp("db_maintenance", getOptions(), true);
            System.exit(ExitCodeEnum.WARNING.ordinal());
        }
    }

    /**
     * Generate missing args msg
     *
     * @return String
     */
    public static String genMissingArgsMsg() {
        // Builds a fixed message: "Invalid option. The options must include: -dr, -dh, -da, -b,
        // -t." It does not list -i or -n.
        StringBuilder stb = new StringBuilder();
        stb.append(ERROR_MSG);

        List<String> argKeys = Arrays.asList("-dr, ", "-dh, ", "-da, ", "-b, ", "-t.");

        argKeys.stream().forEach(stb::append);

        return stb.toString();
    }

    /**
     * get instance ID
     *
     * @param line
     * @return
     */
    private static int getInstanceID(CommandLine line) {
        // The initial 1 is always overwritten by one of the three branches below.
        int instanceId = 1;
        if (line.hasOption("i")) {
            // get instance id from option
            instanceId = Integer.parseInt(line.getOptionValue("i"));
        } else if (line.hasOption("n")) {
            // get instance id from name
            IInstanceDao instanceDao = mDaoFactory
                    .getDaoObject(IInstanceDao.class);
            // Needs mDaoFactory, which is why execute calls initDao before this method.
            instanceId = instanceDao.getInstanceId(line.getOptionValue("n"));
        } else {
            // -1 is the "no instance" marker that execute tests for.
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Execute
     *
     * @param line
     * @return
     */
    public static IPluginState execute(CommandLine line) {
        boolean istriggerByServer = false;
        // Only the exact value "1" counts as server-triggered. Any other value, such as "0" or
        // "true", takes the path that records start and stop events.
        if (line.getOptionValue("t").compareTo("1") == 0) {
            istriggerByServer = true;
        }

        // first time using DAO.
        initDao();
        mInstance = getInstanceID(line);

        // Also reached if the name lookup itself yields -1. The process then exits without running
        // process.
        if (mInstance == -1) {
            mFormatter.printHelp("db_maintenance", getOptions(), true);
            System.exit(ExitCodeEnum.WARNING.ordinal());
        }

        IPluginState state = null;
        if (istriggerByServer) {
            state = process(line);
        } else {
            // startJob and endJob read mInstance, so they must run after getInstanceID has
            // assigned it.
            startJob();
            state = process(line);
            endJob(state);
        }
        return state;
    }

    /**
     * Start process
     *
     * @param line
     * @return IPluginState
     */
    private static IPluginState process(CommandLine line) {
        String message = null;
        ExitCodeEnum exitCode = ExitCodeEnum.UNKNOWN;

        try {
            // Parsing happens inside the try block, so a non-numeric dr, da or dh becomes a
            // CRITICAL state through the final catch instead of an uncaught exception.
            int deleteRawDays = Integer.parseInt(line.getOptionValue("dr"));
            int deleteAggMonths = parseAggregationOfDaily(line);
            int deleteAggMonthsOfHourly = parseAggregationOfHourly(line);

            // Backup to file is on for any value except exactly "0".
            boolean isEnable = line.getOptionValue("b").compareTo("0") != 0;

            // execute has already called initDao, so this only matters if process is reached some
            // other way.
            if (mDaoFactory == null) {
                initDao();
            }

            perfServiceDataDao = mDaoFactory
                    .getDaoObject(IServicePerfData.class);

            perfHostDataDao = mDaoFactory
                    .getDaoObject(IHostPerfData.class);

            perfHostgroupDataDao = mDaoFactory
                    .getDaoObject(IHostGroupPerfData.class);

            // aggregate service and host data into the 1-day tables
            logger.info("start dump data");
            // Aggregation runs before anything is deleted. If it fails, the method returns early,
            // so no file is written and no row is erased.
            IPluginState dumpState = dumpData();
            if (dumpState.getExitCode() != ExitCodeEnum.OK) {
                return dumpState;
            }
            logger.info("end dump data");
            // Three cutoffs: raw data uses days, and the daily and hourly aggregates use months.
            // For example, dr=7, da=12 and dh=3 give midnight six days ago, the midnight twelve
            // months back, and the midnight three months back.
            Date beforeDay = getDateBefore(deleteRawDays, "day");
            Date beforeMonth = getDateBefore(deleteAggMonths, "month");
            Date beforeMonthOfHourly = getDateBefore(deleteAggMonthsOfHourly,
                    "month");

            // check file path
            if (isEnable && !FileUtil.isExist(outputPath)) {
                FileUtil.createFolder(outputPath);
            }

            logger.info("start write file");
            IPluginState dumpFileState = dumpToFile(beforeDay, beforeMonth,
                    beforeMonthOfHourly, isEnable);
            if (dumpFileState.getExitCode() != ExitCodeEnum.OK) {
                return dumpFileState;
            }
            logger.info("end write file");

            logger.info("start delete raw data");
            // Raw checks are erased only after every dump-to-file step has returned OK.
            IPluginState deleteRawDataState = deleteData(beforeDay, beforeMonth);
            if (deleteRawDataState.getExitCode() != ExitCodeEnum.OK) {
                return deleteRawDataState;
            }
            logger.info("end delete raw data");

            //delete action log and task history Data
            logger.info("start delete action log data");
            // The three-month retention for action log and task history is fixed here, regardless
            // of the -da and -dh values.
            Date before3MonthDate = getDateBeforeWithZeroMilliSec(3, "month");
            IPluginState deleteActionLogDataState = deleteActionLog(before3MonthDate);
            if (deleteActionLogDataState.getExitCode() != ExitCodeEnum.OK) {
                return deleteActionLogDataState;
            }
            logger.info("end delete action log data");

            logger.info("start delete task history data");
            IPluginState deleteTaskHistoryDataState = deleteTaskHistory(before3MonthDate);
            if (deleteTaskHistoryDataState.getExitCode() != ExitCodeEnum.OK) {
                return deleteTaskHistoryDataState;
            }
            logger.info("end delete task history data");

            //re-index
            if (isTimeToResize()) {
                logger.info("rebuild index start");
                perfServiceDataDao.dbReSize();
                actionLogPoRepository.reindexConcurrently();
                taskHistoryPoRepository.reindexConcurrently();
                logger.info("rebuild index end");
            }

            message = "success";
            exitCode = ExitCodeEnum.OK;

        } catch (IOException e) {
            message = e.toString();
            exitCode = ExitCodeEnum.CRITICAL;
        } catch (DAOCheckException e) {
            message = e.toString();
            exitCode = ExitCodeEnum.CRITICAL;
        } catch (Exception e) {
            message = e.toString();
            exitCode = ExitCodeEnum.CRITICAL;
        }

        return new PluginStateImpl(exitCode, message);
    }

    /**
     * parse aggregation of daily
     *
     * @param line
     * @return int
     */
    private static int parseAggregationOfDaily(CommandLine line) {
        int deleteAggMonths = Integer.parseInt(line.getOptionValue("da"));
        // Values above 12 are capped: "24" gives 12 and "6" gives 6. Zero and negative values pass
        // through unchanged.
        if (deleteAggMonths > 12) {
            return 12;
        }
        return deleteAggMonths;
    }

    /**
     * parse aggregation of hourly
     *
     * @param line
     * @return int
     */
    private static int parseAggregationOfHourly(CommandLine line) {
        String dhArg = line.getOptionValue("dh");
        // The option is parsed only when it is present and ArgumentsUtil.findArgList finds nothing
        // in it. Otherwise the default of 3 months is used, so a rejected value does not fail the
        // run.
        if (validateHourlyAggregation(dhArg)) {
            // Passing the check does not guarantee a number, so this can still throw
            // NumberFormatException, which process turns into CRITICAL.
            return Integer.parseInt(dhArg);
        }

        return DEFAULT_KEEP_HOURLY_MONTH;
    }

    private static boolean validateHourlyAggregation(String dhArg) {
        return dhArg != null && ArgumentsUtil.findArgList(dhArg).isEmpty();
    }

    /**
     * delete data
     *
     * @param beforeDay
     * @param beforeMonth
     * @return IPluginState
     */
    private static IPluginState deleteData(Date beforeDay, Date beforeMonth) {

        // The starting summary is replaced at the end by whatever sb collected, so a successful
        // state carries an empty summary.
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "delete OK");
        StringBuilder sb = new StringBuilder();


        try {
            logger.info("delete 24hr ago service check data");
            // Service checks are erased first. If that throws, host checks are not attempted and
            // only one failure message is recorded.
            delete24hrAgoServiceChecks(mInstance);
            logger.info("delete 24hr ago host check data");
            delete24hrAgoHostChecks(mInstance);
        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);

            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "delete host/service check data", e.getMessage());

            sb.append(msg);
        }

        state.setSummary(sb.toString());
        return state;
    }

    /**
     * The parameter shadows the static field of the same name, and callers pass that field. The
     * end of the erase window is exactly 24 hours before now, not a midnight boundary.
     */
    private static void delete24hrAgoServiceChecks(int mInstance) {
        Date aEndDate = DateUtils.addDays(new Date(), -1);
        Date aStartDate = perfServiceDataDao.getServiceCheckLastDate(mInstance, aEndDate);
        // A null start date from the DAO means there is nothing to erase, so the erase call is
        // skipped.
        if (aStartDate != null) {
            perfServiceDataDao.eraseServiceChecks(mInstance, aStartDate, aEndDate);
        }
    }

    private static void delete24hrAgoHostChecks(int mInstance) {
        // Same 24-hour window as for service checks, computed again from the current time, so the
        // two ends can differ slightly.
        Date aEndDate = DateUtils.addDays(new Date(), -1);
        Date aStartDate = perfHostDataDao.getHostCheckLastDate(mInstance,aEndDate);
        if (aStartDate != null) {
            perfHostDataDao.eraseHostChecks(mInstance, aStartDate, aEndDate);
        }
    }

    /**
     * dump to file
     *
     * @param beforeDay
     * @param beforeMonthOfDaily
     * @param beforeMonthOfHourly
     * @param isWriteFile
     * @return
     * @throws IOException
     */
    private static IPluginState dumpToFile(Date beforeDay,
                                           Date beforeMonthOfDaily, Date beforeMonthOfHourly, boolean isWriteFile) throws IOException {
        // As in deleteData, a successful run ends with an empty summary, because setSummary below
        // overwrites it with sb.
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "dumpDataToFile OK");
        StringBuilder sb = new StringBuilder();

        try {
            logger.info("write file to service raw");
            // Fixed order: service raw, hourly and daily, then host raw, hourly and daily, then
            // host group raw and hourly. There is no host group daily dump. Raw dumps use
            // beforeDay, hourly dumps beforeMonthOfHourly, and daily dumps beforeMonthOfDaily.
            dumpServicePerfDataToFile(beforeDay, isWriteFile);
            logger.info("write file to service  1hour");
            dumpServicePerfData1HourToFile(beforeMonthOfHourly,isWriteFile);
            logger.info("write file to service 1 day");
            dumpServicePerfData1DayToFile(beforeMonthOfDaily, isWriteFile);

            logger.info("write file to host raw");
            dumpHostPerfDataToFile(beforeDay, isWriteFile);
            logger.info("write file to host 1 hour ");
            dumpHostPerfData1HourToFile(beforeMonthOfHourly, isWriteFile);
            logger.info("write file to host 1 day ");
            dumpHostPerfData1DayToFile(beforeMonthOfDaily, isWriteFile);

            logger.info("write file to host group raw");
            dumpHostgroupPerfDataToFile(beforeDay, isWriteFile);
            logger.info("write file to host group 1 hour");
            dumpHostgroupPerfData1HourToFile(beforeMonthOfHourly, isWriteFile);

        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);

            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "dump data to file", e.getMessage());

            sb.append(msg);
            logger.error("", e);
        }

        state.setSummary(sb.toString());
        return state;
    }

    /**
     * dump data
     *
     * @return IPluginState
     */
    private static IPluginState dumpData() {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "dumpData OK");
        StringBuilder sb = new StringBuilder();

        // Service and host aggregation are in separate try blocks, so a service failure does not
        // stop host aggregation. Either failure makes the whole state CRITICAL.
        try {
            logger.info("dump service data to 1Day ");
            perfServiceDataDao.dumpToPerfData1Day(mInstance);
        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);

            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "dump service data", e.getMessage());

            // The trailing space separates this message from the host message when both steps
            // fail.
            sb.append(msg + " ");
        }


        try {
            logger.info("dump host data to 1Day ");
            perfHostDataDao.dumpToPerfData1Day(mInstance);
        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);

            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "dump host data", e.getMessage());

            sb.append(msg);
        }

        state.setSummary(sb.toString());
        return state;
    }

    /*** dump host data to file ***/
    private static void dumpHostPerfData1DayToFile(Date before,
                                                   boolean isWriteFile) throws IOException {
        // Every dumper below follows the same pattern: create a fresh dumper, pass on the backup
        // flag, then run it against one DAO, the current instance and a cutoff date.
        DumpHost1DayDataToFile dsd = new DumpHost1DayDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfHostDataDao, mInstance, before);
    }
    /*** dump service data to file ***/
    private static void dumpServicePerfData1DayToFile(Date before,
                                                      boolean isWriteFile) throws IOException {
        DumpService1DayDataToFile dsd = new DumpService1DayDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfServiceDataDao, mInstance, before);
    }

    private static void dumpHostPerfData1HourToFile(Date before,
                                                    boolean isWriteFile) throws IOException {
        DumpHost1HourDataToFile dsd = new DumpHost1HourDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfHostDataDao, mInstance, before);
    }
    /*** dump service data to file ***/
    private static void dumpServicePerfData1HourToFile(Date before,
                                                       boolean isWriteFile) throws IOException {
        DumpService1HourDataToFile dsd = new DumpService1HourDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfServiceDataDao, mInstance, before);
    }

    /*** dump host group 1H data to file ***/
    private static void dumpHostgroupPerfData1HourToFile(Date before,
                                                         boolean isWriteFile) throws IOException {
        DumpHostGroup1HourDataToFile dsd = new DumpHostGroup1HourDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfHostgroupDataDao, mInstance, before);
    }

    /*** dump host data to file ***/
    private static void dumpHostPerfDataToFile(Date before, boolean isWriteFile)
            throws IOException {
        DumpHostDataToFile dsd = new DumpHostDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfHostDataDao, mInstance, before);
    }

    /*** dump service data to file ***/
    private static void dumpServicePerfDataToFile(Date before,
                                                  boolean isWriteFile) throws IOException {
        DumpServiceDataToFile dsd = new DumpServiceDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfServiceDataDao, mInstance, before);
    }

    /*** dump host group data to file ***/
    private static void dumpHostgroupPerfDataToFile(Date before,
                                                    boolean isWriteFile) throws IOException {
        DumpHostgroupDataToFile dsd = new DumpHostgroupDataToFile();
        dsd.setWriteFile(isWriteFile);
        dsd.execute(perfHostgroupDataDao, mInstance, before);
    }

    /**
     * get date before
     *
     * @param aDay
     * @param unit
     * @return Date
     */
    private static Date getDateBefore(int aDay, String unit) {
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date();

        if (unit.compareTo("day") == 0) {
            // Calendar is lenient by default, so subtracting more days than the current day of the
            // month rolls back into earlier months.
            now.set(Calendar.DATE, now.get(Calendar.DATE) - aDay);
            nowDate = now.getTime();
            // The extra day means the cutoff covers aDay calendar days including today. For
            // example, at 15:30 with aDay 7, the result is midnight six days earlier, not seven.
            nowDate = DateUtils.addDays(nowDate, 1);
        } else {
            // Month subtraction keeps the day of the month. With lenient handling, a day that does
            // not exist in the target month rolls forward: day 31 moved to a 30-day month becomes
            // day 1 of the next month.
            now.set(Calendar.MONTH, now.get(Calendar.MONTH) - aDay);
            nowDate = now.getTime();
        }
        // format
        nowDate = DateUtils.setHours(nowDate, 0);
        nowDate = DateUtils.setMinutes(nowDate, 0);
        nowDate = DateUtils.setSeconds(nowDate, 0);
        return nowDate;
    }

    /**
     * get date before fn with zero milli second
     *
     * @param aDay
     * @param unit
     * @return Date
     */
    private static Date getDateBeforeWithZeroMilliSec(int aDay, String unit) {
        Date date = getDateBefore(aDay, unit);
        date = DateUtils.setMilliseconds(date, 0);
        return date;
    }

    /**
     * init Dao
     */
    private static void initDao() {
        logger.info("Initial DAO...{}", (Object[]) springConfigs);
        // Each call builds a new application context and replaces the static references. execute
        // calls this on every run.
        springContext = new ClassPathXmlApplicationContext(springConfigs);
        // The factory is taken from the context by bean name and cast, so a bean with a different
        // type would fail here with ClassCastException.
        mDaoFactory = (IDaoFactory) springContext.getBean("ssmDataModel");
        actionLogPoRepository = springContext.getBean(ActionLogPoRepository.class);
        taskHistoryPoRepository = springContext.getBean(TaskHistoryPoRepository.class);
    }

    /**
     * get Options
     *
     * @return options
     */
    public static Options getOptions() {
        Options options = new Options();
        // Two-letter short names such as "dr" are matched by hasOption and getOptionValue
        // throughout this class. The long names contain spaces.
        options.addOption("h", "help", false, "Help");
        options.addOption("dr", "delete Raw", true,
                "Keep performance raw data day(s) ");
        options.addOption("da", "delete aggregate ", true,
                "Keep aggregated daily performance data month(s) ");
        options.addOption("b", "backup ", true,
                "Backup data to file before delete data(1 or 0)");
        options.addOption("dh", "delete hourly aggregate ", true,
                "Keep aggregated hourly performance data month(s) ");
        options.addOption("t", "trigger", true, "is trigger by Server (1 or 0)");
        options.addOption("i", "id", true, "instanceID");
        options.addOption("n", "name", true, "instanceName");

        return options;
    }

    /**
     * Starts
     */
    public static void startJob() {
        // Insert system event: start to execute task
        insertSystemEvent(
                -1,
                mInstance,
                SystemEventEnum.SSM_TOOL_DB_MAINTENANCE_START.getValue(),
                new Date(), "Start to execute DB Maintenance job.",
                SeverityEnum.INFO.getValue());
    }

    /**
     * insert system event
     *
     * @param eventObjectId
     * @param instanceId
     * @param eventType
     * @param eventTime
     * @param info
     * @param severity
     */
    public static void insertSystemEvent(Integer eventObjectId, Integer instanceId,
                                         int eventType, Date eventTime, String info, int severity) {

        // Builds the event row from the arguments exactly as given, with no defaults filled in.
        SystemEventsBean bean = new SystemEventsBean();

        bean.setTargetId(eventObjectId);
        bean.setInstanceId(instanceId);
        bean.setEventType(eventType);
        bean.setEventTime(eventTime);
        bean.setInfo(info);
        bean.setSeverity(severity);

        // Needs initDao to have run first. The lookup sits outside the try block, so a failure
        // here is not caught by it.
        ISystemEventsDao eventDao = mDaoFactory
                .getDaoObject(ISystemEventsDao.class);

        try {
            eventDao.save(bean);
        } catch (Throwable e) {
            logger.error("DB exception:", e);
        }
    }

    /**
     * End job
     *
     * @param pluginState
     */
    public static void endJob(IPluginState pluginState) {
        // Insert system event: end to execute task
        insertSystemEvent(
                -1,
                mInstance,
                SystemEventEnum.SSM_TOOL_DB_MAINTENANCE_STOP.getValue(),
                new Date(), "Stop executing DB Maintenance job, result=" +
                        pluginState.getExitCode().getFullName(),
                SeverityEnum.INFO.getValue());
    }

    /**
     * is time to resize
     *
     * @return Boolean
     */
    private static boolean isTimeToResize() {
        // Uses the JVM's default time zone and locale, so the day on which the weekly rebuild runs
        // follows the host's clock settings.
        int nowDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return nowDayOfWeek == Calendar.SUNDAY;
    }

    /**
     * delete action log
     *
     * @param beforeDate
     * @return IPluginState
     */
    private static IPluginState deleteActionLog(Date beforeDate) {
        // Unlike deleteData and dumpToFile, this success summary is kept, because it is replaced
        // only on failure.
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "Delete action log successfully.");

        try {
            // The cutoff is midnight three months ago with milliseconds cleared, as computed in
            // process.
            actionLogPoRepository.deleteBeforeCreateTime(beforeDate);
        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);
            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "delete action log", e.getMessage());
            state.setSummary(msg);
        }

        return state;
    }

    /**
     * delete task history
     *
     * @param beforeDate
     * @return IPluginState
     */
    private static IPluginState deleteTaskHistory(Date beforeDate) {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "Delete task history successfully.");

        try {
            // Uses the same cutoff as the action log purge. Failure handling mirrors
            // deleteActionLog: CRITICAL with a formatted message.
            taskHistoryPoRepository.deleteByStartTimeBefore(beforeDate);
        } catch (Exception e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);
            String msg = String.format(FAILED_TO_EXECUTE_DUE_TO_ERROR,
                    "delete task history", e.getMessage());
            state.setSummary(msg);
        }

        return state;
    }
}
