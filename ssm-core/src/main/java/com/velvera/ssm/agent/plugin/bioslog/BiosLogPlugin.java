/*
 * Keeps a deduplicated copy of BIOS event log lines in a text file and answers check requests
 * about them. preload schedules one Quartz job per enabled action that has a positive interval. On
 * its first run, the job-side execute builds an insertion-ordered table keyed by raw log line,
 * loaded from the file, and a sync flag, read from the properties file. It stores both in the
 * agent's data, then merges new source lines into the table and appends them to the file. The
 * plugin-side execute reads that shared table, filters it by type and date range and reports a
 * count, so a job must have run before it.
 */
package com.velvera.ssm.agent.plugin.bioslog;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.element.bioslog.impl.DMIEventLogMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz will not run two executions of the same JobDetail at once, so two runs of one action
 * never merge into the table and file together.
 */
@DisallowConcurrentExecution
public class BiosLogPlugin implements IPlugin, Job
{
        private static Logger logger = LoggerFactory.getLogger(BiosLogPlugin.class);

        /**
         * Properties file read only for the isClearSupported key; the text file below holds every
         * stored log line, one per line, relative to the working directory.
         */
        private static String BIOS_LOG_PROPERTY = "./config/bioslogs.properties";
       private static String BIOS_LOG_FILE = "./config/bioslogs.txt";

        /**
         * Agent data keys under which the shared table and the cached Boolean sync flag live,
         * visible to every job and to the check path.
         */
        private static String BIOS_LOG_KEY = "BIOS_LOG";
        private static String SYNC_MODE = "SYNC_MODE";

        private Scheduler mScheduler = null;
        /**
         * Overwritten by whichever execute ran last on this instance.
         */
        private IPluginExecutionContext mPEC = null;

        public BiosLogPlugin(){

        }

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		// The context comes from the job data map filled in preload; each job wraps the same
		// agent, so data set here is shared by all jobs and by the check path.
		mPEC = (IPluginExecutionContext)context.getJobDetail().getJobDataMap().get(IPluginExecutionContext.class.getName());
		Map<String, DMIEventLog> table = (Map<String, DMIEventLog>) mPEC.getAgent().getData(BIOS_LOG_KEY);
		Object syncMode = mPEC.getAgent().getData(SYNC_MODE);
		// Only the first run loads the table from the file and publishes it; later runs and the
		// check path reuse that same map object.
		if(null == table){
			table = buildBiosLogTable();
			mPEC.getAgent().setData(BIOS_LOG_KEY, table);
		}

		// The flag is read from the properties file once and cached; it is true unless the
		// property says otherwise.
		if(null == syncMode){
			syncMode = isClearSupported();
			mPEC.getAgent().setData(SYNC_MODE, (Boolean)syncMode);
		}

		syncBiosLog(table, (Boolean)syncMode);
	}

	@Override
	public IPluginState execute(IPluginExecutionContext pec)
	{
		mPEC = pec;
		Map<String, DMIEventLog> table = null;
		LogErrorTypeEnum enumType = LogErrorTypeEnum.NULL;
		String dateRange = "*";
		List<DMIEventLog> dateLogItems = null;

		/*
			If get BIOS_LOG_KEY from agent returns null, BiosLogPlugin class has problem during initial
			its data need.
		 */
		if(null == mPEC.getAgent().getData(BIOS_LOG_KEY)){
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "BIOS table initialization error.");
		}
		table = (Map<String, DMIEventLog>) mPEC.getAgent().getData(BIOS_LOG_KEY);

		// A flag not yet stored is treated as clear supported.
		boolean syncMode = true;
		if(null != mPEC.getAgent().getData(SYNC_MODE)){
			syncMode = (Boolean) mPEC.getAgent().getData(SYNC_MODE);
		}

		CommandLine commandLine = mPEC.getCommandLine();
		if(commandLine.hasOption('t')){
			// A non-numeric -t value reaches the enum lookup as -1, the value strToInt returns on
			// a parse failure.
			enumType = LogErrorTypeEnum.valueOf(strToInt(commandLine.getOptionValue('t')));
		}

		if(commandLine.hasOption('d')){
			dateRange = commandLine.getOptionValue('d');
		}

		// -c returns before any counting; it appends a clear marker to the file but leaves the
		// table unchanged.
		if(commandLine.hasOption('c')){
			return clearLog(syncMode);
		}

		List logItems = new ArrayList<DMIEventLog>();
		// The values are copied under the table lock so the sync job's puts cannot change the
		// collection while it is being filtered.
		synchronized (table) { logItems.addAll(table.values()); }
		List retList = DMIEventLogMgr.getInstance().getDMIEventLogByType(logItems, enumType);
		// -d takes two MM/dd/yyyy values joined by a hyphen; any other number of parts, or a part
		// that fails to parse, leaves dateLogItems null so only the type filter applies.
		if(!dateRange.equals("*")) {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			String[] timeRange = dateRange.split("-");
			if (2 == timeRange.length) {
				Date startTimeStamp = null;
				Date endTimeStamp = null;
				try {
					startTimeStamp = format.parse(timeRange[0].trim());
					endTimeStamp = format.parse(timeRange[1].trim());
				} catch (ParseException e) {
					logger.warn("", e);
				}

				if(null != startTimeStamp && null != endTimeStamp) {
					dateLogItems = DMIEventLogMgr.getInstance().getDMIEventLogByDateRange(retList, startTimeStamp, endTimeStamp);
				}
			}
		}

		// Any nonzero count is CRITICAL, e.g. 3 matching entries give "Total number of bios logs
		// is 3."; zero is OK.
		int size = (dateLogItems == null) ? retList.size() : dateLogItems.size();
		IPluginState retPlugin = null;
		if(0 == size){
			retPlugin = new PluginStateImpl(ExitCodeEnum.OK, "Total number of bios logs is 0");
		}
		else{
			retPlugin = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Total number of bios logs is " + size + ".");
		}

		return retPlugin;
	}

	@Override
	public Options getOptions()
	{
		Options options = new Options();
		options.addOption("t", "type", true, "The Type of BIOS Log(s)");
		options.addOption("d", "date", true, "The Time Range of BIOS Log(s)");
		options.addOption("c", "clear", false, "Clear BIOS Log(s)");
		return options;
	}

	/**
	 * Empty source text while the table has entries and does not end in a clear marker means the
	 * source was wiped, so a clear marker is recorded. Otherwise each new, non-empty, parseable
	 * line is added to the table and appended to the file.
	 */
	private synchronized void syncBiosLog(Map<String, DMIEventLog> table, boolean syncMode){
        int newLogCount = 0;
        int oldLogCount = table.keySet().size();
        // Computed before any new entry is added, so it reflects the last entry as the table stood
        // at the start of this run.
        boolean isAlreadyCleared = isAlreadyCleared(table);
        String currentLogs = getCurrentBiosLogs();
        if(null == currentLogs){
            logger.info("There is {} bios log added at {}", newLogCount, DateUtil.toDateTimeString(new Date()));
            return ;
        }
        else if("".equals(currentLogs.trim()) && 0 != oldLogCount && !isAlreadyCleared){
            // clearLog appends one marker line to the file; the second timestamped line built
            // below is only the table key. With sync off, both calls produce nothing and clearDmi
            // stays null.
            clearLog(syncMode);
            String clearItem = addClearLog(syncMode).trim();
            DMIEventLog clearDmi = syncMode ? DMIEventLogMgr.getInstance().createDMIEventLog(clearItem) : null;
            if(null != clearDmi){
                synchronized (table) { table.put(clearItem, clearDmi); }
            }
            return ;
        }
        else if("".equals(currentLogs.trim())){
            logger.info("There is {} bios log added at {}", newLogCount, DateUtil.toDateTimeString(new Date()));
            return ;
        }
        String[] items = currentLogs.split("\n");
        logger.info("Total number of bios logs is {} ", items.length);
        StringBuilder addLogStr = new StringBuilder();
        for(String item: items){
			// The table is keyed by the raw line text, so a line already seen, including a repeat
			// later in the same batch, is skipped; lines that createDMIEventLog cannot parse are
			// dropped.
			if(!table.containsKey(item) && !item.equals("")) {
				DMIEventLog dmi = DMIEventLogMgr.getInstance().createDMIEventLog(item);
				if(null != dmi){
					synchronized (table) { table.put(item, dmi); }
					addLogStr.append(item).append("\n");
					newLogCount++;
				}
			}
        }
        logger.debug("current logs size = {}", items.length);
        logger.debug("new logs size = {}", newLogCount);
        logger.debug("old logs size = {}", oldLogCount);
        StringBuilder finalStr = new StringBuilder();
        // Every current line being new while the table was non-empty and not cleared means the
        // source was reset. For example, with 5 stored entries and 2 unknown source lines,
        // newLogCount 2 equals items.length 2, so a clear marker is written before them.
        if(newLogCount == items.length && 0 != oldLogCount && !isAlreadyCleared){
            finalStr.append(addClearLog(syncMode)).append(addLogStr);
        }
        else{
            finalStr.append(addLogStr);
        }

        try {
            String content = "";
            // The whole file is rewritten: old content trimmed, one newline, then this run's new
            // lines.
            if(FileUtil.isExist(BIOS_LOG_FILE)){
                content = FileUtil.getContent(new File(BIOS_LOG_FILE)).trim() + "\n";
            }
            FileUtil.create(content+finalStr.toString(), BIOS_LOG_FILE);
            if(newLogCount <=1 ) {

                logger.info("There is {} bios log added at {}", newLogCount, DateUtil.toDateTimeString(new Date()));
            }
            else{

                logger.info("There are {} bios logs added at {}", newLogCount, DateUtil.toDateTimeString(new Date()));
            }
        } catch (IOException e) {
            // On a write failure this run's new keys are removed again so the next run retries
            // them.
            synchronized (table) { table.keySet().removeAll(Arrays.asList(addLogStr.toString().split("\n"))); }
            e.printStackTrace();
            logger.error("Fails to synchronize bios from BIOS to file.");
        }
    }


    /**
     * With sync on, appends a timestamped clear-marker line to the file and returns OK or CRITICAL
     * depending on the write; with sync off, it reports that clearing is not supported but still
     * returns OK.
     */
    private IPluginState clearLog(boolean syncMode){
        IPluginState retPlugin = null;
        if(syncMode){
            try {
            	String content = "";
            	if(FileUtil.isExist(BIOS_LOG_FILE)){
            		content = FileUtil.getContent(new File(BIOS_LOG_FILE)).trim() + "\n";
            	}
                FileUtil.create(content+addClearLog(syncMode), BIOS_LOG_FILE);
                logger.info("Clear bios log(s) successfully.");
                retPlugin =  new PluginStateImpl(ExitCodeEnum.OK, "Clear bios log(s) successfully.");
            } catch (IOException e) {
                logger.error("Fails to clear bios log(s).");
                retPlugin = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to clear bios log(s).");
            }
        }
        else{
            logger.info("Clear bios log(s) is not supported.");
            retPlugin =  new PluginStateImpl(ExitCodeEnum.OK, "Clear bios log(s) is not supported.");
        }

        return retPlugin;
    }

    private String addClearLog(boolean syncMode){
        StringBuilder log = new StringBuilder();
        if(syncMode) {
            // Spaces in the timestamp become commas, so date and time land in separate
            // comma-separated fields ahead of the marker type name.
            log.append(DateUtil.toDateTimeString(new Date()).replace(
                    " ", ","));
            log.append(",").append(LogErrorTypeEnum.SSM_LOG_CLEARED.getFullName()).append("\n");
        }

        return log.toString();
    }

	/**
	 * Check if the bios log table was already cleared
	 * @param table
	 * @return True: The last log entry is a clear log.
	 * False: The last log entry is not a clear log.
	 */
	private boolean isAlreadyCleared(Map<String, DMIEventLog> table){
		// Relies on the LinkedHashMap insertion order from buildBiosLogTable, so the last key is
		// the most recently added line.
		List keyList = Arrays.asList(table.keySet().toArray());
		if(0 == keyList.size()){
			return false;
		}
		return table.get((String) keyList.get(keyList.size() - 1)).getLogErrorTypeEnum()==LogErrorTypeEnum.SSM_LOG_CLEARED;
	}

	/**
	 * Returns an empty map when the file is missing or cannot be read; unparseable lines are
	 * dropped and identical lines collapse into one key, keeping file order.
	 */
	private Map<String, DMIEventLog> buildBiosLogTable(){
		logger.info("Building biosLog table...");
		Map<String, DMIEventLog> table = new LinkedHashMap<String, DMIEventLog>();
		String s = "";
		File file = new File(BIOS_LOG_FILE);
		String[] logItemArr = null;
		DMIEventLog dmiEventLog = null;
		if(!file.exists()){
            logger.info("Not found bios log:{}", BIOS_LOG_FILE);
            return table;
        }

		try {
			logItemArr = FileUtil.getContent(file).toString().split("\n");
			for(String item: logItemArr){
				dmiEventLog = DMIEventLogMgr.getInstance().createDMIEventLog(item);
				if(null != dmiEventLog) {
					table.put(item, dmiEventLog);
				}
			}
		} catch (FileNotFoundException e) {
			logger.warn("", e);
		} catch (IOException e) {
			logger.warn("", e);
		}
		if(table.size() <=1 ) {

            logger.info("There is {} bios log initially.", table.size());
        }
        else{

            logger.info("There are {} bios logs initially.", table.size());
        }
		return table;
	}

	@Override
	public void preload(IPluginExecutionContext context)
	{
		// The plugin's configuration is looked up by a fixed name; its actions define the jobs.
		IPluginObject plugin = context.getPlugin("bios_log_plugin");
		try {
			mScheduler = SchedulerUtil.newScheduler("bios_log_check_scheduler", 1);
			for (IActionObject action : (List<IActionObject>) (List) plugin.getActions()) {
				logger.info("check action {}", action.getActionName());
				int interval = action.getCheckInterval();
				// Disabled actions and non-positive intervals get no job.
				if(action.getEnabled() && interval > 0)
				{
					JobDetail job = null;
					IPluginExecutionContext checkContext = new PluginExecutionContextImp(context.getAgent());
					// Jobs are identified by action name in group DEFAULT; two actions with the
					// same name make scheduleJob throw, which lands in the catch below.
					job = org.quartz.JobBuilder.newJob(BiosLogPlugin.class)
							.withIdentity(action.getActionName(), "DEFAULT").build();
					job.getJobDataMap().put(IPluginExecutionContext.class.getName(), checkContext);

					// startNow with repeatForever runs a first sync as soon as the scheduler
					// starts, then again every interval seconds.
					Trigger trigger = TriggerBuilder.newTrigger()
							.withIdentity(action.getActionName()+"_trigger")
							.startNow()
							.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(action.getCheckInterval()).repeatForever())
							.build();
					mScheduler.scheduleJob(job, trigger);
				}
			}
			// Started only after every job is scheduled.
			mScheduler.start();
		} catch (SchedulerException e) {
			logger.error("Fails to initialize BiosLog plugin scheduler.", e);
			// On any scheduling failure the scheduler is shut down, so no job runs.
			SchedulerUtil.shutdownAndIgnoringException(mScheduler);
		}
	}


	@Override
	public void dispose()
	{
		SchedulerUtil.shutdownAndIgnoringException(mScheduler);
	}

	private String getCurrentBiosLogs(){
        StringBuilder sb = new StringBuilder();
        // A new source object is made on each call; null logs become an empty string.
        DMIEventLogDS iBLogSrc = new DMIEventLogDS();
        String logs = iBLogSrc.getLogs();
        if(null != logs) {
            sb.append(logs);
        }
        return sb.toString();
    }

	private static int strToInt(String snum)
	{
		// -1 is returned when the text is not a number.
		int num = -1;
		try{
			num = Integer.parseInt(snum);
		}catch(NumberFormatException e){
			logger.error("Incorrect command line arguments supplied: type = " + snum, e.getMessage());
		}
		return num;
	}

    @Override
    public List<JSONArray> getConfigArray(String s) {
        // Always returns null; this plugin supplies no config arrays.
        return null;
    }

	public Scheduler getScheduler() {
		return mScheduler;
	}

    private Boolean isClearSupported(){
        // Stays true when the property is absent or the file cannot be read.
        Boolean isClearSupported = true;
        try {
            String temp = FileUtil.getRemotePropertyValue(BIOS_LOG_PROPERTY, "isClearSupported");
            if(null != temp){
                isClearSupported = Boolean.parseBoolean(temp);
            }
        }
        catch (FileNotFoundException e){
            logger.warn("File: {} is not found.", BIOS_LOG_PROPERTY);
        }catch (IOException e) {
            e.printStackTrace();
        }

        return isClearSupported;
    }
}
