/*
 * Administrative plugin that runs one command per invocation, chosen from the parsed command line.
 * The commands are: report agent and plugin versions, restart, download or install updates through
 * AutoUpdater, report used heap through HeapInfo, generate monitoring configuration through
 * GenConfig, or read the web credentials file. execute stores the execution context in a field
 * before anything else, and the version, configuration and credential helpers read from that
 * field, so they only work after execute has run. Every path reports its outcome as a plugin state
 * holding an exit code and a summary text.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.Version;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class AdminPlugin implements IPlugin, IAdminable {

    /**
     * Set at the start of each execute call and read by the private helpers; it stays null until
     * the first call.
     */
    private IPluginExecutionContext mPEC = null;

    private static Logger logger = LoggerFactory.getLogger(AdminPlugin.class);

    /**
     * Options are tested in a fixed order and only the first match runs, so a command line with
     * both -v and -s reports versions and never restarts. When no recognised option is present the
     * result is CRITICAL.
     */
    @Override
    public IPluginState execute(IPluginExecutionContext pec) {

        this.mPEC = pec;
        CommandLine cmd = this.mPEC.getCommandLine();
        // Computed before branching because the download and update branches compare it with the
        // build date in the update site's manifest.
        String buildDate = new Version(this.mPEC.getAgent().getVersion()).getBuildDate();

        if (cmd.hasOption("version")) {
            if (cmd.hasOption("name")) {
                // -v -n'plugin name'
                return this.getPluginVersion(cmd.getOptionValue("name"));
            } else {
                // -v
                return this.getAllVersion();
            }
        } else if (cmd.hasOption("restart")) {
            logger.info("A restart request received.");
            return AutoUpdater.restart(this.mPEC);
        } else if (cmd.hasOption("download")) {
            logger.info("Download site = {} ", cmd.getOptionValue("download"));

            // A value equal to the literal text $ARG1$ is treated as a missing URL and rejected
            // before any network or file access.
            if (cmd.getOptionValue("download").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }

            return AutoUpdater.download(buildDate, cmd.getOptionValue("download"));
        } else if (cmd.hasOption("update")) {

            if (cmd.getOptionValue("update").equals("$ARG1$")) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Update site URL is not provided.");
            }

            return AutoUpdater.update(this.mPEC, buildDate, cmd.getOptionValue("update"));
        } else if (cmd.hasOption("usedheap")) {

            // When only one limit is given, the other is passed as null, since getOptionValue
            // returns null for an absent option.
            if (cmd.hasOption('w') || cmd.hasOption('c')) {
                return HeapInfo.getUsedHeap(cmd.getOptionValue('w'), cmd.getOptionValue('c'));
            } else {
                return HeapInfo.getUsedHeap(null, null);
            }
        } else if (cmd.hasOption('H')) {
            return this.genConfig(cmd);
        } else if (cmd.hasOption("user")) {
            return this.showUsernamePassword();
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Required args are not provided.");
        }
    }

    /**
     * Loads the properties file and reports username, password and port in the summary. Username
     * and password must both be present, while a missing port appears as null. A missing or
     * unreadable file raises InternalErrorException out of execute instead of returning a state.
     */
    private IPluginState showUsernamePassword() {
        Properties p = this.loadConfig();

        if (!p.containsKey("username") || !p.containsKey("password")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't find username/password.");
        }

        final String username = p.getProperty("username");
        final String password = p.getProperty("password");
        final String port = p.getProperty("port");
        return new PluginStateImpl(ExitCodeEnum.OK, "username:" + username + ",password:" + password + ",port:" + port);
    }

    /**
     * The check_ipmi value is split on semicolons, so "x;y" becomes two arguments, and a missing
     * option passes null to CheckIPMIOptions. Node Manager policies are cleared only when
     * generation returned OK and the options ask for it. A clearing failure is only logged and
     * does not change the returned state.
     */
    private IPluginState genConfig(CommandLine commandLine) {
        final String args[] =
                commandLine.getOptionValue("check_ipmi") != null ? commandLine.getOptionValue("check_ipmi").split(";") : null;
        CheckIPMIOptions actchkOptions = new CheckIPMIOptions(args);
        IPluginState state = this.genConfigInternal(commandLine, actchkOptions);
        if (state.getExitCode() == ExitCodeEnum.OK && actchkOptions.isClearPolicies()) {
            clearPolicies();
        }
        return state;
    }

    /**
     * With no -a, or with -a ALL, every configuration is generated for host -H, and ping_host
     * generates only the host entry. Any other value is read as a comma list, so "a,b" is passed
     * as the two names a and b.
     */
    private IPluginState genConfigInternal(CommandLine commandLine, CheckIPMIOptions actchkOptions) {

        if (null == commandLine.getOptionValue("args") || "ALL".equals(commandLine.getOptionValue("args"))) {
            // no -a, -a ALL
            return GenConfig.getAllJsonArray(this.mPEC, actchkOptions, commandLine.getOptionValue('H'));
        } else if ("ping_host".equals(commandLine.getOptionValue("args"))) {
            // -a ping_host
            return GenConfig.getHostJsonArray(this.mPEC, actchkOptions, commandLine.getOptionValue('H'));
        } else {
            // -a ...
            String[] argArray = commandLine.getOptionValue("args").split(",");
            return GenConfig.getAllJsonArray(this.mPEC, actchkOptions, commandLine.getOptionValue('H'), argArray);
        }
    }

    /**
     * Builds one line for the agent version, a header line, then one "name = version" line for
     * each plugin in the context. An empty plugin list still yields OK.
     */
    private IPluginState getAllVersion() {
        StringBuffer buf = new StringBuffer();

        buf.append("Agent version = ").append(this.mPEC.getAgent().getVersion()).append("\n");

        buf.append("Plugin version ...\n");
        final List<IPluginObject> plugins = this.mPEC.getPlugins();
        for (IPluginObject plugin : plugins) {
            buf.append(plugin.getPluginName()).append(" = ").append(plugin.getVersion()).append("\n");
        }

        return new PluginStateImpl(ExitCodeEnum.OK, buf.toString());
    }

    /**
     * An unknown plugin name gives CRITICAL with the requested name in the message rather than an
     * exception.
     */
    private IPluginState getPluginVersion(String pluginName) {
        StringBuffer buf = new StringBuffer();
        final IPluginObject plugin = this.mPEC.getPlugin(pluginName);

        if (null != plugin) {
            buf.append(plugin.getPluginName()).append(" version = ").append(plugin.getVersion()).append("\n");
            return new PluginStateImpl(ExitCodeEnum.OK, buf.toString());
        }

        buf.append("Error! Cannot find plugin : ").append(pluginName);
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, buf.toString());
    }


    /**
     * Does not use the execution context; each call creates its own NodeManagerCommand.
     */
    private void clearPolicies() {
        NodeManagerCommand nmCommand = new NodeManagerCommand();
        try {
            nmCommand.clearPolicies();
        } catch (NMException e) {
            logger.warn("Clear policies failure.", e);
        }
    }

    /**
     * The w and c limits are only read together with usedheap, and H, a and check_ipmi only by
     * configuration generation.
     */
    @Override
    public Options getOptions() {
        final Options options = new Options();

        options.addOption("v", "version", false, "Version information");
        options.addOption("n", "name", true, "Plugin name");
        options.addOption("s", "restart", false, "Restart the " + Consts.SD5_FULLNAME + " application");
        options.addOption("u", "update", true, "Update the " + Consts.SD5_FULLNAME + " application");
        options.addOption("d", "download", true, "Download update file");
        options.addOption("h", "usedheap", false, "Used heap mecmory");

        options.addOption("w", "warning_limit", true, "Warning limit");
        options.addOption("c", "critical_limit", true, "Critical limit");

        options.addOption("H", "host_ip_address", true, "Host IP Address");
        options.addOption("a", "args", true, "args information");

        options.addOption("user", "username", false, "Fetch user name and password");
        options.addOption("check_ipmi", "check_ipmi", true, "Arguments to check ipmi information");

        return options;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void preload(IPluginExecutionContext pec) {
    }

    /**
     * Returns a single array holding one service definition. Its template name is all_plugin_ver
     * for ALL and otherwise the argument itself.
     */
    @Override
    public List<JSONArray> getConfigArray(String args) {

        List<JSONArray> list = new ArrayList<JSONArray>();
        JSONArray array = new JSONArray();

        JSONObject json = new JSONObject();
        json.put("use", "ALL".equals(args) ? "all_plugin_ver" : args);
        json.put("service_description", "Agent and its plug-ins version");
        json.put("check_command", "jcheck_nrpe_all_ver");

        array.add(json);

        list.add(array);

        return list;
    }


    /**
     * Checks three locations relative to the working directory in order and returns the first that
     * exists as an absolute path, so the plugins/web/config copy wins over the other two.
     */
    private static String getConfigFilePath() {
        File f;

        f = new File("plugins/web/config/agentweb.properties");
        if (f.exists())
            return f.getAbsolutePath();

        f = new File("config/agentweb.properties");
        if (f.exists())
            return f.getAbsolutePath();

        f = new File("agentweb.properties");
        if (f.exists())
            return f.getAbsolutePath();

        return "";
    }

    /**
     * Falls back to agentweb.properties on the classpath when the resolved file does not exist. If
     * neither is found, or reading fails, an InternalErrorException is thrown. The stream is
     * closed by try-with-resources even when loading fails.
     */
    private Properties loadConfig() {
        Properties p = new Properties();

        String configPath = getConfigFilePath();
        System.out.println(configPath);
        Resource resource = new FileSystemResource(configPath);
        if (!resource.exists()) {
            resource = new ClassPathResource("agentweb.properties");
        }
        if (!resource.exists()) {
            throw new InternalErrorException("Can't find properties: " + getConfigFilePath());
        }

        try (InputStream in = resource.getInputStream()) {
            p.load(in);
        } catch (FileNotFoundException e) {
            throw new InternalErrorException(e);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        }

        return p;
    }

}
