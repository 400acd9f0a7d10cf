/*
 * Holds the settings for one configuration-generation run. An instance comes either from the
 * defaults or from command-line arguments. getOptions builds the parser's option set from the
 * fixed flags plus the options that each available discovery type contributes. The static
 * factories parse with that set and pick the ServiceGenOption or HostGenOption subclass. Parse or
 * number errors print the usage help and return null. The discovery type and its options object
 * are kept as a pair, and each path that creates or replaces the options object hands it the
 * ConfigGenPref carrying the hostname preference.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.tool.genconfig.util.NetUtil;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigGenOption {
    private static Logger logger = LoggerFactory.getLogger(ConfigGenOption.class);

    /**
     * Key under which the hostname preference is stored in ConfigGenPref;
     * ConfigGenPref.isHostnamePrefered reads it back.
     */
    public static final String IS_HOSTNAME_PREFERED = "IsHostnamePrefered";
    //For IPV4 only.
    public static final String IP_REG_EXP = "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                        + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                        + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                        + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])";


    /**
     * Uses the same 0-255 octet alternatives as IP_REG_EXP for the first three octets, with an
     * escaped literal asterisk in place of the fourth, to match patterns like 192.168.12.*.
     */
    public static final String IP_REG_EXP_WILDCARD = "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                    + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                    + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])."
                                    + "\\*";

    public static final String DOT_TOKEN = ".";

    // default is silent or console message.
    protected boolean mIsSilent = true;

    // key:hostname, value: IP
    protected Map<String, InetAddress> mHostAddrMap = new HashMap<String, InetAddress>();

    /**
     * The command line this object was built from; it stays null for default-constructed options.
     */
    private CommandLine mCL = null;

    // command line timeout 
    private int mTimeout = 120; //default is 2 mins.
    
    // for attribute override
    private String mOverwritten = null;

    // two phase commit, if true, it will return JSON format to console.
    private boolean mIsTwoPhaseCommit = true;
    /**
     * Defaults to true; the command-line constructor only ever clears it, when -k is given.
     */
    protected boolean mIsForcedToRemoveIfExists = true;
    
    /**
     * -1 means no instance id was supplied; only -instanceId replaces it.
     */
    private int mInstanceId = -1;

    /**
     * One shared formatter, used only by inputFormatErrorHandler to print usage.
     */
    private static final HelpFormatter mFormatter = new HelpFormatter();
    
    /**
     * getDiscovery instantiates this class. The default constructor sets it to the default type,
     * but the command-line constructor sets it only when -t is present.
     */
    private Class<? extends IDiscovery> mDiscoveryType = null;
    private IDiscoveryOptions mDiscoveryOptions = null;
    
    private boolean mIsHostNamePrefered = true;
    /**
     * ConfigGenPref keeps its values in a static map, so anything set through this object is seen
     * by every ConfigGenPref instance.
     */
    private ConfigGenPref mPerfObj = new ConfigGenPref();

    
    public boolean isHostNamePrefered() {
        return mIsHostNamePrefered;
    }

    /**
     * Also records the value in the shared preferences and pushes them into the current discovery
     * options, so an options object created earlier sees the change.
     */
    public void setHostNamePrefered(boolean aIsHostNamePrefered) {
        this.mIsHostNamePrefered = aIsHostNamePrefered;
        mPerfObj.setValue(IS_HOSTNAME_PREFERED, mIsHostNamePrefered);
        if(null == mDiscoveryOptions) {
            return;
        }
        mDiscoveryOptions.setConfigGenPref(mPerfObj);
        
    }

    /**
     * Picks the default discovery type and creates its options through newDiscoveryOptions, which
     * also attaches the preference (true at this point).
     */
    public ConfigGenOption() {
        this.mDiscoveryType = TypeUtil.getDefaultDiscoveryType();
        this.mDiscoveryOptions = newDiscoveryOptions(mDiscoveryType);
    }

    public boolean isSilent() {
        return mIsSilent;
    }

    public void setSilent(boolean aIsSilent) {
        this.mIsSilent = aIsSilent;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int aTimeout) {
        this.mTimeout = aTimeout;
    }

    public int getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(int aInstanceId) {
        this.mInstanceId = aInstanceId;
    }
    
    public void setOverwritten(String aOverwritten) {
        this.mOverwritten = aOverwritten;
    }

    public String getOverwritten() {
        return mOverwritten;
    }

    public boolean isTwoPhaseCommit() {
        return mIsTwoPhaseCommit;
    }

    public void setTwoPhaseCommit(boolean aIsTwoPhaseCommit) {
        this.mIsTwoPhaseCommit = aIsTwoPhaseCommit;
    }
    
    public boolean isForcedToRemoveIfExits() {
        return mIsForcedToRemoveIfExists;
    }

    public void setForcedToRemoveIfExists(boolean aIsForcedToRemoveIfExists) {
        this.mIsForcedToRemoveIfExists = aIsForcedToRemoveIfExists;
    }

    /**
     * Resolves the address string through NetUtil; if that returns null the host is dropped
     * without notice. Entries are keyed by host name, so adding the same name twice keeps the
     * later address.
     */
    public void addHosts(String aHostName, String aAddr) {
        InetAddress addr = NetUtil.checkIPviaDNS(aAddr);
        if(null == addr) { // must be valid ip format.
            return;
        }
        addHost(aHostName, addr);
    }
    
    public void addHost(String aHostName, InetAddress aAddr) {
        mHostAddrMap.put(aHostName, aAddr);
    } 
    
    /**
     * The host name serves as both the map key and the value to resolve.
     */
    public void addHosts(String aHostName) {
        InetAddress addr = NetUtil.checkIPviaDNS(aHostName);
        if(null == addr) { // must be valid ip format.
            return;
        }
        addHost(aHostName, addr);
    }

    /**
     * Returns the live map, not a copy; its size is the host count reported by
     * ConfigGenerator.start and getCountPair.
     */
    public Map<String, InetAddress> getHosts() {        
        return mHostAddrMap;
    }

    /**
     * Built fresh on each call. Each available discovery type is instantiated only to collect its
     * options, which are added after the fixed flags. Commons CLI keys options by name, so a type
     * option reusing a fixed flag's name replaces that flag.
     */
    protected static Options getOptions() {        
        Options options = new Options();
        options.addOption("p", true, "<Required> IP Range Pattern. eg. 192.168.12.1-192.168.12.4 " + 
        "or 192.168.12.2,192.168.12.155 or 192.168.12.*");
        options.addOption("P", true, "<Required> Host name. eg. lab-host.example");
        options.addOption("S", true, "<Optional> Generate specific service configurations. eg. systeminfo, health_all");
        options.addOption("h", false, "Help");
        options.addOption("s", false, "<Optional> Silent Mode");
        options.addOption("t", true, "<Optional> Discovery type. \r\nAgent Managed:Discover agent managed hosts <<DEFAULT>>"
                                      + "\r\nAgentless:Discover agent less hosts"
                                      + "\r\nIPMI:Discover IPMI hosts" + "\r\n");
        options.addOption("timeout", true, "<Optional> Timeout (seconds).");
        options.addOption("instanceId", true, "<Optional> InstanceId.");
        options.addOption("a", true, "<Optional> Attribute value overwriting. eg. check_interval=240;contacts=admin");
        options.addOption("m", false, "<Optional> Two phases commit");
        options.addOption("k", false, "<Optional> Keep folder if exists");
        options.addOption("pref", false, "<Optional> Use hostname resolution");

        //load defined parameters
        List<Class<? extends IDiscovery>> types = TypeUtil.getAvailableDiscoveryClass();
        for (Class<? extends IDiscovery> type : types) {
            Options typeOptions = TypeUtil.newTypeInstance(type).createOptions().getOptions();
            for (Object option : typeOptions.getOptions()) {
                options.addOption((Option) option);
            }
        }

        return options;
    }

    /**
     * Absent flags set silent, two-phase commit and hostname preference to false, the opposite of
     * the field defaults used by the no-arg constructor. A non-numeric -timeout or -instanceId
     * throws NumberFormatException, an IllegalArgumentException that the parsing factories catch
     * before printing help.
     */
    protected ConfigGenOption(CommandLine aCL) {
        this.mCL = aCL;
        if (mCL.hasOption('s')) {
            mIsSilent = true;
        } else {
            mIsSilent = false;
        }

        // The type name is mapped to a class and the type's own options are parsed from the same
        // command line; without -t both fields stay null.
        if (aCL.hasOption('t')) {
            mDiscoveryType = convert(aCL.getOptionValue('t'));
            this.mDiscoveryOptions = TypeUtil.newTypeInstance(mDiscoveryType).createOptions(aCL);
        }

        if(aCL.hasOption("timeout")) {
            this.mTimeout = Integer.parseInt(aCL.getOptionValue("timeout"));
        }
        
        if (aCL.hasOption("a")) {
            mOverwritten = aCL.getOptionValue("a");
        }

        if(aCL.hasOption("m")) {
            mIsTwoPhaseCommit = true;
        } else {
            mIsTwoPhaseCommit = false;
        }

        if(aCL.hasOption('k')) {
            mIsForcedToRemoveIfExists = false;
        }

        if(aCL.hasOption("instanceId")) {
            this.mInstanceId = Integer.parseInt(aCL.getOptionValue("instanceId"));
        }
        
        if(aCL.hasOption("pref")) {
            mIsHostNamePrefered = true;
        } else {
            mIsHostNamePrefered = false;
        }
        
        // The preference is stored even when no options object exists, because the stored values
        // are static and shared.
        mPerfObj.setValue(IS_HOSTNAME_PREFERED, mIsHostNamePrefered);
        if(null == mDiscoveryOptions) {
            return;
        }
        mDiscoveryOptions.setConfigGenPref(mPerfObj);
    }

    /**
     * Returns null for a name that is not a registered discovery type.
     */
    private Class<? extends IDiscovery> convert(String aName) {
        Map<String, Class<? extends IDiscovery>> types = TypeUtil.getDiscoveryTypes();
        return types.get(aName);
    }

    /**
     * -S takes precedence. Both remaining branches build a HostGenOption, so -t does not change
     * the class chosen here. The catch covers the number parsing done in the constructors.
     */
    protected static ConfigGenOption parseCommandLines(String[] aArgs) {
        try {            
            CommandLine cl = convertCommandLine(aArgs);
            if(cl == null) {
                return null;
            }
            
            if(cl.hasOption('S')) {
                return new ServiceGenOption(cl);
            }
            if(cl.hasOption('t')) {
                return new HostGenOption(cl);
            }
            
            return new HostGenOption(cl);

        } catch(IllegalArgumentException iae) {
            logger.error(iae.getMessage());
            inputFormatErrorHandler();
            return null;
        }
    }

    /**
     * On a parse failure it prints the stack trace and the usage, then returns null, so callers
     * treat null as already reported.
     */
    private static CommandLine convertCommandLine(String[] aArgs) {
    	BasicParser parser = new BasicParser();
        try {
            CommandLine cl = parser.parse(getOptions(), aArgs);
			
            return cl;
        } catch (ParseException e) {
        	e.printStackTrace();
            inputFormatErrorHandler();
        }
        return null;
    }
    
    public static ServiceGenOption createForService() {
        return new ServiceGenOption();
    }

    /**
     * for ServiceGenOption only it only supports create
     */
    public static ServiceGenOption createForService(String[] aArgs) {
        // -h prints the usage and returns null instead of an options object.
        try {
            CommandLine cl = convertCommandLine(aArgs);
            if(cl == null) {
                return null;
            }
            if(cl.hasOption('h')) {
                inputFormatErrorHandler();
                return null;
            }
            return new ServiceGenOption(cl);

        } catch(IllegalArgumentException iae) {
            inputFormatErrorHandler();
            return null;
        }
        
    }
    
    public static HostGenOption createForHost() {
        return new HostGenOption();
    }

    /**
     * Same flow as createForService(String[]), but builds a HostGenOption.
     */
    public static HostGenOption createForHost(String[] aArgs) {
        try {
            CommandLine cl = convertCommandLine(aArgs);

          if(cl == null) {
                return null;
            }

            if(cl.hasOption('h')) {
                inputFormatErrorHandler();
                return null;
            }

            return new HostGenOption(cl);

        } catch(IllegalArgumentException iae) {
            inputFormatErrorHandler();
            return null;
        }
        
    }
    
    /**
     * According the given discovery type to create the chained or new discovery options.
     */
    @SuppressWarnings("unchecked")
    public <T extends IDiscovery, S extends IDiscoveryOptions> S newDiscoveryOptions(Class<T> aDiscoveryClass) {
        
        // Replaces both the type and its options, so later getDiscovery calls build this class.
        this.mDiscoveryType = aDiscoveryClass;
        this.mDiscoveryOptions = TypeUtil.newTypeInstance(aDiscoveryClass).createOptions();
        mPerfObj.setValue(IS_HOSTNAME_PREFERED, mIsHostNamePrefered);
        mDiscoveryOptions.setConfigGenPref(mPerfObj);
        return (S) mDiscoveryOptions;
    }


    /**
     * According the given discovery type and cl to create the chained or new discovery options.
     */
    @SuppressWarnings("unchecked")
    public <T extends IDiscovery, S extends IDiscoveryOptions> S newDiscoveryOptions(Class<T> aDiscoveryClass,
                                                                                     CommandLine aCl) {
        // Unlike the one-argument overload, this leaves mDiscoveryType unchanged, so getDiscovery
        // still instantiates the previously set type.
        this.mDiscoveryOptions = TypeUtil.newTypeInstance(aDiscoveryClass).createOptions(aCl);
        mPerfObj.setValue(IS_HOSTNAME_PREFERED, mIsHostNamePrefered);
        mDiscoveryOptions.setConfigGenPref(mPerfObj);
       return (S) mDiscoveryOptions;
    }

    /**
     * Creates a new instance on every call; the unchecked cast means a mismatched T fails only at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends IDiscovery> T getDiscovery(){
        return (T) TypeUtil.newTypeInstance(mDiscoveryType);
    }
    
    public IDiscoveryOptions getDiscoveryOptions() {
        return mDiscoveryOptions;
    }

    
    /**
     * Rebuilds the full option set, discovery-type options included, each time usage is printed.
     */
    private static void inputFormatErrorHandler(){
        mFormatter.printHelp("GenConfig", getOptions(), true);
    }
}
