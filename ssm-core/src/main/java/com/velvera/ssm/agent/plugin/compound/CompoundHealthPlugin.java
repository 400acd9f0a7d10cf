/*
 * Runs a hardware health check chosen by the -t option and returns a plugin state with an exit
 * code and a message. execute parses -cn, -bc, -r and -d into two maps and two flags, then
 * checkHealthByType sends the request to a per-component helper. Each helper builds a string
 * parameter array and passes it to a ComponentTypeEnum constant. For type 'a' all four component
 * checks run, and their critical messages collect in mCriticalBuffer; otherwise an OK summary is
 * built from OS, baseboard, memory and disk details kept in static caches. dispose clears the maps
 * at the start and end of each run, but the static caches last as long as the class.
 */
package com.velvera.ssm.agent.plugin.compound;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompoundHealthPlugin implements IPlugin {
    private static Logger logger = LoggerFactory.getLogger(CompoundHealthPlugin.class);
    /**
     * Placed between a component's full name and its output in each critical message, giving text
     * like "<name> needs attention, <output> ".
     */
    private static String WARNING_STRING = " needs attention, ";
    /**
     * These three static caches are shared by every instance and filled lazily by getOKResponse;
     * null means not yet looked up, so a failed lookup is retried on the next call.
     */
    private static String mMBName = null;
    private static String mOSVersion = null;
    private static Pair<Integer, Double> mPhysicalMemoryInfo = null;

    /**
     * Maps a device type letter to the device count passed to that component's check; -1 is used
     * when a type is absent.
     */
    private Map<String, Integer> mCheckDevNumMap = new LinkedHashMap<>();
    /**
     * Maps a log type letter to the whole condition token that matched it, e.g. "m" to "m2d4".
     */
    private Map<String, String> mBiosLogConditionMap = new LinkedHashMap<>();

    private boolean mDebugMode = false;
    private boolean mIsCheckRaid = false;

    /**
     * Stays null unless -d is "1"; it is passed to every checkHealth call, and for type 'a' in
     * debug mode its text replaces the summary.
     */
    private StringBuilder mDebugBuffer = null;
    private StringBuilder mCriticalBuffer = new StringBuilder();

    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        int exitCode = 0;
        Object state = null;
        Object allHealthState = null;

        String cnArgumentValue = "0";
        String bcArgumentValue = "0";
        String rArgumentValue = "0";
        String dArgumentValue = "0";
        Object tArgumentValue = null;

        CommandLine      cmdLine = context.getCommandLine();
        // The instance may be reused, so maps, flags and buffers are reset here before this run's
        // options fill them.
        dispose();
        mIsCheckRaid = false;
        mDebugMode = false;
        mDebugBuffer = null;
        mCriticalBuffer.setLength(0);

        // "$ARGn$" means the monitoring macro was left unsubstituted, so the option is treated as absent
        if (cmdLine.hasOption("cn") && !cmdLine.getOptionValue("cn").equals("$ARG2$") && !cmdLine.getOptionValue("cn").equals("")) {
            cnArgumentValue = cmdLine.getOptionValue("cn");
        } else {
            // With no usable -cn the default "p-1,m-1,d-1" gives each type -1, the same value the
            // helpers use when a key is missing.
            cnArgumentValue = getNotCheckNumberCN();
        }

        // Unlike -cn, an empty -bc is accepted; it passes the format check, adds no map entries,
        // and every helper falls back to its default condition.
        if (cmdLine.hasOption("bc") && !cmdLine.getOptionValue("bc").equals("$ARG3$")) {
            bcArgumentValue = cmdLine.getOptionValue("bc");
        } else {
            bcArgumentValue = ComponentTypeEnum.PROCESSOR.getBioslogCondition()
                              + "," +ComponentTypeEnum.MEMORY.getBioslogCondition();
        }

        if (cmdLine.hasOption("r") && !cmdLine.getOptionValue("r").equals("$ARG4$")) {
            rArgumentValue = cmdLine.getOptionValue("r");
        }
        // Only the exact value "1" enables the RAID check; values such as "true" leave it off. The
        // same holds for -d below.
        if (rArgumentValue.equals("1")) {
            mIsCheckRaid = true;
        }

        if (cmdLine.hasOption("d") && !cmdLine.getOptionValue("d").equals("$ARG5$")) {
            dArgumentValue = cmdLine.getOptionValue("d");
        }
        if (dArgumentValue.equals("1")) {
            mDebugMode = true;
            mDebugBuffer = new StringBuilder();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("CN = {}", cnArgumentValue);
            logger.debug("BC = {}", bcArgumentValue);
            logger.debug("mIsCheckRaid = {}", mIsCheckRaid);
            logger.debug("mDebugMode = {}", mDebugMode);
        }

        // A piece like "x" fails Integer.parseInt and an empty piece (as in "m2,,p1") fails
        // substring, and both become a CRITICAL state that echoes the raw value.
        try {
            fillCheckDevNumMap(cnArgumentValue);
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -cn " + cnArgumentValue);
        }

        // A token is a type letter (M, m, P, p or d), digits, a unit letter (m, s, M, d, h or y)
        // and digits; tokens may be comma separated or run together, so "m2d4,p1d3" and "m2d4p1d3"
        // both pass, but "m2d4;p1" does not.
        if (!Pattern.matches("(([MmPpd]\\d+[msMdhy]\\d+)+,?)*", bcArgumentValue)) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -bc " + bcArgumentValue);
        }
        // Runs only after the format check, so each token find() returns is well formed.
        fillBiosLogConditionMap(bcArgumentValue);

        // Only the first character is used, so "all" behaves as 'a'.
        if (cmdLine.hasOption("t") && !cmdLine.getOptionValue("t").isEmpty()) {
            char type = cmdLine.getOptionValue("t").charAt(0);
            logger.debug("type = {}", type);

            state = checkHealthByType(context, type, cnArgumentValue, bcArgumentValue);

            logger.debug("Check compound_health exit code = {}", ((IPluginState)state).getExitCode());
            logger.debug("Check compound_health summary = {}", ((IPluginState)state).getSummary());
        } else {
            allHealthState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing option: -t");
            state = allHealthState;
        }


        // Not reached on the early returns above; in that case the next execute's opening dispose
        // clears the maps instead.
        dispose();

        return (IPluginState)state;
    }

    /**
     * Letters v, s, w, f, c and t share one sensor check that takes the letter as a parameter.
     * Here 'd' means disk, not the -d debug option. mDebugBuffer is non-null whenever mDebugMode
     * is set, so the debug branch can read it.
     */
    private IPluginState checkHealthByType(IPluginExecutionContext context, char type, String cn, String bc) {
        IPluginState state= null;

        switch(type) {
            case 'a':
                state = checkAllHealth(context);
                if (mDebugMode) {
                    state = new PluginStateImpl(state.getExitCode(), mDebugBuffer.toString());
                }
                break;
            case 'v':
            case 's':
            case 'w':
            case 'f':
            case 'c':
            case 't':
                state = checkBuiltinHealthByType(context, type);
                break;
            case 'p':
                state = checkProcessorHealth(context);
                break;
            case 'm':
                state = checkMemoryHealth(context);
                break;
            case 'd':
                state = checkStorageHealth(context);
                break;
            default:
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "type " + type + " is not supported.");
        }

        return state;
    }

    /**
     * All four checks always run, so every failing component adds its own message. Only CRITICAL
     * is counted, so any other exit code ends in the OK response. If the processor and storage
     * checks both fail, the message is "<processor name> needs attention, <out> <storage name>
     * needs attention, <out> ".
     */
    private IPluginState checkAllHealth(IPluginExecutionContext context) {
        Object state = null;
        boolean isFindCriticalSetatus = false;

        state = checkBuiltinHealth(context);
        if (((IPluginState)state).getExitCode().equals(ExitCodeEnum.CRITICAL)) {
            isFindCriticalSetatus = true;
            appendCriticalMessage(ComponentTypeEnum.BUILTIN_SENSOR_ALL, (IPluginState)state);
        }

        state = checkProcessorHealth(context);
        if (((IPluginState)state).getExitCode().equals(ExitCodeEnum.CRITICAL)) {
            isFindCriticalSetatus = true;
            appendCriticalMessage(ComponentTypeEnum.PROCESSOR, (IPluginState)state);
        }

        state = checkMemoryHealth(context);
        if (((IPluginState)state).getExitCode().equals(ExitCodeEnum.CRITICAL)) {
            isFindCriticalSetatus = true;
            appendCriticalMessage(ComponentTypeEnum.MEMORY, (IPluginState)state);
        }

        state = checkStorageHealth(context);
        if (((IPluginState)state).getExitCode().equals(ExitCodeEnum.CRITICAL)) {
            isFindCriticalSetatus = true;
            appendCriticalMessage(ComponentTypeEnum.STORAGE, (IPluginState)state);
        }

        if (isFindCriticalSetatus) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, mCriticalBuffer.toString());
        } else {
            state = new PluginStateImpl(ExitCodeEnum.OK, getOKResponse(context));
        }

        return (IPluginState)state;
    }

    private IPluginState checkBuiltinHealth(IPluginExecutionContext context) {
        // The sensor-wide check receives just the single leading empty parameter.
        String[] inputParameter = {""};
        Object state = null;

        state = ComponentTypeEnum.BUILTIN_SENSOR_ALL.checkHealth(context, inputParameter, mDebugBuffer);

        return (IPluginState)state;
    }

    private IPluginState checkBuiltinHealthByType(IPluginExecutionContext context, char type) {
        // For a fan check the array is {"", "f"}.
        String[] inputParameter = {"", type + ""};
        Object state = null;

        state = ComponentTypeEnum.BUILTIN_SENSOR_BY_TYPE.checkHealth(context, inputParameter, mDebugBuffer);

        return (IPluginState)state;
    }

    /**
     * Only the lowercase "p" key is read from both maps. With -cn p2 -bc p1d3 the array is {"",
     * "2", "p1d3"}; with neither option it is {"", "-1", <processor default>}.
     */
    private IPluginState checkProcessorHealth(IPluginExecutionContext context) {
        String[] inputParameter = null;
        IPluginState state = null;
        int checkNumber = -1;

        if (mCheckDevNumMap.containsKey("p")) {
            checkNumber = mCheckDevNumMap.get("p");
        }

        String biosLogCondition = null;
        if (mBiosLogConditionMap.containsKey("p")) {
            biosLogCondition = mBiosLogConditionMap.get("p");
        }
        if ( (null == biosLogCondition) || ("".equals(biosLogCondition)) ) {
            biosLogCondition = ComponentTypeEnum.PROCESSOR.getBioslogCondition();
        }

        inputParameter = new String[]{"", checkNumber + "", biosLogCondition};

        logger.debug("checkProcessorHealth argument = {}", inputParameter);

        state = ComponentTypeEnum.PROCESSOR.checkHealth(context, inputParameter, mDebugBuffer);

        return state;
    }

    /**
     * The memory condition has two comma-separated parts, ECC from "m" and UECC from "M". A user
     * token replaces only its own part, so if the default is "A,B", then -bc m2d4 gives "m2d4,B".
     * Both partial cases depend on the default containing a comma.
     */
    private IPluginState checkMemoryHealth(IPluginExecutionContext context) {
        String[] inputParameter = null;
        IPluginState state = null;
        int checkNumber = -1;
        String biosLogCondition = ComponentTypeEnum.MEMORY.getBioslogCondition();
        String mBiosLogCondition = null;

        // the default condition holds the ECC part before the comma and the UECC part after it
        if (mBiosLogConditionMap.containsKey("m") && mBiosLogConditionMap.containsKey("M")) {
            mBiosLogCondition = mBiosLogConditionMap.get("m") + "," + mBiosLogConditionMap.get("M");
        } else if (mBiosLogConditionMap.containsKey("m")) {
            mBiosLogCondition = mBiosLogConditionMap.get("m") + biosLogCondition.substring(biosLogCondition.indexOf(","));
        } else if (mBiosLogConditionMap.containsKey("M")) {
            mBiosLogCondition = biosLogCondition.substring(0, biosLogCondition.indexOf(",")) + "," + mBiosLogConditionMap.get("M");
        } else {
            mBiosLogCondition = biosLogCondition;
        }

        if (mCheckDevNumMap.containsKey("m")) {
            checkNumber = mCheckDevNumMap.get("m");
        }

        inputParameter = new String[]{"", checkNumber + "", mBiosLogCondition};

        logger.debug("checkMemoryHealth argument = {}", inputParameter);

        state = ComponentTypeEnum.MEMORY.checkHealth(context, inputParameter, mDebugBuffer);

        return state;
    }

    /**
     * The disk cache mode is always "1" here, and the RAID flag is "1" only when -r was "1". The
     * array is {"", count, "1", raid}.
     */
    private IPluginState checkStorageHealth(IPluginExecutionContext context) {
        String[] inputParameter = null;
        IPluginState state = null;
        int checkNumber = -1;
        String RAIDCheck = "0";
        String diskCacheMode = "1";

        if (mCheckDevNumMap.containsKey("d")) {
            checkNumber = mCheckDevNumMap.get("d");
        }
        logger.debug("checkStorageHealth checkNum = {}", checkNumber);

        if (mIsCheckRaid) {
            RAIDCheck = "1";
        }

        inputParameter = new String[]{"", String.valueOf(checkNumber), diskCacheMode, RAIDCheck};

        state = ComponentTypeEnum.STORAGE.checkHealth(context, inputParameter, mDebugBuffer);

        return state;
    }

    private void appendCriticalMessage(ComponentTypeEnum cte, IPluginState state) {
        mCriticalBuffer.append(cte.getFullName());
        mCriticalBuffer.append(WARNING_STRING);
        // The trailing space separates this entry from the next component's entry.
        mCriticalBuffer.append(state.getOutputData() + " ");
    }

    /**
     * Produces text like "OK - System: <caption>, Product: <model>, 16.0 GB RAM, 4 DIMM(s), <disk
     * summary>". The pair's second value is the size and its first the DIMM count.
     */
    private String getOKResponse(IPluginExecutionContext context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OK - System: ");
        stringBuilder.append(getOSVersion());
        stringBuilder.append(", ");
        stringBuilder.append("Product: ");
        stringBuilder.append(getMBName());
        stringBuilder.append(", ");
        Pair<Integer, Double> physicalMemoryPair = getPhysicalMemoryInfo();
        stringBuilder.append(physicalMemoryPair.getSecond());
        stringBuilder.append(" GB RAM, ");
        stringBuilder.append(physicalMemoryPair.getFirst());
        stringBuilder.append(" DIMM(s), ");
        stringBuilder.append(getHardDiskCountMessage(context));
        return stringBuilder.toString();
    }

    private String getOSVersion() {
        if (null != mOSVersion) {
            return mOSVersion;
        }

        // Takes the first element returned by the sysinfo factory. If it is null, mOSVersion stays
        // null and is looked up again next time.
        OperatingSystem os = (OperatingSystem) OSPlatform.getDefaultSysInfoFactory()
            .getObject(SysInfoNameEnum.os).getFirst();
        if (null == os) {
            return mOSVersion;
        }
        mOSVersion = os.getCaption();
        return mOSVersion;
    }

    private String getMBName() {
        if (null != mMBName) {
            return mMBName;
        }

        // Follows the same caching rule as getOSVersion, with the baseboard model in place of the
        // OS caption.
        Baseboard mainBoard = (Baseboard) OSPlatform.getDefaultSysInfoFactory()
            .getObject(SysInfoNameEnum.baseboard).getFirst();
        if (null == mainBoard) {
            return mMBName;
        }
        mMBName = mainBoard.getModel();
        return mMBName;
    }

    private Pair<Integer, Double> getPhysicalMemoryInfo() {
        if (null != mPhysicalMemoryInfo) {
            return mPhysicalMemoryInfo;
        }

        // Unlike the two lookups above, this result is used with no null check.
        IPhysicalMemoryInfo physicalMemory = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory()
            .getObject(SysInfoNameEnum.memory);
        int dimmCount = physicalMemory.getTotalCount();
        // BigDecimal.divide without a scale throws when the quotient does not terminate, but 1024
        // * 1024 is 2^20, so it always terminates; for example 16777216 becomes 16.0.
        double size = physicalMemory.getTotalCapacity()
            .divide(new BigDecimal(1024 * 1024)).doubleValue();
        mPhysicalMemoryInfo = new Pair<>(dimmCount, size);
        return mPhysicalMemoryInfo;
    }

    /**
     * Runs the storage check with only the empty parameter and uses its summary as the disk text.
     * On the 'a' OK path this is the second storage call.
     */
    private String getHardDiskCountMessage(IPluginExecutionContext context) {
        String[] inputParameter = new String[]{""};
        IPluginState state = null;
        state = ComponentTypeEnum.STORAGE.checkHealth(context, inputParameter, mDebugBuffer);
        return state.getSummary();
    }

    /**
     * Yields "p-1,m-1,d-1", which fillCheckDevNumMap parses into three entries of -1.
     */
    private String getNotCheckNumberCN() {
        StringBuilder notCheckNumberBuffer = new StringBuilder();

        notCheckNumberBuffer.append("p");
        notCheckNumberBuffer.append("-1");
        notCheckNumberBuffer.append(",");

        notCheckNumberBuffer.append("m");
        notCheckNumberBuffer.append("-1");
        notCheckNumberBuffer.append(",");

        notCheckNumberBuffer.append("d");
        notCheckNumberBuffer.append("-1");

        return notCheckNumberBuffer.toString();
    }

    public Options getOptions() {
        Options          opt = new Options();

        opt.addOption(new Option("t", "type", true, "filter item type. (a:all, w:power, f:fan, c:current, d:disk, m:memory, t:temperature, v:voltage, s:switch, p:processor)"));
        opt.addOption(new Option("cn", "checkNumber", true, "Check device number. [device type][number limit],... \nExample: m2,p1,d3. "));
        opt.addOption(new Option("bc", "biosLogCondition", true, "Bios Log Condition. [log type][Date Limit][Fail Number],... \nExample: m2d4,p1d3,M1h1. \n  (log type: m=ECC,M=UECC, p:CPU)"));
        opt.addOption(new Option("dc", "diskCacheMode", true, "Enable disk cache mode."));
        opt.addOption(new Option("r", "checkRaid", true, "Check Raid"));
        opt.addOption(new Option("d", "debugMode", true, "Enable debug mode."));

        return opt;
    }

    /**
     * Clears only the two maps; the flags, buffers and static caches are reset elsewhere or kept.
     */
    public void dispose() {
        mCheckDevNumMap.clear();
        mBiosLogConditionMap.clear();
    }

    @Override
    public List<JSONArray> getConfigArray(String aConfigName) {
        return null;
    }

    public void preload(IPluginExecutionContext context) {
    }

    /**
     * "m2, p1" splits to "m2" and " p1", and trimming gives m=2 and p=1. The first character is
     * the type and the rest is the number, so "m-1" gives -1. If a type repeats, the last value
     * wins.
     */
    private void fillCheckDevNumMap(String checkDevNumString){
        logger.debug("CheckDevNumString str = {}", checkDevNumString);
        String type = null;
        String[] checkDevNum = checkDevNumString.split(",");
        for(String cd :  checkDevNum) {
            cd = cd.trim();
            type = cd.substring(0, 1);
            int num = Integer.parseInt(cd.substring(1));
            mCheckDevNumMap.put(type, num);
        }
    }

    private void fillBiosLogConditionMap(String biosLogConditionString){
        logger.debug("BiosLogConditionString str = {}", biosLogConditionString);
        String type = null;

        // This is the same token pattern as the format check in execute. find() picks out each
        // token in order, so "m2d4,M1h1" gives m="m2d4" and M="M1h1", and a later token of the
        // same type overwrites an earlier one.
        Pattern pattern = Pattern.compile("[MmPpd]\\d+[msdMhy]\\d+");
        Matcher matcher = pattern.matcher(biosLogConditionString);
        while(matcher.find()) {
            String blc = matcher.group();
            type = blc.substring(0, 1);
            mBiosLogConditionMap.put(type, blc);
        }
    }
}
