/*
 * Checks storage health as a plugin by combining a physical-disk count test with optional SMART
 * and RAID checks that run as other plugins. execute makes sure the DAO layer is started and
 * counts drives from both the SMART path and every MegaRAID adapter. It folds the results into one
 * exit code and a multi-line summary. getConfigArray builds the service definition whose command
 * arguments carry the expected disk count and the SMART and RAID flags that execute later reads as
 * "-q", "-s" and "-r".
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

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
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
public class StoragePlugin implements IPlugin,Job  {

    private static Logger logger = LoggerFactory.getLogger(StoragePlugin.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
    }

    /**
     * Returns -1 for any text that is not an int, including a missing option, since parseInt(null)
     * throws. Callers treat -1 as "check not requested".
     */
    private int getOptionValue(String value) {
        int res = -1;
        try {
            res = Integer.parseInt(value);
        } catch (Exception ex) {
            //Do nothing
        }
        return res;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        if(!AgentDaoUtil.isDaoReady()){
            // The context class loader is switched to this plugin's loader before the Spring
            // contexts are loaded through it.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            AgentDaoUtil.initAgentDao(context);
        }

        IPluginState ps = new PluginStateImpl(ExitCodeEnum.OK, "");
        int finalCode = 0;

        StringBuffer sb = new StringBuffer();

        CommandLine cl = context.getCommandLine();

        logger.debug("Starting getting storage health info...");

        // check PD quantity
        int pdq = getOptionValue(cl.getOptionValue("q"));
        int smart = getOptionValue(cl.getOptionValue("s"));
        int raid = getOptionValue(cl.getOptionValue("r"));
        // Drives seen directly and drives behind RAID adapters are added together. For example, 2
        // plain disks and 3 RAID disks give 5.
        int totalPD = getAllPDInNoneRAID() + getAllPDInMegaRAID();
        // For example, "-q 4" with 5 found gives CRITICAL and an "expect: 4, actual: 5" line,
        // while a missing "-q" only reports the count.
        if(pdq != -1 && pdq != totalPD){
            ps.setExitCode(ExitCodeEnum.CRITICAL);
            sb.append("Physical disk number is incorrect on the system, expect: " + pdq + ", actual: " + totalPD + "\n\n");
            finalCode = ExitCodeEnum.CRITICAL.getValue();
        }
        else{
            sb.append(totalPD + " physical disk(s) on the system.\n\n");
        }

        // check SMART
        if(smart == 1) {
            // The SMART result replaces finalCode unless the disk count already made it CRITICAL,
            // so a SMART result can also reset it.
            IPluginState smartPS = AdminUtil.executePlugin(context, "storage_health_cache",
                    new String[] { "storage_health_cache", "-1", smart + "" });
            sb.append(smartPS.getSummary() + "\n");
            if (finalCode != ExitCodeEnum.CRITICAL.getValue()) {
                finalCode = smartPS.getExitCode().getValue();
            }
        }

        // check RAID
        if(raid == 1) {
            IPluginState raidPS = AdminUtil.executePlugin(context, "raid_health", new String[] { "" });
            // Unlike SMART, RAID only changes finalCode when its own result is not OK. A non-OK
            // RAID result overrides a SMART status that is not CRITICAL.
            if (finalCode != ExitCodeEnum.CRITICAL.getValue() && raidPS.getExitCode() != ExitCodeEnum.OK) {
                finalCode = raidPS.getExitCode().getValue();
            }
            sb.append(raidPS.getSummary() + "\n");
        }

        // The exit code set earlier on ps is always replaced here by finalCode.
        ps.setExitCode(ExitCodeEnum.valueOf(finalCode));
        ps.setSummary(sb.toString());
        return ps;
    }

    @Override
    public void dispose() {
    }

    @Override
    public Options getOptions() {
        Options op = new Options();
        op.addOption(new Option("q", "pdq",true,"Check physical disk quantity"));
        op.addOption(new Option("s", "smart",true,"Check SMART overall-health"));
        op.addOption(new Option("r", "raid",true,"Check raid status"));
        return op;
    }

    /**
     * Reports RAID support when controller 1 returns at least one adapter.
     */
    private boolean isSupportRAID() {
        int controller = 1; // reserve
        RaidControlDaoImp manager = getRaidControlDao();
        List<AdapterBean> adapters = (List<AdapterBean>) (List) manager.getAdapters(controller);
        if (adapters.size() == 0)
            return false;
        else
            return true;
    }

    private int getAllPDInMegaRAID() {

        int controller = 1; // reserve
        RaidControlDaoImp manager = getRaidControlDao();
        List<AdapterBean> adapters = (List<AdapterBean>) (List) manager.getAdapters(controller);
        List pds = new ArrayList<>();
        for(AdapterBean adapter : adapters) {
            pds.addAll(manager.getAllPhyDevices(controller, adapter.getAdapterId()));
        }
        return pds.size();
    }

    private int getAllPDInNoneRAID() {
        SMARTHardDrive device = new SMARTHardDrive();
        return device.getPDQuantity();
    }

    @Override
    public List<JSONArray> getConfigArray(String element) {
        List<JSONArray> arrays = new ArrayList<>();
        try {
            JSONArray array = new JSONArray();
            // The RAID count is added only when an adapter exists; the third command field is then
            // 1, otherwise 0. The SMART field is always 1.
            int pdQuantity = StorageUtil.getAllPhysicalDisk().size();
            SMARTHardDrive device = new SMARTHardDrive();
            int checkSmart = 1;
            boolean isSupportRaid = isSupportRAID();
            int supportRAID = (isSupportRaid? 1 : 0);
            if(supportRAID == 1) {
                pdQuantity += getAllPDInMegaRAID();
            }
            JSONObject jo = new JSONObject();
            jo.put("use", "storage_health");
            jo.put("service_description", "Storage health");
            jo.put("check_command", StringUtil.apendStrings(new Object[]{ "jcheck_storage_health_cache!", pdQuantity,"!", checkSmart, "!", supportRAID }));
            array.add(jo);
            arrays.add(array);
        } catch(SysInfoException e) {
            logger.error("Get Physical Disk Error :" + e);
        }

        return  arrays;
    }

    /**
     * Calls initAgentDao unconditionally, which does nothing when ServiceLocator already has an
     * instance.
     */
    public void preload(IPluginExecutionContext context) {

        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        AgentDaoUtil.initAgentDao(context);

    }

    private RaidControlDaoImp getRaidControlDao() {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        return ((RaidControlDaoImp) (ServiceLocator.getService("raidControlDao")));
    }

    private static void addSoftwareLibrary(File file) throws Exception {
        // Calls URLClassLoader.addURL reflectively on the system class loader. invoke throws
        // unless that loader is a URLClassLoader.
        Method method = URLClassLoader.class.getDeclaredMethod("addURL",new Class[]{URL.class});
        method.setAccessible(true);
        method.invoke(ClassLoader.getSystemClassLoader(),new Object[]{file.toURI().toURL()});

    }
}
