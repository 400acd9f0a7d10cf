/*
 * Starts and stops the agent. main prepares the temp folder, reads the configuration path from the
 * command line, loads the configuration, and takes the first agent object. It then builds the
 * shared thread pool, registers a semaphore per throttled action, and publishes the agent with its
 * version. After installing a shutdown hook, it starts one AcceptorThread per acceptor and submits
 * active plugin preloads to the pool. This order matters because acceptors pass connections to the
 * pool, and ClientHandler relies on the semaphores and the published agent. Static fields are
 * shared by main, the hook and stop.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.ConfigPlatform;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Main class of SSM-Agent
 */
public class SSMAgentMain {

	private static Logger logger = LoggerFactory.getLogger(SSMAgentMain.class);

	/**
	 * Built during class initialization, before main runs, so getCommandLineOptions can parse
	 * against it.
	 */
	public static final Options		mOptions = getOptions();
	public static final HelpFormatter	mFormatter = new HelpFormatter();

	/**
	 * Holds every acceptor started by initAcceptor, so stop can interrupt and close each one.
	 */
	private static List<AcceptorThread> mAcceptorThreads = new LinkedList<AcceptorThread>();
	/**
	 * One fixed-size pool, shared by the acceptors and by plugin preloads; main creates it before
	 * either uses it.
	 */
	private static ExecutorService mExecutor = null;
	private static IAgentObject mAgent=null;


	/**
	 * Main.
	 * 
	 * @param args
	 *            Command Line Args
	 */
	public static void main(String[] args) {
		// Make sure the folder for the temp dir exists.
		String baseFolder = System.getProperty("java.io.tmpdir");
		if(baseFolder != null) {
			// Passes java.io.tmpdir, combined with File.separatorChar by StringUtil.apendStrings,
			// through SD5HomeUtil.getPath, then creates that folder when it is absent.
			baseFolder = SD5HomeUtil.getPath(StringUtil.apendStrings(File.separatorChar, baseFolder));

			if(!FileUtil.isExist(baseFolder))
				FileUtil.createFolder(baseFolder);
		}
		
		// load agent configuration
		String file_config_agent = null;
		// Only returns when a -c path was given; every other outcome exits inside
		// getCommandLineOptions.
		file_config_agent = getCommandLineOptions(args);
		File f = new File(file_config_agent);
		if (!f.exists()) {
			System.out
			.println("The configuration file does not exist : " + file_config_agent);
			// A missing configuration file ends the process with status 0, before any pool, thread
			// or socket is created.
			System.exit(0);
		}

		loadAgentConfiguration(file_config_agent);

		IModelContext ctx = ConfigPlatform.getDefaultInstance()
				.getModelContext();

		// init agent
		mAgent = (IAgentObject) ctx.getObjects(IAgentObject.class).get(0);

		List pluginObjList = ctx.getObjects(IPluginObject.class);
		List actionObjList = ctx.getObjects(IActionObject.class);
		logger.info("{} plugins and {} actions are found.",pluginObjList.size(),actionObjList.size());


		logger.trace("Create a thread pool for CleintHandler and active plugins, pool size = {}",
				mAgent.getThreadpoolSize());
		mExecutor = Executors
				.newFixedThreadPool(mAgent.getThreadpoolSize());

		// Must run before the acceptors start, because ClientHandler looks up these semaphores for
		// each throttled action.
		initPluginInstanceManager(actionObjList);

		mAgent.setVersion(Version.getCurrentRevision());
		AgentPlatform platform = AgentPlatform.getDefaultInstance();
		// Published before the acceptors start, so "_NRPE_CHECK" requests can read the version set
		// just above.
		platform.setAgent(mAgent);
		
		// register shutdown hook to stop the agent
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());

		// init acceptors
		initAcceptor(mAgent);

		// preload active plugin
		logger.info("Begin loading active plugin");
		// Preloads are only submitted to the pool here; main returns without waiting for them to
		// finish.
		preloadActivePlugin(mAgent);
		logger.info("End loading active plugin");

		// Uptime is recorded once the acceptors are running and the preloads are submitted.
		DateUtil.setLastUpTimeOfSD5(new Date());
		logger.info("Set last UpTime of " + Consts.SD5_SHORTNAME);
	}

	static class ShutdownHook extends Thread {

		public void run() {
			System.out.println("ShutdownHook start...");
			stopAgent();
		}

	}

	/**
	 * init acceptor for receiving NRPE query
	 * 
	 * @param agent
	 */
	private static void initAcceptor(IAgentObject agent) {
		logger.trace("Init acceptors...");
		// If any acceptor fails to be created or started, the address and port are logged and the
		// process ends with status -1.
		Iterator iter = agent.getAcceptors().iterator();
		while (iter.hasNext()) {
			IAcceptorObject acc = (IAcceptorObject) iter.next();
			try {
				AcceptorThread accThread = new AcceptorThread(acc, mExecutor);				
				// Each acceptor gets the shared pool and the agent's allowed IP list before it
				// starts.
				accThread.setAcceptedHosts(agent.getAllowIps());
				accThread.start();
				mAcceptorThreads.add(accThread);
			} catch (Exception e) {
				String str_ret = "Error Binding To Address "
						+ acc.getAddress() + ":" + acc.getPort() + " - "
						+ e.getMessage();
				logger.info(str_ret);
				System.exit(-1);
			}
		}
		logger.trace("Complete acceptors initialization");
	}

	
	/**
	 * Each action with a non-null limit gets a fair semaphore with that many permits; for example,
	 * a limit of 2 lets two executions run at once. Actions with no limit get no semaphore.
	 */
	private static void initPluginInstanceManager(List<IActionObject> actionList) {
		for(IActionObject a : actionList) {
			if(null==a.getMaxInstance()) {
				continue;
			}
			PluginInstanceManager.setSemaphore(a.getActionName(), new Semaphore(a.getMaxInstance(), true));
		}
	}
	
	
	/**
	 * Load Agent Configuration
	 * 
	 */
	private static void loadAgentConfiguration(String file_config_agent) {
		IErrorCollector collector = new ErrorCollector();
		SSMAgentConfigFactory cfg;

		try {
			cfg = new SSMAgentConfigFactory(file_config_agent);
			ConfigPlatform.getDefaultInstance().init(cfg, collector);
			// Any collected format error, and not only a thrown exception, prints the collected
			// list and aborts startup with status 0.
			if (collector.getErrorList().size() > 0) {
				System.out.println("Configuration file format errors : "
						+ collector.print());
				System.exit(0);
			}
		} catch (ConfigDefinitionException e) {
			System.out.println("Configuration file format errors : "
					+ e.getMessage());
			System.exit(0);
		}
	}

	/**
	 * Stop the agent
	 */
	public static void stop() {
		// Shuts down in this order: the pool via shutdownNow, which interrupts running handlers
		// and preloads, then the semaphore registry, then the plugins, and finally the acceptors,
		// each interrupted and closed.
		logger.info(Consts.SD5_FULLNAME + " stoping...");
		
		/* stop thread pool */
		if( null!=mExecutor) {
			mExecutor.shutdownNow();
		}
		
		PluginInstanceManager.clear();
		stopActivePlugin();
		
		/* stop acceptors */
		logger.info("Stop acceptor threads...");
		for (AcceptorThread acc : mAcceptorThreads) {
			acc.interrupt();
			acc.close();
		}
		
	}

	/**
	 * Entry used by ShutdownHook; it only delegates to stop.
	 */
	public static void stopAgent() {
		stop();
	}
	
	/**
	 * stop all active plugin if any
	 */
	private static void stopActivePlugin() {
		logger.info("Stop active plugins");
		if( null==mAgent ) {
			return;
		}
		// Unloads every plugin listed on the agent by key, not only the active ones that were
		// preloaded.
		Iterator iter = mAgent.getPlugins().iterator();
		while ( iter.hasNext()) {
			IPluginObject pluginObj = (IPluginObject)iter.next();
			AgentAdminProvider.getDefaultInstance().unloadPlugin(pluginObj.getKey());
		}
	}
	
	/**
	 * Load active plugins of the agent if any.
	 * 
	 * @param agent
	 */
	private static void preloadActivePlugin(IAgentObject agent) {
		if ( null==agent ) {
			return ;
		}
		List<IPlugin> pluginInsts = loadActivePluginInstance(agent);
		Iterator iter = pluginInsts.iterator();
		while (iter.hasNext()) {
			IPlugin plugin = (IPlugin) iter.next();
			loadActivePlugin(plugin);
		}
	}

	/**
	 * load active plugin in the model context of agent. IPluginObject.getActive() was set to true
	 * 
	 * @param agent
	 * @return instances of the active and enabled plugins
	 */
	@SuppressWarnings("unchecked")
	private static List<IPlugin> loadActivePluginInstance(IAgentObject agent) {
		List<IPlugin> ret = new ArrayList<IPlugin>();
		IPluginObject pluginObj;
		Iterator iter = agent.getPlugins().iterator();
		while (iter.hasNext()) {
			pluginObj = (IPluginObject) iter.next();
			logger.trace("plugin name = {}",pluginObj.getPluginName());
			logger.trace("pluginObj.getActive() = {}",pluginObj.getActive());	
			logger.trace("pluginObj.getEnabled() = {}",pluginObj.getEnabled());
			
			// Only plugins that are both active and enabled are instantiated; an instantiation
			// failure is logged and that plugin skipped, so the rest still load.
			if (pluginObj.getActive() && pluginObj.getEnabled()) {
				try {
					IPlugin plugin = (IPlugin) pluginObj.getClsInstance();
					ret.add(plugin);
				} catch (Exception e) {
					e.printStackTrace();
					logger.info("Cannot load active plugin, {} ", e.toString());
				}
			}
		}
		return ret;
	}

	/**
	 * load active plugin both for Adminable and non-adminable
	 * 
	 */
	private static void loadActivePlugin(final IPlugin plugin) {
		final IPluginExecutionContext pexCtx;
		try {
			pexCtx = AgentPlatform.getDefaultInstance()
					.newPluginExecutionContext();

			// Adminable plugins find the AgentAdminProvider singleton in their execution context,
			// keyed by the IAgentAdminProvider class name.
			if (plugin instanceof IAdminable) {
				pexCtx.setData(IAgentAdminProvider.class.getName(),
						AgentAdminProvider.getDefaultInstance());
			}

			// preload runs asynchronously on a pool thread, so exceptions it throws never reach
			// this catch, which covers only building the context and submitting the task.
			mExecutor.execute(new Runnable() {
				public void run() {
					plugin.preload(pexCtx);
				}
			});

		} catch (Exception e) {
			logger.info("Cannot load active plugin, {} ", e.toString());
		}
	}


	/**
	 * Parse command line options
	 * 
	 * @param args
	 *            Command Line Args
	 * @return String path of the configuration file
	 */
	private static String	getCommandLineOptions(String[] args) {

		String ret = null;
		CommandLineParser parser = new BasicParser();
		CommandLine cmd;
		int delay = 0;
		try {
			cmd = parser.parse(SSMAgentMain.mOptions, args);

			// -d waits the given number of seconds before anything else: "-d 5" sleeps 5000 ms,
			// and a non-numeric value means no wait.
			if (cmd.hasOption('d')) {
				try {
					delay = Integer.parseInt(cmd.getOptionValue('d'));
				} catch (NumberFormatException e) {
					delay = 0;
				}
				// Wait for the delay time
				try {
					System.out.println("Waiting " + delay
							+ " second(s) to start " + Consts.SD5_FULLNAME
							+ " ...");
					Thread.sleep(delay * 1000);
				} catch (InterruptedException e) {
					// Normal
				}
			}
			// With both -c and -v, the version is printed and startup continues with the given
			// file. -v alone prints the version and exits, and with neither option the help text
			// is printed and the process exits with status 0.
			if (cmd.hasOption('c') && cmd.hasOption('v')) {
				ret = cmd.getOptionValue('c');
				printVersion();
			}
			if (cmd.hasOption('c')) {
				ret = cmd.getOptionValue('c');
			} else if (cmd.hasOption('v')) {
				printVersion();
				System.exit(0);
			} else {
				mFormatter.printHelp(Consts.SD5_FULLNAME, SSMAgentMain.mOptions,
						true);
				System.exit(0);
			}

		} catch (ParseException pe) {

			// An unparsable command line prints the help text and exits with status 0.
			mFormatter
			.printHelp(Consts.SD5_FULLNAME, SSMAgentMain.mOptions, true);
			System.exit(0);
		}

		return ret;
	}

	/**
	 * Print version
	 */
	private static void	printVersion() {
		System.out.println(Consts.SD5_FULLNAME+ " " + Version.getCurrentRevision());
	}

	/**
	 * Get Command Line Options
	 * 
	 * @return Options Command Line Options
	 */
	@SuppressWarnings("static-access")
	private static Options getOptions() {
		Options options = new Options();

		// Defines three options: the -v flag, -c taking the configuration path, and -d/--delay
		// taking a number of seconds.
		options.addOption("v", false, "Show the version of the running " + Consts.SD5_FULLNAME );

		Option opt = OptionBuilder.withArgName("conf_file").hasArg()
				.withDescription(
						"The configuration file used by "
								+ Consts.SD5_FULLNAME).create("c");
		options.addOption(opt);

		options.addOption("d", "delay", true,
				"Wait for a second to start the program");

		return options;
	}
	
	/**
	 * Forwards to the AgentAdminProvider singleton; nothing is stored in this class.
	 */
	public static void setActionServerPort(int port) {
		logger.debug("SSMAgentMain receives actionserver port : {}", port);
		AgentAdminProvider.getDefaultInstance().setActionServerPort(port);
	}

	public static void setUpdateFolder(String folder) {
		logger.debug(Consts.SD5_FULLNAME + " update folder : {}", folder);
		AgentAdminProvider.getDefaultInstance().setUpdateFolder(folder);
	}
}
