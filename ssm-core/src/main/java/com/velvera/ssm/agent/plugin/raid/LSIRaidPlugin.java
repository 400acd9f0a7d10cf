/*
 * Monitors LSI RAID controllers in two roles. As a plugin, the context-based execute pulls
 * adapters, virtual drives and physical drives from the "raidControlDao" service. It folds each
 * adapter's health into one exit code and a multi-line summary. As a Quartz job, the other execute
 * rebuilds a cache file through LSIRAIDInfoController when fired under the job name
 * "lsiraid_check_cache". preload writes that cache once, then schedules repeating jobs of this
 * same class, one per enabled action. getConfigArray returns one health-check entry when at least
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
 * Quartz will not run two firings of the same JobDetail at once, so a slow cache rebuild is never
 * overlapped by the next trigger of that job.
 */
@DisallowConcurrentExecution
public class LSIRaidPlugin implements IPlugin, Job {

    /**
     * Only set by preload; it stays null until then and is not touched by either execute method.
     */
    private static Logger logger = LoggerFactory.getLogger(LSIRaidPlugin.class);
    private Scheduler mScheduler = null;

    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {

        // Every enabled action is scheduled with this class, but only the job named after the
        // cache action does any work; firings for other action names return without doing
        // anything.
        JobKey key = jec.getJobDetail().getKey();
        if (key.getName().equals("lsiraid_check_cache")) {

            Date startTime = new Date();
            logger.debug("start to create lsi raid cache");
            LSIRAIDInfoController controller = new LSIRAIDInfoController();
            controller.writeToCacheFile();
            Date endTime = new Date();
            // Elapsed wall-clock milliseconds, for example 1250 if the rebuild took one and a
            // quarter seconds.
            long timeUsed = endTime.getTime() - startTime.getTime();
            logger.debug("@RAID@duration={}", timeUsed);

        }

    }

    /**
     * Prefix for every detail line under a controller heading, so the summary reads as a heading
     * followed by indented "-- " lines.
     */
    private String getDisaplySymbol() {
        return "-- ";
    }

    @Override
    public IPluginState execute(IPluginExecutionContext ipec) {
        // Makes lookups that consult the thread's context class loader resolve against the loader
        // that loaded this plugin class.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        // Starts as OK with an empty summary; both are replaced at the end from the folded code
        // and the built text.
        IPluginState pluginState = new PluginStateImpl(ExitCodeEnum.OK, "");
        // The same adapter type value is passed to every DAO call below, so all adapters, drives
        // and disks come from one controller family.
        int adapterType = 1;

        // Prepare for retrieving data from dao
        if (null == ServiceLocator.getInstance()) {
            // Returns at once without touching the DAO when the locator has no instance.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please check your " + Consts.SD5_FULLNAME + " first.");
        }
        // Casts to the concrete implementation, so a differently implemented "raidControlDao"
        // service would fail here with a ClassCastException.
        RaidControlDaoImp raidControlDaoImp = (RaidControlDaoImp) ServiceLocator.getService("raidControlDao");

        List<AdapterBean> pdAdapterList = raidControlDaoImp.getAdapters(adapterType);
        // With no adapters the result is CRITICAL; getConfigArray returns no check entries in the
        // same case.
        if (pdAdapterList.size() == 0) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please set up your RAID array first.");
        }

        // Initial the plugin exit code
        int pluginExitCode = 0;
        // Together with pluginExitCode this accumulates across adapters. Once the code is CRITICAL
        // it stays CRITICAL, and otherwise any later state with a summary replaces it. For
        // example, adapter WARNING then virtual drive CRITICAL gives CRITICAL, and a following
        // physical-drive WARNING leaves it CRITICAL.
        StringBuilder pluginSummary = new StringBuilder();
        List<PhysicalDeviceBean> pdBean;
        for (AdapterBean adapter : pdAdapterList) {

            pluginSummary.append(adapter.getProductName() + " Controller " + "\n");
            List<PhysicalDeviceBean> pdBeanList = new ArrayList<PhysicalDeviceBean>();
            pdBean = raidControlDaoImp.getAllPhyDevices(adapterType, adapter.getAdapterId());
            // The disk count on the next line is taken before the monitored check, so disabled
            // adapters still report how many disks they have.
            pdBeanList.addAll(pdBean);

            pluginSummary.append(getDisaplySymbol() + pdBeanList.size() + " physical disk(s)\n");
            // Skip if adapter is disabled
            if (!adapter.isMonitored()) {
                // A disabled adapter gets its heading, disk count and a disabled line, but no
                // status checks and no normal line, and it leaves the exit code untouched.
                pluginSummary.append(
                        getDisaplySymbol() + adapter.getProductName() + "(Adapter " +
                                adapter.getAdapterId() + ") is disabled.\n");
                continue;
            }

            IPluginState adapterState = getAdapterPluginState(adapter);
            // A non-empty summary is only produced for a non-OK finding, so this test is what
            // gates both the extra line and the exit-code update.
            if (adapterState.getSummary().length() > 0) {
                pluginSummary.append(getDisaplySymbol() + adapterState.getSummary().trim() + "\n");
                if (pluginExitCode != ExitCodeEnum.CRITICAL.getValue()) {
                    pluginExitCode = adapterState.getExitCode().getValue();
                }
            }

            List<VirtualDriveBean> virtualDrives = raidControlDaoImp.getVirtualDrives(adapterType, adapter.getAdapterId());
            IPluginState vdState = getVDPluginState(virtualDrives);
            if (vdState.getSummary().length() > 0) {
                pluginSummary.append(getDisaplySymbol() + vdState.getSummary().trim() + "\n");
                if (pluginExitCode != ExitCodeEnum.CRITICAL.getValue()) {
                    pluginExitCode = vdState.getExitCode().getValue();
                }
            }

            IPluginState pdState = getPDPluginState(pdBeanList);
            if (pdState.getSummary().length() > 0) {
                pluginSummary.append(getDisaplySymbol() + pdState.getSummary().trim() + "\n");
                if (pluginExitCode != ExitCodeEnum.CRITICAL.getValue()) {
                    pluginExitCode = pdState.getExitCode().getValue();
                }
            }
            // The normal line depends only on this adapter's own states, not on the shared code.
            if (adapterState.getExitCode() == ExitCodeEnum.OK && vdState.getExitCode() == ExitCodeEnum.OK
                    && pdState.getExitCode() == ExitCodeEnum.OK) {
                pluginSummary.append(getDisaplySymbol() + "The status of RAID is normal.\n");
            }
        }

        // ExitCodeEnum.valueOf maps the folded integer back to the enum. If every adapter is
        // disabled or healthy, the integer is still its starting value of 0.
        pluginState.setExitCode(ExitCodeEnum.valueOf(pluginExitCode));
        pluginState.setSummary(pluginSummary.toString());
        return pluginState;
    }

    /**
     * Reports on the controller itself and its battery backup unit. The battery result, when
     * reported, replaces the controller's own code.
     */
    private IPluginState getAdapterPluginState(AdapterBean adapter) {
        IPluginState pluginState = new PluginStateImpl(ExitCodeEnum.OK, "");

        StringBuilder summary = new StringBuilder();
        int exitCode = 0;

        // Check Adapter Status
        exitCode = (adapter.getStatus() == 0) ? ExitCodeEnum.OK.getValue() :
                ExitCodeEnum.WARNING.getValue();
        // The monitored test always passes when called from execute, since disabled adapters are
        // skipped before this call.
        if (exitCode != ExitCodeEnum.OK.getValue() && adapter.isMonitored()) {
            summary.append("; " + adapter.getProductName() +
                    "(Adapter " + adapter.getAdapterId() + ") needs attention");
        }

        if ((adapter.getBbuStatus() != ExitCodeEnum.OK.getValue()) &&
                adapter.isBBUMonitored()) {
            // The BBU description text decides the wording; the exit code taken from getBbuStatus
            // is the same either way.
            if (adapter.getBbu().toLowerCase(Locale.ENGLISH).contains("absent")) {
                summary.append("; BBU is absent");
            } else {
                summary.append("; BBU is failed");
            }
            // Overwrites the adapter-status code, so a controller in WARNING with a failed BBU
            // ends with the BBU's code.
            exitCode = adapter.getBbuStatus();
        }

        // Set plugin state
        pluginState.setExitCode(ExitCodeEnum.valueOf(exitCode));
        if (summary.length() > 0) {
            // Each fragment starts with "; ", so dropping the first character removes the leading
            // semicolon. The remaining leading space is trimmed by execute.
            pluginState.setSummary(summary.substring(1));
        }

        return pluginState;
    }

    /**
     * Scans every virtual drive and lists each degraded or offline one; drives with any other
     * status are ignored.
     */
    private IPluginState getVDPluginState(List<VirtualDriveBean> virtualDrivesList) {
        IPluginState vdPluginState = new PluginStateImpl(ExitCodeEnum.OK, "");

        StringBuilder summary = new StringBuilder();
        int exitCode = 0;

        // Plugin Expected Results
        for (VirtualDriveBean vd : virtualDrivesList) {
            if (vd.getStatus() == ExitCodeEnum.WARNING.getValue()) {
                summary.append("; Virtual Drive " + vd.getVdId() +
                        " (" + vd.getRaidLevel() + ") is degraded");
                if (exitCode != ExitCodeEnum.CRITICAL.getValue()) {
                    // A degraded drive never lowers an earlier offline result. For statuses
                    // WARNING, CRITICAL, WARNING the result is CRITICAL.
                    exitCode = vd.getStatus();
                }
            } else if (vd.getStatus() == ExitCodeEnum.CRITICAL.getValue()) {
                summary.append("; Virtual Drive " + vd.getVdId() +
                        " (" + vd.getRaidLevel() + ") is offline");
                // An offline drive always sets CRITICAL, whatever was seen before.
                exitCode = vd.getStatus();
            }
        }

        // Set plugin state
        vdPluginState.setExitCode(ExitCodeEnum.valueOf(exitCode));
        if (summary.length() > 0) {
            vdPluginState.setSummary(summary.substring(1));
        }

        return vdPluginState;
    }

    /**
     * Same folding as for virtual drives, but the wording differs: degraded disks show their
     * firmware state and progress, while failed disks show the specific checks that failed.
     */
    private IPluginState getPDPluginState(List<PhysicalDeviceBean> pdList) {
        IPluginState pdPluginState = new PluginStateImpl(ExitCodeEnum.OK, "");

        StringBuilder summary = new StringBuilder();
        int exitCode = 0;

        // Plugin Expected Results
        for (PhysicalDeviceBean pd : pdList) {
            if (pd.getStatus() == ExitCodeEnum.WARNING.getValue()) {
                summary.append("; Physical Drive (Slot " + pd.getSlotNumber() +
                        ") is " + pd.getFirmwareState());
                // The progress value is printed as given, for example "(40% Completed)" for a disk
                // that is rebuilding.
                summary.append(" (" + pd.getOperationProgress() + "% Completed)");
                if (exitCode != ExitCodeEnum.CRITICAL.getValue()) {
                    exitCode = pd.getStatus();
                }
            } else if (pd.getStatus() == ExitCodeEnum.CRITICAL.getValue()) {
                summary.append("; Physical Drive (Slot " + pd.getSlotNumber() + "): ");
                // If no individual check fails, the entry ends with just "Physical Drive (Slot n):
                // " and no reason text.
                summary.append(getPDErrorMessage(pd));
                exitCode = pd.getStatus();
            }
        }

        // Set plugin state
        pdPluginState.setExitCode(ExitCodeEnum.valueOf(exitCode));
        if (summary.length() > 0) {
            pdPluginState.setSummary(summary.substring(1));
        }

        return pdPluginState;
    }

    /**
     * Builds a comma-separated list of the failing health checks for a critical disk. It returns
     * an empty string when all of them pass.
     */
    private String getPDErrorMessage(PhysicalDeviceBean pd) {
        StringBuilder errorMsg = new StringBuilder();

        // Check if Port0 Status is active and
        // Port1 Status is acceptable (active or not available)
        // when there is a single or dual port(s) PD respectively
        boolean isPort0Active = pd.getPort0Status().toLowerCase(Locale.ENGLISH).startsWith("active");

        // A null port 1 status is treated as acceptable, which covers single-port disks.
        boolean isPort1Active = true;
        if (pd.getPort1Status() != null) {
            isPort1Active = pd.getPort1Status().toLowerCase(Locale.ENGLISH).startsWith("active");
        }

        // Check if Media/Other/Predictive Error Count is zero
        boolean isMediaErrorPassed = true;
        if (pd.getMediaErrorCount() != null) {
            isMediaErrorPassed = (pd.getMediaErrorCount() == 0);
        }

        boolean isOtherErrorPassed = true;
        if (pd.getOtherErrorCount() != null) {
            isOtherErrorPassed = (pd.getOtherErrorCount() == 0);
        }

        boolean isPredFailurePassed = true;
        if (pd.getPredictiveFailureCount() != null) {
            isPredFailurePassed = (pd.getPredictiveFailureCount() == 0);
        }

        // Check if the # of Last Predictive Failure Event Sequence Number is zero
        boolean isLPFenPassed = true;
        if (pd.getLpfeSeqNumber() != null) {
            isLPFenPassed = (pd.getLpfeSeqNumber() == 0);
        }


        // Append more detailed error message
        if (!isPort0Active) {
            errorMsg.append(", Port0 Status is " + pd.getPort0Status());
        }

        if (!isPort1Active) {
            errorMsg.append(", Port1 Status is " + pd.getPort1Status());
        }

        if (!isMediaErrorPassed) {
            errorMsg.append(", Media Error is " + pd.getMediaErrorCount());
        }

        if (!isOtherErrorPassed) {
            errorMsg.append(", Other Error is " + pd.getOtherErrorCount());
        }

        if (!isPredFailurePassed) {
            errorMsg.append(", Predictive Failure is " + pd.getPredictiveFailureCount());
        }

        if (!isLPFenPassed) {
            errorMsg.append(", Last Predictive Failure Number is " + pd.getLpfeSeqNumber());
        }

        boolean fwIsPass = (pd.getFWStatus() == ExitCodeEnum.OK);
        if (!fwIsPass) {
            errorMsg.append(", Firmware State is " + pd.getFirmwareState());
        }

        if (errorMsg.length() > 0) {
            // Drops the leading comma and keeps the following space. For a failed port 0 and 3
            // media errors this gives " Port0 Status is Failed, Media Error is 3".
            return errorMsg.toString().substring(1);
        } else {
            return "";
        }
    }

    @Override
    public Options getOptions() {
        // Declares a single flag named "cache" for both the short and long form, with no argument.
        Option cache = new Option("cache", "cache", false, "Read raid information from cache");
        Options options = new Options();
        options.addOption(cache);
        return options;
    }

    @Override
    public List<JSONArray> getConfigArray(String checkInterval) {
        // Same class-loader switch as in execute, made before the service lookup.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        List<JSONArray> configDetail = new ArrayList<JSONArray>();
        int adapterType = 1;

        // Retrieve monitored RAID Controller
        IRaidControlDao raidImpl = (IRaidControlDao) ServiceLocator.getService("raidControlDao");
        // The same adapter type value as in execute. Here the service is cast to the interface
        // rather than the implementation.
        List<AdapterBean> pdAdapterList = raidImpl.getAdapters(adapterType);
        if (pdAdapterList.size() == 0) {
            return configDetail;
        }

        // The result holds one JSONArray containing one check definition, and it is only produced
        // when an adapter exists.
        JSONArray checkEntry = new JSONArray();
        JSONObject lsiraid_health = new JSONObject();
        lsiraid_health.put("use", "raid_health");
        lsiraid_health.put("service_description", "LSI MegaRAID Health");
        lsiraid_health.put("check_command", "jcheck_raid_health");
        checkEntry.add(lsiraid_health);

        configDetail.add(checkEntry);
        return configDetail;
    }

    /**
     * Must run before any scheduled cache rebuilds exist. It writes the cache once synchronously,
     * then sets up the repeating jobs.
     */
    public void preload(IPluginExecutionContext context) {
        try {
            logger.debug("Enter Init LSIRAIDInfo cache");
            LSIRAIDInfoController controller = new LSIRAIDInfoController();
            controller.writeToCacheFile();
            logger.debug("After Init LSIRAIDInfo cache");
        } catch (Exception e) {
            // Cache failures are logged without the exception and do not stop scheduling.
            logger.warn("Init LSIRAIDInfo cache failed.");
        }

        try {
            // Retrieve lsiraid plugin
            IPluginObject lsiraidPlugin = context.getPlugin("lsiraid_plugin");

            // Created before the loop so that every action's job lands in the same scheduler.
            mScheduler = SchedulerUtil.newScheduler("lsiraid_check_scheduler", 1);

            // Schedule a check job for each enabled action
            for (IActionObject action : (List<IActionObject>) (List) lsiraidPlugin.getActions()) {
                logger.debug("check action {}", action.getActionName());
                // Actions that are disabled, or whose interval is zero or negative, get no job.
                if (action.getEnabled() && action.getCheckInterval() > 0) {
                    // Create our own context for each check job
                    PluginExecutionContextImp jobContext = new PluginExecutionContextImp(context.getAgent());
                    // Create job detail specific to each check job.
                    JobDetail reconnectJobDetail = JobBuilder.newJob(LSIRaidPlugin.class)
                            .withIdentity(action.getActionName(), "DEFAULT")
                            .build();

                    // Each job carries its own fresh execution context and an empty
                    // insertion-ordered map in its data map.
                    reconnectJobDetail.getJobDataMap().put(IPluginExecutionContext.class.getName(), jobContext);
                    reconnectJobDetail.getJobDataMap().put("LSIRAIDMap", new LinkedHashMap<String, LinkedHashMap<String, String>>());
                    // One trigger is configured for each check job
                    Trigger trigger = TriggerBuilder.newTrigger()
                            .withIdentity(action.getActionName() + "_trigger")
                            .startNow()
                            .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                                    .withIntervalInSeconds(action.getCheckInterval()).repeatForever())
                            .build();

                    // Job keys are action names in group "DEFAULT". A duplicate name makes Quartz
                    // throw here, and the catch below then shuts the whole scheduler down.
                    mScheduler.scheduleJob(reconnectJobDetail, trigger);
                }
            }

            // Started only after all jobs are registered, so no trigger fires with a partial set.
            mScheduler.start();
        } catch (SchedulerException se) {
            logger.error("Fails to initialize LSI RAID Check plugin scheduler.", se);
            // mScheduler may still be null here if creating the scheduler itself failed.
            SchedulerUtil.shutdownAndIgnoringException(mScheduler);
        }
    }
}
