/*
 * Command-line tool for the health agent: it parses the arguments with Commons CLI, runs one
 * action chosen by a fixed if-else order, and usually ends the process with System.exit. Help and
 * the KCS check run first. Every later action needs the agent service to be running, checked by
 * isSSMAgentAvailable, and redetect runs right after that check. The remaining actions use a
 * MonitorTask built for the current motherboard, or helpers such as dumpSNMPMessage,
 * importAlertConfig and fetchProductKeys. BIOS flashing copies the ROM into the agent's rom
 * folder, then flashes through IFlashBIOS. Progress is echoed either by a console listener or by a
 * FlashStatusDisplayer thread that polls the status until the flash returns.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.plugin.SNMPPluginEnum;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.SystemHelper;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.common.io.AutoPrintConsoleReader;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.dao.bios.internal.AbstractFlashBIOS;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.dao.bios.internal.FlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.dao.util.AgentDownloadGPL;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds only static state, the logger and constants, so the instance exists just so that start,
 * flashBios and fetchProductKeys can be called on it.
 */
public class HealthShell {

	private static Logger logger = LoggerFactory.getLogger(HealthShell.class);
	
	/**
	 * Alert settings file, read by -sc and rewritten by -ia; both go through readProperties, so a
	 * missing file surfaces as "File not found in" plus this path.
	 */
	private final static String DEFAULT_MAIL_CONFIG = Consts.SD5_PATH + "/config/polling.properties";
	
	/**
	 * Builds a fresh Options set on every call, and start calls it twice on the help path. Each
	 * call also loads a Spring context from the two DAO XML files and does not keep it, so help
	 * output also pays that start-up cost.
	 */
	private static Options getOptions() {

		Options options = new Options();

		// basic
		options.addOption("e", "execute", false, "run " + SD5RebrandingUtil.getProductCommandName() + " only once");
		options.addOption("h", "help", false, "show this page");
		options.addOption("v", "version", false, "show the version information");
		options.addOption("r", "reset", false, "reset the chassis intrusion");
		options.addOption("i", "interval", true, "run " + Consts.SD5_COMMANDNAME + " every <arg> seconds");
		options.addOption("d", "dump", false,"dump the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs");
		options.addOption("f", "file", true,"output the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs to a file");
		
		options.addOption("rd", "redetect", false, "detect the monitored items again");
		options.addOption("k", "kcs", false, "check if the KCS is available");
		options.addOption("sc", "showConfig", false, "show the alert configuration");
		options.addOption("t", "type", true, "dump the internal format of the SNMP MIB of plugin <arg>");
		
		
		// Alert configuration and power control
		options.addOption("ia", "importAlert", true, "import alert configuration <arg>");
		options.addOption("shutdown", "shutdown", false, "shutdown the system");
		options.addOption("reboot", "reboot", false, "reboot the system");
		options.addOption("abort", "abort", false, "abort the shutdown or reboot command");
		options.addOption("dt", "delaytime", true, "delay <arg> seconds to shutdown or reset the system");
		
		// Threshold
		options.addOption("it", "importThreshold", true, "import threshold configuration <arg>");
		options.addOption("et", "exportThreshold", false, "export threshold configuration");
		options.addOption("rt", "resetThreshold", false, "reset threshold to default settings");
		
		//Install Smartmontools
        options.addOption("is", "installSmartmontools", false, "Install Smartmontools");
        
        //Product key
        options.addOption("pk", "productKey", false, "Fetch product keys");
		
        //Flash BIOS
        String[] xmlConfigs = { "healthdao.xml", "systeminfodao.xml" };
        // Creating the context is the only action here; its result is dropped, and only the side
        // effects of loading the XML definitions remain.
        new ClassPathXmlApplicationContext(xmlConfigs);

        options.addOption("flash", "flash", true, "flash BIOS <arg> ROM");
        options.addOption("flashlog", "biosflashlog", false, "show all bios flash log");
        options.addOption("bmcid", "bmcid", true, "BMC user ID");
        options.addOption("bmcpwd", "bmcpassword", true, "BMC user password");
		
		return options;
	}

	public static void main(String[] args) {
		HealthShell shell = new HealthShell();
		shell.start(args);
	}

	/**
	 * The first matching branch wins, so with several options only the earliest in this chain
	 * runs; for example "-v -r" shows the version and never resets. Options that match no branch,
	 * such as -dt or -bmcid alone, fall through and start returns with no output.
	 */
	public void start(String[] args) {

		MonitorTask monitorTask = null;

		CommandLine cli = null;

		CommandLineParser parser = new DefaultParser();

		try {
			// Parse errors, such as an unknown option or a missing argument for -i, print the
			// parser message and return without exiting or building anything.
			cli = parser.parse(getOptions(), args);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}

		if (cli.hasOption("h")) {
			System.out.print(getWelcome());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp(SD5RebrandingUtil.getProductCommandName(), getOptions());
			System.exit(0);
		}
		
		// Check SNMP KCS Support.
		if (cli.hasOption("k")) {
			// Runs before the service check, so KCS detection works even when the agent service is
			// stopped.
			if (isSupportKCS()) {
				System.out.println("The KCS is available.");
			} else {
				System.out.println("The KCS is not available.");
			}
			System.exit(0);
		}

		// Every option below this point needs the running service. When -f was also given, its
		// target file is deleted so that an old dump is not left behind.
		if (!isSSMAgentAvailable()) {
			System.out.println(Consts.SD5_KEY + " service must be available first.");

			if (cli.hasOption("file")) {
				try {
					FileUtil.delete(cli.getOptionValue("file"));
				} catch (IOException e) {
					System.out.println(e.getMessage());
				}
			}
			System.exit(0);
		}
		
		// Redetect runs before MonitorTask is built, because it removes the config files that
		// MonitorTask would otherwise load.
		if (cli.hasOption("rd")) {
			redetect();
			System.exit(0);
		}

		// A motherboard model unknown to the health model ends the run with a message. Any other
		// construction failure is logged and ends with exit code 0 as well.
		try {
			monitorTask = new MonitorTask();
		} catch (MotherboardModelNotExistException e) {
			final String unsupportedHealthInfo = "The " + SD5RebrandingUtil.getProductCommandName() + " doesn't support the health information at this motherboard.";
			logger.error(unsupportedHealthInfo, e);
			System.out.println(unsupportedHealthInfo);
			System.exit(0);
		} catch (Exception e) {
			final String uncaughtException = "The " + SD5RebrandingUtil.getProductCommandName() + " meets unexpected error at this motherboard : ";
			logger.error(uncaughtException, e);
			System.out.println(uncaughtException + e.getMessage());
			System.exit(0);
		}
		
		// getOptions().length is zero only when no option parsed at all, so a bare invocation runs
		// one monitoring pass just like -e.
		if (cli.hasOption("e") || cli.getOptions().length == 0) {
			monitorTask.run();
			System.exit(0);
		} else if (cli.hasOption("ia")) {
			System.out.print(getWelcome());
			String alertConfig = cli.getOptionValue("ia");
			File filepath = new File(alertConfig);
			try {
				importAlertConfig(filepath);
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("rt")) {
			System.out.print(getWelcome());
			try {
				monitorTask.resetThreshold();
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("it")) {
			System.out.print(getWelcome());
			String threshold = cli.getOptionValue("it");
			File filepath = new File(threshold);
			// Unlike the other threshold actions, the process exit code here comes from the import
			// result rather than a fixed 0.
			IPluginState state = monitorTask.importThreshold(filepath);
			System.out.println(state.getSummary());
			System.exit(state.getExitCode().getValue());
		} else if (cli.hasOption("et")) {
			System.out.print(getWelcome());
			// The export file name comes from ThresholdConfigUtil and is always placed directly
			// under the agent path; the command takes no argument.
			String threshold = Consts.SD5_PATH + "/" + ThresholdConfigUtil.getOutputFileName();
			File filepath = new File(threshold);
			try {
				monitorTask.exportThreshold(filepath);
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("sc")) {
			System.out.print(getWelcome());
			try {
				System.out.println(getAlertCfgInfo());
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("t")) {
			// An unrecognised name gives a null plugin here and is reported as invalid without
			// building anything. psp stays null when the factory itself throws, which decides
			// which error prefix is printed below.
			SNMPPluginEnum plugin = SNMPPluginEnum.parseString(cli.getOptionValue("t"));
			ISNMPPlugin psp = null;
			try {
				if (null != plugin) {
					psp = SNMPFactory.createSNMPFactory(plugin);
					System.out.println(psp.dumpSNMPMessage());
				} else {
					System.out.println("Invalid Plugin : " + cli.getOptionValue("t"));
				}
			} catch (Exception e) {
				if (psp == null) {
					System.out.println("Invalid Plugin:" + e.getMessage());
				} else {
					System.out.println(e.getMessage());
				}
			}
			System.exit(0);
		} else if (cli.hasOption("d")) {
			try {
				String message = dumpSNMPMessage();
				System.out.println(message);
			} catch (Exception e) {
				logger.warn("Invalid SNMP Message :", e);
				System.out.println("Invalid SNMP Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("file")) {
			String path = cli.getOptionValue("file");
			try {
				// Writes the concatenated dump of all plugins to the given path, as built by
				// dumpSNMPMessage.
				FileUtil.create(dumpSNMPMessage(), path);
				System.out.println("The format of snmp message had been created in " + path);
			} catch (IOException e) {
				logger.warn("IO Excpetion:", e);
				System.out.println(e.getMessage());
			} catch (Exception e) {
				logger.warn("Invalid SNMP Message :", e);
				System.out.println("Invalid SNMP Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (cli.hasOption("is")) {
			// Stops before the license prompt on non-Windows systems; the helper has already
			// printed the reason.
			if (!isSystemCanInstallSmartmontools()) {
				System.exit(0);
			}
			// Starts empty, so any failure while reading the license or the answer leaves it empty
			// and the install below is skipped.
			StringBuffer agreement = new StringBuffer();
			try {
				File licenseFile = new File(getWebContantPath() + "/LICENSE_GPL2.TXT");
				AutoPrintConsoleReader reader = new AutoPrintConsoleReader();
				char[] options = { 'y', 'n', 'Y', 'N' };
				printContent(licenseFile, reader);
				agreement = reader.askForAgreement("DO YOU ACCEPT THE TERMS OF THIS LICENSE AGREEMENT? (Y/N):",
						options);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}

			// Only y or Y proceeds; n, N or an aborted prompt skip the install silently. This
			// branch has no exit call, so start simply returns.
			if (agreement.toString().equalsIgnoreCase("y")) {
				System.out.println("\nBegin to download smartmontools and install it.\n");
				AgentDownloadGPL download = new AgentDownloadGPL();
				boolean bInstallSuccess = false;
				try {
					download.installSmartCTL();
					bInstallSuccess = true;
				} catch (Exception e) {
					logger.error("Download failed", e);
					// SDC_COMMAND supplies the command name in the manual redetect hint.
					System.out.println("Install Smartmontools failed: Can not connect to " + "https://downloads.example/wftp/GPL"
							+ "." + "\n" + "Please check the network connection." + "\n" + "\n"
							+ "To manually install the smartmontools package, follow these steps:" + "\n"
							+ "1. Download the smartmontools package from" + "\n" + "https://downloads.example/wftp/GPL/smartmontools/windows/smartctl.zip" + "."
							+ "\n" + "2. Extract the zip file and copy all(*.*) files into the [install folder]/libs/native." + "\n"
							+ "3. In text console, execute the \"" + HealthShell.SDC_COMMAND + " -rd\" command to detect the hardware configuration again.");
				} finally {
					if (bInstallSuccess) {
						System.out.println("Install smartmontools successfully.");
					}
				}
			}
		} else if (cli.hasOption("pk")) {
		    fetchProductKeys();
		    System.exit(0);
		} else if (cli.hasOption("v")) {
			System.out.print(getWelcome());

			System.out.println(getVersion());
			System.exit(0);
		} else if (cli.hasOption("i")) {

			// Accepts only a positive integer: "abc" fails parsing and "0" or "-5" fail the check
			// below, and each case prints the banner and exits.
			int interval = 0;
			try {
				interval = Integer.parseInt(cli.getOptionValue("i"));
			} catch (NumberFormatException e) {
				System.out.print(getWelcome());
				System.out.println("Invalid option : The option i should be numeric.");
				System.exit(0);
			}
			if (interval <= 0) {
				System.out.print(getWelcome());
				System.out.println("Invalid option : The option i should be positive.");
				System.exit(0);
			}
			Timer timer = new Timer();
			// The period is interval * 1000 milliseconds in long arithmetic, so -i 30 gives 30000
			// ms with the first run at once (delay 0). The Timer thread is not a daemon, so it
			// keeps the process alive after start returns without calling exit.
			timer.schedule(monitorTask, 0, interval * 1000L);
		} else if (cli.hasOption("r")) {

			// Handles -r by delegating to MonitorTask.
			monitorTask.resetSwitch();
			System.exit(0);
		} else if (cli.hasOption("shutdown") || cli.hasOption("reboot") || cli.hasOption("abort")) {

			System.out.print(getWelcome());
			// Stays 0 when -dt is absent, so the action is requested with no delay.
			int delayTime = 0;
			if (cli.hasOption("dt")) {
				try {
					delayTime = Integer.parseInt(cli.getOptionValue("dt"));
				} catch (NumberFormatException e) {
					System.out.println("Invalid option : The option dt should be numeric.");
					System.exit(0);
				}
			}
			// Builds the argument array for PowerControlTask. For example "-reboot -dt 10" gives
			// {"-d","10","-t","2"}. Flags are appended independently, so "-reboot -shutdown" gives
			// {"-d","0","-t","2","3"}.
			List<String> options = new ArrayList<String>();
			options.add("-d");
			options.add(delayTime+"");
			options.add("-t");
			if (cli.hasOption("abort")) {
				options.add("0");
			}
			if (cli.hasOption("reboot")) {
				options.add("2");
			}
			if (cli.hasOption("shutdown")) {
				options.add("3");
			}
			try {
				System.out.println("Command has been fired.");
				PowerControlTask task = new PowerControlTask();
				task.setPowerOptions(options.toArray(new String[options.size()]));
				task.run();
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		}else if (cli.hasOption("flash")) {
		    // flashBios and showFlashBiosLog end the process themselves through exit calls.
		    flashBios(cli);
		}else if(cli.hasOption("flashlog")) {
		    showFlashBiosLog();
		}
	}

	/**
	 * Deletes the cached motherboard model and all agent config files, then restarts the service
	 * so that it detects the monitored items again at start-up.
	 */
	private static void redetect() {
		System.out.print(getWelcome());
		MBObjectFactory.removeConfig();
		AgentConfigUtil.removeAllConfigFile();
		
		IPluginState state = restartSD5();
		final String productFullName = SD5RebrandingUtil.getProductFullName();
		if (state.getExitCode() == ExitCodeEnum.OK) {
			System.out.println("Monitored items have been detected.");
		} else {
			System.out.println("The " + productFullName + " has not completed the detection of monitored items.");
		}
	}

	/**
	 * The state starts as CRITICAL, so a failed stop or a PluginExecutionException from either
	 * script is reported as not completed. The start script runs only after the stop script
	 * returns OK. Each script gets the same limit of 180 in PluginInvocater.
	 */
	private static IPluginState restartSD5() {
		IPluginState state = new PluginStateImpl();
		state.setExitCode(ExitCodeEnum.CRITICAL);
		String commandPostfix = ".sh";
		// The script suffix follows the platform, for example the stop command name plus ".bat" on
		// Windows and plus ".sh" elsewhere.
		if (PlatformUtil.isWindows()) {
			commandPostfix = ".bat";
		}
		String stopCmd = Consts.SD5_PATH + "/" + Consts.SD5_STOP_SC_COMMANDNAME + commandPostfix;
		String startCmd = Consts.SD5_PATH + "/" + Consts.SD5_START_SC_COMMANDNAME + commandPostfix;
		try {
			IPluginState stopState = PluginInvocater.execute(stopCmd, 180);
			if (stopState.getExitCode() == ExitCodeEnum.OK) {
				state = PluginInvocater.execute(startCmd, 180);
			}
		} catch (PluginExecutionException e) {
			logger.debug("Redetect = {}", e.getMessage());
		}
		return state;
	}

	/**
	 * The SMART readiness is only logged. The answer depends on the platform alone: Windows
	 * returns true, and any other platform prints the banner and a notice, then returns false.
	 */
	private static boolean isSystemCanInstallSmartmontools() {
		SMARTHardDrive smart = new SMARTHardDrive();
		boolean isSmartReady = smart.isSmartCtlReady();
		logger.debug("isWindows={} , isSmartReady={}", PlatformUtil.isWindows(), isSmartReady);
		if (!PlatformUtil.isWindows()) {
			System.out.println(getWelcome());
			System.out.println("The smartmontools is Windows install only.");
			return false;
		}

		return true;
	}

	/**
	 * Builds one list of display lines: the banner, a fixed header, then the license text. Tabs
	 * become four spaces, and the reader prints the list with pagination on.
	 */
	private static void printContent(File fileName, AutoPrintConsoleReader reader)
			throws IOException {

		String contents = FileUtil.getContent2(fileName);

		String[] linebreak = contents.split("\n");
		List<String> tos = new ArrayList<>();

		for (String to : getWelcome().split("\n")) {
			tos.add(to.replaceAll("\\t", "    ")); // Convert to four whitespace
		}

		tos.add("\nIMPORTANT - READ CAREFULLY BEFORE INSTALLING SMARTMONTOOLS");
		tos.add("====================================================================");

		for (String to : linebreak) {
			tos.add(to.replaceAll("\\t", "    ")); // Convert to four whitespace
		}
		reader.setPaginationEnabled(true);
		reader.printColumns(tos);
		reader.flush();
	}
	
	/**
	 * No separator is added between SD5_HOME and "plugins", so SD5_HOME must already end with one
	 * for the path to resolve.
	 */
	private static String getWebContantPath() {
		String path = Consts.SD5_HOME + "plugins" + File.separator + "builtin" + File.separator + "web"
				+ File.separator + "WebContent" + File.separator;
		logger.debug("webcontant path:" + path);
		return path;
	}
	
	/**
	 * Prints each entry of the flash history log, one per line, then exits with 0.
	 */
	private static void showFlashBiosLog() {
	    System.out.println(getWelcome());
	    FlashBIOSFactory factory = FlashBIOSFactory.get();
	    IFlashBIOS flash = factory.createFlashBIOS();
	    List<String> logs = flash.getHistoryLog();
	    for (String log : logs) {
	        System.out.println(log);
	    }
	    System.exit(0);
	}
	

	
	/**
	 * Replaces the message of a MissingAuthException in the flash result, so the user sees which
	 * options to add.
	 */
	public final static String MISSING_AUTH_MSG = "Missing the required option: -bmcid (--bmcid) or -bmcpwd (--bmcpassword)";
	/**
	 * Printed after a successful flash only when the flash object reports no RoT.
	 */
	public final static String FLASH_BIOS_RESTART_MSG = "Please restart your system to apply BIOS changes.";
	/**
	 * Works on a copy: the ROM is copied into the agent's BIOS/rom folder, and only its file name
	 * goes into FlashOption. A copy failure or a missing copy exits with 2. Otherwise the process
	 * exits with the flash status code.
	 */
	void flashBios(CommandLine cli) {
	    String path = cli.getOptionValue("flash");
	    String dir = Consts.SD5_PATH+"/BIOS/rom/";
        File src = new File(path);
        try {
            FileUtil.copyFile(src, new File(dir+src.getName()));
        } catch (IOException e) {
            System.out.println("Error : " + e.getMessage());
            SystemHelper.exitSystem(2);
        }
        
        // Checks the destination path, so an identically named ROM already in the folder also
        // passes this check.
        if(!new File(dir+src.getName()).exists()){
            System.out.println("Error : Cannot find the file in " + dir+src.getName());
            SystemHelper.exitSystem(2);
        }
        
        System.out.println(getWelcome());
        
        IFlashBIOS flash = FlashBIOSFactory.get().createFlashBIOS();
        // Picks the progress display. With the cache available, a separate thread polls the flash
        // status. Otherwise, a listener echoes each console line as the flash command produces it.
        boolean hasCache = FlashBIOSCache.isCacheAvailable();
        IPluginState status = null;
        // Either value may be null when its option is absent; the flash reports missing
        // credentials by throwing MissingAuthException, which becomes MISSING_AUTH_MSG.
        String usr = cli.getOptionValue("bmcid");
        String pwd = cli.getOptionValue("bmcpwd");
        FlashOption option = new FlashOption(usr,pwd,src.getName());

        if(hasCache){
            status = executeFlashWithOtherProcess(flash,option);
        }else{
            status = executeFlash(flash,option);
        }
        
        System.out.println("\n\n"+status.getSummary());
        if(flash.isRoT() ==false && status.getExitCode() == ExitCodeEnum.OK){
            System.out.println("\n"+FLASH_BIOS_RESTART_MSG);
        }
        SystemHelper.exitSystem(status.getExitCode().getValue());
    }

    /**
     * The cast means the factory's object must extend AbstractFlashBIOS, or a ClassCastException
     * ends the process before flashing. Each new line is printed without a newline because the
     * line text carries its own line breaks.
     */
    private static IPluginState executeFlash(IFlashBIOS flash, FlashOption option) {
        ICmdStatusListener listener = new ICmdStatusListener() {
            @Override
            public void onChange(String line, String all) {
                logger.info(" >> console line:{},\n output:{}", line, all);
                System.out.print(line);
            }
        };
        ((AbstractFlashBIOS) flash).addCmdStateListener(listener);
        return executeFlashBiosInternal(flash, option);
    }
    
    /**
     * The displayer thread starts before the flash and is stopped only after flashBIOS returns.
     * The join ensures its last status print and trailing newline appear before the summary
     * printed by flashBios.
     */
    private static IPluginState executeFlashWithOtherProcess(IFlashBIOS flash, FlashOption option) {
        final long PERIOD_MS = 2000;
        FlashStatusDisplayer runnable = new FlashStatusDisplayer(flash, PERIOD_MS);
        
        Thread t = new Thread(runnable, "FlashStatusDisplayer");
        
        t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
        t.start();
        
        IPluginState status = executeFlashBiosInternal(flash, option);
        try {
            runnable.terminated();
            t.join();
        } catch (Exception e) {
            logger.error("", e);
        }
        
        return status;
    }

    /**
     * Turns the flash result into a plugin state: the returned text with OK on success, and
     * CRITICAL with a message on any exception. Nothing propagates, so callers always get a state.
     */
    private static IPluginState executeFlashBiosInternal(IFlashBIOS flash, FlashOption option) {
        IPluginState status = null;
        try {
            String result = flash.flashBIOS(option);
            status = new PluginStateImpl(ExitCodeEnum.OK, result);
        } catch (MissingAuthException e) {
            logger.error("", e);
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL,MISSING_AUTH_MSG);
        } catch (Exception e) {
            logger.error("", e);
            // getMessage may be null for some exceptions, and the summary is then null.
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
        return status;
    }
	
	/**
	 * Windows runs "sc query" with the service key and a limit of 5. The service counts as
	 * available only when the output contains the text "4  RUNNING", with two spaces. Linux checks
	 * for the service pid file under the agent path. Other platforms and any command failure count
	 * as unavailable.
	 */
	private static boolean isSSMAgentAvailable() {

		try {
			if (PlatformUtil.isWindows()) {
				List<String> command = Arrays.asList("sc", "query", Consts.SD5_KEY);

				IPluginState state = PluginInvocater.execute(command, 5);

				String message = state.getSummary();
				if (message.contains("4  RUNNING")) {
					return true;
				} else {
					return false;
				}
			} else if (PlatformUtil.isLinux()) {
				return FileUtil.isExist(Consts.SD5_PATH + File.separatorChar + Consts.SD5_KEY + ".pid");
			} else {
				return false;
			}
		} catch (PluginExecutionException e) {
			logger.warn("Execute command fail:", e);

			return false;
		}
	}

	/**
	 * Reads the version file and builds a new motherboard info cache on every call, so each banner
	 * re-reads both sources.
	 */
	public static String getWelcome() {

		logger.trace("\n================================" + Consts.SD5_COMMANDNAME + " trace start:{}=====================================", new Date());

		String version = getVersion();

		StringBuffer welcome = new StringBuffer();
		welcome.append("\n");
		welcome.append("*****************************************************************************");
		welcome.append("\n");
		welcome.append(" Product\t\t- ").append(getProductName()).append("\n");
		welcome.append(" ").append(Consts.SD5_FULLNAME).append(" version\t- ").append(version).append("\n");
		welcome.append(" ").append(SD5RebrandingUtil.getCopyRight()).append("\n");
		welcome.append("*****************************************************************************");
		welcome.append("\n");

		return welcome.toString();

	}

	/**
	 * Uses "5.0.0" only when the properties file is missing or unreadable. If the file loads but
	 * lacks a version key, getProperty returns null and that is what is shown.
	 */
	public static String getVersion() {
		
		String version = "5.0.0";
		
		Properties props = new Properties();
		FileInputStream in = null;

		try {
			in = new FileInputStream(Consts.SD5_PATH + "/version.agent.properties");
			props.load(in);
			version = props.getProperty("version");
		} catch (FileNotFoundException e) {
			logger.warn("version.proerties file is not found.", e);
		} catch (IOException e) {
			logger.warn("Load version.agent.properties failure.", e);
		} finally {
			Cleaner.close(in);
		}

		return version;
	}

	/**
	 * Value of the "motherboard" key from a new MotherboardEntityInfoCache; the banner prints it
	 * as the product line.
	 */
	public static String getProductName() {

		return new MotherboardEntityInfoCache().getProperty("motherboard");
	}
	
	/**
	 * Command name used in the manual smartmontools install instructions.
	 */
	private static final String SDC_COMMAND = "sdc";

	/**
	 * Check if the snmp supports KCS communitcation.
	 */
	public static boolean isSupportKCS() {
		
		// The detected value is also saved as a property. A failed save prints an error without a
		// line break, yet the detected answer is still returned.
		boolean isSupport = IpmiUtil.detectKCSReady();
		
		try {
			IpmiUtil.setKCSReadyToProperty(isSupport);
		} catch (IOException e) {
			
		    System.out.print("Error :" + e.getMessage());
		}
		return isSupport;
	}

	/**
	 * Builds each plugin from SNMPPluginEnum in declaration order. Plugins the factory returns as
	 * null are skipped, and blank or whitespace-only dumps are left out. The rest are appended
	 * with no separator, so each dump must end with its own line break.
	 */
	public static String dumpSNMPMessage() {

		Date start = new Date();
		logger.info("Start to dump snmp message.");

		StringBuffer messageBuffer = new StringBuffer();
		for (SNMPPluginEnum plugin : SNMPPluginEnum.values()) {

			ISNMPPlugin psp = SNMPFactory.createSNMPFactory(plugin);

			if (null != psp) {
				logger.info("Dump {} message.", psp.getClass().getSimpleName());
				String message = psp.dumpSNMPMessage();

				logger.debug("Dump {} message: {}",psp.getClass().getSimpleName(),message);
				
				if(!message.trim().equals("")){
					messageBuffer.append(message);
				}
				
			}
		}
		Date end = new Date();
		
		logger.info("Dump snmp message duration: {}ms", end.getTime() - start.getTime());

		return messageBuffer.toString();

	}
	
	/**
	 * Lists a fixed set of keys in a fixed order under comment-style headings, one key=value per
	 * line using the platform line separator. A key missing from the file prints as "key=null",
	 * because appending a null String writes "null".
	 */
	private static String getAlertCfgInfo() throws Exception {

		StringBuilder builder = new StringBuilder();
		Properties config = readProperties(DEFAULT_MAIL_CONFIG);

		String newLine = System.getProperty("line.separator");
		//Polling Configuration
		builder.append("polling").append("=").append(config.getProperty("polling")).append(newLine);
		builder.append("pollinginterval").append("=").append(config.getProperty("pollinginterval")).append(newLine);
		builder.append(newLine).append("#Log Alert").append(newLine);
		builder.append("log").append("=").append(config.getProperty("log")).append(newLine);
		builder.append("maxbackupindex").append("=").append(config.getProperty("maxbackupindex")).append(newLine);
		builder.append(newLine).append("#Mail Alert").append(newLine);
		builder.append("mail").append("=").append(config.getProperty("mail")).append(newLine);
		builder.append("to").append("=").append(config.getProperty("to")).append(newLine);
		builder.append("smtp").append("=").append(config.getProperty("smtp")).append(newLine);
		builder.append("port").append("=").append(config.getProperty("port")).append(newLine);
		builder.append("from").append("=").append(config.getProperty("from")).append(newLine);
		builder.append("encryption").append("=").append(config.getProperty("encryption")).append(newLine);
		builder.append(newLine).append("#E-Mail Server requires authentication").append(newLine);
		builder.append("authentic").append("=").append(config.getProperty("authentic")).append(newLine);
		builder.append("username").append("=").append(config.getProperty("username")).append(newLine);
		builder.append("password").append("=").append(config.getProperty("password")).append(newLine);
		builder.append(newLine).append("#Trap Alert").append(newLine);
		builder.append("trap").append("=").append(config.getProperty("trap")).append(newLine);
		builder.append("trapreceiver").append("=").append(config.getProperty("trapreceiver")).append(newLine);
		builder.append(newLine).append("#Tray Alert").append(newLine);
		builder.append("tray").append("=").append(config.getProperty("tray")).append(newLine);
		builder.append(newLine).append("#Operating system event log").append(newLine);
		builder.append("syslog").append("=").append(config.getProperty("syslog")).append(newLine);
		return builder.toString();

	}
	
	
	@SuppressWarnings("unused")
	private static void importAlertConfig(File fileTo) throws Exception {
		Properties configNew = ConfigValidUtil.validConfigFormat(readProperties(fileTo.getAbsolutePath()));
		Properties mailConfig = readProperties(DEFAULT_MAIL_CONFIG);
		for (Map.Entry<Object, Object> entry : configNew.entrySet()) {
			// Keep the existing trapengineid when one is already set.
			if (entry.getKey().toString().equals("trapengineid") && (null != mailConfig.getProperty("trapengineid"))
					&& (mailConfig.getProperty("trapengineid").trim().length() > 0)) {
				continue;
			}
			mailConfig.setProperty(entry.getKey().toString(), entry.getValue().toString());
		}
		FileUtil.saveRemotePropertyValue(DEFAULT_MAIL_CONFIG, mailConfig);
		System.out.println("Alert configuration is imported successfully !");
	}

	/**
	 * Only FileNotFoundException is converted, into a plain Exception naming the path; any other
	 * failure propagates unchanged to the caller's "Invalid Message" handler.
	 */
	private static Properties readProperties(String filePath) throws Exception {
		try {
			return FileUtil.getRemotePropertyValue(filePath);
		} catch (FileNotFoundException e) {
			throw new Exception("File not found in " + filePath);
		}
	}
	
	 void fetchProductKeys() {
	     System.out.print(getWelcome());
	     
	     List<ProductKey> keys = ProductKeyTool.getLocal().fetch().getProductKeys();
	     // Column widths of 20, 33, 18 and 10 characters, left-aligned; the dashed line below is
	     // 80 characters to match.
	     String format = "%1$-20s%2$-33s%3$-18s%4$-10s\n";
	     System.out.format(format, "Product Key Name" , "Creation Date", "Invoice Number",  "Property");
	     System.out.println("--------------------------------------------------------------------------------");
	     
	     keys.forEach(k -> {
	         String productKeyName = "";
	         String creationDate = "";
	         String property = "";
	         String invoiceNumber = "";
	         
	         // The OOB key row shows only its display name, leaving the date, invoice and property
	         // columns blank.
	         if (k.getSWID() == OOBKey.get().getID()) {
	             productKeyName = LicenseDisplayEnum.OOB.getDisplayName();
	         } else {
	             productKeyName = LicenseDisplayEnum.getDisplayName(k.getSWName());
	             creationDate = DateUtil.toUTCDateTimeString(k.getKeyCreationDate(),TimeZone.getDefault(), true);
	             // A null or empty key property leaves the column blank instead of printing an
	             // empty hex string.
	             if(k.getKeyProperty() != null && k.getKeyProperty().length > 0){
	                 property = ByteUtil.getHexString(k.getKeyProperty());
	             }
	             invoiceNumber = k.getInvoiceNum();
	         }
	         System.out.format(format, productKeyName, creationDate, invoiceNumber, property);
	     });
	     
	 }
	
	/**
	 * Polls the flash status text at a fixed interval and prints only what was added since the
	 * last poll, so the console looks like a live log while the flash runs on the calling thread.
	 */
	static class FlashStatusDisplayer implements Runnable {
        
        private IFlashBIOS mFlashBios = null;
        private long mInterval = 2000;
        
        /**
         * Volatile because terminated is called from the flashing thread while run reads it on the
         * displayer thread.
         */
        private volatile boolean mIsterminal = false;
        /**
         * Full status text from the previous poll; null until the first display, which therefore
         * prints the whole output.
         */
        private String mPreviousStatus = null; 
        public FlashStatusDisplayer(IFlashBIOS flashBIOS, long interval) {
            this.mFlashBios = flashBIOS;
            mInterval = interval;
        }
        
        public void terminated(){
            mIsterminal = true;
        }
        
        private void display(){
            String output = mFlashBios.getFlashStatusResult();
            if(logger.isDebugEnabled()){
                logger.debug("Display flash bios message previous: {}", mPreviousStatus);
                logger.debug("Display flash bios message now: {}",output);
            }
            // Once a non-blank earlier status exists, only the part changed since then is printed,
            // as found by StringUtil.fetchStringChanged.
            if(mPreviousStatus != null && !mPreviousStatus.trim().isEmpty()){
                System.out.print(StringUtil.fetchStringChanged(mPreviousStatus,output));
            }else{
                System.out.print(output);
            }
            this.mPreviousStatus = output;
        }

        @Override
        public void run() {
            // The flag is checked only after a display and a sleep, so stopping can take up to one
            // interval. Each run displays at least once.
            while (true) {
                display();
                ThreadUtil.sleep(mInterval);
                if(mIsterminal){
                    break;
                }
            }
            // One last poll after termination catches output produced between the final loop poll
            // and the end of the flash, followed by a newline.
            display();
            System.out.println();
        }
    };
	
}
