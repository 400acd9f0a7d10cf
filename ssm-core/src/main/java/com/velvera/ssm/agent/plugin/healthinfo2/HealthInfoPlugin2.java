/*
 * Builds a motherboard health model once when the class loads, then answers command-line health
 * queries against it. The static initializer runs init, which injects the system-info modules,
 * prepares the IPMI sensor configuration when needed, caches the native board name, creates the
 * motherboard object and starts the refresher thread and the sensor config watcher. All of this
 * state is held in static fields shared by every plugin instance. preload hands the model, the
 * IPMI handle and the init exceptions to the agent. execute picks one branch by option and
 * delegates to HealthInfoUtil, using a monitor-item DAO looked up lazily through ServiceLocator.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.google.inject.Module;
import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.ipmi.IpmiConfigInitializationException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.AbstractChipPower;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.SensorConfigWatcher;
import com.velvera.ssm.tmhealth.proxy.DiagPowerSupplyListener;
import com.velvera.ssm.tmhealth.proxy.MBAutoRefresher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthInfoPlugin2
    implements IPlugin
{

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(HealthInfoPlugin2.class);

    /** The csv output flag. */
    private boolean mCSV = false;

    /** The m mb obj. */
    private static IMotherboardObject mMBObj = null;

    /**
     * Collects exceptions thrown by the static initialization. preload puts this same list object
     * on the agent under "MBExceptions", and getMBExceptionList returns it. A failed retry in
     * execute does not add to it.
     */
    private static List<Exception> mMBExceptions = new ArrayList<Exception>();

    /** The init mb error flag. */
    private static boolean initMBErrorFlag = true;

    /** The init err msg. */
    private static String initErrMsg = "";

    public static String TMHEALTH_PROP = "config/tmhealth.properties";

    /** The m ssm ipmi. */
    static SsmIPMI mSsmIPMI = null;

    /** The m sensor config watcher. */
    private static SensorConfigWatcher mSensorConfigWatcher;

    /**
     * The refresher currently in use. startAutoRefresh compares it with the instance returned for
     * the current model to decide between restarting it and replacing it, and dispose stops its
     * reading thread.
     */
    private static MBAutoRefresher mRefresher;

    /** The health dao. */
    private IMonitorItem mMonitorItems = null;

    /**
     * Initializes the motherboard model and the monitoring threads.
     */
    static
    {
        // An exception from init is caught here, so the class still loads. The message and
        // exception are kept for reporting, and the error flag stays set if the failure came
        // before the motherboard object existed.
        try
        {
            init();
        }
        catch (Exception e)
        {
            initErrMsg = "TMHealth2 plugin initialization error: " + e.toString();
            mMBExceptions.add(e);
            logger.error("HealthInfo initialization error", e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Instantiates a new health info plugin.
     */
    public HealthInfoPlugin2()
    {
    }

    /**
     * Fills in all options
     *
     * @return available options
     */
    public Options getOptions()
    {
        // The short option "h" means the high limit and "l" the low limit, not help.
        // fillIndexHighLowArgs reads them through their long names "high" and "low", which
        // commons-cli accepts.
        Options options = new Options();
        options.addOption(new Option("mn",
            "number", true,
            "number of specific monitor item type"));
        options.addOption(new Option("d", "definition", true,
            "generate definitions"));
        options.addOption(new Option("t", "type", true,
            "monitor item type"));
        options.addOption(new Option("n", "index", true,
            "monitor item index"));
        options.addOption(new Option("h", "high", true,
            "high limit"));
        options.addOption(new Option("l", "low", true,
            "low limit"));
        options.addOption(new Option("csv", "csv", false,
            "display the query in CSV format"));
        options.addOption(new Option ("a", "all", false, "check all monitor items"));
        options.addOption(new Option ("x", "exclude", true, "exclude monitor item(s) with indexes (separated by comma) specified"));
        options.addOption(new Option ("reset", "reset", false, "reset chassis intrustion"));
        options.addOption(new Option ("f", "filter", true, "0:do not filter,1:filter inactive items"));
        options.addOption(new Option("impl", false, "get internal implementation of health"));
        options.addOption(new Option ("hl","health",false, "get the monitor item's health"));
        options.addOption(new Option ("of","output_format",true, "get the monitor item's health"));
        return options;
    }

    /**
     * Fails only when the IPMI list has at least one entry and none of them is monitored. For
     * example, three beans all unmonitored throw, while one monitored bean ends the loop early and
     * passes. A null IPMI handle or an empty list passes without error.
     */
    private static void verifyIpmiConfig() throws IpmiConfigInitializationException
    {
        if (mSsmIPMI != null)
        {
            boolean hasMonitor = false;
            List<SensorBean> ipmiCfgList = mSsmIPMI.getIPMICfgList();
            for (SensorBean bean : ipmiCfgList)
            {
                if (bean.isMonitored())
                {
                    hasMonitor = true;
                    break;
                }
            }
            if (ipmiCfgList.size() != 0 && !hasMonitor)
            {
                throw new IpmiConfigInitializationException(
                    "All monitor items were disable.");
            }
        }
    }

    /**
     * The module injection must come before any HWFactory call that depends on the injected
     * system-info bindings. The IPMI block runs when redetect mode is on or the board reports
     * "SMC_IPMI_MB".
     */
    private static void init() throws Exception
    {
        // all modules were not installed at host. Dynamic create the dependent
        // modules
        logger.warn("Inject SD5 Module");
        SysInfoNameEnum.inject(new Module[] { SD5InjectModule.get() });
        OSTypeEnum.inject(new Module[] { SD5InjectModule.get() });

        HWFactory.setIsCheckI2C(true);
        String mbModel = HWFactory.getMBModel();
        System.out.println("==========================");
        System.out.println("Product model name = " + mbModel);
        System.out.println("==========================");

        boolean retectWithIPMIMode = HealthInfoConfigHelper.isRetectWithIPMIMode();
        logger.info("The mother board is " + mbModel);
        logger.debug("isRedetectWithIPMIMode={}", retectWithIPMIMode);
        if (retectWithIPMIMode || mbModel.equals("SMC_IPMI_MB"))
        {
            try
            {
                // The cached SDR file is deleted before the IPMI object is obtained and its config
                // initialized.
                FileUtil.delete(SsmIPMI.SDR_CACHE_FILEPATH);
                mSsmIPMI = MBObjectFactory.getSSMIPMI();
                // Existence is checked before initIPMICfg. The all-disabled check therefore runs
                // only when no config existed beforehand and redetect mode is on.
                boolean ipmiConfigExist = mSsmIPMI.ipmiConfigExist();
                mSsmIPMI.initIPMICfg();
                if (!ipmiConfigExist && retectWithIPMIMode)
                {
                    verifyIpmiConfig();
                }
            }
            catch (IpmiConfigInitializationException e)
            {
                // Rethrown as it is, so the catch below does not wrap it a second time. Every
                // other failure is wrapped into the same exception type.
                throw e;
            }
            catch (Exception e)
            {
                throw new IpmiConfigInitializationException(e);
            }
        }

        createNativeProductNameCache();

        // May return null. That case is handled below by logging a warning and leaving the error
        // flag set.
        mMBObj = MBObjectFactory.create(HealthInfoPlugin2.class.getClassLoader());

        //Refresh the motherboard reading first before next step.
        startAutoRefresh();

        // SuperD initialization is skipped for the IPMI board model.
        if (!mbModel.equals("SMC_IPMI_MB"))
        {
            MBObjectFactory.initSuperD(HealthInfoPlugin2.class.getClassLoader(), mbModel);
        }

        if (null != mMBObj)
        {
            initMBErrorFlag = false;
            // I2C detection runs only when the model reports an I2C connector and the PSU access
            // type is anything other than AST1400.
            if (mMBObj.getI2CConnector()
                && AbstractChipPower.getAccessType() != AbstractChipPower.PSUI2CAccessType.AST1400)
            {
                HWFactory.detectI2C();
            }
        }
        else
        {
            logger.warn("Can't create motherboard model object.");
        }

        // Started last, and any earlier watcher is replaced, which matters when execute re-runs
        // init.
        startSensorConfigWatcher();
    }

    /**
     * Returns false whenever init failed. Otherwise the DAO is fetched once from the "healthDao"
     * service and its error flag decides the result. Once the field is set, later calls return
     * true without checking that flag again.
     */
    private boolean initHealthDao()
    {
        boolean flag = true;
        if (initMBErrorFlag)
        {
            flag = false;
        }
        else if (null != mMonitorItems)
        {
            flag = true;
        }

        else
        {
            ServiceLocator.getInstance();
            mMonitorItems = (IMonitorItem) ServiceLocator.getService("healthDao");
            flag = !mMonitorItems.isErrorFlag();
        }

        return flag;
    }

    /**
     * Polls for the native board name up to three times, sleeping 3000 ms after each null or empty
     * answer. Three empty answers therefore wait about 9 seconds and then store an empty string
     * under "motherboard". A non-empty answer ends the loop at once and is stored trimmed.
     */
    private static void createNativeProductNameCache()
    {
        logger.info("createNativeProductNameCache");

        MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();

        String nativeMBModel = "";
        int tryTimes = 0;
        int maxTryTimes = 3;
        long sleepTime = 3000;
        do
        {
            nativeMBModel = HWFactory.getNativeMBModel();
            if (nativeMBModel == null || nativeMBModel.isEmpty())
            {
                tryTimes++;
                ThreadUtil.sleep(sleepTime);
            }
            else
            {
                break;
            }

        }
        while (tryTimes < maxTryTimes);

        if (nativeMBModel == null)
        {
            nativeMBModel = "";
        }

        cache.setProperty("motherboard", nativeMBModel.trim());
        cache.save();
    }

    /**
     * Used by execute's retry path. The static initializer writes the field directly.
     */
    private static synchronized void setInitErrMsg(String s)
    {
        initErrMsg = s;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.model.plugin.IPlugin#execute(com.velvera.ssm.model.plugin.IPluginExecutionContext
     * )
     */
    public IPluginState execute(IPluginExecutionContext context)
    {
        // Init is retried on every call only when RMCP IPMI is configured and the earlier init
        // left the error flag set.
        if (HealthInfoConfigHelper.isUseRmcpIPMI() && initMBErrorFlag)
        {
            try
            {
                init();
                // Overwrites the agent's "ssmipmi" entry unconditionally, whereas preload sets it
                // only when it is absent.
                context.getAgent().setData("ssmipmi", mSsmIPMI);
            }
            catch (Exception e)
            {
                // Forced true, because init may have cleared the flag before failing in a later
                // step such as starting the watcher.
                initMBErrorFlag = true;
                setInitErrMsg("TMHealth2 plugin initialization error: " + e.getMessage());
            }
        }

        // The DAO lookup is attempted only when the motherboard init succeeded.
        if (initMBErrorFlag || !initHealthDao())
        {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Init failed: " + initErrMsg);
        }

        Date date = new Date();
        logger.debug("Health Info plugin enter time:{}", date);
        CommandLine cmdLine = context.getCommandLine();
        IPluginState state;
        boolean filterUnavailableData = false;
        if (cmdLine.hasOption("csv"))
        {
            // Never set back to false in this class, so after one call with -csv, later -t queries
            // on the same instance also get CSV output.
            mCSV = true;
        }
        // Options are tested in a fixed order (hl, mn, a, d, reset, then t, impl), and the first
        // one present decides the branch while the rest are ignored.
        if (cmdLine.hasOption("hl"))
        {
            // Defaults to "a" when no -t is given.
            String type = "a";
            if (cmdLine.hasOption("t"))
            {
                type = cmdLine.getOptionValue("t").trim();
            }
            return HealthInfoUtil.checkMonitorItemsReading(this.mMonitorItems, type);

        }
        else if (cmdLine.hasOption("mn"))
        {
            String type = cmdLine.getOptionValue("mn")
                .trim();
            state = HealthInfoUtil.getMonitorItemNumber(this.mMonitorItems, type);
            logger.debug("returnValue={}", state);
            return state;

        }
        else if (cmdLine.hasOption("a"))
        {
            String outputFormat = null;
            String ItemExclusionIndex = cmdLine.getOptionValue("x");
            String filterValue = cmdLine.getOptionValue("f");
            int filterNum = 0;
            if (null != filterValue)
            {
                try
                {
                    // Only the value 1 turns filtering on. A missing value, a non-numeric value or
                    // any other number all leave it off.
                    filterNum = Integer.parseInt(cmdLine.getOptionValue("f"));
                }
                catch (NumberFormatException ex)
                {
                    filterNum = 0;
                }
            }
            if (filterNum == 1)
                filterUnavailableData = true;

            outputFormat = cmdLine.getOptionValue("of");

            state = HealthInfoUtil.checkAllInOne(this.mMonitorItems, ItemExclusionIndex, filterUnavailableData);

            //Only split OUTPUT data and PERF data for HealthAll in non-JSON format
            if(!"json".equalsIgnoreCase(outputFormat))
            {
                // split OUTPUT data and PERF data
                String s = StringUtil.apendStrings(state.getOutputData(),"|\n",state.getPerfData());
                // Keeps the exit code from checkAllInOne and replaces only the text with the
                // output and perf data joined by "|\n".
                state = new PluginStateImpl(state.getExitCode(),s);
            }
            logger.debug("returnValue={}", state);
            return state;
        }

        else if (cmdLine.hasOption("d"))
        {
            String type = cmdLine.getOptionValue("d").trim();
            // Same rule as -a: only "1" filters inactive items. Here, though, the value is read
            // only when -f is present.
            if (cmdLine.hasOption("f"))
            {
                try
                {
                    int filterNum = Integer.parseInt(cmdLine.getOptionValue("f"));
                    if (filterNum == 1)
                        filterUnavailableData = true;
                    else
                        filterUnavailableData = false;
                }
                catch (NumberFormatException ex)
                {
                    filterUnavailableData = false;
                }
            }
            state = HealthInfoUtil.getDefinition(this.mMonitorItems, type, filterUnavailableData);
            logger.debug("returnValue={}", state);
            return state;
        }
        else if (cmdLine.hasOption("reset"))
        {
            state = HealthInfoUtil.resetSwitch(this.mMonitorItems);
            logger.debug("returnValue={}", state);
            return state;
        }


        else
        {

            // -n is required. The limit-checking overload is used only when both -h and -l parse,
            // so a single limit on its own is silently ignored.
            if (cmdLine.hasOption("t"))
            {
                String type = cmdLine.getOptionValue("t")
                    .trim();
                IndexHighLow indexHighLow = new IndexHighLow();
                // A non-null result is an UNKNOWN error state describing the bad argument, and it
                // ends the call.
                if (null != (state = this.fillIndexHighLowArgs(cmdLine, indexHighLow)))
                {
                    return state;
                }
                if (null == indexHighLow.high || null == indexHighLow.low)
                {
                    return HealthInfoUtil.checkMonitorItem(this.mMonitorItems, type,
                        indexHighLow.index.intValue(), this.mCSV);
                }
                else
                {
                    return HealthInfoUtil.checkMonitorItem(this.mMonitorItems, type,
                        indexHighLow.index.intValue(), indexHighLow.high, indexHighLow.low, this.mCSV);
                }
            }
            else if (cmdLine.hasOption("impl"))
            {
                // Reports "IPMI" when IPMI is available and "TMHealth2" otherwise.
                state = new PluginStateImpl(
                    ExitCodeEnum.OK,
                    HealthInfoConfigHelper.isIPMIAvailable() ? "IPMI"
                        : "TMHealth2");
                logger.debug("returnValue={}", state);
                return state;
            }
            else
            {
                // Reached when none of the recognised query options is present.
                state = new PluginStateImpl(ExitCodeEnum.WARNING,
                    "Option:{-a [-x]|-d|-t -n [-high -low]|-mn}");
                logger.debug("returnValue={}", state);
                return state;
            }
        }

    }

    /**
     * Holds the parsed index, high limit and low limit arguments.
     */
    private static class IndexHighLow
    {

        /** The index. */
        public Integer index = null;

        /** The high. */
        public Double high = null;

        /** The low. */
        public Double low = null;
    }

    /**
     * Fill index high low args.
     *
     * @return the i plugin state
     */
    private IPluginState fillIndexHighLowArgs(CommandLine cmdLine, IndexHighLow indexHighLow)
    {
        // The empty default keeps trim from being called on null when -n is absent. The parsed
        // value is assigned inside the condition, so it is already set when the check passes.
        if (null == (indexHighLow.index = StringUtil.getIntegerValue(cmdLine.getOptionValue(
            "n", "").trim())))
        {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                "Invalid option format. -n option " + "'"
                    + cmdLine.getOptionValue("n") + "'"
                    + " must be numeric.");
        }
        // Parsing happens only when the option is present, because the && short-circuits. An
        // absent option leaves the field null without producing an error.
        if (cmdLine.hasOption("high")
            && null == (indexHighLow.high = StringUtil.getDoubleValue(cmdLine.getOptionValue(
                "high").trim())))
        {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                "Invalid option format. -hl option " + "'"
                    + cmdLine.getOptionValue("high") + "'"
                    + " must be numeric.");
        }
        if (cmdLine.hasOption("low")
            && null == (indexHighLow.low = StringUtil.getDoubleValue(cmdLine.getOptionValue(
                "low").trim())))
        {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                "Invalid option format. -ll option " + "'"
                    + cmdLine.getOptionValue("low") + "'"
                    + " must be numeric.");
        }
        // Null means every supplied argument parsed.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.model.plugin.IPlugin#dispose()
     */
    public void dispose()
    {
        // Only the refresher's reading thread is stopped here. The static model and watcher stay
        // in place for other instances of the class.
        if (null != mRefresher)
        {
            mRefresher.stopReadingThread();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.velvera.ssm.model.plugin.IPlugin#preload(com.velvera.ssm.model.plugin.IPluginExecutionContext)
     */
    public void preload(IPluginExecutionContext context)
    {
        logger.debug("preload health2");
        // The model and the IPMI handle are stored only when the agent has no entry yet, while the
        // exception list is stored on every call.
        if (null != mMBObj)
        {
            if (null == context.getAgent().getData("MBObj"))
            {
                context.getAgent().setData("MBObj", mMBObj);
            }
        }
        context.getAgent().setData("MBExceptions", mMBExceptions);

        if (null != mSsmIPMI)
        {
            if (null == context.getAgent().getData("ssmipmi"))
            {
                context.getAgent().setData("ssmipmi", mSsmIPMI);
            }
        }

        // The plugin's class loader is set as this thread's context loader before the DAO setup
        // and stays set after the method returns.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        AgentDaoUtil.initAgentDao(context);
    }

    /**
     * Start auto refresh.
     */
    private static void startAutoRefresh()
    {
        // When the factory hands back the instance already held, only its reading thread is
        // restarted, so no second power-supply listener is attached. A different instance replaces
        // the old one after both of the old threads are stopped.
        MBAutoRefresher refresher = MBAutoRefresher.getInstance(mMBObj);
        if (refresher == mRefresher)
        {
            mRefresher.startReadingThread();
            return;
        }
        if (null != mRefresher)
        {
            mRefresher.stopReadingThread();
            mRefresher.stopUpdateCacheThread();
        }
        logger.info("Start reading refresh thread.");

        mRefresher = refresher;
        mRefresher.addListener(new DiagPowerSupplyListener());
        mRefresher.startReadingThread();
    }

    /**
     * Start sensor config watcher.
     */
    private static void startSensorConfigWatcher()
    {
        // Stopping the previous watcher keeps a re-run of init from leaving two watchers running.
        if (null != mSensorConfigWatcher)
        {
            mSensorConfigWatcher.stop();
        }
        mSensorConfigWatcher = new SensorConfigWatcher(mMBObj);
        mSensorConfigWatcher.start();
    }

    @Override
    public List<JSONArray> getConfigArray(String category)
    {
        // Returns null rather than an empty list when the DAO is unavailable.
        if (!initHealthDao())
        {
            return null;
        }
        List<JSONArray> jsonArrayList = new ArrayList<>();
        // "health_compare" gives only the definitions and "health_all" gives only the service
        // entry. Any other category, such as "ALL", gives both, definitions first.
        if (category.equals("health_compare"))
        {
            jsonArrayList.add(HealthInfoUtil.getDefinitionJSON(mMonitorItems, null, true, category));
        }

        else if (category.equals("health_all"))
        {
            jsonArrayList.add(getHealthAllConfig(category));
        }
        else
        {
            jsonArrayList.add(HealthInfoUtil.getDefinitionJSON(mMonitorItems, null, true, category));
            jsonArrayList.add(getHealthAllConfig(category));
        }
        return jsonArrayList;
    }

    private JSONArray getHealthAllConfig(String category)
    {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        String type = "health_all";
        // "ALL" maps to "health_all" and any other category is used as given. For example,
        // "custom" produces a "use" value of "custom".
        if (!"ALL".equals(category))
        {
            type = category;
        }
        obj.put("use", type);
        obj.put("service_description",
            "Built-in Sensor Health");
        obj.put("check_command",
            "jcheck_builtin_sensor_health");

        array.add(obj);
        return array;
    }

    /**
     * Returns the shared static model, which is null if creation failed.
     */
    public static IMotherboardObject getMotherboardObject()
    {
        return mMBObj;
    }

    /**
     * Returns the live list that preload also places on the agent.
     */
    public static List<Exception> getMBExceptionList()
    {
        return mMBExceptions;
    }

}
