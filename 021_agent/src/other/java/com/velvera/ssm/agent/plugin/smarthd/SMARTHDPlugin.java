/*
 * Checks hard-disk SMART health in two ways. On demand, execute(IPluginExecutionContext) reads the
 * expected disk count and SMART-ready flag from the command line and hands them to SMARTHardDrive,
 * either for a live check or a cached read. On a schedule, preload creates a Quartz job for each
 * enabled smart_plugin action, with this class as the Job. Each firing either refreshes the cache
 * or compares every disk's status with the DiskStatusMap carried in the job's data map between
 * runs. Status changes are reported to listeners loaded from the properties file.
 */
package com.velvera.ssm.agent.plugin.smarthd;

import com.velvera.ssm.agent.plugin.systeminfo.SSMSystemInfo;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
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
 * Quartz will not run two executions of the same JobDetail at once, so a slow smart_check cannot
 * overlap the next firing of the same action and update its DiskStatusMap concurrently.
 */
@DisallowConcurrentExecution
public class SMARTHDPlugin implements IPlugin, Job {
	private static Logger logger = LoggerFactory.getLogger(SMARTHDPlugin.class);
	/**
	 * Created in preload and handed to SchedulerUtil for shutdown in dispose; it is still null if
	 * preload has not run.
	 */
	private Scheduler mScheduler = null;
	private static String SMARTHD_PROPERTY = "./config/smarthd.properties";
	/**
	 * Filled by loadConfiguration, which appends to both lists and never clears them; the notify
	 * methods call every entry.
	 */
	private List<ILogListener> mFailureObserverList = new ArrayList<>();
	private List<ILogListener> mRecoveryObserverList = new ArrayList<>();
	/**
	 * Set from the isDebug property; when true, checkDiskStatus replaces each real status with a
	 * time-based fake one.
	 */
	private boolean mIsDebug = false;
	/**
	 * Device list from the latest Linux lookup in getDisks. When it is non-empty, disk names are
	 * slot numbers, and checkDiskStatus resolves them back to devices through getDeviceBeanBySlot.
	 */
	private List<DeviceBean> mAllDisks = new ArrayList<DeviceBean>();
	
	static{
		// Fills the disk cache once, when the class is loaded, so a cached read can find data
		// before any smart_check_cache job has run; any Throwable is logged so that the class
		// still loads.
		try {
			new SMARTHardDrive().writeStorageAllinOneToCache();
		} catch (Throwable e) {
			logger.error("Check smart hard disk failed.", e);
		}
	}
	
	/**
	 * execute parses q and s as integers but checks cache only for presence, so its argument is
	 * never read.
	 */
	@Override
	public Options getOptions() {
		Options options = new Options();
		options.addOption(new Option("q", "pdq", true,
				"Check physical disk quantity"));
		options.addOption(new Option("s", "smart", true,
				"Check SMART overall-health"));
		options.addOption(new Option("r", "raid", true,
				"Check raid status"));
		options.addOption(new Option("cache", "cache", true,
				"Read disk information from cache"));
		return options;
	}

	@Override
	public IPluginState execute(IPluginExecutionContext context) {
		CommandLine cmd = context.getCommandLine();
		logger.debug("Starting getting smart hd info...");
		SMARTHardDrive smartHS = new SMARTHardDrive();
		// Stays -1 when q is missing or not a number, because Integer.parseInt throws
		// NumberFormatException for both null and bad text and the catch swallows it.
		int hdCount = -1;
		// A missing or invalid s leaves this at 1 and smart true; only a parsed value other than
		// 1, e.g. s=0, turns smart off.
		int isSmartReady = 1;
		
		try{
			hdCount = Integer.parseInt(cmd.getOptionValue("q"));
		}catch(Exception e){
		}
		try{
			isSmartReady = Integer.parseInt(cmd.getOptionValue("s"));
		}catch(Exception e){
		}
		boolean smart = true;
		if(isSmartReady != 1){
			smart = false;
		}
		
		
		logger.debug("smart_plugin hdCount = {}", hdCount);
		logger.debug("smart_plugin isSmartReady = {}", isSmartReady);
		
		// With the cache option the result comes from what writeStorageAllinOneToCache stored, not
		// from a new check.
		if(cmd.hasOption("cache") ){
			return smartHS.readStorageAllinOneFromCache(hdCount, smart);
		}else{
			return smartHS.checkStorageAllinOne(hdCount, smart);
		}
	}

	@Override
	public void preload(IPluginExecutionContext context) {
		// The actions of the smart_plugin definition decide which jobs exist; each action name
		// becomes a job key that execute(JobExecutionContext) matches.
		IPluginObject pluginObject = context.getPlugin("smart_plugin");
		try {
			mScheduler = SchedulerUtil.newScheduler("smarthd_check_scheduler", 1);

			for (IActionObject ao : (List<IActionObject>) (List) pluginObject.getActions()) {
				logger.debug("check action {}", ao.getActionName());
				// Disabled actions and actions with an interval of zero or less get no job.
				if (ao.getEnabled() && ao.getCheckInterval() > 0) {
					// Add job by new Job
					IPluginExecutionContext pec = new PluginExecutionContextImp(context.getAgent());
					JobDetail smartMonitorJob = JobBuilder.newJob(SMARTHDPlugin.class)
							.withIdentity(ao.getActionName(), Scheduler.DEFAULT_GROUP).build();
					smartMonitorJob.getJobDataMap().put(IPluginExecutionContext.class.getName(), pec);
					// A fresh empty map for each job. It holds the last status of every disk and
					// is the only state checkDiskStatus carries from one run of the job to the
					// next.
					smartMonitorJob.getJobDataMap().put("DiskStatusMap", new LinkedHashMap<String, ExitCodeEnum>());

					// Trigger
					Trigger trigger = TriggerBuilder.newTrigger()
							.withIdentity(ao.getActionName() + "_trigger").startNow()
							.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(ao.getCheckInterval()).repeatForever()).build();
					// The trigger fires at once and then every getCheckInterval() seconds with no
					// end, e.g. an interval of 300 gives a check every five minutes.
					mScheduler.scheduleJob(smartMonitorJob, trigger);
				}
			}

			// Started only after every job has been added; if any scheduling step throws, the
			// catch shuts the scheduler down and none of this plugin's jobs run.
			mScheduler.start();
		} catch (SchedulerException e) {
			logger.error("Fails to initialize SMARTHD Check plugin scheduler.", e);
			SchedulerUtil.shutdownAndIgnoringException(mScheduler);
		}
	}

	@Override
	public void dispose() {
		SchedulerUtil.shutdownAndIgnoringException(mScheduler);
	}

	@Override
	public List<JSONArray> getConfigArray(String senderUid) {
		List<JSONArray> jsonList = new ArrayList<JSONArray> ();
		
    	// On Windows no service definition is produced, so the list is empty.
    	if (PlatformUtil.isWindows()) {
    		return jsonList;
    	}
    	
    	try {
			List<String> pdList = StorageUtil.getAllPhysicalDisk();
			JSONArray configArray = new JSONArray();
			int pdq = pdList.size();
			boolean isSmartReady = new SMARTHardDrive().isSmartCtlReady();
			int smart = 0;
			if(isSmartReady){
				smart = 1;
			}
			JSONObject obj = new JSONObject();
			obj.put("use", "storage_health");
			obj.put("service_description", "Storage health");
			// Encodes the disk count and SMART readiness as !-separated arguments; e.g. 4 physical
			// disks with smartctl ready give jcheck_storage_health_cache!4!1.
			obj.put("check_command", "jcheck_storage_health_cache!" + pdq + "!" + smart);
			configArray.add(obj);
			jsonList.add(configArray);
    	} catch (SysInfoException e) {
    		logger.error("Get Physical Disk Error :" + e);
    	}
    	
		return jsonList;
	}
	
	
	/**
	 * Reads the failure and recovery listener class lists and the debug flag from the properties
	 * file. Each class is created by reflection with its no-argument constructor. A class that
	 * cannot be found or created is logged and skipped, and the rest still load.
	 */
	private void loadConfiguration(){
		String failureListener = "";
		String recoveryListener = "";
		String isDebugStr = "";
		try {
			failureListener = FileUtil.getRemotePropertyValue(SMARTHD_PROPERTY, "failureListener");
			recoveryListener = FileUtil.getRemotePropertyValue(SMARTHD_PROPERTY, "recoveryListener");
			isDebugStr = FileUtil.getRemotePropertyValue(SMARTHD_PROPERTY, "isDebug");
			Class<?> clazz = null;
			ILogListener observer = null;
			// The property holds semicolon-separated class names, e.g. a;b gives two listeners of
			// failureListener.
			String[] listenerItem = failureListener.split(";");
			for(String item: listenerItem) {
				try {
					clazz = Class.forName(item);
					observer = (ILogListener) clazz.newInstance();
					mFailureObserverList.add(observer);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					logger.error("SMARTHDPlugin: Class Not Found, exception: {}", e.getMessage());
				} catch (InstantiationException e) {
					logger.error("SMARTHDPlugin: Instantiation Error, exception: {}", e.getMessage());
				} catch (IllegalAccessException e) {
					logger.error("SMARTHDPlugin: Illegal Access, exception: {}", e.getMessage());
				}
			}
			listenerItem = recoveryListener.split(";");
			for(String item: listenerItem) {
				try {
					clazz = Class.forName(item);
					observer = (ILogListener) clazz.newInstance();
					mRecoveryObserverList.add(observer);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					logger.error("SMARTHDPlugin: Class Not Found, exception: {}", e.getMessage());
				} catch (InstantiationException e) {
					logger.error("SMARTHDPlugin: Instantiation Error, exception: {}", e.getMessage());
				} catch (IllegalAccessException e) {
					logger.error("SMARTHDPlugin: Illegal Access, exception: {}", e.getMessage());
				}
			}
			if (null != isDebugStr) {
				try {
					// Boolean.parseBoolean returns true only for "true" in any letter case; any
					// other text gives false.
					mIsDebug = Boolean.parseBoolean(isDebugStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		} catch (FileNotFoundException e) {
			logger.warn("File: {} is not found.", SMARTHD_PROPERTY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reloads the configuration, then builds the disk names for the check. On Linux these are slot
	 * numbers of devices in enclosure 1 that have a SMART index. With no device info, it falls
	 * back to the system-info disk list: names on Linux, pd0, pd1 and so on elsewhere.
	 */
	private List<String> getDisks() {
		loadConfiguration();
		List<String> disks = new ArrayList<String>();
		
		if (PlatformUtil.isLinux()) {
			mAllDisks = new SMARTHardDrive().getAllDeviceInfo();
			for (DeviceBean item: mAllDisks) {
				if (1 == item.getEnclosure() && null != item.getSmartIndex()) {
					disks.add(String.valueOf(item.getSlot()));
				}
			}
		}
		// If Linux finds devices but none passes the filter, mAllDisks is not empty, so the
		// fallback is skipped and the returned list is empty.
		if (0 == mAllDisks.size()) {
			JSONObject diskJson = null;
			JSONArray diskObjects = (JSONArray) JSONValue.parse(
					new SSMSystemInfo().getSystemInfoByElementValue(SysInfoNameEnum.disk));
			for (int i = 0; i < diskObjects.size(); i++) {
				diskJson = (JSONObject) diskObjects.get(i);
				if (PlatformUtil.isLinux()) {
					disks.add(diskJson.get("Name").toString());
				} else {
					disks.add("pd" + i);
				}
			}
		}
		return disks;
	}
	
	/**
	 * index is the 1-based position of the disk in disks. It is raised on every path, including
	 * each continue, so listeners always receive the disk's position as the device number.
	 */
	private void checkDiskStatus(List<String> disks, LinkedHashMap<String, ExitCodeEnum> diskStatusMap,
			LinkedHashMap<String, Boolean> checkMap) {
		int index = 1;
		SMARTHardDrive sm = new SMARTHardDrive();
		ExitCodeEnum checkState;
		ExitCodeEnum previousState;
		int iStatus = -1;
		logger.info("Disk Status Map count = {}", diskStatusMap.size());
		for (String diskItem: disks) {
			// Slot mode is used only on Linux with device info; otherwise the disk name itself
			// goes to getSMARTStatus.
			if (0 != mAllDisks.size() && PlatformUtil.isLinux()) {
				DeviceBean disk = getDeviceBeanBySlot(diskItem);
				if (null != disk) {
					iStatus = sm.getSMARTStatus(disk.getSmartIndex()).getValue();
				} else {
					// A slot that no longer matches a device is recorded as UNAVAILABLE instead of
					// being skipped.
					iStatus = SMARTStatusEnum.UNAVAILABLE.getValue();
					logger.warn("Warn: Disk {} does not exist.", diskItem);
				}
			} else {
				iStatus = sm.getSMARTStatus(diskItem).getValue();
			}
			logger.info("disk name = {}", diskItem);
			logger.info("disk status = {}", SMARTStatusEnum.valueOf(iStatus));
			checkState = ExitCodeEnum.valueOf(iStatus);
			if (mIsDebug) {
				// Debug mode: fake a status, CRITICAL about one time in five
				checkState = (0 == ((new Date().getTime()) % 5)) ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK;
				logger.info("disk fake status = {}", checkState);
			}
			// A NULL first status is not stored, so the disk counts as new again on the next run.
			// Any other first status is stored, and only CRITICAL also notifies the failure
			// listeners.
			if (!diskStatusMap.containsKey(diskItem)) {
				// Device does not exist before.
				if (checkState.equals(ExitCodeEnum.NULL)){
					index++;
					continue;
				}else{
					diskStatusMap.put(diskItem, checkState);
					checkMap.put(diskItem, true);
					if (ExitCodeEnum.CRITICAL == checkState) {
						// Save warning to IPMI.
						notifyFailureObservers(index);
					}
				}
			} else {
				// Device exists.
				previousState = diskStatusMap.get(diskItem);
				logger.info("item name: " + diskItem + " has previous state: " + previousState + " and current state: " + checkState);			
				// Removing and then putting moves the key to the end of the LinkedHashMap's
				// insertion order and marks the disk as seen in this run.
				checkMap.remove(diskItem);
				checkMap.put(diskItem, true);
				// An unchanged status sends no notification, so each change is reported once.
				if (checkState == previousState) {
					index++;
					continue;
				} else {
					// A change to OK notifies the recovery listeners, and a change to any other
					// status notifies the failure listeners; e.g. OK to CRITICAL is a failure, and
					// CRITICAL to OK is a recovery.
					if (ExitCodeEnum.OK == checkState) {
						// Device becomes ok.
						// Save recovery event to IPMI.
						notifyRecoveryObservers(index);
					}
					if (ExitCodeEnum.OK != checkState) {
						// Save warning to IPMI.
						notifyFailureObservers(index);
					}
					// Records the new status as the baseline for the next run and moves the disk
					// to the end of the map order.
					diskStatusMap.remove(diskItem);
					diskStatusMap.put(diskItem, checkState);
				}
			}
			index++;
		}
	}
	
	/**
	 * Init linked hash map for SMART HD check.
	 * @param diskStatusMap
	 * @return checkMap Linked hash map holding every key of diskStatusMap with value false.
	 */
	private LinkedHashMap<String, Boolean> initCheckMap(LinkedHashMap<String, ExitCodeEnum> diskStatusMap) {
		// Keys are copied in the map's insertion order, each starting as false until
		// checkDiskStatus sees that disk.
		LinkedHashMap<String, Boolean> checkMap = new LinkedHashMap<String, Boolean>();
		Iterator it = null;
		it = diskStatusMap.keySet().iterator();
		String key = null;
		// Init 
		while (it.hasNext()) {
			key = (String) it.next();
			checkMap.put(key, false);
		}
		return checkMap;
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail jobDetail = context.getJobDetail();
        
        // The job key, which is the action name, picks the work: smart_check_cache refreshes the
        // cache, smart_check compares statuses, and any other name does nothing.
        if (jobDetail.getKey().getName().equals("smart_check_cache")) {
			SMARTHardDrive sm = new SMARTHardDrive();
			sm.writeStorageAllinOneToCache();
        } else if (jobDetail.getKey().getName().equals("smart_check")) {
        	// getDisks also reloads the properties file and the listeners before the comparison.
        	List<String> disks = this.getDisks();
			LinkedHashMap<String, ExitCodeEnum> diskStatusMap = (LinkedHashMap<String, ExitCodeEnum>) jobDetail.getJobDataMap().get("DiskStatusMap");
			//For tracking disk list changed or not.
			LinkedHashMap<String, Boolean> checkMap = initCheckMap(diskStatusMap);
			logger.info("Disk count = {}", disks.size());
    		logger.debug("DiskStatusMap count = {}", diskStatusMap.size());
    		
    		// Find disk status change disk item
    		checkDiskStatus(disks, diskStatusMap, checkMap);
        }  
	}
	
	/**
	 * Notify IPMI log listeners.
	 */
	@SuppressWarnings("static-access")

	private void notifyFailureObservers(int deviceNumber) {
		// An exception from one listener is logged, and the remaining listeners are still called.
		for (ILogListener observer: mFailureObserverList) {
			try {
				observer.log(deviceNumber);
				logger.info("Failure: an IPMI SEL record of disk {} is added to BMC log.",
						deviceNumber);
			} catch (Exception e) {
				logger.error("Fails to log SMART check result.", e);
			}
		}
	}
	
	private void notifyRecoveryObservers(int deviceNumber) {
		// Works like notifyFailureObservers, but over the recovery listeners.
		for (ILogListener observer: mRecoveryObserverList) {
			try {
				observer.log(deviceNumber);
				logger.info("Recovery: an IPMI SEL record of disk {} is added to BMC log.",
						deviceNumber);
			} catch (Exception e) {
				logger.error("Fails to log SMART check result.", e);
			}
		}
	}
	
	/**
	 * Uses the same enclosure and SMART-index filter as getDisks and returns the first match, or
	 * null. The slot text comes from getSlot in slot mode, so it parses as an integer.
	 */
	private DeviceBean getDeviceBeanBySlot(String slot) {
		int slotNumber = Integer.parseInt(slot);
		DeviceBean device = null;
		for (DeviceBean one: mAllDisks) {
			if (one.getSlot() == slotNumber && 1 == one.getEnclosure() && null != one.getSmartIndex()) {
				device = one;
				break;
			}
		}
		return device;
	}
	
	/**
	 * Prints the generated service definitions for a manual run; on Windows this prints an empty
	 * list.
	 */
	public static void main(String arg[]) {
		SMARTHDPlugin plugin = new SMARTHDPlugin();
		List<JSONArray> list = plugin.getConfigArray("");
		System.out.println(list.toString());
	}
}
