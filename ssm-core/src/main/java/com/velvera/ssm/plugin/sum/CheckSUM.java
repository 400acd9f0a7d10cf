/*
 * Runs SUM commands as a plugin, both from a command line and embedded. It parses arguments with
 * Apache Commons CLI into a SUMContext and then dispatches a command. main answers help and
 * verbose itself and hands every other argument set to execute. execute validates the context with
 * SUMContextChecker, looks the command up in SUMCommandFactory and runs it. executeAsync takes the
 * same parse and directory steps, then gives the context to SsmSUM for a result future. The
 * mDirectory field is shared state: it is filled once per instance, either by setWorkingDirectory
 * or by the first run, and every later run on that instance reuses it.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.embedded.IAsyncEmbeddedJava;
import com.velvera.ssm.common.embedded.ISetDirectoryAware;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.genconfig.ConfigInteractor;
import com.velvera.ssm.plugin.sum.genconfig.ConfigInteractorInput;
import com.velvera.ssm.plugin.sum.genconfig.ConfigInteractorOutput;
import com.velvera.ssm.sysinfo.SSMFeatureEnum;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.IResultFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckSUM implements IEmbeddedJava, IAsyncEmbeddedJava, ISetDirectoryAware {
    
    /**
     * A single shared formatter; main uses it to print usage from getOption().
     */
    public static final HelpFormatter mFormatter = new HelpFormatter();

    private static Logger logger = LoggerFactory.getLogger(CheckSUM.class);
    /**
     * Working directory given to each SUMContext. It stays null until setWorkingDirectory or the
     * first execute or executeAsync sets it, and once set it is kept for the instance.
     */
    private String mDirectory = null;
    
    /**
     * Default run directories are created under this folder of the process's current directory, as
     * <cwd>/sumLog/<unique long id>.
     */
    public static final String SUM_LOG_FOLDER = "sumLog";
    public static final String METADATA_FOLDER = "metadata";
    
    private SsmIPMIProvider ssmIpmiProvider = null;
    /**
     * Fetches SsmIPMIProvider.get() on the first call and caches it, so both definition generators
     * reuse one provider for the instance.
     */
    public SsmIPMIProvider getProvider() {
        if( ssmIpmiProvider == null) {
            ssmIpmiProvider = SsmIPMIProvider.get();
        }
        return ssmIpmiProvider;
    }
    
    /**
     * Prints the resulting state's summary and exits the JVM with its exit code. If an unchecked
     * exception escapes before state is set, state stays null, so nothing is printed and the
     * exception propagates instead.
     */
    public static void main(String[] args) {
        IPluginState state = null;
        CommandLine cl = null;
        try {
            cl = getCommandLine(args);
            // Help prints usage and then reports WARNING with an empty summary, so no command
            // runs.
            if(cl.hasOption("help")) {
                mFormatter.printHelp("check_sum", getOption(), true);
                state = new PluginStateImpl(ExitCodeEnum.WARNING, "");
            } else if(cl.hasOption("verbose")) {
                try {
                    // Runs SUM with -h and keeps only the text before the first "NAME" (all of it
                    // when there is none), with tabs,
                    // CRs and LFs removed. For example, "SUM v1\n\tusage\nNAME..." becomes "SUM
                    // v1usage".
                    String sumHelp = PluginInvocater.execute(StringUtil.apendStrings(AbstractSUMCommand.getSUMCmd(), " -h")).getSummary();
                    int nameIdx = sumHelp.indexOf("NAME");
                    state = new PluginStateImpl(ExitCodeEnum.WARNING, 
                            Pattern.compile("\t|\r|\n").matcher(sumHelp.substring(0, nameIdx < 0 ? sumHelp.length() : nameIdx).trim()).replaceAll(""));
                } catch(PluginExecutionException | FileNotFoundException e){
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
                }
            } else {
                // Any other argument set is parsed again inside execute, which builds the context
                // and runs the command.
                IEmbeddedJava main = new CheckSUM(); 
                state = main.execute(args);
            }
        } catch (ParseException e) {
            // An unknown option or a missing option value lands here and becomes CRITICAL with the
            // parser's exception text.
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        } finally {
            if(state != null) {
                System.out.println(state.getSummary());
                System.exit(state.getExitCode().getValue());
            }
        }
    }
    
    /**
     * Builds host-discovery input around an IPMI connection for aConfig. Any exception from the
     * interactor is logged as a warning and swallowed, so the method returns whatever definition
     * the output holds at that point.
     */
    public String generateDefinition(String aActionName, BmcInterfaceConfig aConfig) {
        SsmIPMI ssmipmi = getProvider().provide(aConfig);
        ConfigInteractorInput input = new ConfigInteractorInput();
        input.setSsmIpmi(ssmipmi)
                .setActionName(aActionName)
                .setDiscoveryType(ConfigInteractor.DISCOVERY_TYPE.HOST);
        ConfigInteractorOutput output = new ConfigInteractorOutput();
        ConfigInteractor interactor = new ConfigInteractor();
        
        try {
            interactor.execute(input, output);
        } catch (Exception ex) {
            logger.warn("{}Fail to generate definition. ex: {}", LoggerUtil.getLogPrefix(aConfig), ex.getMessage());
        }
        return output.getDefinition();
    }
    
    /**
     * Same flow as generateDefinition but with SERVICE discovery. Failures are likewise only
     * logged, and the output's current definition is returned.
     */
    public String generateServiceDefinition(String aActionName, BmcInterfaceConfig aConfig) {
        SsmIPMI ssmipmi = getProvider().provide(aConfig);
        ConfigInteractorInput input = new ConfigInteractorInput();
        input.setSsmIpmi(ssmipmi)
                .setActionName(aActionName)
                .setDiscoveryType(ConfigInteractor.DISCOVERY_TYPE.SERVICE);
        ConfigInteractorOutput output = new ConfigInteractorOutput();
        ConfigInteractor interactor = new ConfigInteractor();
        
        try {
            interactor.execute(input, output);
        } catch (Exception ex) {
            logger.warn("{}Fail to generate definition. ex: {}", LoggerUtil.getLogPrefix(aConfig), ex.getMessage());
        }
        return output.getDefinition();
    }

    /**
     * Parses against a freshly built option set, so the RAID feature check in getOption runs on
     * every parse. It throws ParseException for options not defined there.
     */
    public static CommandLine getCommandLine(String[] args) throws ParseException {
        CommandLine cl = null;
        CommandLineParser parser = new DefaultParser();
        
        cl = parser.parse(getOption(), args);
        return cl;
    }
    
    /**
     * Builds a new Options on every call. Each option has a short and a long name, such as -i and
     * --ip, and options declared true take one value.
     */
    public static Options getOption() {
        Options options = new Options();
        options.addOption("h", "help", false, "Shows this help information");
        options.addOption("v", "verbose", false, "Displays the verbose output on the screen");
        options.addOption("i", "ip", true, "BMC IP address or BMC host name");
        options.addOption("iid", "instanceId", true, "The Instance ID that should be passed to the IObserver");
        options.addOption("u", "user", true, "BMC user ID");
        options.addOption("p", "password", true, "BMC user password");
        options.addOption("ep", "epassword", true, "Base64 encrypted BMC user password");
        // This text is only help output; dispatch goes through SUMCommandFactory. ChangeRaidCfg
        // and GetRaidCfg appear in the list only while the RAID_CFG feature is enabled when the
        // options are built.
        options.addOption("c", "command", true, "Available commands:\n"
                + "CheckOOBSupport\n"
                + "GetBiosInfo\n"
                + "UpdateBios\n"
                + "GetCurrentBiosCfg\n"
                + "ChangeBiosCfg\n"
                + "GetDefaultBiosCfg\n"
                + "LoadDefaultBiosCfg\n"
                + "GetDmiInfo\n"
                + "ChangeDmiInfo\n"
                + "CheckKeyActivated\n"
                + "GetBmcCfg\n"
                + "ChangeBmcCfg\n"
                + "UpdateBmc\n"
                + "GetSystemInfo\n"
                + "CheckAssetInfo\n"
                + "ClearEventLog\n"
                + "GetEventLog\n"
                + "CheckSystemUtilization\n"
                + "MountIsoImage\n"
                + "UnmountIsoImage\n"
                + "TpmProvision\n"
                + "TpmManage\n"
                + "EditDmiInfo\n"
                + "GetRaidControllerInfo\n"
                + ((Features.isEnabled(SSMFeatureEnum.RAID_CFG))?"ChangeRaidCfg\nGetRaidCfg\n":"")
                + "UpdateCmm\n"
                + "ChangeCmmCfg\n"
                + "GetCmmCfg"
                );
        options.addOption("il", "ip_list", true, "BMC system list. Format: ip1,ip2");
        options.addOption("ul", "user_list", true, "BMC system user list. Format: user1,user2");
        options.addOption("pl", "passwd_list", true, "BMC system passwd list. Format: passwd1,passwd2");
        options.addOption("epl", "epasswd_list", true, "Base64 encrypted BMC system passwd list. Format: epasswd1,epasswd2");
        options.addOption("o", "hostObjectId", true, "The HostObjectId that should be passed to the IObserver");
        options.addOption("j", "classes", true, "The java classes that the check_sum will run");
        options.addOption("f", "file", true, "Specify a file for SUM command");
        options.addOption("k", "key", true, "Product key to activate system");
        options.addOption("ow", "overwrite", false, "Overwrites the output file.");
        options.addOption("r", "reboot", true, "Forces the managed system to reboot.");
        options.addOption("fs", "flash_smbios", true, "Overwrites SMBIOS data.");
        options.addOption("pm", "preserve_mer", true, "Preserves ME firmware region.");
        options.addOption("pn", "preserve_nv", true, "Preserves NVRAM.");
        options.addOption("ba", "backup", true, "Backup Image.");
        options.addOption("iu", "image_url", true, "Virtual Media URL to mount.");
        options.addOption("id", "id", true, "The id for the Virtual Media URL.");
        options.addOption("pw", "pw", true, "The password for the Virtual Media URL.");
        options.addOption("t", "timeout", true, "Timeout for SUM command, default 180 seconds");
        options.addOption("l", "lock", true, "Lock TPM PS index");
        options.addOption("ct", "cleartpm", false, "Clearing TPM Module Capabilities");
        options.addOption("pv", "provision", false, "Executing TPM Manage provision.");
        options.addOption("td", "table_default", true, "Specify the default table to TPM Manage provision.");
        options.addOption("owcfg", "overwrite_cfg", true, "Overwrites current BMC configurations including network settings using factory default values in the given BMC image file.");
        options.addOption("owsdr", "overwrite_sdr", true, "Overwrites current BMC SDR data.");
        options.addOption("nj", "new_json", true, "DMI Information json context.");
        options.addOption("d", "debug", false, "Debug mode.");
        options.addOption("ad", "advanced_options", true, "Advanced options.");
        options.addOption("protocol", "protocol", true, "Select BMC Protocol.");
        options.addOption("rb", "reset_boot_option", true, "The system will reset BIOS boot configurations.");
        options.addOption("ebk", "erase_secure_boot_key", true, "The system will erase secure boot key.");
        options.addOption("cpw", "clear_password", true, "The system will clear BIOS password.");
        options.addOption("eok", "erase_oa_key", true, "Erases OA key. (Only in-band usage is supported.)");
        options.addOption("pbc", "preserve_bios_config", true, "Preserves BIOS configurations. This option is used only for specific purposes. Unless you are familiar with BIOS configurations, do not use this option.");
        
        options.addOption("sud", "staged_update", true, "Update process will start on the next system boot.");
        options.addOption("pc", "post_complete", true, "Check system reboot success after updating BIOS.");
        
        return options;
    }
    
    @Override
    public IPluginState execute(String[] args) {
        
        IPluginState state = null;
        try {
            CommandLine line = getCommandLine(args);
            SUMContext sumContext = new SUMContext(line);
            // The default directory is computed once per instance, for example <cwd>/sumLog/<id>,
            // so repeated runs share it. A directory set earlier through setWorkingDirectory takes
            // precedence.
            if(null == mDirectory) {
                mDirectory = StringUtil.apendStrings( Paths.get("").toAbsolutePath(),
                        File.separator, SUM_LOG_FOLDER, File.separator,
                        (UniqueIdUtil.getLongId()));
            }
            logger.debug("execute mDirectory={}", mDirectory);
            sumContext.setWorkingDirectory(mDirectory);
            // Validation runs before command lookup, and any non-OK state from the checker is
            // returned unchanged.
            state = SUMContextChecker.checkSUMContext(sumContext);
            
            if(state.getExitCode() != ExitCodeEnum.OK) {
                return state;
            }
            
            // An unknown command name makes the factory return null, which is reported as CRITICAL
            // naming the command.
            ISUMCommand sumCommand = SUMCommandFactory.createInstance(sumContext.getCommandName());
            if(sumCommand == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Unsupport command : " + sumContext.getCommandName());
            }

            return sumCommand.execute(sumContext);
        } catch (Exception e) {
            // Every exception, including a parse failure, is printed to stderr and returned as
            // CRITICAL with its message, so execute itself never throws.
            e.printStackTrace();
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }
    
    /**
     * Unlike execute, this path does not call SUMContextChecker or SUMCommandFactory; SsmSUM
     * receives the context directly.
     */
    public IResultFuture<IPluginState> executeAsync(String[] args) throws Exception {
        try {
            CommandLine line = getCommandLine(args);
            // The context is built with the two-argument constructor and true, unlike the
            // one-argument form used by execute.
            SUMContext sumContext = new SUMContext(line, true);
            if(null == mDirectory) {
                mDirectory = StringUtil.apendStrings( Paths.get("").toAbsolutePath(),
                        File.separator, SUM_LOG_FOLDER, File.separator,
                        (UniqueIdUtil.getLongId()));
            }
            logger.debug("executeAsync mDirectory={}", mDirectory);
            sumContext.setWorkingDirectory(mDirectory);
            SsmSUM ssmSum = new SsmSUM(sumContext);
            return ssmSum.executeAsync();
        } catch (Exception e) {
            // Failures are logged and wrapped in a CmdFailedResultFuture, so callers receive a
            // failed future instead of a thrown exception, even though the signature declares
            // throws Exception.
            logger.error("", e);
            return (IResultFuture) new CmdFailedResultFuture(e);
        }
    }

    /**
     * Takes effect only for runs that start after it is called, and it replaces a directory
     * already generated by an earlier run.
     */
    public void setWorkingDirectory(String aDirectory) {
        logger.debug("setWorkingDirectory mDirectory={}", aDirectory);
        mDirectory = aDirectory;
    }
}
