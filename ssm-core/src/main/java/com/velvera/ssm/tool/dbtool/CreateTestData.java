/*
 * Generates synthetic monitoring data for testing. It builds a target configuration file from
 * zipped template configurations, can import that file into the database, and then fills history,
 * check and performance tables over a chosen date range. A caller sets counts, dates, intervals
 * and flags through the chained setters and then calls execute. execute clears the history tables,
 * writes the config and imports it, then reads the first instance id and the imported hosts and
 * services and passes them to the generators. The Spring context and DAOs are created once in the
 * constructor and used by every step, and every generated row carries the instance id read during
 * execute.
 */
package com.velvera.ssm.tool.dbtool;

import com.google.common.collect.ObjectArrays;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.perfdata.IHostPerfData;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.HostCheckBean;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmProgramhistory;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.tool.dbtool.databuilder.AbstractTestPerformanceDataBuilder;
import com.velvera.ssm.tool.dbtool.databuilder.TestAllInOneDataBuilder;
import com.velvera.ssm.tool.dbtool.databuilder.TestPowerConsumptionDataBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Each instance owns one Spring context and its DAOs, opened by the constructor and used by every
 * generator method.
 */
public class CreateTestData {

    private Logger logger = LoggerFactory.getLogger(CreateTestData.class);
    /**
     * Default Spring configuration: the call-home XML first, followed by the shared DAO
     * configuration files. It is used only when the constructor receives a null array.
     */
    private String[] config = ObjectArrays.concat("spring-dao-config-callhome.xml", DaoConsts.DAO_CONFIG_FILES);
    /**
     * Template archives are looked up under tools/config of the shared SSM home path, resolved
     * once when the class loads.
     */
    private static final String CONFIG_PATH = Paths.get(SsmHomeUtil.getPath("shared"), "tools", "config").toString();
    /**
     * Each template archive pairs with one size field below, and createConfigFile copies a
     * template only when its size is non-null.
     */
    private String agentWithoutNM = Paths.get(CONFIG_PATH).resolve("agentWithoutNM.zip").toString();
    private String agentWithNM = Paths.get(CONFIG_PATH).resolve("agentWithNM.zip").toString();
    private String ipmiWithoutNM = Paths.get(CONFIG_PATH).resolve("ipmiWithoutNM.zip").toString();
    private String ipmiWithNM = Paths.get(CONFIG_PATH).resolve("ipmiWithNM.zip").toString();
    private String agentLess = Paths.get(CONFIG_PATH).resolve("agentLess.zip").toString();
    private String redfishWithoutNM = Paths.get(CONFIG_PATH).resolve("redfishWithoutNM.zip").toString();
    /**
     * Default output path, under the folder chosen by getConfigFolder. targetFile(String) replaces
     * it, but the constructor logs this default because setters can only run after construction.
     */
    private String targetFile = getConfigFolder() + "/generated/targetConfig.cfg";

    private ClassPathXmlApplicationContext context;
    private IDaoFactory daoFactory;
    private ISSMDao ssmDao;
    /**
     * Zero until execute reads the first instance. Every history, check and performance row is
     * stamped with it, so the generators are only useful after it is set.
     */
    private int mInstanceId = 0;
    /**
     * Parses beginDate and endDate. A SimpleDateFormat is lenient by default, so out-of-range
     * fields roll over instead of failing.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Set<String> hostPropertiesSet = new HashSet<String>();
    private Set<String> serviceProperties = new HashSet<String>();
    /**
     * Boxed so that null means the template is skipped. The setters take int, so any value set
     * through them, including zero, reaches the copy handler.
     */
    private Integer agentWithoutNMSize, agentWithNMSize, ipmiWithoutNMSize, ipmiWithNMSize, agentLessSize, redfishWithoutNMSize;
    /**
     * Both dates must be set in yyyy-MM-dd form for execute to generate history. If either is
     * null, only the clear, config and import steps run.
     */
    private String beginDate;
    private String endDate;
    /**
     * Step in days between generated state-history rows, for hosts and services respectively.
     */
    private int hostInterval;
    private int serviceInterval;
    /**
     * Each of these flags turns on one optional generator inside the dated branch of execute.
     */
    private boolean hasHostCheck = false;
    private boolean hasServiceCheck = false;
    private boolean hasPerformance = false;
    /**
     * When false, execute stops after writing the config file: nothing is imported and no history
     * is generated, though the history tables are still cleared.
     */
    private boolean importToDB =  true;
    /**
     * Passed to every ConfigCopyHandler together with toCreateTestingHost.
     */
    private boolean uniqueIP = false;
    private boolean toCreateTestingHost = false;

    public CreateTestData agentWithoutNMSize(int aSize) {
        agentWithoutNMSize = aSize;
        return this;
    }

    public CreateTestData agentWithNMSize(int aSize) {
        agentWithNMSize = aSize;
        return this;
    }

    public CreateTestData ipmiWithoutNMSize(int aSize) {
        ipmiWithoutNMSize = aSize;
        return this;
    }

    public CreateTestData ipmiWithNMSize(int aSize) {
        ipmiWithNMSize = aSize;
        return this;
    }

    public CreateTestData agentLessSize(int aSize) {
        agentLessSize = aSize;
        return this;
    }

    public CreateTestData RedfishWithoutNMSize(int size) {
        this.redfishWithoutNMSize = size;
        return this;
    }

    /**
     * Expected in yyyy-MM-dd. It is parsed only when execute reaches the dated branch, so a bad
     * value surfaces there as an IllegalArgumentException, which execute catches and prints.
     */
    public CreateTestData beginTime(String aBeginDate) {
        beginDate = aBeginDate;
        return this;
    }

    public CreateTestData endTime(String aEndDate) {
        endDate = aEndDate;
        return this;
    }

    public CreateTestData hostInterval(int aHostInterval) {
        hostInterval = aHostInterval;
        return this;
    }

    public CreateTestData serviceInterval(int aServiceInterval) {
        serviceInterval = aServiceInterval;
        return this;
    }

    public CreateTestData hasHostCheck(boolean aHasHostCheck) {
        hasHostCheck = aHasHostCheck;
        return this;
    }

    public CreateTestData hasServiceCheck(boolean aHasServiceCheck) {
        hasServiceCheck = aHasServiceCheck;
        return this;
    }

    public CreateTestData hasPerformance(boolean aHasPerformance) {
        this.hasPerformance = aHasPerformance;
        return this;
    }

    public CreateTestData targetFile(String aTargetFile) {
        targetFile = aTargetFile;
        return this;
    }

    public CreateTestData importToDB(boolean aImportToDB) {
        importToDB = aImportToDB;
        return this;
    }

    public CreateTestData uniqueIP( boolean aUniqueIP ) {
        uniqueIP = aUniqueIP;
        return this;
    }

    public CreateTestData toCreateTestingHost( boolean aToCreateTestingHost ) {
        toCreateTestingHost = aToCreateTestingHost;
        return this;
    }


    /**
     * Uses the default configuration list held in config.
     */
    public CreateTestData() {
        this(null);
    }

    /**
     * Builds the application context from aConfig or the default list, then fetches by bean name
     * the DAO factory, the DAO used for bulk saves and deletes, and the target data source.
     */
    public CreateTestData(String[] aConfig) {
        logger.debug("CreateTestData {}", aConfig);
        context = new ClassPathXmlApplicationContext(aConfig != null ? aConfig : config);
        daoFactory = context.getBean("ssmDataModel", IDaoFactory.class);
        ssmDao = context.getBean("corporateEventDao", ISSMDao.class);
        DataSource ds = context.getBean("dataSourceTarget", DataSource.class);
        // Opens and closes one connection only to log it, as an early sign that the data source
        // works. A SQLException is printed and construction continues.
        try (Connection connection = ds.getConnection()) {
            logger.info("datasource={}", connection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        hostPropertiesSet.add("host_name");
        serviceProperties.add("use");
        serviceProperties.add("host_name");
        logger.info("Test data config will be created in " + targetFile);
    }

    /**
     * Runs the whole pipeline in a fixed order. Clearing comes first so rows from earlier runs
     * stay out of the new history, and the config file must exist before the import reads it. The
     * instance id and the host and service lists must come from the import before the generators
     * use them. Any exception stops the remaining steps and is printed, not rethrown, so Done is
     * printed only when every step succeeded.
     */
    public void execute() {
        try {

            logger.info("Clear history data in database");
            clearData();
            createConfigFile(agentWithoutNMSize, agentWithNMSize, ipmiWithoutNMSize, ipmiWithNMSize, agentLessSize, redfishWithoutNMSize);
            if(importToDB) {
                InNOutConfig inNOutConfig = new InNOutConfig(context);
                // Runs the import tool with these arguments on the same context, so the imported
                // hosts and services are visible to the DAOs used next.
                String[] param = {"-t", "f2db", "-s"};
                inNOutConfig.start(param);
                mInstanceId = getInstanceId();
                logger.info("Get InstanceId:" + mInstanceId);
                IHostDao hostDao = daoFactory.getDaoObject(IHostDao.class);
                IServiceDao serviceDao = daoFactory.getDaoObject(IServiceDao.class);
                List<HostBean> hostList = hostDao.getHosts(mInstanceId);
                List<ServiceBean> serviceList = serviceDao.getAllServices(mInstanceId);

                // Server, host and service state history are always built for a dated run. Checks
                // and performance data follow only when their flags are set, and all steps use the
                // same two calendars.
                if (this.beginDate != null && this.endDate != null) {
                    Calendar[] dates = convert2Calendar();
                    logger.info("Create Server History");
                    createServerStatusHistory(dates[0], dates[1]);
                    logger.info("Create host status history");
                    createHostStatusHistory(hostList, this.hostInterval, dates[0], dates[1]);
                    logger.info("Create service status history");
                    createServiceStatusHistory(serviceList, this.serviceInterval, dates[0], dates[1]);
                    if (this.hasHostCheck) {
                        logger.info("Create host checks");
                        this.createHostChecks(hostList, dates[0], dates[1]);
                    }
                    if (this.hasServiceCheck) {
                        logger.info("Create service checks");
                        this.createServiceChecks(serviceList, dates[0], dates[1]);
                    }
                    if (this.hasPerformance) {
                        logger.info("Create Performance Data");
                        this.createPerformanceData(serviceList, dates[0], dates[1]);
                    }
                }
            }
            System.out.println("Done !!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of seven history, check and performance tables through plain SQL, one
     * table at a time. No instance filter is applied, so rows of all instances are removed.
     */
    private void clearData() {
        String[] cls = new String[]{
                "ssm_programhistory",
                "ssm_statehistory",
                "ssm_hostchecks",
                "ssm_servicechecks",
                "ssm_service_pd_raw",
                "ssm_service_pd_raw_1day",
                "ssm_service_pd_raw_1hour"
        };
        for(int i = 0; i < cls.length; i ++) {
            ssmDao.update("delete from " + cls[i]);
        }
    }
    /**
     * Deletes any existing target file, then hands it to one ConfigCopyHandler per non-null size.
     * The order is fixed: agent without and with NM, IPMI without and with NM, agentless, then
     * Redfish without NM. Each handler gets the same file and the current uniqueIP and
     * toCreateTestingHost flags. The file object is returned even when every size was null.
     */
    public File createConfigFile(Integer agentWithoutNM_Size, Integer agentWithNM_Size, Integer ipmiWithoutNM_Size, Integer ipmiWithNM_Size, Integer agentLess_Size, Integer redfishWithoutNM_Size) throws IOException {
        File resultFile = new File(targetFile);
        FileUtil.delete(resultFile.toPath());
        if (agentWithoutNM_Size != null) {
            new ConfigCopyHandler(new File(agentWithoutNM), resultFile, agentWithoutNM_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        if (agentWithNM_Size != null) {
            new ConfigCopyHandler(new File(agentWithNM), resultFile, agentWithNM_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        if (ipmiWithoutNM_Size != null) {
            new ConfigCopyHandler(new File(ipmiWithoutNM), resultFile, ipmiWithoutNM_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        if (ipmiWithNM_Size != null) {
            new ConfigCopyHandler(new File(ipmiWithNM), resultFile, ipmiWithNM_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        if (agentLess_Size != null) {
            new ConfigCopyHandler(new File(agentLess), resultFile, agentLess_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        if (redfishWithoutNM_Size != null) {
            new ConfigCopyHandler(new File(redfishWithoutNM), resultFile, redfishWithoutNM_Size)
                    .uniqueIP(this.uniqueIP)
                    .toCreateTestingHost(this.toCreateTestingHost)
                    .execute();
        }
        return resultFile;
    }



    /**
     * Takes the first instance the DAO returns. An empty list makes get(0) throw
     * IndexOutOfBoundsException, which execute catches.
     */
    private int getInstanceId() {
        IInstanceDao instanceDao = daoFactory.getDaoObject(IInstanceDao.class);
        int id = instanceDao.getInstances().get(0).getInstanceId();
        logger.debug("Instance Id:" + id);
        return id;
    }

    /**
     * Writes program-history rows that show the server running for one day and then down for one
     * day, repeated across the range. It then moves the current server status to the start of the
     * last, unfinished interval.
     */
    private void createServerStatusHistory(Calendar startTime, Calendar endTime) {

        IServerHistoryDao historyDao = daoFactory.getDaoObject(IServerHistoryDao.class);
        ServerStatusBean statusBean = null;
        // An existing status row is reused. A DAOCheckException is taken to mean none exists, and
        // a new bean is used instead.
        try {
            statusBean = historyDao.getServerStateHistory(mInstanceId);
        } catch (DAOCheckException e) {
            statusBean = new ServerStatusBean();
        }
        SSMBeanUtils.setDefaultValues(statusBean, "programstatusId");
        statusBean.setInstanceId(this.mInstanceId);
        statusBean.setProgramStartTime(startTime.getTime());
        statusBean.setProgramEndTime(startTime.getTime());
        // Day count from DateUtil.subtractionDay; the loop below stops before reaching it.
        int tdays = DateUtil.subtractionDay(startTime, endTime);
        int year = startTime.get(Calendar.YEAR);
        int month = startTime.get(Calendar.MONTH);
        int day = startTime.get(Calendar.DAY_OF_MONTH);

        int serverInterval = 2; // in days
        int notRunninginterval = 1;
        // Calendar.set with a day past the month end rolls into the next month, since calendars
        // are lenient by default. That lets day + i cross month and year boundaries, and the time
        // of day stays that of startTime.
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(startTime.getTime());
        List<SsmProgramhistory> rows = new ArrayList<>();

        // Each interval is one running day followed by one day down.
        for (int i = serverInterval; i < tdays; i = i + serverInterval) { //each two days for server status;
            // Example with start day D and tdays 7: i=2 gives a row D to D+1 and moves to D+2, i=4
            // gives D+2 to D+3, and i=6 gives D+4 to D+5 and leaves the calendar at D+6. i=8 ends
            // the loop. With tdays of 2 or less no row is made.
            SsmProgramhistory programHistory = new SsmProgramhistory();
            SSMBeanUtils.setDefaultValues(programHistory, "programhistoryId");
            programHistory.setInstanceId(this.mInstanceId);
            // Server running in first day
            programHistory.setProgramStartTime(tmpCal.getTime());
            // and End time in the next day
            tmpCal.set(year, month, day + i - notRunninginterval);
            programHistory.setProgramEndTime(tmpCal.getTime());
            // move cal to current interval date.
            tmpCal.set(year, month, day + i);
            rows.add(programHistory);
        }
        //Save batch
        this.ssmDao.saveOrUpdateAll(rows);
        // Update current status time;
        statusBean.setProgramStartTime(tmpCal.getTime());
        // The status start is the calendar's final position, which is still startTime when no row
        // was made.
        historyDao.saveOrUpdate(statusBean); //save bean

    }

    /**
     * Builds each host's state history independently through buildHostStatusHistory.
     */
    public void createHostStatusHistory(List<HostBean> hostList, int hostInterval,
                                        Calendar startTime, Calendar endTime) {
        for (HostBean host : hostList) {
            this.buildHostStatusHistory(host, hostInterval, startTime, endTime);
        }
    }

    /**
     * Sets the host status period to the full range, then writes one state-change row every
     * hostInterval days, cycling the state through a fixed three-step pattern.
     */
    private void buildHostStatusHistory(HostBean host, int hostInterval, Calendar startTime, Calendar endTime) {

        int state = 1; //start with down
        IHostDao hostDao = daoFactory.getDaoObject(IHostDao.class);
        HostStatusBean statusBean = hostDao.getHostStatus(this.mInstanceId, host.getHostName());
        // A host with no status row stops the whole run here with a NullPointerException carrying
        // this message.
        Objects.requireNonNull(statusBean, "statusBean must not be null.");
        statusBean.setStartTime(startTime.getTime());
        statusBean.setLastCheck(endTime.getTime());
        hostDao.update(statusBean);


        int tdays = DateUtil.subtractionDay(startTime, endTime);
        int year = startTime.get(Calendar.YEAR);
        int month = startTime.get(Calendar.MONTH);
        int day = startTime.get(Calendar.DAY_OF_MONTH);

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(startTime.getTime());
        List<SsmStatehistory> rows = new ArrayList<>();

        // States cycle 1, 2, 0. Each row records the current state as last hard state and the next
        // one as state, with 2 wrapping to 0. With hostInterval 1 and tdays 4: D+1 gives 1 to 2,
        // D+2 gives 2 to 0, and D+3 gives 0 to 1.
        for (int j = hostInterval; j < tdays; j = j + hostInterval) {
            if (state > 2) {
                state = 0; //restart the state cycle
            }
            SsmStatehistory stateHistory = new SsmStatehistory();
            SSMBeanUtils.setDefaultValues(stateHistory, "statehistoryId");
            stateHistory.setInstanceId(this.mInstanceId);
            stateHistory.setObjectId(host.getHostObjectId());
            stateHistory.setStateType(1);
            // The date is rebuilt from the start fields each time rather than added to, so the row
            // date is always the start day plus j.
            tmpCal.set(year, month, day + j);
            stateHistory.setStateTime(tmpCal.getTime());
            stateHistory.setLastHardState(state);
            if (state == 2) {
                stateHistory.setState(0);
            } else {
                stateHistory.setState(state + 1);
            }
            rows.add(stateHistory);
            state++;
        }
        //Batch Save
        this.ssmDao.saveOrUpdateAll(rows);

    }


    public void createServiceStatusHistory(List<ServiceBean> serviceList, int serviceInterval, Calendar startTime, Calendar endTime) {
        for (ServiceBean service : serviceList) {
            this.buildServiceStatusHistory(service, serviceInterval, startTime, endTime);
        }
    }

    /**
     * Same as the host version, but with a four-step cycle. There is no null check on the status
     * bean, so a missing status row fails at setStartTime with a NullPointerException.
     */
    public void buildServiceStatusHistory(ServiceBean service, int serviceInterval, Calendar startTime, Calendar endTime) {

        int state = 1;//Start with warning
        IServiceDao serviceDao = daoFactory.getDaoObject(IServiceDao.class);
        ServiceStatusBean statusBean = serviceDao.getServiceStatus(service.getServiceObjectId());
        statusBean.setStartTime(startTime.getTime());
        statusBean.setLastCheck(endTime.getTime());
        serviceDao.update(statusBean);


        int tdays = DateUtil.subtractionDay(startTime, endTime);
        int year = startTime.get(Calendar.YEAR);
        int month = startTime.get(Calendar.MONTH);
        int day = startTime.get(Calendar.DAY_OF_MONTH);

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(startTime.getTime());
        List<SsmStatehistory> rows = new ArrayList<>();

        // States cycle 1, 2, 3, 0, giving transitions 1 to 2, 2 to 3, 3 to 0 and 0 to 1 on
        // successive rows serviceInterval days apart.
        for (int j = serviceInterval; j < tdays; j = j + serviceInterval) {
            if (state > 3) {
                state = 0;//Restart with OK
            }
            SsmStatehistory stateHistory = new SsmStatehistory();
            SSMBeanUtils.setDefaultValues(stateHistory, "statehistoryId");
            stateHistory.setInstanceId(this.mInstanceId);
            stateHistory.setObjectId(service.getServiceObjectId());
            stateHistory.setStateType(1);
            tmpCal.set(year, month, day + j);
            stateHistory.setStateTime(tmpCal.getTime());
            stateHistory.setLastHardState(state);
            if (state == 3) {
                stateHistory.setState(0);
            } else {
                stateHistory.setState(state + 1);
            }
            rows.add(stateHistory);
            state++;
        }

        this.ssmDao.saveOrUpdateAll(rows);

    }


    /**
     * Builds checks host by host. The logged count is the whole minutes in the range, which
     * matches the one-per-minute loop in buildHostCheck.
     */
    private void createHostChecks(List<HostBean> hostList, Calendar startTime, Calendar endTime) {

        int counter = 1;
        for (HostBean host : hostList) {
            logger.info("Create " + caculateIntervalSize(startTime.getTime(), endTime.getTime(), 60) + " host checks" + " of " + host.getHostName() + "(" + (counter) + "/" + hostList.size() + ")");
            this.buildHostCheck(host, startTime, endTime);
            counter++;
        }
    }

    /**
     * Makes one check row per minute from startTime while the time is before endTime, so a one-day
     * range gives 1440 rows, all with the same fixed output text.
     */
    private void buildHostCheck(HostBean host, Calendar startTime, Calendar endTime) {

        IHostPerfData perfDao = daoFactory.getDaoObject(IHostPerfData.class);
        Date start = startTime.getTime();
        Date end = endTime.getTime();
        List<HostCheckBean> beanList = new ArrayList<HostCheckBean>();
        HostCheckBean check;
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(startTime.getTime());
        int counter = 0;
        for (; start.before(end); ) {
            check = new HostCheckBean();
            SSMBeanUtils.setDefaultValues(check, "hostchecksId");
            check.setHostchecksId(counter);
            check.setInstanceId(this.mInstanceId);
            check.setHostObjectId(host.getHostObjectId());
            check.setStartTime(start);
            check.setContainPerfData(1);
            check.setOutput("Pinging 192.168.12.32 with 32 bytes of data:Reply from 192.168.12.32: bytes=32 time<1ms TTL=64 Reply from 192.168.12.32: bytes=32 time<1ms TTL=64y Ping statistics for 192.168.12.32: Packets: Sent = 2, Received = 2, Lost = 0 (0% loss),Approxima");
            beanList.add(check);
            // Saves in batches once the list grows past 20000, so each batch holds 20001 rows. The
            // final save writes the remainder, which may be empty.
            if (beanList.size() > 20000) {
                perfDao.saveAll(beanList);
                beanList.clear();
            }
            // Advancing the calendar, not the Date, makes the next start exactly one minute later.
            tmpCal.add(Calendar.MINUTE, 1);
            start = tmpCal.getTime();
        }
        perfDao.saveAll(beanList);
    }

    private void createServiceChecks(List<ServiceBean> serviceList, Calendar startTime, Calendar endTime) {
        int counter = 1;
        for (ServiceBean service : serviceList) {
            logger.info("Create " + caculateIntervalSize(startTime.getTime(), endTime.getTime(), 60) + " service checks" + " of " + service.getDisplayName() + "(" + (counter) + "/" + serviceList.size() + ")");
            this.buildServiceCheck(service, startTime, endTime);
            counter++;
        }
    }

    /**
     * Works like buildHostCheck, one row per minute with fixed output and performance text. Here
     * counter only tracks how many rows were saved so far, for the log.
     */
    private void buildServiceCheck(ServiceBean service, Calendar startTime, Calendar endTime) {
        IServicePerfData perfDao = daoFactory.getDaoObject(IServicePerfData.class);

        Date start = startTime.getTime();
        Date end = endTime.getTime();
        List<ServiceCheckBean> beanList = new ArrayList<ServiceCheckBean>();
        ServiceCheckBean check;
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(startTime.getTime());
        int counter = 0;
        for (; start.before(end); ) {
            check = new ServiceCheckBean();
            SSMBeanUtils.setDefaultValues(check, "servicechecksId");
            check.setInstanceId(this.mInstanceId);
            check.setServiceObjectId(service.getServiceObjectId());
            check.setStartTime(start);
            check.setContainPerfData(1);
            check.setOutput("Power consumption is OK; Current power consumption=0W; Threshold: warning=432W, critical=648W.");
            check.setPerfdata("dc_power_output=0W;432;648;0;720 ac_power_input=179W;432;648;0;720 efficiency=0%;20;40;0;100 loading=0%;70;90;0;100");
            beanList.add(check);
            if (beanList.size() > 20000) {
                logger.info("Save data to DB from" + (counter) + (counter + beanList.size()));
                counter += beanList.size();
                perfDao.saveAll(beanList);
                beanList.clear();
            }
            tmpCal.add(Calendar.MINUTE, 1);
            start = tmpCal.getTime();
        }
        perfDao.saveAll(beanList);

    }

    /**
     * Fills performance data in three passes over all services: raw points at the builder's own
     * interval, then hourly points, then daily points. One list is shared by the passes and
     * flushed through checkAndSaveListToDB, with counter and totalSize carried across all three
     * for progress logging. Services whose display name matches no builder are skipped.
     */
    private void createPerformanceData(List<ServiceBean> services, Calendar startTime, Calendar endTime) {
        List<Object> rows = new ArrayList<>();
        Date start, end;
        AbstractTestPerformanceDataBuilder builder;
        Integer totalSize = calculatePerformaceDataSize(services, startTime, endTime);
        int counter = 0;

        logger.info("The services size is {}" , services.size());
        logger.info("Create {} performace data.", totalSize);
        // The raw List cast requires each element to be an SsmServices at run time; otherwise the
        // loop throws ClassCastException.
        for (SsmServices service : (List<SsmServices>) (List) services) { // Raw Data Query
            start = startTime.getTime();
            end = endTime.getTime();
            builder = getDataBuilder(service);
            while (start.before(end) && builder != null) {
                // The builder interval is in seconds and is converted to whole minutes here. Time
                // is advanced before building, so the first point is one interval after startTime
                // and the last can fall on or past endTime.
                start = DateUtils.addMinutes(start, builder.getInterval() / 60);
                rows.addAll(builder.buildRawData(service.getServiceObjectId(), 0, start));
                counter = checkAndSaveListToDB(rows, counter, totalSize);
            }//end while
        } // end for service
        logger.info("Save performace raw data to db from " + counter + "-" + (counter + rows.size()));
        this.ssmDao.saveAll(rows);
        rows.clear();

        for (SsmServices service : (List<SsmServices>) (List) services) { // 1 Hour Query
            start = startTime.getTime();
            end = endTime.getTime();
            builder = getDataBuilder(service);
            while (start.before(end) && builder != null) {
                // Example for a range from one midnight to the next: hourly points at 01:00
                // through the closing midnight, 24 in all.
                start = DateUtils.addHours(start, 1);
                rows.addAll(builder.build1HourData(service.getServiceObjectId(), service.getCheckCommandObjectId(), start));
                counter = checkAndSaveListToDB(rows, counter, totalSize);
            }//end while
        }

        logger.info("Save performace 1 hour raw data to db from " + counter + "-" + (counter + rows.size()));
        // Remainders of the hourly and daily passes go through saveAllWithoutTransaction, unlike
        // the raw remainder and the batch saves.
        this.ssmDao.saveAllWithoutTransaction(rows);
        rows.clear();


        for (SsmServices service : (List<SsmServices>) (List) services) { // 1 Day Query
            start = startTime.getTime();
            end = endTime.getTime();
            start = startTime.getTime();
            end = endTime.getTime();
            builder = getDataBuilder(service);
            Instant inst = start.toInstant().plus(Duration.ofDays(1));
            Date start_add_1day = Date.from(inst);
            // Daily points are made only when the range is longer than one day. A two-day range
            // gives points at start plus one day and plus two days.
            if(start_add_1day.before(end)) {
                while (start.before(end) && builder != null) {
                    start = DateUtils.addDays(start, 1);
                    rows.addAll(builder.build1DayData(service.getServiceObjectId(), service.getCheckCommandObjectId(), start));
                    counter = checkAndSaveListToDB(rows, counter, totalSize);
                }//end while
            }
        }


        logger.info("Save performace 1 day raw data to db from " + counter + "-" + (counter + rows.size()));
        this.ssmDao.saveAllWithoutTransaction(rows);
        rows.clear();

        logger.info("100%");

    }

    /**
     * Estimated row count, used only as the divisor for progress percentages. For each service
     * with a builder it adds the data size times the number of raw, hourly and daily intervals in
     * the range. Example: a two-day range with a 300-second interval and data size 5 gives 5 × 576
     * + 5 × 48 + 5 × 2 = 3130.
     */
    private Integer calculatePerformaceDataSize(List<ServiceBean> serviceList, Calendar startTime, Calendar endTime) {
        Integer result = 0;
        AbstractTestPerformanceDataBuilder builder;
        for (SsmServices service : (List<SsmServices>) (List) serviceList) {
            builder = getDataBuilder(service);
            if (builder != null) {// raw data
                result += (builder.getDataSize() * (caculateIntervalSize(startTime.getTime(), endTime.getTime(), builder.getInterval())));
                result += (builder.getDataSize() * (caculateIntervalSize(startTime.getTime(), endTime.getTime(), 3600))); // 1 hour
                result += (builder.getDataSize() * (caculateIntervalSize(startTime.getTime(), endTime.getTime(), 86400))); // 1day
            } //end if
        } // end for
        return result;
    }

    /**
     * Returns the number of whole intervals of the given length in seconds between two dates,
     * truncated by integer division. One day at 60 seconds gives 1440, and a zero interval throws
     * ArithmeticException.
     */
    private Integer caculateIntervalSize(Date start, Date end, Integer interval) {
        return (int) ((end.getTime() - start.getTime()) / 1000) / interval;
    }

    /**
     * One builder instance of each kind is shared by every matching service.
     */
    AbstractTestPerformanceDataBuilder powerConsumption = new TestPowerConsumptionDataBuilder();
    TestAllInOneDataBuilder allInOne = new TestAllInOneDataBuilder();

    /**
     * Chooses by substring of the display name, checking the all-in-one names before power
     * consumption. Null means no performance data is made for that service.
     */
    private AbstractTestPerformanceDataBuilder getDataBuilder(SsmServices service) {
        if (service.getDisplayName().contains("All-in-one health info")
                || service.getDisplayName().contains("IPMI Health All")) {
            return allInOne;
        } else if (service.getDisplayName().contains("IPMI Power Consumption")) {
            return powerConsumption;
        }
        return null;
    }

    /**
     * Flushes the shared list once it exceeds 20000 rows and returns the updated counter, which
     * the caller must reassign because the int is passed by value. Progress is counter × 100 /
     * totalSize with integer division, so 20001 of 3130000 logs 0%.
     */
    private int checkAndSaveListToDB(List<?> rows, int counter, int totalSize) {
        if (rows.size() > 20000) {
            logger.info("Data over 20000 records, save data to db from " + counter + "-" + (counter + rows.size()));
            this.ssmDao.saveAll(rows);
            counter += rows.size();
            logger.info(counter * 100 / totalSize + "%");
            rows.clear();
        }
        return counter;
    }

    /**
     * On a parse error an IllegalArgumentException carrying the cause is thrown.
     */
    private Calendar[] convert2Calendar() {
        // Index 0 holds the begin date and index 1 the end date, as execute reads them.
        Calendar[] cals = new Calendar[2];
        try {
            cals[0] = convertStringToCalendar(beginDate);
            cals[1] = convertStringToCalendar(endDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date, expected yyyy-MM-dd", e);
        }

        return cals;
    }

    /**
     * Parses a yyyy-MM-dd string into a calendar at the start of that day in the default time
     * zone. Parsing a date-only string already yields zero time fields, and HOUR is the 12-hour
     * field.
     */
    private Calendar convertStringToCalendar(String dateString) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(dateString));
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    /**
     * Static so the targetFile field initializer can call it. When the config_folder.basepath
     * system property is set, it replaces the shared/config folder of the SSM home.
     */
    private static String getConfigFolder() {
        if (System.getProperty("config_folder.basepath") != null) {
            return System.getProperty("config_folder.basepath");
        }
        return SsmHomeUtil.getPath("shared/config");
    }
}
