/*
 * Dispatches admin commands, given as command-line options, to version reports, restart, update
 * download or check, a used-heap check, and config generation for a host. execute stores the
 * context in mPEC first, and the version and config helpers read the agent and plugin list from
 * it, so they only work after execute has run. Options are tested in a fixed order, and only the
 * first match runs. Config generation passes the check_ipmi settings to CheckIPMIOptions and may
 * clear Node Manager policies afterwards.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.Version;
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
     * Context of the current call; execute sets it before any helper reads it.
     */
    private IPluginExecutionContext mPEC = null;

    private static Logger logger = LoggerFactory.getLogger(AdminPlugin.class);

    @Override
    public IPluginState execute(IPluginExecutionContext pec) {
        this.mPEC = pec;
        CommandLine cmd = mPEC.getCommandLine();
        // The agent's build date serves as the current version for download, update and check_new,
        // though it is computed on every call.
        String curVer = new Version(mPEC.getAgent().getVersion()).getBuildDate();

        // Only the first matching branch runs, so with both restart and update given, only the
        // restart happens.
        if (cmd.hasOption("version") && cmd.hasOption("name")) {
            return getPluginVersion(cmd.getOptionValue("name"));
        } else if (cmd.hasOption("version")) {
            return getAllVersion();
        } else if (cmd.hasOption("restart")) {
            logger.info("A restart request received.");
            return AutoUpdater.restart(mPEC);
        } else if (cmd.hasOption("download")) {
            logger.info("Download site = {} ", cmd.getOptionValue("download"));
            // A value still equal to the literal $ARG1$ counts as no URL; update and check_new
            // apply the same test.
            if (cmd.getOptionValue("download").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.download(curVer, cmd.getOptionValue("download"));
        } else if (cmd.hasOption("update")) {
            if (cmd.getOptionValue("update").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.update(mPEC, curVer, cmd.getOptionValue("update"));
        } else if (cmd.hasOption("check_new")) {
            if (cmd.getOptionValue("check_new").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }
            return AutoUpdater.checkNew(curVer, cmd.getOptionValue("check_new"));
        } else if (cmd.hasOption("usedheap")) {
            // If either limit is present, both are passed, and an absent one comes back null, e.g.
            // only -w 80 gives ("80", null).
            if (cmd.hasOption('w') || cmd.hasOption('c')) {
                return HeapInfo.getUsedHeap(cmd.getOptionValue('w'), cmd.getOptionValue('c'));
            }
            return HeapInfo.getUsedHeap(null, null);
        } else if (cmd.hasOption('H')) {
            return genConfig(cmd);
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Required args are not provided.");
        }

    }

    /**
     * Policies are cleared only when generation returned OK and isClearPolicies=true was given; a
     * failed clear is only logged, so the generation result is still returned.
     */
    private IPluginState genConfig(CommandLine cmd) {
        String checkIpmi = cmd.getOptionValue("check_ipmi");
        String[] checkIpmiArray = null;
        if (checkIpmi != null) {
            // Semicolons separate entries, e.g. "isCheckIpmi=true;isClearPolicies=true" gives two
            // key=value strings.
            checkIpmiArray = checkIpmi.split(";");
        }
        CheckIPMIOptions ipmiOptions = new CheckIPMIOptions(checkIpmiArray);
        IPluginState state = genConfigInternal(cmd, ipmiOptions);
        if (state.getExitCode() == ExitCodeEnum.OK) {
            if (ipmiOptions.isClearPolicies()) {
                clearPolicies();
            }
        }
        return state;
    }

    /**
     * A missing args value or ALL generates everything, and ping_host generates only the host
     * entries. Anything else is a comma list of targets, e.g. "a,b" becomes {"a","b"}.
     */
    private IPluginState genConfigInternal(CommandLine cmd, CheckIPMIOptions ipmiOptions) {
        if (null == cmd.getOptionValue("args") || "ALL".equals(cmd.getOptionValue("args"))) {
            return GenConfig.getAllJsonArray(mPEC, ipmiOptions, cmd.getOptionValue('H'));
        }

        if ("ping_host".equals(cmd.getOptionValue("args"))) {
            return GenConfig.getHostJsonArray(mPEC, ipmiOptions, cmd.getOptionValue('H'));
        }
        String[] targets = cmd.getOptionValue("args").split(",");

        return GenConfig.getAllJsonArray(mPEC, ipmiOptions, cmd.getOptionValue('H'), targets);
    }

    /**
     * Writes an agent line, a header, then one "name = version" line per plugin, and always
     * returns OK; the cast of the plugin list is unchecked.
     */
    @SuppressWarnings("unchecked")
    private IPluginState getAllVersion() {
        StringBuffer sb = new StringBuffer();

        sb.append("Agent version = ");
        sb.append(mPEC.getAgent().getVersion());
        sb.append("\n");
        sb.append("Plugin version ...\n");
        for (IPluginObject plugin : (List<IPluginObject>) mPEC.getPlugins()) {
            sb.append(plugin.getPluginName()).append(" = ");
            sb.append(plugin.getVersion());
            sb.append("\n");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
    }

    /**
     * An unknown plugin name yields CRITICAL, with that name in the message.
     */
    private IPluginState getPluginVersion(String pluginName) {
        StringBuffer sb = new StringBuffer();
        IPluginObject plugin = mPEC.getPlugin(pluginName);

        if (null != plugin) {
            sb.append(plugin.getPluginName()).append(" version = ");
            sb.append(plugin.getVersion());
            sb.append("\n");
            return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
        } else {
            sb.append("Error! Cannot find plugin : ").append(pluginName);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, sb.toString());
        }
    }

    /**
     * NMException is logged and swallowed, so callers cannot tell whether the clear worked.
     */
    private void clearPolicies() {
        NodeManagerCommand cmd = new NodeManagerCommand();
        try {
            cmd.clearPolicies();
        } catch (NMException e) {
            logger.warn("Clear policies failure.", e);
        }
    }

    /**
     * Short names are case sensitive, so h is usedheap and H is the host address; check_new and
     * check_ipmi reuse their long names as short names.
     */
    @Override
    public Options getOptions() {
        Options opt = new Options();
        opt.addOption("v", "version", false, "Version information");
        opt.addOption("n", "name", true, "Plugin name");
        opt.addOption("s", "restart", false, "Restart the " + Consts.SD5_FULLNAME + " application");
        opt.addOption("u", "update", true, "Update the " + Consts.SD5_FULLNAME + " application");
        opt.addOption("d", "download", true, "Download update file");
        opt.addOption("check_new", "check_new", true, "Check new versions of SD5");
        opt.addOption("h", "usedheap", false, "Used heap mecmory");
        opt.addOption("w", "warning_limit", true, "Warning limit");
        opt.addOption("c", "critical_limit", true, "Critical limit");

        opt.addOption("H", "host_ip_address", true, "Host IP Address");
        opt.addOption("a", "args", true, "args information");
        opt.addOption("check_ipmi", "check_ipmi", true,
                "Arguments to check ipmi information");

        return opt;
    }

    /**
     * The result is one list holding one array with a single service entry, whose use field is
     * all_plugin_ver for ALL and otherwise the type as given.
     */
    @Override
    public List<JSONArray> getConfigArray(String type) {
        List<JSONArray> configList = new ArrayList<JSONArray>();
        JSONArray jsa = new JSONArray();
        JSONObject jso = new JSONObject();
        jso.put("use", ("ALL".equals(type)) ? "all_plugin_ver" : type);
        jso.put("service_description", "Agent and its plug-ins version");
        jso.put("check_command", "jcheck_version");
        jsa.add(jso);
        configList.add(jsa);
        return configList;

    }
}
