/*
 * Runs one BMC check or management action per call from command-line style arguments and reports
 * it as an IPluginState whose exit code and summary text the caller reads. execute parses the
 * arguments, builds a BmcInterfaceConfig, then requires the BMC to be reachable and, when an
 * account and password are given, to accept them. After that it dispatches first on mode flags
 * (-l, -d, -da, -rsc, -pc, -sh) and otherwise on the numeric -t type. Each action gets an SsmIPMI
 * from one static provider that all instances share. main wraps execute for standalone use and
 * turns the result into printed output and a process exit code, while interrupt stops a running or
 * future execute through a flag and the thread recorded by execute.
 */
package com.velvera.ssm.plugin;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.cli.BasicCLIParser;
import com.velvera.ssm.common.concurrent.jobs.InterruptableJob;
import com.velvera.ssm.common.embedded.ISetDirectoryAware;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerCommandProvider;
import com.velvera.ssm.ipmi.nm.NotSupportNMException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.genconfig.ConfigInteractor;
import com.velvera.ssm.plugin.genconfig.NMConfigInteractor;
import com.velvera.ssm.plugin.sdr.SdrFileStore;
import com.velvera.ssm.plugin.sel.AckedSELStoreImpl;
import com.velvera.ssm.plugin.sensor.SensorCheckRequest;
import com.velvera.ssm.plugin.sensor.SensorChecker;
import com.velvera.ssm.plugin.sensor.SensorMsgConverter;
import com.velvera.ssm.plugin.sensor.StoredSensorInteractor;
import com.velvera.ssm.resultstore.ICheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStoreAware;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.impl.IsPassiveCheckSupportedInteractorImpl;

import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as an embedded plugin entry point, receives a working directory and an optional check
 * result store through setters, and can be stopped through interrupt. Instances hold per-job state
 * (stop flag, recorded thread, store), so one instance serves one job.
 */
public class CheckIPMI implements IEmbeddedJava, ISetDirectoryAware, ICheckResultStoreAware, InterruptableJob
{
	private static Logger logger = LoggerFactory.getLogger(CheckIPMI.class);

  /**
   * Read once when the class loads and handed to every SelChecker built by initSelChecker, so a
   * later change in CoreConfig is not seen by this JVM.
   */
  private static int CASEOPEN_DELAY_TIME = CoreConfig.getCaseopenDelayTime();

	/**
	 * main calls System.exit only while this is true. It is package-visible and non-final, so code
	 * in this package can switch the exit off.
	 */
	static boolean mIsSystemExit = true;

	/**
	 * Shared formatter that main uses only to print the -h/--help text.
	 */
	public final static HelpFormatter mFormatter = new HelpFormatter();

	private String mDirectory = null;
	private ICheckResultStore checkResultStore;

	/**
	 * Static, so every CheckIPMI instance obtains its SsmIPMI objects from the same provider.
	 * setSSMIpmiProvider replaces it for all instances at once.
	 */
	private static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();

  /**
   * Turns the parsed command line into the BmcInterfaceConfig that every action below receives.
   */
  private static BmcInterfaceConfigCreator bmcInterfaceConfigCreator = new BmcInterfaceConfigCreator();

  /**
   * Liveness probe used before any other BMC work. It returns the provider's isAlive answer
   * unchanged.
   */
  private boolean isBmcConncectable(BmcInterfaceConfig config) {
    SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
    return ssmipmi.isAlive();
  }

  /**
   * Returns OK with an empty summary whenever -a or -p is missing, so modes that need no login
   * still run. Otherwise a failed manageability result and a thrown exception both become a
   * CRITICAL JSON state, with the message also wrapped as an ignored-exception sensor entry.
   */
  private IPluginState checkBmcManageable(CommandLine line, BmcInterfaceConfig config) {
    if (!line.hasOption("a") || !line.hasOption("p")) {
      // Without credentials there is nothing to check.
      return new PluginStateImpl(ExitCodeEnum.OK, "");
    }
    try {
      SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
      Result checkResult = ssmipmi.checkManageable();
      if (checkResult.isSuccess()) {
        return new PluginStateImpl(ExitCodeEnum.OK, "");
      } else {
        String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(checkResult.getErrors(), config);
        return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
      }
    } catch (Exception e) {
      return JsonResult.createJsonPluginState(e.getMessage(), null, SensorEntryUtil.getIgnoredExceptionEntry(e.getMessage()),
          ExitCodeEnum.CRITICAL);
    }
  }

	/**
	 * Stages run in a fixed order: stop check, argument logging, parsing, reachability, credential
	 * check, mode flags, then the -t type. Any non-OK stage returns at once. The catch blocks at
	 * the end turn every failure into a CRITICAL state, so this method does not throw.
	 */
	@Override
	public IPluginState execute(String[] args)
	{
	  // Checked after the thread is recorded, so a stop requested before or during this call takes
	  // effect without touching any BMC, or interrupts the recorded thread.
	  currentThread = Thread.currentThread();
	  if (isStop.get()) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Job is stopped.");
    }
		// Holds the generated definition text for -d and -da. A null value there means generation
		// failed.
		String Message = "";

	    // Logged before parsing, so even arguments that fail to parse leave a log line, with
	    // password values removed.
	    logCommandExceptPassword(args);
		try
		{
      CommandLine line = getCommandLine(args);
      BmcInterfaceConfig config = bmcInterfaceConfigCreator.create(line);

      // Defaults to "0" so a call without -t runs the GUID and alive check.
      String operateType = "0";
			if (line.getOptionValue("t") != null)
			{
				operateType = line.getOptionValue("t");
			}
      // For -t 9 and -sh the unreachable result carries a BMC.Disconnection entry that consumers
      // of the JSON sensor list can match. Other modes get the message alone.
      if (!isBmcConncectable(config)) {
        boolean checkHealthAll = operateType.equals("9");
        if (checkHealthAll || line.hasOption("sh")) {
          return JsonResult.createJsonPluginState("BMC is not available.", null,
              CheckIPMI.getBMCisDeadEntry(), ExitCodeEnum.CRITICAL);
        } else {
          return JsonResult.createJsonPluginState("BMC is not available.", ExitCodeEnum.CRITICAL);
        }
      }

      // A non-OK state here is returned as it is, so a failed login never reaches an action.
      IPluginState checkLoginableState = checkBmcManageable(line, config);
      if (!checkLoginableState.getExitCode().equals(ExitCodeEnum.OK)) {
        return checkLoginableState;
      }

			// Mode flags are tested in this order and the first match wins, with -t then ignored.
			// For example, "-d -t 1" generates the definition and never powers the system down.
			if (line.hasOption("l"))
			{
			  LanConfigurationInteractor lanConfigurationInteractor = new LanConfigurationInteractor(ssmIpmiProvider.provide(config), line);
	      return lanConfigurationInteractor.process();
			}
			else if (line.hasOption("d"))
			{
				// The false argument means node manager detection is not requested for this
				// definition.
				Message = generateDefinition("ipmi_health_compare", line, config, false);
				if (null != Message)
				{
					checkLoginableState = new PluginStateImpl(ExitCodeEnum.OK, Message);

	    		return checkLoginableState;
				}

        checkLoginableState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");

        return checkLoginableState;
			}
			else if (line.hasOption("da"))
			{
				// Same as -d but with the all-in-one action name. A null definition again becomes
				// CRITICAL with an empty summary.
				Message = generateDefinition("ipmi_health_all", line, config, false);
				if (null != Message)
				{
					checkLoginableState = new PluginStateImpl(ExitCodeEnum.OK, Message);

	    		return checkLoginableState;
				}

        checkLoginableState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");

        return checkLoginableState;
			}
			else if (line.hasOption("rsc"))
			{
				// The file option is required because the capture writes to that path. The check
				// uses the long name of -f.
				if (!line.hasOption("file"))
				{
					return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please enter the output file path.");
				}

				return remoteScreenCapture(config, line.getOptionValue("file"));
			}
			else if (line.hasOption("pc"))
			{
				return checkPowerConsumption(config);
			}
			else if (line.hasOption("sh"))
			{
				// With -hoid the SEL checker also gets acked-SEL and SDR stores. See
				// initSelChecker.
				SelChecker selChecker = initSelChecker(config, line);
				return selChecker.check();
			}

			// tool mode
			if (operateType.equals("0"))
			{
        checkLoginableState = checkAliveAndshowGUID(config);
      }
			else if (operateType.equals("1"))
			{
        checkLoginableState = powerDown(config);
			}
			else if (operateType.equals("2"))
			{
        checkLoginableState = powerUp(config);
			}
			else if (operateType.equals("3"))
			{
        checkLoginableState = reset(config);
			}
			else if (operateType.equals("4"))
			{
        checkLoginableState = gracefulPowerDown(config);
			}
			else if (operateType.equals("5"))
			{
        checkLoginableState = setPassword(config, line.getOptionValue("c"));
			}
			else if (operateType.equals("6"))
			{
        checkLoginableState = getSDRInfoEx(line, config);
			}
			else if (operateType.equals("7"))
			{
        checkLoginableState = showAllofSensor(config);
      }
			else if (operateType.equals("8"))
			{
        checkLoginableState = dumpAllOfSersorStatus(config);
			}
			else if (operateType.equals("9"))
			{
        boolean check_disabled_item = false;
        // Boolean.parseBoolean yields true only for "true" in any letter case. Any other value,
        // including "yes" or "1", leaves disabled items unchecked.
        if (line.hasOption("cdi")){
          check_disabled_item = Boolean.parseBoolean(line.getOptionValue("cdi"));
        }
        // The ignore list comes from -ig split on commas. It is never null, which satisfies the
        // precondition in dumpAllinOneSensor.
        checkLoginableState = dumpAllinOneSensor(config, getAllInOneIgroneItems(line), check_disabled_item);
      }
			else if (operateType.equals("10"))
			{
        checkLoginableState = resetChassisIntrusion(config);
			}
      else if (operateType.equals("11"))
      {
        checkLoginableState = bmcColdReset(config);
      }
      else if (operateType.equals("12"))
      {
        checkLoginableState = enableUIDLED(config);
      }
      else if (operateType.equals("13"))
      {
        checkLoginableState = disableUIDLED(config);
      }
      else if (operateType.equals("14"))
      {
        checkLoginableState = clearSEL(config);
      }
			else
			{
        // The raw -t value is echoed. Without -t the type is "0", so this branch needs an explicit
        // unknown value.
        checkLoginableState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not support type " + line.getOptionValue("t"));
			}

			return checkLoginableState;
		}
		catch (ParseException ex)
		{
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
		}
		catch (InternalErrorException ex)
		{
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
		}
    catch (IllegalArgumentException ex)
    {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
    }
    catch (Throwable ex)
		{
			// Any other failure, including errors, is reported as JSON with the message repeated
			// as an ignored-exception entry.
			String message = Errors.getMessage(ex);
      return JsonResult.createJsonPluginState(message, null, SensorEntryUtil.getIgnoredExceptionEntry(message), ExitCodeEnum.CRITICAL);
		}
	}

	/**
	 * Builds a one-element array holding a single entry with type BMC.Disconnection and severity
	 * ERROR. It is used when the BMC is unreachable in -t 9 or -sh mode.
	 */
	private static JsonArray getBMCisDeadEntry()
	{
		JsonArray jArr = new JsonArray();
		JsonObject entries = new JsonObject();
		entries.addProperty("type", "BMC.Disconnection");
    entries.addProperty("severity", "ERROR");
		jArr.add(entries);
		return jArr;
	}

	/**
	 * The arguments are parsed here only to detect -h. execute parses them again. Help prints the
	 * release option set, which hides -rsc and -f, and exits with the WARNING code.
	 */
	public static void main(String[] args)
	{
		IPluginState state = null;
		CommandLine cl = null;
		try
		{
			cl = getCommandLine(args);
			if (cl.hasOption("help"))
			{
				mFormatter.printHelp("check_ipmi", getReleaseOptions(), true);
				state = new PluginStateImpl(ExitCodeEnum.WARNING, "");
			}
			else
			{
				IEmbeddedJava main = new CheckIPMI();
				state = main.execute(args);
			}
		}
		catch (ParseException e)
		{
			// Parse failures use the exception's toString, so the summary includes the exception
			// class name as well as the message.
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
		}
		finally
		{
			// state stays null only when something other than ParseException escapes. In that case
			// nothing is printed and this code sets no exit code.
			if (state != null)
			{
				System.out.println(state.getSummary());

				if (mIsSystemExit)
				{
					System.exit(state.getExitCode().getValue());
				}
			}
		}
	}

	/**
	 * Deletes any existing file first, so the existence check afterwards shows that this capture
	 * wrote it. Success is judged only by the file being present, not by its content.
	 */
	public IPluginState remoteScreenCapture(BmcInterfaceConfig aConfig, String aOutput)
  {
		try
		{
      FileUtil.delete(aOutput);

      SsmIPMI ipmi = ssmIpmiProvider.provide(aConfig);
      ipmi.captureScreenshot_ext(aOutput);

			if (FileUtil.isExist(aOutput))
			{
				return new PluginStateImpl(ExitCodeEnum.OK, "");
			}
			else
			{
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Capture screenshot failed.");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Capture screenshot failed: " + ex.getMessage());
		}
	}

	/**
	 * Parses against the full option set, including the test options that the help text hides.
	 */
	private static CommandLine getCommandLine(String[] args) throws ParseException
	{
		CommandLine cl = null;
		BasicParser parser = new BasicCLIParser();
	    cl = parser.parse(getOption(), args);
        return cl;
	}

  /**
   * Only BMCCommandRequestException is turned into a CRITICAL state here. Other runtime exceptions
   * reach execute's catch blocks. The same holds for the other one-command actions below.
   */
  public IPluginState bmcColdReset(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.coldReset();
      return new PluginStateImpl(ExitCodeEnum.OK, "BMC cold reset successfully.");
    }
    catch (BMCCommandRequestException e)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }

  }

  /**
   * Sends the UID LED enable command and reports OK once the call returns without a BMC command
   * exception.
   */
  public IPluginState enableUIDLED(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.enableUIDLED();
      return new PluginStateImpl(ExitCodeEnum.OK, "Enable UID LED successfully.");

    }
    catch (BMCCommandRequestException e)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  /**
   * Mirror of enableUIDLED for switching the UID LED off.
   */
  public IPluginState disableUIDLED(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.disableUIDLED();
      return new PluginStateImpl(ExitCodeEnum.OK, "Disable UID LED successfully.");
    }
    catch (BMCCommandRequestException e)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  /**
   * Clears the BMC SEL. The OK text is fixed and does not echo any reply from the BMC.
   */
  public IPluginState clearSEL(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.clearSEL();
      return new PluginStateImpl(ExitCodeEnum.OK, "Clear BMC SEL successfully.");
    }
    catch (BMCCommandRequestException e)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }

  }

  /**
   * A BMC counts as responsive only when it returns a non-null GUID. Any exception is logged with
   * the config prefix and yields false.
   */
  public boolean hasResponse(BmcInterfaceConfig config)
  {
    SsmIPMI ipmi = ssmIpmiProvider.provide(config);


    try
    {
      return ipmi.getGUID() != null;
    }
    catch (Exception e)
    {
      logger.error("{}Check bmc response failed.", LoggerUtil.getLogPrefix(config), e);
      return false;
    }

  }

  /**
   * Returns the provider's beforeX12 answer unchanged.
   */
  public boolean isAllowIPMI(BmcInterfaceConfig config)
  {
    SsmIPMI ipmi = ssmIpmiProvider.provide(config);
    return ipmi.beforeX12();
  }

  /**
   * Splits -ig on commas without trimming, so "3, 5" yields "3" and " 5". "3,,5" keeps an empty
   * item in the middle. An absent option gives an empty list.
   */
  private static List<String> getAllInOneIgroneItems(CommandLine line) {
    List<String> igrones = new ArrayList<String>();
    if (line.hasOption("ig")) {
      String[] ars = line.getOptionValue("ig").split(",");
      for (String string : ars) {
        igrones.add(string);
      }
    }
    return igrones;
  }

	/**
	 * Release options are the full set minus the test-only -rsc and -f entries.
	 */
	private static Options getReleaseOptions()
	{
		Options options = getOption(true);

		return options;
	}

	public static Options getOption()
	{
		return getOption(false);
	}

	/**
	 * The same builder serves parsing (test options included) and help output (test options
	 * hidden), so an option used by execute must be added here.
	 */
	private static Options getOption(boolean aHideTestOptions)
	{
		// Create Options
		Options options = new Options();

		// Add Help
		options.addOption("h", "help", false, "Help");

		// Add Setup Options
		options.addOption("i", "ip", true, "IP");
		options.addOption("l", "lan", true, "LAN Configuration");
		options.addOption("s", "set", true, "LAN Configuration Set");
	    options.addOption("d", "definition ", false, "Generate ipmi definition");
	    options.addOption("da", "all in one definition ", false, "Generate all in one ipmi definition");


	    // Add Authentication Options
		options.addOption("a", "account", true, "ID");
		options.addOption("p", "password", true, "Password");

    // Add Modify Password Options
    options.addOption("c", "changepassword", true, "Change Password");

		// Add Set Threshold Options
	    options.addOption("n", "index", true, "Sensor number");
	    options.addOption("ll", "lowlimit", true, "Low limit");
	    options.addOption("hl", "highlimit", true, "High limit");
	    options.addOption("ig", "igrone", true, "Igrone item");

		// Add Power Consumption
	    options.addOption("pc", "power consumption", false, "Power Consumption");

		// Add Type Options
		options.addOption("t", "type", true, "0:Detect IPMI GUID\r\n1:Power down\r\n2:Power up\r\n3:Reset\r\n4:Graceful power down" +
												"\r\n5:Change Password\r\n6:SDR information\r\n7:Dump all of sensor name\r\n8:Dump all of sensor status" +
        "\r\n9:Dump all in one status\r\n10:Reset Chassis Intrusion\r\n11:BMC Cold Reset\r\n12:Enable UIDLED\r\n13:Disable UIDLED\r\n14:Clear BMC SEL\r\n");

		// Add SEL Option
    options.addOption("sh", "sel health", false, "SEL health");
    options.addOption("ex", "exclude", true, "SEL exclude list");
    options.addOption("es", "excludeSeverity", true, "SEL exclude severity ( ex: -es INFO,WARNING,CRITICAL,ERROR )");

	    options.addOption("cdi", "checkDisabledItem", true, "Check scanning disabled items");

		options.addOption("hoid", "host_oid", true, "Host object id");
    options.addOption("protocol", "protocol", true, "Select BMC Protocol");

		// Only left out when help is printed. Parsing always accepts -rsc and -f.
		if (!aHideTestOptions)
		{
			// Remote screen capture
		    options.addOption("rsc", "rsc", false, "Remote Screen Capture");
		    options.addOption("f", "file", true, "Filename");
		}

		return options;
	}

  /**
   * Takes the new password from -c. Its failures are reported the same way as the power actions.
   */
  public IPluginState setPassword(BmcInterfaceConfig config, String aPwd)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.setPassword(aPwd);
      return new PluginStateImpl(ExitCodeEnum.OK, "Password updated successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  

  /**
   * Clears the chassis intrusion state on the BMC and reports OK once the command returns.
   */
  public IPluginState resetChassisIntrusion(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.clearChassisIntrusion();
      return new PluginStateImpl(ExitCodeEnum.OK, "Reset Chassis Intrusion successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  /**
   * Wires a node manager interactor and a passive-check support interactor into ConfigInteractor,
   * which produces the definition text. execute treats a null return as failure. aLine is accepted
   * but not read here.
   */
  public String generateDefinition(String aActionName, CommandLine aLine, BmcInterfaceConfig aConfig, boolean aDetectNM)
  {
    SsmIPMI ssmipmi = ssmIpmiProvider.provide(aConfig);
    
    NMConfigInteractor nmConfigInteractor = new NMConfigInteractor(ssmipmi, NodeManagerCommandProvider.get());
    IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor = new IsPassiveCheckSupportedInteractorImpl(BMCCommandProvider.get());
    ConfigInteractor configInteractor = new ConfigInteractor(ssmipmi, nmConfigInteractor, isPassiveCheckSupportedInteractor);
    return configInteractor.generateDefinition(aActionName, aDetectNM);
  }

  /**
   * Hard power-off through the BMC. The OK result only means the command was accepted without
   * exception.
   */
  public IPluginState powerDown(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.powerDown();

      return new PluginStateImpl(ExitCodeEnum.OK, "Power down successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  /**
   * Power-on through the BMC, with the same error conversion as powerDown.
   */
  public IPluginState powerUp(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.powerUp();

      return new PluginStateImpl(ExitCodeEnum.OK, "Power up successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }
  }

  /**
   * Graceful power-down through the BMC, with the same error conversion as powerDown.
   */
  public IPluginState gracefulPowerDown(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.gracefulPowerDown();

      return new PluginStateImpl(ExitCodeEnum.OK, "Graceful power down successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }

  }

	// Returns the node manager self test result, or "" when there is no error or it can't be read
  private String getSelfTestResult(NodeManagerCommand nmCommand)
  {
    if (nmCommand == null)
    {
      return "";
    }

    try
    {
      String ret = nmCommand.getSelfTestResult();
      // A prefix match, so any text beginning with "No error" counts as clean. A null reply throws
      // inside the try and is logged, yielding "".
      if (!ret.startsWith("No error"))
      {
    	  return ret;
      }
      else
      {
    	  return "";
      }
    }
    catch (Exception e)
    {
      logger.info("{}Get selftest result failed: {}", LoggerUtil.getLogPrefix(nmCommand.getBmcInterfaceConfig()), e.getMessage());
      return "";
    }
  }

  /**
   * Node manager not being supported gives a CRITICAL state carrying only the root cause message.
   * Any other failure also appends the self-test result to help diagnosis. On success the summary
   * is "Current power consumption=<n>W|" followed by the perf data on the next line.
   */
  public IPluginState checkPowerConsumption(BmcInterfaceConfig config)
  {
    IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
    int current_power = 0;
    NMStatisticsBean stat = null;
    NodeManagerCommand nmCommand = null;
    try
    {
        nmCommand = new NodeManagerCommand(config);
        stat = nmCommand.getNMStatistics();
        current_power = stat.getCurrent();
    }
    catch (NotSupportNMException e)
    {
        // The state object is mutated rather than replaced, so it keeps its initial empty summary
        // until set here.
        state.setExitCode(ExitCodeEnum.CRITICAL);
        state.setSummary(StringUtil.apendStrings("Get power consumption failed: ", Throwables.getRootCause(e).getMessage()));
        return state;
    }
    catch (Exception e)
    {
      logger.warn("{}Get power consumption failed.", LoggerUtil.getLogPrefix(config), e);
      state.setExitCode(ExitCodeEnum.CRITICAL);

      // nmCommand is still null if its constructor threw, and getSelfTestResult returns "" in that
      // case.
      String testRet = getSelfTestResult(nmCommand);
      String msg = StringUtil.apendStrings("Get power consumption failed: ", Throwables.getRootCause(e).getMessage(), "\n" + testRet);
      state.setSummary(msg);

      return state;
    }

    StringBuffer result = new StringBuffer("Current power consumption=");

    result.append(current_power).append("W");
    StringBuffer prefdata = getPowerUsagePrefDataStr(stat);

    result.append("|\n").append(prefdata);

    state.setSummary(result.toString());

    return state;
  }

  /**
   * Each of the four values gets the same suffix: unit W, warning 0, critical 0, min 0.0, max
   * 10000.0. For example, current 120 gives "current_power=120W;0;0;0.0;10000.0", followed by
   * max_power, min_power and avg_power in that order.
   */
  public StringBuffer getPowerUsagePrefDataStr(NMStatisticsBean aNMStatisticsBean)
  {
    StringBuffer pref_data_end_sb = new StringBuffer();
    pref_data_end_sb.append("W;").append(0);
    pref_data_end_sb.append(";").append(0); // disable critical, warning
    pref_data_end_sb.append(";").append(0.0);
    pref_data_end_sb.append(";").append(10000.0);

    StringBuffer sb = new StringBuffer();
    sb.append("current_power=").append(aNMStatisticsBean.getCurrent()).append(pref_data_end_sb); // W, warning, critical, min, max
    sb.append(" max_power=").append(aNMStatisticsBean.getMaximum()).append(pref_data_end_sb);
    sb.append(" min_power=").append(aNMStatisticsBean.getMinimum()).append(pref_data_end_sb);
    sb.append(" avg_power=").append(aNMStatisticsBean.getAverage()).append(pref_data_end_sb);

    return sb;
  }

  /**
   * Efficiency is DC/AC*100 and loading is DC/max_power*100, both formatted with at most two
   * decimals. For AC 500, DC 450, max 1000 this gives efficiency=90%;20;40;0;100 and
   * loading=45%;70;90;0;100. Because the division is in double, a zero AC or max gives infinity or
   * NaN symbols instead of an exception.
   */
  public StringBuffer getPowerUsagePrefDataStr(Pair<Integer, Integer> ac_dc_pair, int warning_power, int critical_power, int max_power)
  {
    StringBuffer pref_data_end_sb = new StringBuffer();
    pref_data_end_sb.append("W;").append(warning_power); // warning
    pref_data_end_sb.append(";").append(critical_power); // critical
    pref_data_end_sb.append(";0;").append(max_power); // min, max

    StringBuffer sb = new StringBuffer();
    double efficiency = ac_dc_pair.getSecond() / (double) ac_dc_pair.getFirst() * 100.0;
    sb.append("dc_power_output=").append(ac_dc_pair.getSecond()).append(pref_data_end_sb);
    sb.append(" ac_power_input=").append(ac_dc_pair.getFirst()).append(pref_data_end_sb);
    double loading =  ac_dc_pair.getSecond() / (double) max_power * 100.0;
    NumberFormat nf = new DecimalFormat("#.##");
    String efficiencyPerfData = "%;20;40;0;100";
    String loadingPerfData = "%;70;90;0;100";
    sb.append(" efficiency=").append(nf.format(efficiency)).append(efficiencyPerfData); 
    sb.append(" loading=").append(nf.format(loading)).append(loadingPerfData);

    return sb;
  }

  public IPluginState checkAliveAndshowGUID(BmcInterfaceConfig config)
  {
    IPluginState state = null;
    try
    {
      // The GUID is requested by IP alone, before the credentials are checked. A reachable BMC
      // therefore yields a GUID even when the account options are missing.
      byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
      String result = ByteUtility.bytesToHex(guid);
      if (guid == null || result == null || guid.length == 0 || result.length() == 0)
      {
        state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IPMI GUID failed.");
        return state;
      }

      String guidStr = String.format("IPMI type = %s, IPMI GUID = %s.", IPMIMessagingCommand.getIPMIGUIDType(guid), result);

      // Credentials are required only for the power-state query that follows.
      if (config.getId() == null || config.getPasswd() == null)
      {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. The options must be provided for -a (--account) and -p (--password).");
      }

      SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
      boolean isSystemWorking = ssmipmi.isSystemWorking();
      // A working system gives OK with the GUID text. A powered-off one gives CRITICAL with the
      // GUID text plus " System is power off.".
      if (isSystemWorking)
      {
        state = new PluginStateImpl(ExitCodeEnum.OK, guidStr);
      }
      else
      {
        state = new PluginStateImpl(ExitCodeEnum.CRITICAL, StringUtil.apendStrings(guidStr, " System is power off."));
      }
    }
    catch (Exception ex)
    {
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Check BMC state failed: " + ex.getMessage());
    }

    return state;
  }

  /**
   * Hard reset through the BMC, with the same error conversion as the power actions.
   */
  public IPluginState reset(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      ipmi.reset();
      return new PluginStateImpl(ExitCodeEnum.OK, "Reset successfully.");
    }
    catch (BMCCommandRequestException ex)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, config);
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
    }

  }

  /**
   * Needs -n, -ll and -hl. A missing or non-numeric value throws during parsing and yields the
   * same CRITICAL message for all cases. Limits are normalised through double, so "5" is passed on
   * as "5.0".
   */
  public IPluginState getSDRInfoEx(CommandLine line, BmcInterfaceConfig config)
  {
    IPluginState state = null;
    String ll = null;
    String hl = null;

    try
    {
      int sNumber = Integer.parseInt(line.getOptionValue("n"));

      double dLL = Double.parseDouble(line.getOptionValue("ll"));
      ll = "" + dLL;

      double dHL = Double.parseDouble(line.getOptionValue("hl"));
      hl = "" + dHL;
      state = getSDRInfo(config, sNumber, ll, hl, true);
    }
    catch (Exception e)
    {
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Three options must be provided for -n (--index) -ll (--lowlimit) -hl (--highlimit).");
    }

    return state;
  }

  /**
   * Looks the sensor up by index and returns its data as one JSON object. The exit code is OK
   * whenever the sensor exists. An out-of-range result from the limit check shows only in the JSON
   * "status" field.
   */
  public IPluginState getSDRInfo(BmcInterfaceConfig config, int number, String sll, String shl, boolean isCheckLimit)
  {
    IPluginState state = null;
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      SensorBean sensorBean = ipmi.getSensorBeanByIndex(number);
      if (null == sensorBean)
      {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't get sensor(" + number + ") on this device.");
      }

      double hl = sensorBean.getHiLimit();
      double ll = sensorBean.getLowLimit();

      if (isCheckLimit)
      {
  	    double reading = sensorBean.getReading();

  	    // With isCheckLimit the caller's limits replace the sensor's own, both in the comparison
  	    // and in the reported ll and hl.
  	    hl = Double.parseDouble(shl);
  	    ll = Double.parseDouble(sll);

        // Both limits are inclusive. With ll 10 and hl 80, a reading of 80 is OK while 85 or 9.5
        // is CRITICAL.
        int stateVal = ((ll) > reading || reading > hl) ? ExitCodeEnum.CRITICAL.getValue() : ExitCodeEnum.OK.getValue();

        sensorBean.setState(stateVal);
      }

      SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensorBean.getSensorType());
      JsonObject sensor = new JsonObject();
      sensor.addProperty("status", sensorBean.getState());
      // valueOf returns null for an unknown type code, and that is reported as the UNKNOWN name.
      sensor.addProperty("sensorType", sensorType == null ? SensorTypeEnum.UNKNOWN.getName() : sensorType.getName());
      sensor.addProperty("sensorIndex", sensorBean.getIndex());
      sensor.addProperty("name", sensorBean.getName());
      sensor.addProperty("reading", sensorBean.getReading());
      sensor.addProperty("ll", ll);
      sensor.addProperty("hl", hl);
      sensor.addProperty("unit", sensorBean.getUnit());
      // Adding "reading" again replaces the numeric value set above, so thermal-text and switch
      // sensors report a converted text instead.
      if (sensorBean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) 
      {
        String strStatus = SensorMsgConverter.getThermalText(sensorBean);
        sensor.addProperty("reading", strStatus); 
      }
      else if (SensorTypeEnum.isSwitchType(sensorBean.getSensorType()))
      {
        String strStatus = SensorMsgConverter.getSwitchSensorCheckingMessage(sensorBean);
        sensor.addProperty("reading", strStatus);
      }
      else
      {
        sensor.addProperty("reading", sensorBean.getReading());
      }
      
       state = new PluginStateImpl(ExitCodeEnum.OK, sensor.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get SDR Info failure: " + e.getMessage());
    }

    return state;
  }

  private static DecimalFormat decFormat = new DecimalFormat("########.###");

  /**
   * A powered-off system returns OK with a message and no sensor data. An empty sensor list is
   * CRITICAL. Only monitored sensors appear in the array, and limits and numeric readings use the
   * compact decimal format.
   */
  public IPluginState dumpAllOfSersorStatus(BmcInterfaceConfig config)
  {
    IPluginState state = null;
    JsonArray jsonSensors = new JsonArray();
    // The pattern prints at most three decimals and drops trailing zeros. For example, 25.0
    // becomes "25" and 1.23456 becomes "1.235".
    DecimalFormat decFormat = new DecimalFormat("########.###");
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      if (!ipmi.isSystemWorking())
      {
        return new PluginStateImpl(ExitCodeEnum.OK, "System is power off.");
      }

      List<SensorBean> sensors = ipmi.getSensors();
      if (sensors == null || sensors.isEmpty())
      {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "No sensor data.");
      }

      for (SensorBean sensorBean : sensors)
      {
        if (!sensorBean.isMonitored())
        {
          continue;
        }

        JsonObject sensor = new JsonObject();
        SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensorBean.getSensorType());
        sensor.addProperty("sensorType", sensorType == null ? SensorTypeEnum.UNKNOWN.getName() : sensorType.getName());
        sensor.addProperty("sensorIndex", sensorBean.getIndex());
        sensor.addProperty("name", sensorBean.getName());
        sensor.addProperty("ll", decFormat.format(sensorBean.getLowLimit()));
        sensor.addProperty("hl", decFormat.format(sensorBean.getHiLimit()));
        sensor.addProperty("unit", sensorBean.getUnit());
        sensor.addProperty("status", sensorBean.getState());
        if (sensorBean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue())
        {
          String strStatus = "NA";

          // Thermal-text readings are mapped here directly: 4, 0, 1 and 2 get the labels shown.
          // Any other reading stays "NA".
          if (sensorBean.getReading() == 4)
            strStatus = "OverHeat";
          else if (sensorBean.getReading() == 0)
            strStatus = "Low";
          else if (sensorBean.getReading() == 1)
            strStatus = "Middle";
          else if (sensorBean.getReading() == 2)
            strStatus = "High";

          sensor.addProperty("reading", strStatus);
        }
        else if (SensorTypeEnum.isSwitchType(sensorBean.getSensorType()))
        {
          sensor.addProperty("reading", SensorMsgConverter.getSwitchSensorCheckingMessage(sensorBean));
        }
        else
        {
          sensor.addProperty("reading", decFormat.format(sensorBean.getReading()));
        }

        jsonSensors.add(sensor);
      }

      state = new PluginStateImpl(ExitCodeEnum.OK, jsonSensors.toString());
    }
    catch (Exception e)
    {
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Dump all of SersorStatus failure: " + e.getMessage());
    }

    return state;
  }

  /**
   * Builds one JSON object that maps each monitored sensor's index, as a string, to its name. A
   * repeated index keeps the name of the last sensor with that index.
   */
  public IPluginState showAllofSensor(BmcInterfaceConfig config)
  {
    try
    {
      SsmIPMI ipmi = ssmIpmiProvider.provide(config);
      if (!ipmi.isSystemWorking())
      {
        // A powered-off system counts as OK with this message, as in dumpAllOfSersorStatus.
        return new PluginStateImpl(ExitCodeEnum.OK, "System is power off. ");
      }

      List<SensorBean> sensors = ipmi.getSensors();
      JsonObject sensor = new JsonObject();
      IPluginState state = null;

      if (sensors == null || sensors.isEmpty())
      {
        state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "No sensor data.");
        return state;
      }

      for (SensorBean sensorBean : sensors)
      {
        if (!sensorBean.isMonitored())
        {
          continue;
        }

        sensor.addProperty(Integer.toString(sensorBean.getIndex()), sensorBean.getName());
      }
      state = new PluginStateImpl(ExitCodeEnum.OK, sensor.toString());
      return state;
    }
    catch (BMCCommandRequestException e)
    {
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
      return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
    }
  }

  /**
   * A null ignore list throws IllegalArgumentException, which execute reports as a plain CRITICAL
   * message. The request carries the ignored indexes and the disabled-item flag to SensorChecker.
   */
  public IPluginState dumpAllinOneSensor(BmcInterfaceConfig config, List<String> ignore, boolean checkDisabledItem)
  {
    Preconditions.checkArgument(ignore != null);

	  SensorCheckRequest request = new SensorCheckRequest();
	  request.setCheckDisabledItem(checkDisabledItem);
	  request.setIgnoredSensorIndexes(ignore);

    // When a result store has been injected, the checker also gets a StoredSensorInteractor built
    // on that store. Otherwise it works only against the BMC.
    boolean updateSensorStore = checkResultStore != null;

    SensorChecker sensorChecker = null;

	if (!updateSensorStore)
	{
		sensorChecker = SensorChecker.createSensorChecker(ssmIpmiProvider.provide(config));
	}
	else
	{
		sensorChecker = SensorChecker.createSensorChecker(ssmIpmiProvider.provide(config), new StoredSensorInteractor(checkResultStore));
	}

	return sensorChecker.check(request);
  }

  /**
   * Stores the directory given by the embedding host and logs it at debug level.
   */
  public void setWorkingDirectory(String aDirectory) {
    logger.debug("setWorkingDirectory mDirectory={}", aDirectory);
    mDirectory = aDirectory;
  }

  /**
   * Exclude and severity lists are passed as raw option strings and are null when absent. Without
   * -hoid the checker gets no acked-SEL store and no SDR store.
   */
  private SelChecker initSelChecker(BmcInterfaceConfig config, CommandLine line)
  {
    SelChecker selChecker = new SelChecker(config, line.getOptionValue("ex"), line.getOptionValue("es"));
    selChecker.setSsmIpmi(ssmIpmiProvider.provide(config));
    selChecker.setCaseOpenDelayTime(CASEOPEN_DELAY_TIME);
    logger.debug("CASEOPEN_DELAY_TIME = {}", CASEOPEN_DELAY_TIME);
    if (!line.hasOption("hoid"))
    {
      return selChecker;
    }

    String raw_hoid = line.getOptionValue("hoid");
    logger.debug("{}Init AckedSELStore with hoid: {}", LoggerUtil.getLogPrefix(config), raw_hoid);
    // A non-integer -hoid throws NumberFormatException here, which execute reports as a CRITICAL
    // message.
    int hoid = Integer.parseInt(raw_hoid);
    AckedSELStore ackedSELStore = getSELStore(hoid);
    selChecker.setAckedSELStore(ackedSELStore);

    // The SDR store is keyed by both host id and BMC protocol, so stores for different protocols
    // of one host stay separate.
    SdrFileStore sensorStore = getSDRStore(hoid, config.getProtocol());
    selChecker.setSDRStore(sensorStore);
    return selChecker;
  }

  private AckedSELStore getSELStore(int hostOid)
  {
    return new AckedSELStoreImpl(hostOid);
  }

  private SdrFileStore getSDRStore(int hostOid, BmcProtocol bmcProtocol)
  {
	return new SdrFileStore(hostOid, bmcProtocol);
  }

  /**
   * Logs the command as a script call under the SSM home's shared/builtin folder. Each password
   * option is dropped together with the value that follows it. For example, "-a admin -p pw -t 9"
   * is logged as ".../check_ipmi.sh -a admin -t 9".
   */
  private void logCommandExceptPassword(String[] cmdArgs) {
    if (cmdArgs == null) {
      return;
    }
    String script = "check_ipmi.sh";
    if (PlatformUtil.isWindows()) {
      script = "check_ipmi.bat";
    }

    script = Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "builtin").resolve(script).toString();

    StringBuffer sb = new StringBuffer(script);
    for (int i = 0; i < cmdArgs.length; i++) {
      // skip password options together with their values
      if (cmdArgs[i].equals("-p") || cmdArgs[i].equals("--password")
          || cmdArgs[i].equals("-c") || cmdArgs[i].equals("--changepassword")) {
        // Skips the option's value as well. If the option is the last token, the loop simply ends.
        i++;
        continue;
      }
      sb.append(" ");
      sb.append(cmdArgs[i]);
    }
    logger.info("service job {}", sb.toString());
  }

  /**
   * When set before execute, the all-in-one sensor check (-t 9) uses this store.
   */
  @Override
  public void setCheckResultStore(ICheckResultStore aICheckResultStore)
  {
	  checkResultStore = aICheckResultStore;
  }

  /**
   * volatile so that interrupt, called from another thread, sees the thread that execute recorded.
   */
  private volatile Thread currentThread = null;
  /**
   * Never reset, so after one interrupt every later execute on this instance returns "Job is
   * stopped.".
   */
  private AtomicBoolean isStop = new AtomicBoolean(false);
  /**
   * Sets the flag before interrupting. An execute that has not yet reached its check then stops
   * there, and one already running is interrupted through its thread.
   */
  @Override
  public void interrupt() {
    isStop.set(true);
    if (currentThread == null) {
      return;
    }
    currentThread.interrupt();
  }

  /**
   * Replaces the provider for every instance, since the field is static. Package-private, so only
   * code in this package can swap it.
   */
  static void setSSMIpmiProvider(SsmIPMIProvider provider) {
    ssmIpmiProvider = provider;
  }

}
