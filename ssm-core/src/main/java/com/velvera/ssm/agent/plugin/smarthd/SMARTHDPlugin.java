/*
 * SMART disk-health plugin with two entry points. execute(IPluginExecutionContext) reads the
 * expected disk count and smartctl flag from the command line, and can refresh the storage cache
 * first. It then returns a plugin state built from that cache. preload warms the cache and
 * schedules this same class as a repeating Quartz job for each enabled action, each job with its
 * own status map. The Quartz execute routes by job name: one name only refreshes the cache, the
 * other reloads listener settings, lists disks and compares each disk's SMART status with the map.
 * On each change it notifies the failure or recovery listeners.
 */
package com.velvera.ssm.agent.plugin.smarthd;

import com.velvera.ssm.agent.plugin.systeminfo.SSMSystemInfo;
import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.IStorageInfo;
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
 * Quartz does not run two firings of the same JobDetail at once, so one job's DiskStatusMap is
 * never updated by two runs together.
 */
@DisallowConcurrentExecution public class SMARTHDPlugin
    implements IPlugin, Job {
  private static Logger logger = LoggerFactory.getLogger(SMARTHDPlugin.class);

  /**
   * Created in preload and shut down in dispose; null before preload runs.
   */
  private Scheduler mScheduler = null;

  /**
   * Relative path read by loadConfiguration for the keys failureListener, recoveryListener
   * (semicolon-separated class names) and isDebug.
   */
  private static String SMARTHD_PROPERTY = "./config/smarthd.properties";
  /**
   * Both lists are filled by loadConfiguration with instances created by reflection, and walked in
   * order by the notify methods.
   */
  private List<ILogListener> mFailureObserverList = new ArrayList<>();
  private List<ILogListener> mRecoveryObserverList = new ArrayList<>();
  private IStorageInfo mStorageInfo = null;
  
  /**
   * When true, checkDiskStatus replaces each real status with a time-based fake one.
   */
  private boolean mIsDebug = false;
  
  /**
   * Device list from the last Linux lookup in getDisks. While it is empty, disks come from system
   * info and are queried by name rather than by slot.
   */
  private List<DeviceBean> mAllDisks = new ArrayList<>();

  public Options getOptions() {
    Options options = new Options();
    options.addOption(
        new Option("q", "pdq", true, "Check physical disk quantity"));
    options.addOption(new Option("s", "smart", true, "Check SMART overall-health"));
    options.addOption(new Option("r", "raid", true, "Check raid status"));
    options.addOption(new Option("cache", "cache", true, "Read disk information from cache"));

    return options;
  }

  public IPluginState execute(IPluginExecutionContext context) {
    mStorageInfo = AgentDaoUtil.getStorageDao();
    if (context == null) {
      return null;
    }

    CommandLine cmdLine = context.getCommandLine();

    logger.debug("Starting getting smart hd info...");

    // -1 is kept when -q is absent or not an integer, because Integer.parseInt throws and the
    // catch leaves the default.
    int hdCount = -1;
    // Defaults to ready. Only a parsed value other than 1 turns it off: "-s 0" gives false, while
    // "-s abc" keeps 1 and gives true.
    int isSmartReady = 1;
    try {
      hdCount = Integer.parseInt(cmdLine.getOptionValue("q"));
    } catch (Exception e) {

    }

    try {
      isSmartReady = Integer.parseInt(cmdLine.getOptionValue("s"));
    } catch (Exception e) {

    }

    boolean smartReady = true;
    if (isSmartReady != 1) {
      smartReady = false;
    }

    logger.debug("smart_plugin hdCount = {}", hdCount);
    logger.debug("smart_plugin isSmartReady = {}", isSmartReady);

    SMARTHardDrive smartDao = new SMARTHardDrive();
    
    // Without -cache the storage data is collected again before reading; with -cache the last
    // cached data is used as is.
    if(!cmdLine.hasOption("cache")){
      smartDao.writeStorageAllinOneToCache();
    }

    return smartDao.readStorageAllinOneFromCache(mStorageInfo, hdCount, smartReady);
  }

  @Override public void preload(IPluginExecutionContext context) {
    
    // A cache warm-up failure is only logged, so the check jobs below are still scheduled.
    try {
      logger.debug("Enter Init smart cache");
      SMARTHardDrive smartDao = new SMARTHardDrive();
      smartDao.writeStorageAllinOneToCache();
      logger.debug("After Init smart cache");
    }
    catch(Exception e) {
      logger.warn("Init snart cache failed.");
    }

    try {

      IPluginObject pluginOjb = context.getPlugin("smart_plugin");

      mScheduler = SchedulerUtil.newScheduler("smarthd_check_scheduler", 1);

      // register a repeating check job for each enabled action
      for (IActionObject action : (List<IActionObject>) (List) pluginOjb.getActions()) {
        logger.debug("check action {}", action.getActionName());
        // Actions that are disabled or have no positive interval get no job.
        if (!action.getEnabled() || action.getCheckInterval() <= 0) {
          continue;
        }

        PluginExecutionContextImp smartExecutionContext =
            new PluginExecutionContextImp(context.getAgent());

        // The job class is this plugin, and the job name is the action name, which
        // execute(JobExecutionContext) matches against "smart_check_cache" and "smart_check".
        JobBuilder jobBuilder = JobBuilder.newJob(SMARTHDPlugin.class);
        JobDetail job = jobBuilder
            .withIdentity(action.getActionName(),
                "DEFAULT").build();
        job.getJobDataMap().put(
            IPluginExecutionContext.class.getName(),
            smartExecutionContext);
        // Each job starts with an empty status map, so its first run treats every disk as newly
        // seen.
        job.getJobDataMap().put("DiskStatusMap", 
            new LinkedHashMap<String,ExitCodeEnum>());
        // The trigger fires at once and then every checkInterval seconds with no end; for example,
        // an interval of 300 means a check every five minutes.
        Trigger trigger =
            TriggerBuilder.newTrigger().withIdentity(action
                .getActionName() + "_trigger").startNow()
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                    .withIntervalInSeconds(action.getCheckInterval())
                    .repeatForever()).build();
        mScheduler.scheduleJob(job, trigger);
      }
      mScheduler.start();
    } catch (SchedulerException e) {
      logger.error("Fails to initialize SMARTHD Check plugin scheduler.", e);
      SchedulerUtil.shutdownAndIgnoringException(mScheduler);
    }
  }

  @Override public void dispose() {
    SchedulerUtil.shutdownAndIgnoringException(mScheduler);
  }

  /**
   * Builds one service definition whose check command carries the disk count and a smartctl-ready
   * flag, for example "jcheck_smart_health!4!1" for four disks with smartctl available. If disk
   * lookup fails, the list comes back empty.
   */
  @Override public List<JSONArray> getConfigArray(String servicename) {

    List<JSONArray> mainList = new ArrayList<>();

    try {

      List<?> diskinfo = StorageUtil.getAllPhysicalDisk();

      JSONArray configArray = new JSONArray();

      int diskCount = diskinfo.size();

      boolean smartCtlReady = new SMARTHardDrive().isSmartCtlReady();

      JSONObject storageHealthConfig = new JSONObject();

      storageHealthConfig.put("use", "storage_health");
      storageHealthConfig.put("service_description", "Storage health");
      storageHealthConfig.put("check_command",
          "jcheck_smart_health!" + diskCount + "!" + (smartCtlReady ? 1 : 0));

      configArray.add(storageHealthConfig);

      mainList.add(configArray);

    } catch (SysInfoException e) {
      logger.error("Get Physical Disk Error :" + e);
    }

    return mainList;
  }

  /**
   * Each call appends newly created listeners to both lists and may set mIsDebug. If the file is
   * missing, a warning is logged and the current lists and flag are kept.
   */
  private void loadConfiguration(){
    try {
      String failureObserverNames = FileUtil.getRemotePropertyValue(
          SMARTHD_PROPERTY, "failureListener");
      String recoveryObserverNames = FileUtil.getRemotePropertyValue(
          SMARTHD_PROPERTY, "recoveryListener");
      String isDebug = FileUtil.getRemotePropertyValue(
          SMARTHD_PROPERTY, "isDebug");
      Class<?> clazz = null;
      ILogListener listener = null;
      // Every name must be a class with an accessible no-arg constructor; a class that is not
      // found or cannot be instantiated is logged and skipped while the rest are still loaded.
      for (String classname : failureObserverNames.split(";")) {
        try {
          clazz = Class.forName(classname);
          listener = (ILogListener)clazz.newInstance();
          mFailureObserverList.add(listener);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
          logger.error("SMARTHDPlugin: Class Not Found, exception: {}",
              e.getMessage());
        } catch (InstantiationException e) {
          logger.error("SMARTHDPlugin: Instantiation Error, exception: {}",
              e.getMessage());
        } catch (IllegalAccessException e) {
          logger.error("SMARTHDPlugin: Illegal Access, exception: {}",
              e.getMessage());
        }
      }
      for (String classname : recoveryObserverNames.split(";")) {
        try {
          clazz = Class.forName(classname);
          listener = (ILogListener)clazz.newInstance();
          mRecoveryObserverList.add(listener);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
          logger.error("SMARTHDPlugin: Class Not Found, exception: {}",
              e.getMessage());
        } catch (InstantiationException e) {
          logger.error("SMARTHDPlugin: Instantiation Error, exception: {}",
              e.getMessage());
        } catch (IllegalAccessException e) {
          logger.error("SMARTHDPlugin: Illegal Access, exception: {}",
              e.getMessage());
        }
      }
      if(null != isDebug){
        try{
          // parseBoolean gives true only for "true", ignoring case; any other value gives false.
          mIsDebug = Boolean.parseBoolean(isDebug);
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    } catch (FileNotFoundException e) {
      logger.warn("File: {} is not found.", SMARTHD_PROPERTY);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reloads the plugin configuration before each check, then returns the identifiers that
   * checkDiskStatus will query.
   */
  private List<String> getDisks() {

    loadConfiguration();

    List<String> diskList = new ArrayList<>();

    if (PlatformUtil.isLinux()) {
      mAllDisks = new SMARTHardDrive().getAllDeviceInfo();

      for (DeviceBean disk : mAllDisks) {
        // On Linux, only disks in enclosure 1 with a SMART index are kept, identified by slot
        // number. For example, slot 3 becomes "3", which getDeviceBeanBySlot later turns back into
        // its device.
        if (1 == disk.getEnclosure()
            && null != disk.getSmartIndex()) {
          diskList.add(String.valueOf(disk.getSlot()));
        }
      }
    }

    // Falls back to the system-info disk list when there is no device info, which is always the
    // case off Linux. On Linux the disk "Name" is used; elsewhere disks are numbered by position
    // as "pd0", "pd1" and so on.
    if(mAllDisks.size() == 0){
      // no device info available, fall back to the system info disk list
      JSONArray diskarray = (JSONArray) JSONValue.parse(
          new SSMSystemInfo().getSystemInfoByElementValue(SysInfoNameEnum.disk));

      for (int i = 0; i < diskarray.size(); i++) {
        JSONObject physicalDisk = (JSONObject) diskarray.get(i);

        if (PlatformUtil.isLinux()) {
          diskList.add(physicalDisk.get("Name").toString());
        } else {
          diskList.add("pd" + i);
        }
      }
    }

    return diskList;
  }

  /**
   * deviceNumber advances once per disk, including a new disk with NULL status that is skipped.
   */
  private void checkDiskStatus(List<String> disks,
      LinkedHashMap<String,ExitCodeEnum> diskStatusMap,
      LinkedHashMap<String, Boolean> checkMap) {
	  ExitCodeEnum tempExitCode;
    SMARTHardDrive smartCtlManager = new SMARTHardDrive();
    // Counts positions in the disk list from 1 and is passed to listeners; with disks
    // ["0","1","2"] they are reported as 1, 2 and 3.
    int deviceNumber = 1;
    int temp = -1;

    logger.info("Disk Status Map count = {}", diskStatusMap.size());
    for (String disk : disks) {
      // In this branch the disk strings are slot numbers, so the status is read through the
      // device's SMART index; otherwise the string itself is handed to getSMARTStatus.
      if(0 != mAllDisks.size() && PlatformUtil.isLinux()){
        DeviceBean bean = getDeviceBeanBySlot(disk);
        if(null != bean){
          temp = smartCtlManager.getSMARTStatus(bean.getSmartIndex()).getValue();
        }else{
          temp = SMARTStatusEnum.UNAVAILABLE.getValue();
          logger.warn("Warn: Disk {} does not exist.", disk);
        }
      }else{
        temp = smartCtlManager.getSMARTStatus(disk).getValue();
      }
      logger.info("disk name = {}", disk);
      logger.info("disk status = {}", SMARTStatusEnum.valueOf(temp));

      // The exit code is looked up by the SMART status's numeric value, so both enums depend on
      // shared numbering.
      tempExitCode = ExitCodeEnum.valueOf(temp);

      // fake the disk status for debug.
      if(mIsDebug){
        // Fake status: CRITICAL when the current millisecond time is divisible by 5, otherwise OK.
        long seed = new Date().getTime();
        if(seed % 5 == 0){
          tempExitCode = ExitCodeEnum.CRITICAL;
        }else{
          tempExitCode = ExitCodeEnum.OK;
        }
        logger.info("disk fake status = {}", tempExitCode);
      }

      if(!diskStatusMap.containsKey(disk)){
        // A first-seen disk with NULL status is not recorded, so the next run treats it as new
        // again.
        if (tempExitCode.equals(ExitCodeEnum.NULL)){
          ++deviceNumber;
          continue;
        }
        diskStatusMap.put(disk, tempExitCode);
        checkMap.put(disk, true);
        // A first-seen disk notifies only when it is CRITICAL; any other first status is recorded
        // without notifying.
        if (ExitCodeEnum.CRITICAL == tempExitCode) {
          notifyFailureObservers(deviceNumber);
        }
      }else{ // disk already exists
        ExitCodeEnum diskExitCode = diskStatusMap.get(disk);

        logger.info("item name: " + disk + " has previous state: " 
            + diskExitCode + " and current state: " + tempExitCode);

        // Removing and re-inserting moves the key to the end of the map's insertion order and
        // marks the disk as seen in this run.
        checkMap.remove(disk);
        checkMap.put(disk, true);
        if(tempExitCode == diskExitCode){ // no new status
          ++deviceNumber;
          continue;
        }

        // Change rules: a change to OK is a recovery and any other change is a failure. For
        // example, OK to CRITICAL is a failure, CRITICAL to OK is a recovery, and CRITICAL to
        // another non-OK code is also a failure.
        if(ExitCodeEnum.OK == tempExitCode){ // recovery the disk
          notifyRecoveryObservers(deviceNumber);;
        }
        if(ExitCodeEnum.OK != tempExitCode){ // disk failed
          notifyFailureObservers(deviceNumber);
        }
        // new status, remove the old status, and add the new status
        diskStatusMap.remove(disk);
        // The stored code is what the next run compares against. Disks missing from a later list
        // keep their last code.
        diskStatusMap.put(disk, tempExitCode);
      }
      ++deviceNumber;
    }
  }

  /**
   * Every previously known disk starts as false; checkDiskStatus sets true for each disk found in
   * this run, so entries left false are known disks absent this time.
   */
  private LinkedHashMap<String, Boolean> initCheckMap(
      LinkedHashMap<String, ExitCodeEnum> diskStatusMap) {
    LinkedHashMap<String, Boolean> checkMap = new LinkedHashMap<>();
    ExitCodeEnum temp = null;
    for(String key : diskStatusMap.keySet()){
      checkMap.put(key, false);
    }
    return checkMap;
  }

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    
    JobDetail jobDetail = context.getJobDetail();
    
    // The cache job only refreshes cached storage data and does no status comparison.
    if(jobDetail.getKey().getName().equals("smart_check_cache")){
      SMARTHardDrive smartDao = new SMARTHardDrive();
      smartDao.writeStorageAllinOneToCache();
      return;
    }

    // Any other job name is ignored.
    if (!jobDetail.getKey().getName().equals("smart_check")) {
      return;
    }
    
    // step 1, refresh the disk list
    List<String> disks = getDisks();
    // step 2, get disk previous status
    LinkedHashMap<String,ExitCodeEnum> diskStatusMap =
        (LinkedHashMap<String, ExitCodeEnum>) jobDetail.getJobDataMap().get("DiskStatusMap");
    
    LinkedHashMap<String,Boolean> checkMap = initCheckMap(diskStatusMap);
    
    logger.info("Disk count = {}" , disks.size());
    logger.debug("DiskStatusMap count = {}", diskStatusMap.size());

    // step 3, check and compare the disk list and update the current status
    checkDiskStatus(disks, diskStatusMap, checkMap);

  }

  /**
   * Listeners are called in list order; an exception from one is logged and the remaining
   * listeners still run.
   */
  private void notifyFailureObservers(int diskNumber) {
    for (ILogListener listener : mFailureObserverList) {
      try {
        listener.log(diskNumber);
        logger.info("Failure: an IPMI SEL record of disk {} is added to BMC log.", diskNumber);
      } catch (Exception e) {
        logger.error("Fails to log SMART check result.", e);
      }
    }
  }
  
  /**
   * Same rules as notifyFailureObservers, using the recovery list.
   */
  private void notifyRecoveryObservers(int deviceNumber) {
    for(ILogListener listener : mRecoveryObserverList){
      try{
        listener.log(deviceNumber);
        logger.info("Recovery: an IPMI SEL record of disk {} is added to BMC log.", deviceNumber);
      } catch (Exception e) {
        logger.error("Fails to log SMART check result.", e);
      }
    }
  }
  
  /**
   * Expects a numeric slot string, since Integer.parseInt throws otherwise. It applies the same
   * enclosure and SMART-index filter as getDisks and returns the first match, or null if none.
   */
  private DeviceBean getDeviceBeanBySlot(String info){
    int slot = Integer.parseInt(info);
    DeviceBean disk = null;
    for(DeviceBean temp : mAllDisks){
      if(temp.getSlot() == slot && 1 == temp.getEnclosure() 
          && null != temp.getSmartIndex()){
        disk = temp;
        break;
      }
    }
    return disk;
  }
  
  /**
   * Prints the generated service configuration as JSON.
   */
  public static void main(String[] args) {
    SMARTHDPlugin p = new SMARTHDPlugin();
    System.out.println(p.getConfigArray("").toString());
  }
}
