/*
 * Command-line entry point for the health agent: it registers POSIX-style options, loads the DAO
 * Spring contexts, parses the arguments and runs the first action that matches, and most actions
 * end with System.exit. Help and the KCS query run first. Every later branch requires the agent
 * service to be up and a MonitorTask to be built. The task serves one-shot runs, threshold reset,
 * import and export, periodic scheduling, chassis-intrusion reset and redetection. Other branches
 * dump SNMP MIB formats, read or merge the polling properties file, pass power-control arguments
 * to PowerControlTask, or flash the BIOS while a background thread prints progress.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.plugin.SNMPPluginEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.internal.FlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.FlashBIOSImp;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HealthShell
{
  private static Logger logger = LoggerFactory.getLogger(HealthShell.class);
  /**
   * getAlertCfgInfo reads this polling properties file under the install path, and
   * importAlertConfig both reads it and rewrites it in place.
   */
  private static final String DEFAULT_MAIL_CONFIG = Consts.SD5_PATH + "/config/polling.properties";

  public static void main(String[] args)
  {
    Object ctx = null;

    PosixParser parser = new PosixParser();
    Options options = new Options();
    options.addOption("e", "execute", false, "run "
        + SD5RebrandingUtil.getProductCommandName() + " only once");
    options.addOption("h", "help", false, "show this page");
    options.addOption("v", "version", false, "show the version information");
    options.addOption("r", "reset", false, "reset the chassis intrusion");
    options.addOption("i", "interval", true, "run " + Consts.SD5_COMMANDNAME
        + " every <arg> seconds");
    options.addOption("d", "dump", false, "dump the internal format of " + SD5RebrandingUtil.getManufactureName()
        + " SNMP MIBs");
    options.addOption("f", "file", true, "output the internal format of "
        + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs to a file");
    options.addOption("rd", "redetect", false, "detect the monitored items again");

    options.addOption("ia", "importAlert", true, "import alert configuration <arg>");
  
    options.addOption("shutdown", "shutdown", false, "shutdown the system");
    options.addOption("reboot", "reboot", false, "reboot the system");

    options.addOption("abort", "abort", false, "abort the shutdown or reboot command");
    options.addOption("dt", "delaytime", true, "delay <arg> seconds to shutdown or reset the system");
    options.addOption("it", "importThreshold", true, "import threshold configuration <arg>");
    options.addOption("et", "exportThreshold", false, "export threshold configuration");
    options.addOption("rt", "resetThreshold", false, "reset threshold to default settings");

    
    // The context is built only for its side effects and its reference is discarded; because it
    // runs before parsing, even a plain --help invocation loads both DAO configurations.
    String[] configures = {"healthdao.xml", "systeminfodao.xml"};
    new ClassPathXmlApplicationContext(configures);
    // The flash and flashlog options are registered only when BIOS flashing is supported, so on
    // other boards they never appear in the help text and the flash branches below cannot be
    // reached.
    if (new FlashBIOSImp().isSupported() == true)
    {
      options.addOption("flash", "flash", true, "flash BIOS <arg> ROM");
      options.addOption("flashlog", "biosflashlog", false, "show all bios flash log");
    }
    
    
    CommandLine cmd = null;
    
    
    try
    {
      // A parse failure prints the parser's message and returns from main without calling
      // System.exit.
      cmd = parser.parse(options, args);
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
      return;
    }

    // Help is handled before the agent-availability check, so it works even when the service is
    // down.
    if (cmd.hasOption("h"))
    {
      System.out.print(getWelcome());
      HelpFormatter formation = new HelpFormatter();
      formation.printHelp(SD5RebrandingUtil.getProductCommandName(), options);
      System.exit(0);
    }

    // print whether Supporting KCS or not. 
    if (cmd.hasOption("k"))
    {
      // isSupportKCS also writes the detection result to a property, so this query has a side
      // effect beyond printing.
      if (isSupportKCS())
      {
        System.out.println("The KCS is available.");
      }
      else
      {
        System.out.println("The KCS is not available.");
      }
      System.exit(0);
    }

    // Every option handled after this point needs the running agent. When -f was given, the file
    // at that path is deleted before exiting, so no earlier dump is left at that location.
    if (!isSSMAgentAvailable())
    {
      System.out.println(Consts.SD5_KEY + " service must be available first.");
      if (cmd.hasOption("f"))
      {
        try
        {
          FileUtil.delete(cmd.getOptionValue("f"));
        }
        catch (IOException e)
        {
          System.out.println(e.getMessage());
        }
      }
      System.exit(0);
    }

    MonitorTask task = null;
    try
    {
      // Building the task is where an unsupported motherboard is detected, via
      // MotherboardModelNotExistException; every failure here exits with status 0 after printing a
      // message.
      task = new MonitorTask();
    }
    catch (MotherboardModelNotExistException e)
    {
      System.out.println("The "+SD5RebrandingUtil.getProductCommandName()+" doesn't support the health information at this motherboard.");
      System.exit(0);
    }
    catch (Exception e)
    {
      logger.warn("Create monitor task failure:", e);
      System.out.println("Invalid Message : " + e.getMessage());
      System.exit(0);
    }

    // A bare invocation with no options, or -e, runs the task once on the main thread. Because
    // this test comes first, -e takes precedence over any other option given alongside it.
    if (cmd.hasOption("e") || cmd.getOptions().length == 0)
    {
      task.run();
      System.exit(0);
    }

    // From here the branches form one else-if chain, so only the first matching option acts; for
    // example "-ia a.properties -rt" imports the alert file and never resets thresholds.
    if(cmd.hasOption("ia"))
    {
      System.out.print(getWelcome());
      String fileName = cmd.getOptionValue("ia");
      File file = new File(fileName);
      try
      {
        importAlertConfig(file);
      }
      catch(Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("rt"))
    {
      System.out.print(getWelcome());
      try
      {
        task.resetThreshold();
      }
      catch (Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("it"))
    {
      System.out.print(getWelcome());
      String fileName = cmd.getOptionValue("it");
      File file = new File(fileName);
      try
      {
        task.importThreshold(file);
      }
      catch (Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("et"))
    {
      System.out.print(getWelcome());
      // Export takes no argument; the target is always the install path joined with the name
      // supplied by ThresholdConfigUtil.
      String fileName = Consts.SD5_PATH + "/"
          + ThresholdConfigUtil.getOutputFileName();
      File file = new File(fileName);
      try
      {
        task.exportThreshold(file);
      }
      catch (Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("sc"))
    {
      System.out.print(getWelcome());
      try
      {
        System.out.println(getAlertCfgInfo());
      }
      catch (Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("t"))
    {
      // parseString yields null for an unknown plugin name, and that case is reported without an
      // exception. In the catch block, a null plugin means the factory itself failed, while a
      // non-null plugin means the dump failed.
      SNMPPluginEnum pluginEnum = SNMPPluginEnum.parseString(cmd
          .getOptionValue("t"));
      ISNMPPlugin plugin = null;
      try
      {
        if (null != pluginEnum)
        {
          plugin = SNMPFactory.createSNMPFactory(pluginEnum);
          System.out.println(plugin.dumpSNMPMessage());
        }
        else
        {
          System.out.println("Invalid Plugin : "
              + cmd.getOptionValue("t"));
        }
      }
      catch (Exception e)
      {
        if (plugin == null)
          System.out.println("Invalid Plugin:" + e.getMessage());
        else
          System.out.println(e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("d"))
    {
      String message = null;
      try
      {
        // Same dump as -f below, but printed to standard output instead of written to a file.
        message = dumpSNMPMessage();
        System.out.println(message);
      }
      catch (Exception e)
      {
        logger.warn("Invalid SNMP Message :",e);
        System.out.println("Invalid SNMP Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("f"))
    {
      try
      {
        String message = dumpSNMPMessage();
        FileUtil.create(message, cmd.getOptionValue("f"));
        System.out.println("The format of snmp message had been created in "
            + cmd.getOptionValue("f"));
      }
      catch (IOException e)
      {
        // Write failures from FileUtil.create are caught before the general handler, so they are
        // logged as I/O errors rather than as bad SNMP content.
        logger.warn("IO Excpetion:",e);
        System.out.println(e.getMessage());
      }
      catch (Exception e)
      {
        logger.warn("Invalid SNMP Message :",e);
        System.out.println("Invalid SNMP Message : " + e.getMessage());
      }
      System.exit(0);
    }
    else if (cmd.hasOption("v"))
    {
      System.out.print(getWelcome());
      System.out.println(getVersion());
      System.exit(0);
    }
    else if (cmd.hasOption("i"))
    {
      // The interval is given in seconds and converted to milliseconds. Timer.schedule runs the
      // task immediately and then with a fixed delay after each run, so -i 30 means a 30000 ms
      // gap. This branch does not exit: the Timer's non-daemon thread keeps the JVM alive. A value
      // of 0 or below makes Timer.schedule throw IllegalArgumentException.
      int value = 0;
      Timer timer = new Timer();
      try
      {
        value = Integer.parseInt(cmd.getOptionValue("i"));
      }
      catch (NumberFormatException e)
      {
        System.out.print(getWelcome());
        System.out.println("Invalid option : The option i should be numeric.");
        System.exit(0);
      }
      timer.schedule(task, 0, value * 1000);
    }
    else if (cmd.hasOption("r"))
    {
      task.resetSwitch();
      System.exit(0);
    }
    else if (cmd.hasOption("rd"))
    {
      task.redetect();
      System.exit(0);
    }
    else if (cmd.hasOption("shutdown") || cmd.hasOption("reboot") 
        ||   cmd.hasOption("abort") )
    {
      System.out.print(getWelcome());
      
      // Without -dt the power action is requested with a delay of 0 seconds.
      int delayTime =0;
      if (cmd.hasOption("dt"))
      {
        try
        {
          delayTime = Integer.parseInt(cmd.getOptionValue("dt"));
        }
        catch (NumberFormatException e)
        {
          System.out.print(getWelcome());
          System.out.println("Invalid option : The option dt should be numeric.");
          System.exit(0);
      }
      }
      
      // The arguments passed to PowerControlTask are "-d <delay> -t <code>", where the code is 0
      // for abort, 2 for reboot and 3 for shutdown. For example, "-reboot -dt 60" produces [-d,
      // 60, -t, 2]. If several of these flags are given, each appends its code in the order abort,
      // reboot, shutdown.
      ArrayList<String> arguments = new ArrayList();
      arguments.add("-d");
      arguments.add(delayTime+"");
      arguments.add("-t");
      if (cmd.hasOption("abort"))
      {
        arguments.add("0");
      }
      if (cmd.hasOption("reboot"))
      {
        arguments.add("2");
      }
      if (cmd.hasOption("shutdown"))
      {
        arguments.add("3");
      }
      
      try
      {
        // The confirmation is printed before the task runs, so it appears even when run() then
        // throws.
        System.out.println("Command has been fired.");
        
        PowerControlTask powerControlTask = new PowerControlTask();
        powerControlTask.setPowerOptions(arguments.toArray(new String[arguments.size()]));
        powerControlTask.run();
      }
      catch (Exception e)
      {
        System.out.println("Invalid Message : " + e.getMessage());
      }      
      System.exit(0);
    }
    else if (cmd.hasOption("flash"))
    {
      // flashBios always terminates the process itself, with the flash exit code or with 2 on a
      // file error.
      flashBios(cmd);
    }
    else if (cmd.hasOption("flashlog"))
    {
      showFlashBiosLog();
    }
  }

  /**
   * Prints the banner and then each entry of the flasher's history log, one per line, and exits
   * with status 0.
   */
  private static void showFlashBiosLog()
  {
    System.out.println(getWelcome());
    IFlashBIOS bios = new FlashBIOSFactory().createFlashBIOS();
    List<String> logs = bios.getHistoryLog();
    for(String log : logs)
    {
      System.out.println(log);
    }
    System.exit(0);    
  }
  
  private static void flashBios(CommandLine cmd)
  {
    String fileName = cmd.getOptionValue("flash");
    // These patterns are matched against the lower-cased file name and must match the whole name.
    // "x9spvm43.bak" matches the backup pattern and "board.rom" the full pattern. The trailing .*
    // lets "board.c0x" or "board.1abc" pass as partial images, while "board.c2" matches none of
    // the three and is rejected with exit code 2.
    String fullRomPattern = "\\w+\\.rom$";
    String partialBiosPattern = "\\w+\\.([1-9ab]|(c0)|(c1)|(c3)){1}.*";
    String backupRomPattern = "\\w+\\.bak$";
    
    String romDir = Consts.SD5_PATH + "/BIOS/rom/";
    File file = new File(fileName);
    if (file.getName().toLowerCase().matches(fullRomPattern) == true ||
        file.getName().toLowerCase().matches(partialBiosPattern) == true ||
        file.getName().toLowerCase().matches(backupRomPattern) == true)
    {
      try
      {
        // The image is copied into romDir. flashBIOS below receives only file.getName(), and the
        // existence check that follows confirms the copy is present under that directory.
        FileUtil.copyFile(file, new File(romDir + file.getName()));
      }
      catch (IOException e)
      {
        System.out.println("Error : " + e.getMessage());
        System.exit(2);
      }
    }
    else
    {
      System.out.println("Error : Invalid file format");
      System.exit(2);      
    }

    if (new File(romDir + file.getName()).exists() == false)
    {
      System.out.println("Error : Cannot find the file in " + romDir + file.getName());
      System.exit(2);
    }
    
    System.out.println(getWelcome());
    IFlashBIOS bios = new FlashBIOSFactory().createFlashBIOS();
    FlashStatusDisplayer displayerTask = new FlashStatusDisplayer(bios, 3000);
    Thread displayerThread = new Thread(displayerTask, "FlashStatusDisplayer");
    displayerThread.start();
    IPluginState flashBiosState = null;    
    // The flash runs on the main thread while the displayer thread polls the flasher's status
    // concurrently.
    flashBiosState = bios.flashBIOS(file.getName());
    try
    {
      // Setting the flag and then joining makes sure the final status lines are printed before the
      // summary. The displayer notices the flag only after its current sleep, so the join can wait
      // up to one interval, 3000 ms here.
      displayerTask.terminated();
      displayerThread.join();
    }
    catch (Exception ex)
    {
      Logger logger = LoggerFactory.getLogger(HealthShell.class);
      logger.error("", ex);
    }
    
    //final result
    System.out.println("\n\n" + flashBiosState.getSummary());

    //restart system indication
    if(flashBiosState.getExitCode() == ExitCodeEnum.OK)
    {
      // The restart hint appears only for an OK result; the process exit status is then the
      // numeric value of the state's exit code.
      System.out.println("\nPlease restart your system to apply BIOS changes.");
    }
    
    //exit
    System.exit(flashBiosState.getExitCode().getValue());
  }
  
  /**
   * On Windows the service counts as running only when the output of "sc query" contains the state
   * text "4  RUNNING" with two spaces. On Linux the test is the existence of the .pid file under
   * the install path. Any other platform, and a failed command execution, both yield false.
   */
  private static boolean isSSMAgentAvailable()
  {
    try
    {
      if (PlatformUtil.isWindows()
          && PluginInvocater.execute(Arrays.asList("sc", "query", Consts.SD5_KEY), 5).getSummary().contains("4  RUNNING"))
      {
        return true;
      }
      else if (PlatformUtil.isLinux())
      {
        return FileUtil.isExist(Consts.SD5_PATH + File.separatorChar + Consts.SD5_KEY + ".pid");
      }
    }
    catch (PluginExecutionException e)
    {
      logger.warn("Execute command fail:",e);
    }
    return false;
  }

  public static String getWelcome()
  {
    SimpleDateFormat df = new SimpleDateFormat("yyyy");
    logger
        .trace(
            "\n================================" + Consts.SD5_COMMANDNAME + " trace start:{}=====================================",
            new Date());
    String version = getVersion();
    StringBuilder builder = new StringBuilder();
    builder.append("\n")
           .append("*****************************************************************************\n Product\t\t- ").append(getProductName()).append("\n")
           .append(" ").append(Consts.SD5_FULLNAME).append(" version\t- ").append(version).append("\n")
           .append(" ").append(SD5RebrandingUtil.getCopyRight()).append("\n")
           .append("*****************************************************************************\n");
    return builder.toString();
  }

  /**
   * Falls back to "5.0.0" only when the properties file is missing or unreadable. If the file
   * loads but has no "version" key, getProperty returns null. The finally block closes the stream
   * on both the return and the fallback paths.
   */
  public static String getVersion()
  {
    String defaultversion = "5.0.0";
    Properties properties = new Properties();
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(Consts.SD5_PATH
          + "/version.agent.properties");

      properties.load(fis);
      return properties.getProperty("version");
    }
    catch (FileNotFoundException e)
    {
      logger.warn("version.proerties file is not found.",e);
    }
    catch (IOException e)
    {
      logger.warn("Load version.agent.properties failure.",e);
    }
    finally
    {
      Cleaner.close(fis);
    }
    return defaultversion;
  }

  public static String getProductName()
  {
    // The product name is the "motherboard" property of a freshly created
    // MotherboardEntityInfoCache.
    return new MotherboardEntityInfoCache().getProperty("motherboard");
  }

  /**
   * Detection happens first and its result is always returned, even if persisting it fails. In
   * that case the error is printed without a trailing newline.
   */
  public static boolean isSupportKCS()
  {
    // Check KCS ready or not 
    boolean isKCSReady = IpmiUtil.detectKCSReady();
    
    // Set KCS property acquired in the above. 
    try
    {
      IpmiUtil.setKCSReadyToProperty(isKCSReady);
    }
    catch (IOException e)
    {
      System.out.print("Error :" + e.getMessage());
    }
    
    // Return KCS ready or not
    return isKCSReady;
  }
  
  /**
   * Walks every SNMPPluginEnum value in declaration order. Plugins the factory returns as null and
   * bodies that are blank after trimming are both skipped. The remaining bodies are concatenated
   * with no separator, so each body must carry its own line breaks.
   */
  public static String dumpSNMPMessage()
  {
    StringBuffer message = new StringBuffer();
    ISNMPPlugin plugin = null;
    SNMPPluginEnum[] plugins = SNMPPluginEnum.values();
    for (SNMPPluginEnum pluginEnum : plugins)
    {
      plugin = SNMPFactory.createSNMPFactory(pluginEnum);
      if (null != plugin)
      {
        String body = plugin.dumpSNMPMessage();
        if (!body.trim().equals(""))
        {
          message.append(body);
        }
      }
    }
    return message.toString();
  }

  /**
   * Produces properties-style text in a fixed key order, grouped under comment headings. A key
   * missing from the file prints as "key=null", because StringBuffer appends a null String as
   * "null". A missing file surfaces as the Exception from createProperties.
   */
  private static String getAlertCfgInfo() throws Exception
  {
    StringBuffer result = new StringBuffer();
    Properties prop = createProperties(DEFAULT_MAIL_CONFIG);
    result.append("polling").append("=").append(prop.getProperty("polling")).append("\n");
    result.append("pollinginterval").append("=").append(prop.getProperty("pollinginterval")).append("\n");

    result.append("\n").append("#Log Alert").append("\n");
    result.append("log").append("=").append(prop.getProperty("log")).append("\n");
    result.append("maxbackupindex").append("=").append(prop.getProperty("maxbackupindex")).append("\n");

    result.append("\n").append("#Mail Alert").append("\n");
    result.append("mail").append("=").append(prop.getProperty("mail")).append("\n");
    result.append("to").append("=").append(prop.getProperty("to")).append("\n");
    result.append("smtp").append("=").append(prop.getProperty("smtp")).append("\n");
    result.append("port").append("=").append(prop.getProperty("port")).append("\n");
    result.append("from").append("=").append(prop.getProperty("from")).append("\n");
    result.append("encryption").append("=").append(prop.getProperty("encryption")).append("\n");    
    result.append("\n").append("#E-Mail Server requires authentication").append("\n");
    result.append("authentic").append("=").append(prop.getProperty("authentic")).append("\n");
    result.append("username").append("=").append(prop.getProperty("username")).append("\n");
    result.append("password").append("=").append(prop.getProperty("password")).append("\n");

    result.append("\n").append("#Trap Alert").append("\n");
    result.append("trap").append("=").append(prop.getProperty("trap")).append("\n");
    result.append("trapreceiver").append("=").append(prop.getProperty("trapreceiver")).append("\n");

    result.append("\n").append("#Tray Alert").append("\n");
    result.append("tray").append("=").append(prop.getProperty("tray")).append("\n");

    return result.toString();
  }

  /**
   * The source file is validated by ConfigValidUtil before anything is written. Every key in the
   * source overwrites the same key in the current polling file, and keys present only in the
   * current file are kept. Properties.store then rewrites the whole file, so its original comments
   * and key order are not preserved.
   */
  private static void importAlertConfig(File file) throws Exception
  {
    Properties srcProp = ConfigValidUtil.validConfigFormat(createProperties(file.getAbsolutePath()));
    Properties destProp = createProperties(DEFAULT_MAIL_CONFIG);
    for(Object obj : srcProp.keySet())
    {
      String key = obj.toString();
      destProp.setProperty(key,srcProp.getProperty(key));
    }
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(DEFAULT_MAIL_CONFIG);
      destProp.store(fos,null);
    }
    finally
    {
      Cleaner.close(fos);
    }
    System.out.println("Alert configuration is imported successfully !");
  }

  /**
   * Converts FileNotFoundException into an Exception naming the path, and wraps any other
   * IOException. The stream is closed in finally whether the load succeeds or not.
   */
  private static Properties createProperties(String path) throws Exception
  {
    Properties result = new Properties();
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(path);
      result.load(fis);
    }
    catch (FileNotFoundException e)
    {
      throw new Exception("File not found in " + path);
    }
    catch (IOException e)
    {
      throw new Exception(e);
    }
    finally
    {
      Cleaner.close(fis);
    }
    return result;
  }
  

  /**
   * Polls the flasher's cumulative status text at a fixed interval on its own thread. After the
   * first non-blank output it prints only the part that changed, so progress appears as a
   * continuous stream instead of repeated full reports.
   */
  static class FlashStatusDisplayer implements Runnable
  {
    private IFlashBIOS mFlashBios = null;
    private long mInterval = 3000;
    /**
     * Volatile so that the main thread's call to terminated() is visible to the polling loop
     * without further synchronization.
     */
    private volatile boolean mIsterminal = false;
    /**
     * Holds the full status text from the previous poll, which serves as the baseline for
     * computing the next increment.
     */
    private String mPreviousStatus = null;

    public FlashStatusDisplayer(IFlashBIOS flashBios, long displayIntervalInMillisec)
    {
      mFlashBios = flashBios;
      mInterval = displayIntervalInMillisec;
    }
    
    public void terminated()
    {
      mIsterminal = true;
    }
    
    private void display()
    {
      String result = mFlashBios.getFlashStatusResult();
      
      // The whole result is printed when nothing non-blank has been shown yet; after that
      // StringUtil.fetchStringChanged supplies only the difference from the previous text.
      if (mPreviousStatus == null || mPreviousStatus.trim().isEmpty() == true)
      {
        System.out.print(result); 
      }
      else
      {
        System.out.print(StringUtil.fetchStringChanged(mPreviousStatus, result));
      }
      
      mPreviousStatus = result;
    }
    
    @Override
    public void run()
    {
      // Each pass runs display, then sleep, then the flag check. Once the flag is set, one extra
      // display captures any status produced during the last sleep before the closing newline and
      // exit.
      while (true)
      {
        display();
        ThreadUtil.sleep(mInterval);
        if (mIsterminal == true)
        {
          // last chance 
          display();
          System.out.println();
          break;
        }
      }      
    }    
  }
  
  public static void mainA(String[] args)
  {
    String sampleName = "d:\\X9SPVM43.BAK";
    
    String fullRomPattern = "^[A-Za-z0-9]+.rom$";
    String partialBiosPattern = "^[A-Za-z0-9]+.[([1-9]|a|b|c0|c1|c2|c3)]*";
    String backupRomPattern = "^[A-Za-z0-9]+.bak$";
 
    String romDir = Consts.SD5_PATH + "/BIOS/rom/";
    File file = new File(sampleName);

    System.out.println(file.getName().toLowerCase().matches(fullRomPattern) );
    System.out.println(file.getName().toLowerCase().matches(partialBiosPattern) );
    System.out.println(file.getName().toLowerCase().matches(backupRomPattern) );
    
    
    if (file.exists() == true
        && file.getName().matches(fullRomPattern) == false
        && file.getName().matches(partialBiosPattern) == true)
    {
      
    }
    
  }
}
