/*
 * Starts the agent process: parses the command line, loads and checks a configuration file, then
 * builds one fixed thread pool that every acceptor and every active-plugin preload task share. The
 * order in main matters: configuration must load before the model context is read, and the pool
 * must exist before acceptors start and plugins are preloaded, since both submit work to it. The
 * static acceptor list, pool and agent object are shared with stop(), which the shutdown hook
 * calls to tear them down.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.config.agent.SSMAgentConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentMain {

    private static Logger logger = LoggerFactory.getLogger(SSMAgentMain.class);

    /**
     * Built once when the class loads, and used both for parsing and for printing help.
     */
    public final static Options mOptions = getOptions();
    public final static HelpFormatter mFormatter = new HelpFormatter();

    /**
     * Filled by initAcceptor with each started acceptor; stop interrupts and closes every entry.
     */
    private static List<AcceptorThread> mAcceptorThreads = new LinkedList<AcceptorThread>();
    /**
     * Stays null until main creates the pool, so stop skips pool shutdown if it runs earlier.
     */
    private static ExecutorService mExecutor = null;
    /**
     * Stays null until main reads it from the model context; stopActivePlugin returns early while
     * it is null.
     */
    private static IAgentObject mAgent = null;

    /**
     * Main entry method of the agent.
     *
     * @param in_args command line arguments.
     */
    public static void main(String[] in_args) {

        // Create a working folder under the JDK temp folder
        String jdkTempPath = System.getProperty("java.io.tmpdir");
        if (jdkTempPath != null) {
            // The folder path is derived from the JDK temp path and is created only when it does
            // not already exist.
            String sd5Path = SD5HomeUtil.getPath(StringUtil.apendStrings(File.separatorChar, jdkTempPath));
            if (!FileUtil.isExist(sd5Path)) {
                FileUtil.createFolder(sd5Path);
            }
        }

        // Returns only with a configuration path; every other outcome of option parsing ends the
        // process.
        String configFile = getCommandLineOptions(in_args);

        {
            File f = new File(configFile);
            // A missing file ends the process with status 0, the same status as a normal help or
            // version exit.
            if (!f.exists()) {
                System.out.println("The configuration file does not exist : " + configFile);
                System.exit(0);
            }
        }

        loadAgentConfiguration(configFile);

        IModelContext modelContext = SD5ConfigPlatform.get().getModelContext();
        // Takes the first agent object, so an empty list throws IndexOutOfBoundsException and any
        // further agent objects are ignored.
        mAgent = modelContext.getObjects(IAgentObject.class).get(0);

        List<IPluginObject> pluginObjs = modelContext.getObjects(IPluginObject.class);
        List<IActionObject> actionObjs = modelContext.getObjects(IActionObject.class);
        logger.info("{} plugins and {} actions are found.", pluginObjs.size(), actionObjs.size());

        logger.trace("Create a thread pool for CleintHandler and active plugins, pool size = {}",
                mAgent.getThreadpoolSize());

        // The pool size comes from the agent configuration, and worker threads get the
        // "sd5_request_" name prefix.
        mExecutor = Executors.newFixedThreadPool(mAgent.getThreadpoolSize(),
                ThreadFactoryBuilder.get("sd5_request_").build());

        // Semaphores are registered before any acceptor starts, so limits are in place when the
        // first request arrives.
        initPluginInstanceManager(actionObjs);

        mAgent.setVersion(Version.getCurrentRevision());
        AgentPlatform.getDefaultInstance().setAgent(mAgent);

        // Registered before acceptors start, so a System.exit during acceptor binding still runs
        // stop() on the acceptors already started.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook());

        initAcceptor(mAgent);

        // Load activePlugins
        logger.info("Begin loading active plugin");
        preloadActivePlugin(mAgent);
        logger.info("End loading active plugin");

    }

    private static void initAcceptor(IAgentObject in_agent) {
        logger.trace("Init acceptors...");
        for (IAcceptorObject acceptorObj : in_agent.getAcceptors()) {

            try {

                // Every acceptor receives the same shared pool to run its work.
                AcceptorThread socketThread = new AcceptorThread(acceptorObj, mExecutor);

                socketThread.setAcceptedHosts(in_agent.getAllowIps());
                socketThread.start();
                mAcceptorThreads.add(socketThread);

            } catch (Exception e) {
                String errMsg = "Error Binding To Address " + acceptorObj.getAddress() + ":" + acceptorObj.getPort() + " - " +
                        e.getMessage();
                logger.info(errMsg);
                System.exit(-1);
            }
        }

        logger.trace("Complete acceptors initialization");
    }

    private static void initPluginInstanceManager(List<IActionObject> in_actionList) {
        for (IActionObject ao : in_actionList) {
            // Actions without a maximum get no semaphore; a fair semaphore hands out permits in
            // arrival order, so with a maximum of 3 a fourth concurrent caller waits for a
            // release.
            if (null != ao.getMaxInstance()) {
                PluginInstanceManager.setSemaphore(ao.getActionName(), new Semaphore(ao.getMaxInstance(), true));
            }
        }
    }

    private static void loadAgentConfiguration(final String in_configFile) {

        IErrorCollector errorCollector = new ErrorCollector();

        SSMAgentConfigFactory mutilConfigFactory = null;

        try {
            mutilConfigFactory = new SSMAgentConfigFactory(in_configFile);

            // init reports problems through the collector rather than throwing, so a non-empty
            // error list is checked separately and also ends the process.
            SD5ConfigPlatform.get().init(mutilConfigFactory, errorCollector);
            if (errorCollector.getErrorList().size() > 0) {
                System.out.println("Configuration file format errors : " + errorCollector.print());
                System.exit(0);
            }

        } catch (ConfigDefinitionException e) {
            System.out.println("Configuration file format errors : " + e.getMessage());
            System.exit(0);
        }
    }

    /**
     * Runs on any JVM exit, including the System.exit calls in this class made after the hook is
     * registered.
     */
    static class ShutdownHook extends Thread {
        public void run() {
            System.out.println("ShutdownHook start...");
            SSMAgentMain.stopAgent();
        }
    }

    public static void stop() {

        logger.info(Consts.SD5_FULLNAME + " stoping...");

        if (null != mExecutor) {
            // shutdownNow interrupts running tasks, including plugin preload tasks, before plugins
            // are unloaded and acceptors closed.
            mExecutor.shutdownNow();
        }

        PluginInstanceManager.clear();
        stopActivePlugin();
        logger.info("Stop acceptor threads...");
        for (AcceptorThread at : mAcceptorThreads) {
            at.interrupt();
            at.close();
        }

    }

    public static void stopAgent() {
        stop();
    }

    private static void stopActivePlugin() {
        logger.info("Stop active plugins");
        if (null == mAgent) {
            return;
        }

        // Unloads every plugin of the agent by key, not only the ones that were preloaded as
        // active.
        List<IPluginObject> pluginObjs = mAgent.getPlugins();

        for (IPluginObject pluginObj : pluginObjs) {
            AgentAdminProvider.getDefaultInstance().unloadPlugin(pluginObj.getKey());
        }
    }

    private static void preloadActivePlugin(final IAgentObject in_agent) {
        if (null == in_agent) {
            return;
        }

        List<IPlugin> activePlugins = loadActivePluginInstance(in_agent);
        for (IPlugin plugin : activePlugins) {
            loadActivePlugin(plugin);
        }
    }

    private static List<IPlugin> loadActivePluginInstance(final IAgentObject in_agent) {

        List<IPlugin> activePlugins = new ArrayList<IPlugin>();

        for (IPluginObject pluginObj : in_agent.getPlugins()) {
            logger.trace("plugin name = {}", pluginObj.getPluginName());
            logger.trace("pluginObj.getActive() = {}", pluginObj.getActive());
            logger.trace("pluginObj.getEnabled() = {}", pluginObj.getEnabled());
            // A plugin is preloaded only when it is both active and enabled.
            if (pluginObj.getActive() && pluginObj.getEnabled()) {
                try {
                    // A failed instance lookup or cast is caught here, so only that plugin is
                    // skipped and the rest still load.
                    IPlugin plugin = (IPlugin) pluginObj.getClsInstance();

                    activePlugins.add(plugin);

                } catch (Exception e) {
                    e.printStackTrace();
                    logger.info("Cannot load active plugin, {} ", e.toString());
                }
            }
        }

        return activePlugins;
    }

    private static void loadActivePlugin(final IPlugin in_plugin) {
        try {
            final IPluginExecutionContext executionContext = AgentPlatform.getDefaultInstance()
                    .newPluginExecutionContext();

            // Adminable plugins receive the admin provider in their context under the key of the
            // interface's class name.
            if (in_plugin instanceof IAdminable) {
                executionContext.setData(IAgentAdminProvider.class.getName(),
                        AgentAdminProvider.getDefaultInstance());
            }

            // Preloading runs asynchronously on the pool, so main returns without waiting for
            // plugins, and exceptions thrown inside preload are not caught by this method.
            mExecutor.execute(new Runnable() {
                public void run() {
                    in_plugin.preload(executionContext);
                }

            });

        } catch (Exception e) {
            logger.info("Cannot load active plugin, {} ", e.toString());
        }
    }

    private static String getCommandLineOptions(final String[] in_args) {
        String configFile = null;

        BasicParser parser = new BasicParser();
        try {
            CommandLine line = parser.parse(mOptions, in_args);

            if (line.hasOption('d')) {
                int secondsOfWait;
                try {
                    // A non-numeric value falls back to 0, so "-d 5" sleeps 5000 ms while "-d x"
                    // starts at once.
                    secondsOfWait = Integer.parseInt(line.getOptionValue('d'));
                } catch (NumberFormatException e) {
                    secondsOfWait = 0;
                }

                try {
                    System.out.println("Waiting " + secondsOfWait + " second(s) to start " + Consts.SD5_FULLNAME + " ...");
                    Thread.sleep(secondsOfWait * 1000);
                } catch (InterruptedException ie) {
                    // Interrupted delay; continue starting up.
                }
            }

            // With both -c and -v, the version is printed and startup continues with the given
            // configuration.
            if (line.hasOption('c') && line.hasOption('v')) {
                configFile = line.getOptionValue('c');
                printVersion();
            }

            // -v alone prints the version and exits; with neither -c nor -v, help is printed and
            // the process exits.
            if (line.hasOption('c')) {
                configFile = line.getOptionValue('c');
            } else if (line.hasOption('v')) {
                printVersion();
                System.exit(0);
            } else {
                mFormatter.printHelp(Consts.SD5_FULLNAME, mOptions, true);
                System.exit(0);
            }

        } catch (ParseException exp) {
            // An unparseable command line prints usage and exits with status 0.
            mFormatter.printHelp(Consts.SD5_FULLNAME, mOptions, true);
            System.exit(0);
        }

        return configFile;
    }

    private static void printVersion() {
        System.out.println(Consts.SD5_FULLNAME + " " +
                Version.getCurrentRevision());
    }
    /**
     * Prepare the command line options for the application.
     *
     * @return the command line options that we accept to the application to
     *         startup.
     */

    private static Options getOptions() {
        Options options = new Options();

        // Version option
        options.addOption("v", false, "Show the version of the running " + Consts.SD5_FULLNAME);

        // OptionBuilder keeps static state, so these calls must come right before create("c"),
        // which builds the option and resets that state.
        OptionBuilder.withArgName("conf_file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("The configuration file used by " + Consts.SD5_FULLNAME);
        options.addOption(OptionBuilder.create("c"));

        // Registers -d with the long form --delay; its value is the wait in seconds, as read in
        // getCommandLineOptions.
        options.addOption("d", "delay", true, "Wait for a second to start the program");

        return options;
    }

    public static void setActionServerPort(int port) {
        logger.debug("SSMAgentMain receives actionserver port : {}", port);
        // Forwards the port to the shared admin provider and only logs it here.
        AgentAdminProvider.getDefaultInstance().setActionServerPort(port);
    }

    public static void setUpdateFolder(String folder) {
        logger.debug(Consts.SD5_FULLNAME + " update folder : {}", folder);
        // Forwards the folder to the shared admin provider in the same way as the action server
        // port.
        AgentAdminProvider.getDefaultInstance().setUpdateFolder(folder);
    }
}
