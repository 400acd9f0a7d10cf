/*
 * Handles administrative command lines for the agent. execute reads the parsed options, picks one
 * action through a fixed order of checks and returns its result as a plugin state holding an exit
 * code and text. Version queries are answered here from the execution context, and update and heap
 * options are passed to AutoUpdater and HeapInfo. The -H option builds monitoring configuration
 * through GenConfig and can clear Node Manager policies afterwards. The context is stored in a
 * field on each execute call and read by the private helpers, so those helpers depend on execute
 * having run first.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.Version;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminPlugin implements IPlugin, IAdminable {
    /**
     * Holds the context of the latest execute call and is overwritten by each one; getAllVersion,
     * getPluginVersion and genConfig read it here instead of taking it as a parameter.
     */
    private IPluginExecutionContext mPEC = null;
    private static Logger logger = LoggerFactory.getLogger(AdminPlugin.class);

    /**
     * Branches are tested top to bottom and the first match wins. A command line with both restart
     * and update only restarts, -H is used only when no earlier option is present, and with none
     * of them the result is CRITICAL.
     */
    public IPluginState execute(IPluginExecutionContext pec) {
        mPEC = pec;
        CommandLine cl = mPEC.getCommandLine();
        Version agentVersion = new Version(mPEC.getAgent().getVersion());
        String agentBuildDate = agentVersion.getBuildDate();

        // Version with a name must be tested before version alone, or the named form would never
        // be reached.
        if (cl.hasOption("version") && cl.hasOption("name")) {
            return getPluginVersion(cl.getOptionValue("name"));
        } else if (cl.hasOption("version")) {
            return getAllVersion();
        } else if (cl.hasOption("restart")) {
            logger.info("A restart request received.");
            return AutoUpdater.restart(mPEC);
        } else if (cl.hasOption("download")) {
            logger.info("Download site = {} ", cl.getOptionValue("download"));
            // A value equal to the literal "$ARG1$" counts as no URL supplied and returns CRITICAL
            // without calling AutoUpdater; update and check_new apply the same test.
            if (cl.getOptionValue("download").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            } else {
                return AutoUpdater.download(agentBuildDate, cl.getOptionValue("download"));
            }
        }
        else if (cl.hasOption("update")) {
            if (cl.getOptionValue("update").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            } else {
                return AutoUpdater.update(mPEC, agentBuildDate, cl.getOptionValue("update"));
            }
        } else if (cl.hasOption("check_new")) {
          if (cl.getOptionValue("check_new").equals("$ARG1$")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
          } else {
            return AutoUpdater.checkNew(agentBuildDate, cl.getOptionValue("check_new"));
          }
        } else if (cl.hasOption("usedheap")) {
            // With neither limit, both arrive as null; when only one of -w or -c is given,
            // getOptionValue returns null for the other.
            if (!cl.hasOption('w') && !cl.hasOption('c')) {
                return HeapInfo.getUsedHeap(null, null);
            }

            return HeapInfo.getUsedHeap(cl.getOptionValue('w'), cl.getOptionValue('c'));
        } else if (cl.hasOption('H')) {
            return genConfig(cl);
        }
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Required args are not provided.");
    }

    /**
     * check_ipmi holds a semicolon-separated list, so "a;b" becomes ["a","b"], and
     * CheckIPMIOptions gets null when the option is absent. Policies are cleared only when
     * generation returned OK and the options ask for it, and a clearing failure does not change
     * the returned state.
     */
    private IPluginState genConfig(CommandLine cl) {
        String options = cl.getOptionValue("check_ipmi");
        String[] optionList = null;
        if (options != null) {
            optionList = options.split(";");
        }
        CheckIPMIOptions checkIPMIOptions = new CheckIPMIOptions(optionList);
        IPluginState ipmState = genConfigInternal(cl, checkIPMIOptions);
        if (ipmState.getExitCode() == ExitCodeEnum.OK && checkIPMIOptions.isClearPolicies()) {
            clearPolicies();
        }
        return ipmState;
    }

    /**
     * args absent or "ALL" gives the host entry plus every plugin's "ALL" entries. "ping_host"
     * gives the host entry with an empty service list. Any other value is split on commas, so
     * "x,y" yields actions x and y, each matched to the plugin that owns it.
     */
    private IPluginState genConfigInternal(CommandLine cl, CheckIPMIOptions checkIPMIOptions){
        IPluginState ipmiState = null;
        if(null != cl.getOptionValue("args") && !"ALL".equals(cl.getOptionValue("args"))) {
            if("ping_host".equals(cl.getOptionValue("args"))) {
                ipmiState = GenConfig.getHostJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'));
            } else {
                String[] list = cl.getOptionValue("args").split(",");
                ipmiState = GenConfig.getAllJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'), list);
            }
        } else {
            ipmiState = GenConfig.getAllJsonArray(mPEC, checkIPMIOptions, cl.getOptionValue('H'));
        }
        
        return ipmiState;

    }

    private IPluginState getAllVersion() {
        StringBuffer sb = new StringBuffer();

        sb.append("Agent version = ").append(mPEC.getAgent().getVersion()).append("\n");
        sb.append("Plugin version ...").append("\n");

        List<IPluginObject> plugins = mPEC.getPlugins();

        for (IPluginObject pluginObj : plugins) {
            sb.append(pluginObj.getPluginName()).append(" = ").append(pluginObj.getVersion()).append("\n");
        }

        return new PluginStateImpl(ExitCodeEnum.OK,sb.toString());
    }

    /**
     * An unknown plugin name yields CRITICAL with an error text instead of a version line.
     */
    private IPluginState getPluginVersion(String name) {
        StringBuffer sb = new StringBuffer();
        IPluginObject pluginObjfound = mPEC.getPlugin(name);
        if (null != pluginObjfound) {
            sb.append(pluginObjfound.getPluginName()).append(" version = ").append(pluginObjfound.getVersion());
            sb.append("\n");
            return new PluginStateImpl(ExitCodeEnum.OK,sb.toString());
        }else {
            sb.append("Error! Cannot find plugin : ").append(name);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, sb.toString());
        }
    }

    private void clearPolicies() {
        // Uses a KCS interface config; an NMException is logged as a warning and swallowed, so the
        // caller still returns the generation result.
        BmcInterfaceConfig bmcInterfaceCfg  = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        NodeManagerCommand nmc = new NodeManagerCommand(bmcInterfaceCfg);
        try {
            nmc.clearPolicies();
        } catch (NMException e) {
            logger.warn("Clear policies failure.", e);
        }
    }

    /**
     * check_new and check_ipmi use the same string as short and long name. Lowercase h is
     * usedheap, while uppercase H carries the host address that execute reads.
     */
    public Options getOptions() {
        Options options = new Options();
        options.addOption("v", "version", false, "Version information");
        options.addOption("n", "name", true,  "Plugin name");
        options.addOption("s", "restart", false, "Restart the " + Consts.SD5_FULLNAME + " application");
        options.addOption("u", "update", true, "Update the " + Consts.SD5_FULLNAME + " application");
        options.addOption("d", "download", true, "Download update file");
        options.addOption("check_new", "check_new", true, "Check new versions of SD5");
        options.addOption("h", "usedheap", false, "Used heap mecmory");
        options.addOption("w", "warning_limit", true, "Warning limit");
        options.addOption("c", "critical_limit", true, "Critical limit");
        options.addOption("H", "host_ip_address", true, "Host IP Address");
        options.addOption("a", "args", true, "args information");
        options.addOption("check_ipmi", "check_ipmi", true, "Arguments to check ipmi information");
        return options;
    }

    @Override
    public List<JSONArray> getConfigArray(String actionName) {

        List<JSONArray> jsons = new ArrayList<>();
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        jo.put("use", "ALL".equals(actionName) ? "all_plugin_ver" : actionName);
        jo.put("service_description", "Agent and its plug-ins version");
        jo.put("check_command", "jcheck_version");

        ja.add(jo);
        jsons.add(ja);

        return jsons;
    }

}
