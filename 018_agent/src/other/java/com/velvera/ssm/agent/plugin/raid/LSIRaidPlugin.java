/*
 * Runs LSI RAID health checks as a plugin and refreshes the RAID cache file as a Quartz job.
 * preload writes the cache once, then schedules one repeating job per enabled action with a
 * positive interval; only the job named lsiraid_check_cache does any work when it fires. The
 * plugin-side execute reads adapters, virtual drives and physical drives through the
 * raidControlDao service, with the cache flag set to 1. It builds one text summary and one
 * combined exit code across all adapters from per-adapter, per-virtual-drive and
 * per-physical-drive states. getConfigArray offers one service definition, and only when at least
 * one adapter exists.
 */
package com.velvera.ssm.agent.plugin.raid;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.internal.LSIRAIDInfoController;
import com.velvera.ssm.dao.raid.internal.RaidControlDaoImp;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz will not run two executions of the same JobDetail at once, so a slow cache rewrite cannot
 * overlap the next trigger of that action.
 */
@DisallowConcurrentExecution
public class LSIRaidPlugin implements IPlugin, Job{
    /**
     * Shared by every instance, including the ones Quartz creates to run jobs.
     */
    private static Logger logger = LoggerFactory.getLogger(LSIRaidPlugin.class);

    /**
     * Set only by preload; a failed setup shuts it down.
     */
    private Scheduler mScheduler = null;
    
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobKey key = context.getJobDetail().getKey();
        if(key.getName().equals("lsiraid_check_cache") == true) {
            Date startDate = new Date();
            logger.debug("start to create lsi raid cache");

            LSIRAIDInfoController lsiRaid = new LSIRAIDInfoController();
            lsiRaid.writeToCacheFile();

            Date endDate = new Date();
            // The logged duration is in milliseconds, taken from the two Date timestamps.
            logger.debug("@RAID@duration={}", (endDate.getTime() - startDate.getTime()));
        }
    }

    private String getDisaplySymbol(){
        return "-- ";
    }
    
    @Override
    public IPluginState
    execute(IPluginExecutionContext context) {
        // Points the thread's context class loader at the plugin's own loader, so code that
        // resolves classes through it can find the plugin's classes.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        // The value 1 is passed to every DAO call in this method.
        int useCache = 1;
        // Combined result: once it reaches 2 it stays there; otherwise each later non-empty state
        // overwrites it with its own code.
        int exitCode = 0;
        
        // Without the service locator no DAO can be looked up, so the check ends as CRITICAL
        // before any RAID access.
        if(null == ServiceLocator.getInstance())
        {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please check your " + Consts.SD5_FULLNAME +" first.");
        }

        RaidControlDaoImp raidDao = (RaidControlDaoImp)ServiceLocator.getService("raidControlDao");
        
        List<AdapterBean> adapters = raidDao.getAdapters(useCache);

        // No adapters at all is reported as CRITICAL rather than as an empty OK summary.
        if(adapters.size() == 0)
        {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please set up your RAID array first.");
        }

        StringBuffer summary = new StringBuffer();
        for(AdapterBean adapter : adapters)
        {
            summary.append(adapter.getProductName() + " Controller \n");
            // The disk count is written even for adapters that are not monitored, which is why it
            // comes before the monitored check.
            List<PhysicalDeviceBean> physicalDevices = new ArrayList<PhysicalDeviceBean>();
            physicalDevices.addAll(raidDao.getAllPhyDevices(useCache, adapter.getAdapterId()));
            summary.append(getDisaplySymbol()+physicalDevices.size()+" physical disk(s)\n");
            // An unmonitored adapter gets a disabled line and adds nothing to the exit code, so a
            // host whose adapters are all disabled ends OK.
            if(!adapter.isMonitored())
            {
                summary.append(getDisaplySymbol()+adapter.getProductName() + "(Adapter "+adapter.getAdapterId()+") is disabled.\n");
                continue;
            }
                

            IPluginState adapterState = getAdapterPluginState(adapter);
            // Sub-state summaries begin with a space left over from stripping the first separator,
            // so they are trimmed before being prefixed.
            if(adapterState.getSummary().length() > 0)
            {
                summary.append(getDisaplySymbol()+adapterState.getSummary().trim()+"\n");
                if(exitCode != 2)
                    exitCode = adapterState.getExitCode().getValue();
            }
            
            IPluginState vdState = getVDPluginState(raidDao.getVirtualDrives(useCache, adapter.getAdapterId()));
            if(vdState.getSummary().length() > 0)
            {
                summary.append(getDisaplySymbol()+vdState.getSummary().trim()+"\n");
                if(exitCode != 2)
                    exitCode = vdState.getExitCode().getValue();
            }

            IPluginState pdState = getPDPluginState(physicalDevices);
            if(pdState.getSummary().length() > 0)
            {
                summary.append(getDisaplySymbol()+pdState.getSummary().trim()+"\n");
                if(exitCode != 2)
                    exitCode = pdState.getExitCode().getValue();
            }

            // The normal line depends only on this adapter's own states, not on the carried total.
            if(adapterState.getExitCode().getValue() == 0 && vdState.getExitCode().getValue() == 0
                    && pdState.getExitCode().getValue() == 0)
                summary.append(getDisaplySymbol()+"The status of RAID is normal.\n");
        }

        // The int code is converted back to the enum; with no problems it stays 0.
        state.setExitCode(ExitCodeEnum.valueOf(exitCode));
        state.setSummary(summary.toString());

        return state;
    }

    /**
     * Status codes come from two sources. Any nonzero adapter status gives 1. A non-OK BBU on a
     * BBU-monitored adapter then replaces that with the BBU status value. For example, status 3
     * plus an absent BBU with status 1 gives "; X(Adapter 0) needs attention; BBU is absent" and
     * code 1.
     */
    private IPluginState getAdapterPluginState(AdapterBean adapter)
    {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        int exitCode = 0;
        StringBuffer summary = new StringBuffer();

        if(adapter.getStatus() != 0)
            exitCode = 1;
            
        // The monitored test always passes when called from execute, because unmonitored adapters
        // are skipped before this call.
        if(exitCode != 0 && adapter.isMonitored())
        {
            summary.append("; "+adapter.getProductName() + "(Adapter "+adapter.getAdapterId()+") needs attention");
        }
        
        if((adapter.getBbuStatus() != ExitCodeEnum.OK.getValue())&& adapter.isBBUMonitored() ){
            // The BBU text is lower-cased with a fixed English locale, so the "absent" match does
            // not depend on the JVM's default locale.
            if(adapter.getBbu().toLowerCase(Locale.ENGLISH).contains("absent")){
                summary.append("; BBU is absent");
            }else{
                summary.append("; BBU is failed");
            }
            exitCode = adapter.getBbuStatus();
        }

        state.setExitCode(ExitCodeEnum.valueOf(exitCode));
        
        if(summary.length()>0)
            state.setSummary(summary.substring(1));
        
        return state;

    }

    /**
     * A status equal to WARNING's value marks a degraded drive and one equal to CRITICAL's value
     * marks it offline. Any other status adds nothing. An offline drive sets the code
     * unconditionally, while a degraded drive cannot replace a code of 2. An empty list yields OK
     * with an empty summary.
     */
    private IPluginState getVDPluginState(List<VirtualDriveBean> vdList){
        
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        int exitCode = 0;
        StringBuffer summary = new StringBuffer();

        for(VirtualDriveBean vd : vdList)
        {
            if(vd.getStatus() == ExitCodeEnum.WARNING.getValue()){
                summary.append("; Virtual Drive "+vd.getVdId()+" ("+vd.getRaidLevel()+") is degraded");
                if(exitCode != 2)
                    exitCode = vd.getStatus();
            }
            else if(vd.getStatus() == ExitCodeEnum.CRITICAL.getValue())
            {
                summary.append("; Virtual Drive "+vd.getVdId()+" ("+vd.getRaidLevel()+") is offline");
                exitCode = vd.getStatus();
            }
        }

        state.setExitCode(ExitCodeEnum.valueOf(exitCode));

        if(summary.length()>0)
            state.setSummary(summary.substring(1));
        
        return state;
    }

    /**
     * Follows the same rules as the virtual drive check. A warning line shows the firmware state
     * and the operation progress percentage; a critical line lists the failed health checks from
     * getPDErrorMessage.
     */
    private IPluginState getPDPluginState(List<PhysicalDeviceBean> pdList)
    {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        int exitCode = 0;
        StringBuffer summary = new StringBuffer();

        for(PhysicalDeviceBean pd:pdList)
        {
            if(pd.getStatus() == ExitCodeEnum.WARNING.getValue())
            {
                summary.append("; Physical Drive (Slot "+pd.getSlotNumber()+") is "+pd.getFirmwareState());
                summary.append(" (" + pd.getOperationProgress()+ "% Completed)");
                if(exitCode != 2)
                    exitCode = pd.getStatus();
            }
            else if(pd.getStatus() == ExitCodeEnum.CRITICAL.getValue())
            {
                summary.append("; Physical Drive (Slot "+pd.getSlotNumber()+"): "+getPDErrorMessage(pd));
                exitCode = pd.getStatus();
            }
        }

        state.setExitCode(ExitCodeEnum.valueOf(exitCode));

        if(summary.length()>0)
            state.setSummary(summary.substring(1));

        return state;
    }

    /**
     * Each boolean below is true when that check is healthy. A missing Port1 status counts as
     * healthy, and the counters count as healthy only at zero. Failures are joined as ", name is
     * value" and the first comma is dropped, leaving a leading space. For example, a media error
     * count of 3 with everything else clean returns " Media Error is 3".
     */
    private String getPDErrorMessage(PhysicalDeviceBean pd)
    {
        StringBuffer errors = new StringBuffer();
        
        boolean port0Status = pd.getPort0Status().toLowerCase(Locale.ENGLISH).contains("active");
        boolean port1Status = true;
        if(pd.getPort1Status() != null)
        {
            port1Status = pd.getPort1Status().toLowerCase(Locale.ENGLISH).contains("active");
        }
        boolean mediaError = pd.getMediaErrorCount() == 0;
        boolean otherError = pd.getOtherErrorCount() == 0;
        boolean predictiveFailure = pd.getPredictiveFailureCount() == 0;
        boolean lpfeSeq = pd.getLpfeSeqNumber() == 0;
        // Compared against the enum constant itself, not an int value as in the other checks.
        boolean fwError = pd.getFWStatus() == ExitCodeEnum.OK ;

        
        if(port0Status == false)
        {
            errors.append(", Port0 Status is " + pd.getPort0Status());
        }
        if(port1Status == false)
        {
            errors.append(", Port1 Status is " + pd.getPort1Status());
        }
        if(mediaError == false)
        {
            errors.append(", Media Error is " + pd.getMediaErrorCount());
        }
        if(otherError == false)
        {
            errors.append(", Other Error is " + pd.getOtherErrorCount());
        }
        if(predictiveFailure == false)
        {
            errors.append(", Predictive Failure is " + pd.getPredictiveFailureCount());
        }
        if(lpfeSeq == false)
        {
            errors.append(", Last Predictive Failure Number is " + pd.getLpfeSeqNumber());
        }
        if(fwError == false)
        {
            errors.append(", Firmware State is " + pd.getFirmwareState());
        }
        
        if(errors.length() > 0)
            return errors.toString().substring(1);
        else
            return "";
    }
 
    @Override
    public Options getOptions() {
        Options options = new Options();
        // Declares a flag with no argument, whose short and long names are both "cache".
        options.addOption(new Option("cache", "cache", false, "Read raid information from cache"));
        
        return options;
    }


    @Override
    public List<JSONArray> getConfigArray(String hostId)
    {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        
        List<JSONArray> array = new ArrayList<JSONArray>();

        IRaidControlDao raidDao = (IRaidControlDao)ServiceLocator.getService("raidControlDao");

        // Hosts without adapters get an empty list, so no RAID health service is configured for
        // them.
        if(raidDao.getAdapters(1).size() == 0){
            return array;
        }

        // Returns a list holding one array with one object, which links the raid_health template
        // to the jcheck_raid_health command.
        JSONArray pluginArray = new JSONArray();
        
        JSONObject json = new JSONObject();
        json.put("use", "raid_health");
        json.put("service_description", "LSI MegaRAID Health");
        json.put("check_command", "jcheck_raid_health");
        pluginArray.add(json);
	
        array.add(pluginArray);
    
        return array;
    }

    @Override 
    public void preload(IPluginExecutionContext context) {
        // A failed initial cache write is only logged as a warning, and scheduling still goes
        // ahead.
        try{
            logger.debug("Enter Init LSIRAIDInfo cache");
            LSIRAIDInfoController lsiRaid = new LSIRAIDInfoController();
            lsiRaid.writeToCacheFile();
            logger.debug("After Init LSIRAIDInfo cache");
        }catch(Exception ex){
            logger.warn("Init LSIRAIDInfo cache failed.");
        }
        
        try {
            IPluginObject plugin = context.getPlugin("lsiraid_plugin");
            
            mScheduler = SchedulerUtil.newScheduler("lsiraid_check_scheduler", 1);

            for (IActionObject action : (List<IActionObject>) (List) plugin.getActions()) {
                logger.debug("check action {}", action.getActionName());

                // Disabled actions and actions with a zero or negative interval get no job, and
                // repeatForever needs a positive interval.
                if ((action.getEnabled() == false) || (action.getCheckInterval() <= 0)) {
                    continue;
                }

                PluginExecutionContextImp pluginContext = new PluginExecutionContextImp(context.getAgent());
                      
                // The job is keyed by the action name, which is how the Quartz execute recognises
                // the cache job.
                JobDetail job = JobBuilder.newJob(LSIRaidPlugin.class).withIdentity(action.getActionName(), "DEFAULT").build();
                job.getJobDataMap().put(IPluginExecutionContext.class.getName(), pluginContext);
                job.getJobDataMap().put("LSIRAIDMap", new LinkedHashMap<String, Object>());

                // Each trigger starts now and repeats every check interval, in seconds, until the
                // scheduler stops.
                Trigger trigger  = (Trigger)TriggerBuilder.newTrigger().withIdentity(action.getActionName() + "_trigger").startNow()
                    .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(action.getCheckInterval()).repeatForever()).build();

                mScheduler.scheduleJob(job, trigger);
            }
            
            // Jobs only begin firing after start, so every enabled action is registered first.
            mScheduler.start();
        } catch (SchedulerException e) {
            logger.error("Fails to initialize LSI RAID Check plugin scheduler.", e);
            // On any scheduling error the whole scheduler is shut down, dropping any jobs already
            // registered.
            SchedulerUtil.shutdownAndIgnoringException(mScheduler);
        }
    }
}
