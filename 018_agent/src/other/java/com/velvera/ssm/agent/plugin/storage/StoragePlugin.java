/*
 * Reports storage health as a plugin result by counting physical disks and, on request, running
 * the storage_health_cache and raid_health plugins, then merging their exit codes and summaries
 * into one result. execute reads three integer options, compares the counted drives with an
 * expected number, and appends each check's summary in turn. getConfigArray builds the matching
 * service row, with the expected drive count and a RAID flag taken from the current machine. The
 * DAO layer must be initialized before counting, and execute and preload both do this through the
 * plugin's own class loader.
 */
package com.velvera.ssm.agent.plugin.storage;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.internal.RaidControlDaoImp;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.util.StorageUtil;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DisallowConcurrentExecution
public class StoragePlugin implements IPlugin, Job {

    private static Logger logger = LoggerFactory.getLogger(StoragePlugin.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
    }

    /**
     * Turns an option string into an int and gives -1 for a missing option (null) or any text that
     * does not parse, so -1 means the check was not asked for; an explicit "-1" reads the same
     * way.
     */
    private int getOptionValue(String optionValue) {
        int result = -1;
        try {
            result = Integer.parseInt(optionValue);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        // The class-loader switch and DAO setup happen only while no service locator exists;
        // initAgentDao checks again under a lock.
        if (!AgentDaoUtil.isDaoReady()) {
            // Load the DAO classes through the plugin's own class loader
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
            AgentDaoUtil.initAgentDao(context);
        }

        IPluginState ret = new PluginStateImpl(ExitCodeEnum.OK, "");
        int exit_code = 0;
        StringBuffer sb = new StringBuffer();

        CommandLine cmd = context.getCommandLine();
        logger.debug("Starting getting storage health info...");

        // The drive-count check runs for any value other than -1, while the SMART and RAID checks
        // run only when their value is exactly 1.
        int pdq = getOptionValue(cmd.getOptionValue("q"));
        int smart = getOptionValue(cmd.getOptionValue("s"));
        int raid = getOptionValue(cmd.getOptionValue("r"));

        // The count is SMART drives plus every physical device the RAID controller DAO reports;
        // for example, 2 SMART drives and 4 RAID devices give 6, so -q 6 passes and -q 5 gives
        // CRITICAL.
        int pd_quantity = getAllPDInNoneRAID() + getAllPDInMegaRAID();

        if (pdq != -1 && pdq != pd_quantity) {
            ret.setExitCode(ExitCodeEnum.CRITICAL);
            sb.append("The number of existing drives is incorrect in the system, expect: " + pdq + ", actual: "
                    + pd_quantity + "\n\n");
            exit_code = ExitCodeEnum.CRITICAL.getValue();
        } else
            sb.append(pd_quantity + " physical disk(s) in the system.\n\n");

        if (smart == 1) {
            // The value of smart, always 1 here, is passed as the last argument, and the plugin's
            // summary follows the drive-count line.
            IPluginState tmpRet = AdminUtil.executePlugin(context, "storage_health_cache", new String[] { "storage_health_cache", "-1", smart + "" });
            sb.append(tmpRet.getSummary() + "\n");

            // Unless the drive count already failed, a later check's non-OK code replaces the
            // earlier one, so SMART WARNING followed by RAID OK stays WARNING.
            if (exit_code != ExitCodeEnum.CRITICAL.getValue())
                exit_code = tmpRet.getExitCode().getValue();
        }

        if (raid == 1) {
            IPluginState tmpRet = AdminUtil.executePlugin(context, "raid_health", new String[] { "" });

            // Only a non-OK RAID result can change the code, and it never replaces CRITICAL: SMART
            // OK then RAID WARNING ends as WARNING, and SMART WARNING then RAID CRITICAL ends as
            // CRITICAL.
            if (exit_code != ExitCodeEnum.CRITICAL.getValue() && tmpRet.getExitCode() != ExitCodeEnum.OK)
                exit_code = tmpRet.getExitCode().getValue();

            sb.append(tmpRet.getSummary() + "\n");
        }

        // The merged code is rebuilt from its int, so exit_code must always hold a getValue()
        // result.
        ret.setExitCode(ExitCodeEnum.valueOf(exit_code));
        ret.setSummary(sb.toString());
        return ret;
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("q", "pdq", true, "Check physical disk quantity"));
        options.addOption(new Option("s", "smart", true, "Check SMART overall-health"));
        options.addOption(new Option("r", "raid", true, "Check raid status"));
        return options;
    }


    /**
     * RAID counts as supported when the controller DAO reports at least one adapter for
     * application id 1.
     */
    private boolean isSupportRAID(){
        return getRaidControlDao().getAdapters(1).size() != 0;
    }

    /**
     * Gathers the physical devices of every adapter under application id 1 into one list and
     * returns its size; no adapters gives 0, and devices are not de-duplicated.
     */
    private int getAllPDInMegaRAID(){
        int appId = 1;
        RaidControlDaoImp raidControlDaoImp = getRaidControlDao();
        List<AdapterBean> adapters = raidControlDaoImp.getAdapters(appId);

        List pd_list = new ArrayList();
        for (AdapterBean item :adapters){
            pd_list.addAll(raidControlDaoImp.getAllPhyDevices(appId, item.getAdapterId()));
        }

        return pd_list.size();
    }

    private int getAllPDInNoneRAID(){
        SMARTHardDrive smartHardDrive = new SMARTHardDrive();
        return smartHardDrive.getPDQuantity();
    }

    @Override
    public List<JSONArray> getConfigArray(String configParam) {
        List<JSONArray> configs = new ArrayList<JSONArray>();

        try {
            JSONArray rows = new JSONArray();

            // The expected count is the StorageUtil physical-disk list plus the RAID devices when
            // an adapter exists, which is a different disk source from the SMART count that
            // execute compares against.
            int pdq = StorageUtil.getAllPhysicalDisk().size();
            int check_item = 1;
            int pinned_cache = 0;
            int raid = 0;
            if(isSupportRAID()){
                raid = 1;
                pdq += getAllPDInMegaRAID();
            }

            JSONObject jo = new JSONObject();
            jo.put("use", "storage_health");
            jo.put("service_description", "Storage Health");

            // The check command carries the expected drive count, check_item (always 1) and the
            // RAID flag (1 only when an adapter exists), with "!" strings between them.
            jo.put("check_command", StringUtil.apendStrings("jcheck_storage_health!", pdq, "!", check_item, "!", raid));

            rows.add(jo);
            configs.add(rows);
        } catch (SysInfoException e) {
            logger.error("Get Physical Disk Error :" + e);
        }

        return configs;
    }

    @Override
    public void preload(IPluginExecutionContext context) {
        // Sets up the DAO layer ahead of execute; initAgentDao builds nothing once a service
        // locator instance exists.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        AgentDaoUtil.initAgentDao(context);
    }

    private RaidControlDaoImp getRaidControlDao(){
        // The context class loader is set before every lookup, and the bean is cast to the
        // concrete RAID DAO class, so a different bean under this name fails with
        // ClassCastException.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        RaidControlDaoImp raidImpl = (RaidControlDaoImp) ServiceLocator.getService("raidControlDao");

        return raidImpl;
    }
}
