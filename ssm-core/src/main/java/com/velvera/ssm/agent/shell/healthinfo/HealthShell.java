/*
 * Command-line front end for the health agent: main parses the options with Apache Commons CLI,
 * loads the Spring DAO definitions, then runs one action picked by a fixed order of checks,
 * usually ending the JVM with System.exit. Help and the KCS check run first; every later action
 * requires the agent service to be running, and all but redetection also need a MonitorTask built
 * for this motherboard. Actions include one-shot or periodic monitoring, threshold and alert
 * configuration import and export, SNMP MIB dumps, power control, a smartmontools install behind a
 * license prompt, and BIOS flashing. Flash progress is shown either through a console listener or
 * a polling thread. Static helpers supply the shared banner, version and product name, and read
 * and write the polling properties file.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.plugin.SNMPPluginEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.AutoPrintConsoleReader;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.internal.AbstractFlashBIOS;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.dao.bios.internal.FlashBIOSFactory;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.dao.util.AgentDownloadGPL;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HealthShell {
    private static Logger logger = LoggerFactory.getLogger(HealthShell.class);
    /**
     * Alert and polling settings file: getAlertCfgInfo reads it for display, and importAlertConfig
     * merges imported keys into it and writes it back.
     */
    private static final String DEFAULT_MAIL_CONFIG = Consts.SD5_PATH + "/config/polling.properties";
    
    /**
     * The order of checks decides the action. -h and -k answer without the agent service, and -rd
     * runs before a MonitorTask is built. The if/else chain further down takes only the first
     * matching option, so -e -v runs one monitoring pass and never prints the version.
     */
    public static void main(String[] args) {
        CommandLineParser clParser = new BasicParser();
        Options opt = new Options();
        opt.addOption("e", "execute", false, "run " + SD5RebrandingUtil.getProductCommandName() + " only once");
        opt.addOption("h", "help", false, "show this page");
        opt.addOption("v", "version", false, "show the version information");
        opt.addOption("r", "reset", false, "reset the chassis intrusion");
        opt.addOption("i", "interval", true, "run " + Consts.SD5_COMMANDNAME + " every <arg> seconds");
        opt.addOption("d", "dump", false, "dump the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs");
        opt.addOption("f", "file", true, "output the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs to a file");
        opt.addOption("rd", "redetect", false, "detect the monitored items again");
        opt.addOption("ia", "importAlert", true, "import alert configuration <arg>");
        opt.addOption("shutdown", "shutdown", false, "shutdown the system");
        opt.addOption("reboot", "reboot", false, "reboot the system");
        opt.addOption("abort", "abort", false, "abort the shutdown or reboot command");
        opt.addOption("dt", "delaytime", true, "delay <arg> seconds to shutdown or reset the system");
        opt.addOption("it", "importThreshold", true, "import threshold configuration <arg>");
        opt.addOption("et", "exportThreshold", false, "export threshold configuration");
        opt.addOption("rt", "resetThreshold", false, "reset threshold to default settings");
        opt.addOption("is", "installSmartmontools", false, "Install Smartmontools");
        // Registered with a short name only, so it is given as -k.
        opt.addOption("k", false, "check whether the KCS is available");
        opt.addOption("sc", "showConfig", false, "show the alert configuration");
        opt.addOption("t", "type", true, "dump the internal format of the SNMP MIB of plugin <arg>");
        
        String[] configLocations = {
                "healthdao.xml", "systeminfodao.xml"
        };
        // The two XML bean definitions are loaded before the flash-support check and every action
        // below; the context object itself is not kept in a variable.
        new ClassPathXmlApplicationContext(configLocations);
        //Flash options are offered only when BIOS flashing is supported
        if(new FlashBIOSFactory().createFlashBIOS().isSupported()){
            // On a board without flash support these options are never registered, so a -flash
            // argument makes parse below fail and only the parser's message is printed.
            opt.addOption("flash", "flash", true, "flash BIOS <arg> ROM");
            opt.addOption("flashlog", "biosflashlog", false, "show all bios flash log");
        }
       
        CommandLine cl = null;
        try {
        	// Unknown options or a missing option value make parse throw; the message is printed
        	// and main simply returns.
        	cl = clParser.parse(opt, args);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}
 
        if (cl.hasOption("h")) {
            System.out.print(getWelcome());
            HelpFormatter hf = new HelpFormatter();
            hf.printHelp(SD5RebrandingUtil.getProductCommandName(), opt);
            System.exit(0);
        }
        
        // isSupportKCS also stores the detected result through IpmiUtil before the answer is
        // printed.
        if (cl.hasOption("k")) {
            if(isSupportKCS()){
                System.out.println("The KCS is available.");
            }else{
                System.out.println("The KCS is not available.");
            }
            System.exit(0);
        }
        
        // Every option handled after this point needs the running agent service. With -f, the
        // target file is deleted here so the path is not left holding an earlier dump.
        if(!isSSMAgentAvailable()){
            System.out.println(Consts.SD5_KEY + " service must be available first.");
            if (cl.hasOption("file")) {
                try {
                    FileUtil.delete(cl.getOptionValue("file"));
                } catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
            System.exit(0);
        }
        
        // Redetection restarts the service itself, so it is handled before a MonitorTask is built
        // and does not need one.
        if (cl.hasOption("rd")){
        	redetect();
        	System.exit(0);
        }
 
        MonitorTask mt = null;
        
        // A MotherboardModelNotExistException means the board has no health model and gets its own
        // message; any other constructor failure prints its message instead. Both cases exit with
        // status 0.
        try{
        	mt = new MonitorTask();
		}catch(MotherboardModelNotExistException e){
			System.out.println("The " + SD5RebrandingUtil.getProductCommandName() + " doesn't support the health information at this motherboard.");
			System.exit(0);
		}catch(Exception e){
			System.out.println("The " + SD5RebrandingUtil.getProductCommandName() + " meets unexpected error at this motherboard : " + e.getMessage());
			System.exit(0);
		}
        
        // -e, or a command line with no options at all (getOptions is then empty), runs a single
        // monitoring pass on the calling thread.
        if (cl.hasOption("e") || cl.getOptions().length == 0) {
            mt.run();
            System.exit(0);
        } else if (cl.hasOption("ia")) {
            System.out.print(getWelcome());
            String file = cl.getOptionValue("ia");
            File cfgFile = new File(file);
            
            try {
                // Any failure, including a missing file reported by readProperties, is printed
                // after the "Invalid Message" prefix.
                importAlertConfig(cfgFile);
            } catch (Exception e) {
                System.out.println("Invalid Message : " + e.getMessage());
            }
            System.exit(0);
        } else if (cl.hasOption("rt")) {
            System.out.print(getWelcome());
            try {
                mt.resetThreshold();
            } catch (Exception e) {
                System.out.println("Invalid Message : " + e.getMessage());
            }
            System.exit(0);
        } else if (cl.hasOption("it")) {
            System.out.print(getWelcome());
            String file = cl.getOptionValue("it");
            // The returned plugin state supplies both the printed summary and the process exit
            // code, so a failed import ends with a non-OK status.
            IPluginState state = mt.importThreshold(new File(file));
            System.out.println(state.getSummary());
            System.exit(state.getExitCode().getValue());
        } else if (cl.hasOption("et")) {
            System.out.print(getWelcome());
            // The export always goes under Consts.SD5_PATH, using the name from
            // ThresholdConfigUtil; -et takes no argument.
            String file = Consts.SD5_PATH + "/" + ThresholdConfigUtil.getOutputFileName();
            File outFile = new File(file);
            try {
                mt.exportThreshold(outFile);
            } catch (Exception e) {
                System.out.println("Invalid Message : " + e.getMessage());
            }
            System.exit(0);
        } else if (cl.hasOption("sc")) {
            System.out.print(getWelcome());
            
            try {
                System.out.println(getAlertCfgInfo());
            } catch (Exception e) {
                System.out.println("Invalid Message : " + e.getMessage());
            }
            
            System.exit(0);
        } else if (cl.hasOption("t")) {
            // parseString gives null for an unknown name, which prints "Invalid Plugin". An
            // exception before snmpPlugin is assigned (the factory call) also gets that prefix,
            // while one thrown by dumpSNMPMessage prints its bare message.
            SNMPPluginEnum plugin = SNMPPluginEnum.parseString(cl.getOptionValue("t"));
            ISNMPPlugin snmpPlugin = null;
            
            try {
                if (null != plugin) {
                    snmpPlugin = SNMPFactory.createSNMPFactory(plugin);
                    System.out.println(snmpPlugin.dumpSNMPMessage());
                } else {
                    System.out.println("Invalid Plugin : " + cl.getOptionValue("t"));
                }
            } catch (Exception e) {
                if (snmpPlugin == null) {
                    System.out.println("Invalid Plugin:" + e.getMessage());
                } else {
                    System.out.println(e.getMessage());
                }

            }
            
            System.exit(0);
        } else if (cl.hasOption("d")) {
            String msg = null;
 
            try {
                msg = dumpSNMPMessage();
                System.out.println(msg);
            } catch (Exception e) {
                logger.warn("Invalid SNMP Message :", e);
                System.out.println("Invalid SNMP Message : " + e.getMessage());
            }
            
            System.exit(0);
        } else if (cl.hasOption("file")) {
            String filePath = cl.getOptionValue("file");
            try {
                // Writes the same text that -d prints, collected from every SNMP plugin by
                // dumpSNMPMessage.
                FileUtil.create(dumpSNMPMessage(), filePath);
                System.out.println("The format of snmp message had been created in " + filePath);
             } catch (IOException e) {
                logger.warn("IO Excpetion:", e);
                System.out.println(e.getMessage());
            } catch (Exception e) {
                logger.warn("Invalid SNMP Message :", e);
                System.out.println("Invalid SNMP Message : " + e.getMessage());
            }

            System.exit(0);
        } else if (cl.hasOption("is")){

            // Only Windows passes this check; elsewhere a message is printed and the process exits
            // with status 0.
            if(!isSystemCanInstallSmartmontools()) {
                System.exit(0);
            }

            // result stays empty if the license file cannot be read or the prompt fails, so the
            // install below is skipped without a further message.
            StringBuffer result = new StringBuffer();
            try{
                File licenseGPL = new File(getWebContantPath() + "/LICENSE_GPL2.TXT");
                AutoPrintConsoleReader pager  = new AutoPrintConsoleReader();

                char[] choices = { 'y', 'n', 'Y', 'N' };

                printContent(licenseGPL, pager);

                // askForAgreement is limited to the four choices listed, upper and lower case y or
                // n.
                result = pager.askForAgreement("DO YOU ACCEPT THE TERMS OF THIS LICENSE AGREEMENT? (Y/N):" , choices);

            }catch(Exception e){
                logger.error(e.getMessage());
            }
            // Only y or Y goes on to the download; n or N ends this branch silently, and the
            // branch does not call System.exit.
            if(result.toString().equalsIgnoreCase("y")){
                System.out.println("\nBegin to download smartmontools and install it.\n");

                //download smartmontools
                AgentDownloadGPL agDownload = new AgentDownloadGPL();
                boolean success = false;

                try {
                    agDownload.installSmartCTL();
                    // success becomes true only after installSmartCTL returns, so the finally
                    // block prints the success line only when no exception was thrown.
                    success = true;
                } catch (Exception ex) {
                    logger.error("Download failed", ex);
                    System.out.println("Install Smartmontools failed: Can not connect to ftp://ftp.vendor.example.\n" +
                                       "Please check the network connection.\n\nTo manually install the smartmontools package, " +
                                       "follow these steps:\n" +
                                       "1. Download the smartmontools package from\n" +
                                       "   ftp://ftp.vendor.example/GPL/smartmontools/windows/smartctl.zip.\n" +
                                       "2. Extract the zip file and copy all(*.*) files into the [install folder]/libs/native.\n" +
                                       "3. In text console, execute the \"sdc -rd\" command to detect the hardware configuration again.");
                } finally{
                    if (success) {
                        System.out.println("Install smartmontools successfully."); 
                    }
                }
            }
        } else if (cl.hasOption("v")) {
            System.out.print(getWelcome());
            System.out.println(getVersion());
            System.exit(0);
        } else if (cl.hasOption("i")) {
            // -i needs a positive whole number of seconds; a non-numeric or non-positive value
            // prints the banner and an error and exits with status 0.
            int period = 0;
            try {
                period = Integer.parseInt(cl.getOptionValue("i"));
            } catch (NumberFormatException e) {
                System.out.print(getWelcome());
                System.out.println("Invalid option : The option i should be numeric.");
                System.exit(0);
            }
            if (period <= 0) {
                System.out.print(getWelcome());
                System.out.println("Invalid option : The option i should be positive.");
                System.exit(0);
            }
            Timer timer = new Timer();
            // mt runs at once and then every period seconds. The long literal keeps the
            // multiplication out of int overflow: 3000000 seconds gives 3000000000 ms, which is
            // above Integer.MAX_VALUE. Timer's thread is not a daemon, so the process keeps
            // running after main returns.
            timer.schedule(mt, 0, period * 1000L);
        } else if (cl.hasOption("r")) {
            // -r resets the chassis intrusion switch through the MonitorTask and exits.
            mt.resetSwitch();
            System.exit(0);
        } else if (cl.hasOption("shutdown") || cl.hasOption("reboot") || cl.hasOption("abort")) {
            System.out.print(getWelcome());
            int time = 0;

            // Without -dt the delay is 0; a non-numeric -dt exits before any power command is
            // built.
            if (cl.hasOption("dt")) {
                try {
                    time = Integer.parseInt(cl.getOptionValue("dt"));
                } catch (NumberFormatException e) {
                    System.out.println("Invalid option : The option dt should be numeric.");
                    System.exit(0);
                }
            }

            // The PowerControlTask arguments are "-d <delay> -t <codes>". For example, -reboot -dt
            // 60 gives ["-d", "60", "-t", "2"], and -shutdown alone gives ["-d", "0", "-t", "3"].
            List<String> arguments = new ArrayList<String>();
            arguments.add("-d");
            arguments.add(time + "");
            arguments.add("-t");
            
            // Each of abort, reboot and shutdown that is present appends its code in that order,
            // so combined flags give several values after -t.
            if (cl.hasOption("abort")) {
                arguments.add("0");
            } 
            if (cl.hasOption("reboot")) {
                arguments.add("2");
            }
            if (cl.hasOption("shutdown")) {
                arguments.add("3");
            }        
            
            try {
                System.out.println("Command has been fired.");
                PowerControlTask pc = new PowerControlTask();
                pc.setPowerOptions(arguments.toArray(new String[arguments.size()]));
                pc.run();
            } catch (Exception e) {
                System.out.println("Invalid Message : " + e.getMessage());
            }
            System.exit(0);
        } else if (cl.hasOption("flash")) {
            // Both flash helpers call System.exit themselves, so no exit is needed here.
            flashBios(cl);
        }else if (cl.hasOption("flashlog")) {
            showFlashBiosLog();
        }
        
    }
    
    private static void redetect() {
        System.out.print(getWelcome());

        // Stored motherboard and agent configuration is removed before the restart, so the
        // restarted service does not start from the old detection results.
        MBObjectFactory.removeConfig();
        AgentConfigUtil.removeAllConfigFile();
        
        IPluginState state = restartSD5();
        String fullName = SD5RebrandingUtil.getProductFullName();
        if(state.getExitCode() == ExitCodeEnum.OK) {
        	System.out.println("Monitored items have been detected.");
        } else {
        	System.out.println("The "+fullName+" has not completed the detection of monitored items.");
        }
    }
    
    private static IPluginState restartSD5() {
        // The script suffix is .sh by default and switches to .bat on Windows; the start and stop
        // script names come from Consts.
        String backFix = ".sh";
        IPluginState state = new PluginStateImpl();
        // The state starts as CRITICAL. If the stop script fails, returns non-OK or throws, the
        // caller sees CRITICAL and reports the detection as not completed.
        state.setExitCode(ExitCodeEnum.CRITICAL);
        if(PlatformUtil.isWindows()){
            backFix = ".bat";
        }
        String stopCmd = Consts.SD5_PATH + "/"+ Consts.SD5_STOP_SC_COMMANDNAME + backFix;
        String startCmd = Consts.SD5_PATH + "/" + Consts.SD5_START_SC_COMMANDNAME + backFix;
        
        try {
            // The start script runs only after the stop script returns OK, and its state becomes
            // the result. Both calls pass a timeout argument of 180 to PluginInvocater.
            if(PluginInvocater.execute(stopCmd, 180).getExitCode() == ExitCodeEnum.OK){
            	state = PluginInvocater.execute(startCmd, 180);
            }
        } catch (PluginExecutionException e) {
            logger.debug("Redetect = {}", e.getMessage());
        }
      return state;
    }
    
    private static boolean isSystemCanInstallSmartmontools(){
        // isSmartReady is only logged; the decision depends on the platform alone.
        boolean isSmartReady =  new SMARTHardDrive().isSmartCtlReady();
        logger.debug("isWindows={} , isSmartReady={}", PlatformUtil.isWindows(), isSmartReady);
        if(!PlatformUtil.isWindows()){
            System.out.println(getWelcome());
            System.out.println("The smartmontools is Windows install only.");
            return false;
        }
        return true;
    }
    
    private static void printContent(File licenseGplTxt, AutoPrintConsoleReader pager ) throws IOException{
                // The banner lines and then the license lines are queued after a fixed heading.
                // Each tab is replaced by four spaces so the pager's column output lines up, and
                // pagination stops after each screen.
                String content = FileUtil.getContent2(licenseGplTxt);            
                String[] textLine = content.split("\n");
                List<String> displayMsg = new ArrayList<String>();
                
                String str = getWelcome();
                String[] textLine1 = str.split("\n");
                for(String temp:textLine1){
                    temp=temp.replaceAll( "\\t","    ");
                    displayMsg.add(temp);    
                }
                displayMsg.add("\nIMPORTANT - READ CAREFULLY BEFORE INSTALLING SMARTMONTOOLS");
                displayMsg.add("====================================================================");

                for(String cuString:textLine){
                    cuString=cuString.replaceAll( "\\t","    ");
                    displayMsg.add(cuString);    
                }

                pager.setPaginationEnabled(true);
                pager.printColumns(displayMsg);

                pager.flush();    
    }
    
    private static String getWebContantPath(){
        // Consts.SD5_HOME is joined directly to "plugins", so it must already end with a path
        // separator. The result ends with a separator.
        String result = Consts.SD5_HOME + "plugins"+ File.separator + "builtin" + File.separator + "web" + File.separator + "WebContent" + File.separator;
        logger.debug("webcontant path:" + result);
        return result;
    }
    
    private static void showFlashBiosLog(){
        System.out.println(getWelcome());
        // getHistoryLog is cast through a raw List so each element can be printed as a String; a
        // non-String element would throw ClassCastException inside the loop.
        for(String log : (List<String>) (List) new FlashBIOSFactory().createFlashBIOS().getHistoryLog()){
            System.out.println(log);
        }
        System.exit(0);
    }
    
    private static void flashBios(CommandLine cl){
        String path = cl.getOptionValue("flash");
        // Names are matched in lower case against the whole name. For example, "board-1.rom"
        // matches the rom pattern and "board.bak" the bak pattern.
        String romPattern = "[\\w-]+\\.rom$";
        // A base name, a dot, then one of 1-9, a, b, c0, c1 or c3, followed by anything. For
        // example, "board.b12" and "board.c1x" match, while "board.c2" and "board.0" do not.
        String revisionPattern = "[\\w-]+\\.([1-9ab]|(c0)|(c1)|(c3)){1}.*";
        String bakPattern = "[\\w-]+\\.bak$";
        String sd5Path = Consts.SD5_PATH + "/BIOS/rom/";
        
        File file = new File(path);
        String fileName = file.getName().toLowerCase(Locale.ENGLISH);
        // Only the match uses the lowercased name; the copy keeps the original file name, and
        // later steps look it up under Consts.SD5_PATH/BIOS/rom.
        if(fileName.matches(romPattern) || fileName.matches(revisionPattern) ||fileName.matches(bakPattern)){
            try{
                FileUtil.copyFile(file, new File(sd5Path + file.getName()));
            }catch(IOException e){
                System.out.println("Error : " + e.getMessage());
                System.exit(2);
            }
        }else{
            System.out.println("Error : Invalid file format");
            System.exit(2);
        }
        // Existence is checked again after the copy, and exit status 2 is used for every file
        // error in this method.
        if(!new File(sd5Path + file.getName()).exists()){
            System.out.println("Error : Cannot find the file in " + sd5Path + file.getName());
            System.exit(2);
        }
        System.out.println(getWelcome());
        
        IFlashBIOS flashBios = new FlashBIOSFactory().createFlashBIOS();
        IPluginState state = null;
        
        
        // When FlashBIOSCache reports a cache, progress comes from a polling thread that reads the
        // flash status. Otherwise it comes from a console listener attached to the flasher.
        if (FlashBIOSCache.isCacheAvailable()) {
            state = executeFlashWithOtherProcess(file, flashBios);
            
        } else {
            state = executeFlash(file, flashBios);
        }
    
        System.out.println("\n\n" + state.getSummary());
        if(state.getExitCode() == ExitCodeEnum.OK){
        	System.out.println("\nPlease restart your system to apply BIOS changes.");
        }
        // The process exit code is the flash state's exit code, so scripts can see a failed flash.
        System.exit(state.getExitCode().getValue());
    }
    
    private static IPluginState executeFlash(File file, IFlashBIOS flashBios) {
        // Each console line from the flash command is echoed to stdout as it arrives and also
        // logged at error level.
        ICmdStatusListener listener = new ICmdStatusListener() {
            @Override
            public void onChange(String consoleLine, String output) {
                logger.error(" >> console line:{},\n output:{}", consoleLine, output);
                System.out.print(consoleLine);
            }
        };
        ((AbstractFlashBIOS) flashBios).addCmdStateListener(listener);
        
        IPluginState state;
        // addCmdStateListener and flashBIOS are called through AbstractFlashBIOS, so the factory's
        // object must be one, or a ClassCastException follows. flashBIOS receives only the file
        // name, not the original path.
        state = ((AbstractFlashBIOS) flashBios).flashBIOS(file.getName());
        return state;
    }
    
    /**
     * Polls the flasher's status text on its own thread until terminated is called, then prints
     * the status once more and ends the line.
     */
    static class FlashStatusDisplayer implements Runnable {
        private IFlashBIOS mFlashBios = null;
        private long mInterval = 2000; // 2 sec
        /**
         * Written by the flashing thread and read by the display thread; volatile makes the stop
         * request visible to the loop.
         */
        private volatile boolean mIsterminal = false;
        /**
         * The last status printed; it lets display print only what changed since the previous
         * poll.
         */
        private String mPreviousStatus = null;
        
        public FlashStatusDisplayer(IFlashBIOS flashBios, long interval) {
            mFlashBios = flashBios;
            mInterval = interval;
        }
        
        public void terminated() {
            mIsterminal = true;
        }
        
        private void display() {
            String message = mFlashBios.getFlashStatusResult();
            if (logger.isDebugEnabled()) {
                logger.debug("Display flash bios message previous: {}", mPreviousStatus);
                logger.debug("Display flash bios message now: {}", message);
            }
            
            // On the first poll, or while the previous status is blank, the whole message is
            // printed. Later polls print what StringUtil.fetchStringChanged derives from the
            // previous and current text.
            if (mPreviousStatus == null || mPreviousStatus.trim().isEmpty()) {
                System.out.print(message);
                
            } else {
                System.out.print(StringUtil.fetchStringChanged(mPreviousStatus, message));
            }
            
            mPreviousStatus = message;
        }
        
        @Override
        public void run() {
            // The do-while prints at least once before checking the stop flag. Polls happen every
            // mInterval ms, 2000 as set by executeFlashWithOtherProcess.
            do {
                this.display();
                ThreadUtil.sleep(mInterval);
                
            } while (!mIsterminal);

            // make sure the completed status can be shown
            this.display();
            System.out.println();
        }
    }
    
    private static IPluginState executeFlashWithOtherProcess(File file, IFlashBIOS flashBios) {
        FlashStatusDisplayer displayer = new FlashStatusDisplayer(flashBios, 2000);
        
        Thread thread = new Thread(displayer, "FlashStatusDisplayer");
        thread.setUncaughtExceptionHandler(DefaultErrorHandler.get());
        thread.start();
        
        // flashBIOS blocks this thread until flashing ends, while the displayer thread prints
        // progress.
        IPluginState state = ((AbstractFlashBIOS) flashBios).flashBIOS(file.getName());
        try {
            // The loop is told to stop and joined, so its final status line is printed before the
            // caller prints the summary. An interrupt during join is only logged.
            displayer.terminated();
            thread.join();
        } catch (Exception e) {
            logger.error("", e);
        }
        
        return state;
    }

    private static boolean isSSMAgentAvailable() {
        try {
            if (PlatformUtil.isWindows()) {
                // On Windows the service state is read from "sc query" output, allowing 5 as the
                // timeout argument. The service counts as available only when the summary contains
                // the state code 4 followed by RUNNING.
                String cmdOutput = PluginInvocater.execute(Arrays.asList("sc", "query", Consts.SD5_KEY), 5).getSummary();
                if (cmdOutput.contains("4  RUNNING")) {
                    return true;
                }
                
            } else if (PlatformUtil.isLinux()) {
                // On Linux the service counts as available when its .pid file exists under
                // Consts.SD5_PATH; the process itself is not checked.
                String filePath = Consts.SD5_PATH + File.separatorChar + Consts.SD5_KEY + ".pid";
                return FileUtil.isExist(filePath);
            }
            
            // Platforms other than Windows and Linux, and a Windows service that is not running,
            // give false; so does a failed sc command, after a warning is logged.
            return false;
            
        } catch (PluginExecutionException e) {
            logger.warn("Execute command fail:", e);
        }
        
        return false;
    }
    
    public static String getWelcome() {
        // Every banner reads the version file and the motherboard cache again, because getVersion
        // and getProductName are called on each use.
        logger.trace("\n================================" + Consts.SD5_COMMANDNAME + " trace start:{}=====================================", new Date());
        String version = getVersion();

        StringBuilder sb = new StringBuilder();
        sb.append("\n*****************************************************************************\n");
        sb.append(" Product\t\t- "+getProductName()+"\n");
        sb.append(" " + Consts.SD5_FULLNAME + " version\t- "+version+"\n");
        sb.append(" " + SD5RebrandingUtil.getCopyRight()+"\n");
        sb.append("*****************************************************************************\n");
        return sb.toString();
    }
    
    public static String getVersion() {
        // "5.0.0" is returned only when the file is missing or cannot be loaded. If the file loads
        // but has no version key, getProperty returns null and null is returned.
        final String DEFAULT_VERSION = "5.0.0";
        String defaultVersion = DEFAULT_VERSION;
        Properties prop = new Properties();
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(Consts.SD5_PATH+"/version.agent.properties");
            prop.load(fis);
            // get the property value
            defaultVersion = prop.getProperty("version");
        } catch (FileNotFoundException e) {
            logger.warn("version.proerties file is not found.", e);
        } catch (IOException e) {
            logger.warn("Load version.agent.properties failure.", e);
        } finally{
            Cleaner.close(fis);
        }
        
        return defaultVersion;
    }
    
    public static String getProductName() {
        MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();
        // The product line of the banner is the cached motherboard property and can be null if
        // that key is absent.
        return cache.getProperty("motherboard");
    }
    
    public static boolean isSupportKCS() {
        // The detected result is always returned, even when saving it fails; a save failure is
        // only printed.
        boolean isSupportKCS = IpmiUtil.detectKCSReady();
        try {
            IpmiUtil.setKCSReadyToProperty(isSupportKCS);
        } catch (IOException e) {
            System.out.print("Error :" + e.getMessage());
        }
        
        return isSupportKCS;
    }
    
    public static String dumpSNMPMessage() {
        Date start = new Date();
        logger.info("Start to dump snmp message.");

        StringBuffer sb = new StringBuffer();
        
        // Every plugin type in SNMPPluginEnum is tried in declaration order; a null from the
        // factory is skipped.
        for (SNMPPluginEnum type : SNMPPluginEnum.values()) {
            ISNMPPlugin snmpPlugin = SNMPFactory.createSNMPFactory(type);
            if (null != snmpPlugin) {
            	logger.info("Dump {} message.", snmpPlugin.getClass().getSimpleName());
            	
                String snmpMsg = snmpPlugin.dumpSNMPMessage();
                logger.debug("Dump {} message: {}", snmpPlugin.getClass().getSimpleName(), snmpMsg);
                
                // Blank dumps are dropped, and the rest are joined without a separator, so each
                // plugin's text must supply its own line breaks.
                if (!snmpMsg.trim().equals("")) {
                    sb.append(snmpMsg);
                }
            }
        }
        
        Date end = new Date();
        
        logger.info("Dump snmp message duration: {}ms", end.getTime() - start.getTime());
        
        return sb.toString();
    }
    
    private static String getAlertCfgInfo() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Keys are written in a fixed order under # headings, one key=value per line. A key
        // missing from the file appears as key=null, because a null String is appended as the text
        // "null".
        Properties properties = readProperties(DEFAULT_MAIL_CONFIG);
        String lineSep = System.getProperty("line.separator");
        
        // polling
        sb.append("polling").append("=").append(properties.getProperty("polling")).append(lineSep);
        sb.append("pollinginterval").append("=").append(properties.getProperty("pollinginterval")).append(lineSep);

        // log
        sb.append(lineSep).append("#Log Alert").append(lineSep);
        sb.append("log").append("=").append(properties.getProperty("log")).append(lineSep);
        sb.append("maxbackupindex").append("=").append(properties.getProperty("maxbackupindex")).append(lineSep);
        
        // mail
        sb.append(lineSep).append("#Mail Alert").append(lineSep);
        sb.append("mail").append("=").append(properties.getProperty("mail")).append(lineSep);
        sb.append("to").append("=").append(properties.getProperty("to")).append(lineSep);
        sb.append("smtp").append("=").append(properties.getProperty("smtp")).append(lineSep);
        sb.append("port").append("=").append(properties.getProperty("port")).append(lineSep);
        sb.append("from").append("=").append(properties.getProperty("from")).append(lineSep);
        sb.append("encryption").append("=").append(properties.getProperty("encryption")).append(lineSep);

        // E-Mail Server requires authentication
        sb.append(lineSep).append("#E-Mail Server requires authentication").append(lineSep);
        sb.append("authentic").append("=").append(properties.getProperty("authentic")).append(lineSep);
        sb.append("username").append("=").append(properties.getProperty("username")).append(lineSep);
        sb.append("password").append("=").append(properties.getProperty("password")).append(lineSep);

        // trap
        sb.append(lineSep).append("#Trap Alert").append(lineSep);
        sb.append("trap").append("=").append(properties.getProperty("trap")).append(lineSep);
        sb.append("trapreceiver").append("=").append(properties.getProperty("trapreceiver")).append(lineSep);
         
        // tray
        sb.append(lineSep).append("#Tray Alert").append(lineSep);
        sb.append("tray").append("=").append(properties.getProperty("tray")).append(lineSep);
        
        // syslog
        sb.append(lineSep).append("#Operating system event log").append(lineSep);
        sb.append("syslog").append("=").append(properties.getProperty("syslog")).append(lineSep);

        return sb.toString();
    }
    
    private static void importAlertConfig(File file) throws Exception {
        // The imported file is filtered by ConfigValidUtil, and only the returned keys are copied
        // over the current settings. Keys not in the import keep their old values: importing only
        // mail=true changes just the mail entry.
        Properties newAlter = readProperties(file.getAbsolutePath());
        Properties filteredProperties = ConfigValidUtil.validConfigFormat(newAlter);
        Properties defaultMailConfig = readProperties(DEFAULT_MAIL_CONFIG);
        
        for (Map.Entry<Object, Object> entry : filteredProperties.entrySet()) {
            defaultMailConfig.setProperty(entry.getKey().toString(), entry.getValue().toString());
        }
        
        // The merged set replaces the settings file; an exception before this line leaves the file
        // untouched.
        FileUtil.saveRemotePropertyValue(DEFAULT_MAIL_CONFIG, defaultMailConfig);
        System.out.println("Alert configuration is imported successfully !");
    }
    
    private static Properties readProperties(String file) throws Exception {
        Properties prop = null;
        
        try {
            // A missing file becomes a plain Exception whose message names the path, which callers
            // print after their own prefix.
            prop = FileUtil.getRemotePropertyValue(file);
        } catch(FileNotFoundException e) {
            throw new Exception("File not found in "+file);
        }
        
        return prop;
    }

    /**
     * Checks the lowercased name of one fixed path against three patterns and prints each of the
     * three match results.
     */
    public static void mainA(String[] args) {
        String path = "d:\\X9SPVM43.BAK";
        String romPattern = "^[A-Za-z0-9]+.rom$";
        String revisionPattern = "^[A-Za-z0-9]+.[([1-9]|a|b|c0|c1|c2|c3)]*";
        String bakPattern = "^[A-Za-z0-9]+.bak$";
        String sd5Path = Consts.SD5_PATH + "/BIOS/rom/";
        
        File file = new File(path);
        System.out.println(file.getName().toLowerCase(Locale.ENGLISH).matches(romPattern));
        System.out.println(file.getName().toLowerCase(Locale.ENGLISH).matches(revisionPattern));
        System.out.println(file.getName().toLowerCase(Locale.ENGLISH).matches(bakPattern));

        if(file.exists()&&!file.getName().matches(romPattern)
           && file.getName().matches(revisionPattern)){
            
        }
        
    }
}
