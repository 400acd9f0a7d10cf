/*
 * Drives a native command-line tool against SAS expanders, each named by a hex WWN, to flash
 * firmware or manufacture data, write or remove zone configurations, and reset. Each public method
 * first resolves and caches the executable path through initCmdPath. It then builds an argument
 * array and runs it through executeXtool in the native directory. The tool's exit code is replaced
 * by one judged from its summary text. The nested config class turns an expander module and a zone
 * configuration into a four-port, four-group text. That text goes into a temporary file passed
 * with -z and deleted afterwards.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

import com.velvera.ssm.agent.jbod.JBODPath;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.Zone;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SMC946SXTool uses the native 946s command line tool (946s.exe on Windows).
 */
public class SMC946SXTool {

    private static Logger logger = LoggerFactory.getLogger(SMC946SXTool.class);
    /**
     * Read when the instance is built, then used both as the working directory of every command
     * and as the folder for temporary zone files.
     */
    private Path nativePath = JBODPath.getNativePath();
    /**
     * Absolute path of the executable, null until initCmdPath first succeeds; it is always the
     * first element of every command array.
     */
    private String toolName;

    /**
     * Flashes the given file to the expander with the given WWN using the -f option.
     */
    public ExecResult flashFw(String wwnHex, Path manufBinFile) {
        initCmdPath();
        // Argument order is option, expander WWN, then the path of the file to flash.
        String[] fwUpgrade = new String[] {toolName, "-f", wwnHex, manufBinFile.toString()};

        return new ExecResult(executeXtool(fwUpgrade));
    }

    /**
     * Flashes the given manufacture data file to the expander with the given WWN using the -m option.
     */
    public ExecResult flashMfg(String wwnHex, Path manufBinFile) {
        initCmdPath();
        String[] mfgUpgrade = new String[] {toolName, "-m", wwnHex, manufBinFile.toString()};
        return new ExecResult(executeXtool(mfgUpgrade));
    }

    /**
     * Writes the config's toString text for its SAS address; unlike removeZoneConfig, no reset
     * follows.
     */
    public ExecResult zone(SMC946SExpZoneConfig zoneConfig) {
        initCmdPath();
        return zoneWithXTool(zoneConfig.getSasAddress(), zoneConfig.toString());
    }

    public ExecResult reset(String wwnHex) {
        initCmdPath();
        return resetWithXTool(wwnHex);
    }

    /**
     * On success this blocks for the 30 second wait in resetWithXTool.
     */
    public ExecResult reset(SMC946SExpZoneConfig zoneConfig) {
        initCmdPath();
        return resetWithXTool(zoneConfig.getSasAddress());
    }

    public ExecResult removeZoneConfig(List<String> sasAddressList) {
        initCmdPath();
        // An empty list runs no command and returns ok.
        ExecResult result = null;
        for (String sasAddr : sasAddressList) {
            result = removeZoneConfig(sasAddr);
            // Stops at the first failing address and returns its result; expanders earlier in the
            // list stay cleared and reset.
            if (result.isFail()) {
                return result;
            }
        }

        return ExecResult.ok();
    }

    /**
     * Remove the zone config of the expander and reset the expander.
     */
    public ExecResult removeZoneConfig(String sasAddress) {
        initCmdPath();
        // The reset runs only after the cleared config has been written without failure.
        ExecResult result = zoneWithXTool(sasAddress, SMC946SExpZoneConfig.getRemoveConfig());
        if (result.isFail()) {
            return result;
        }
        return resetWithXTool(sasAddress);
    }

    private void initCmdPath() {
        // Once set, the resolved path is reused and the platform check is skipped.
        if (toolName != null) {
            return;
        }

        String executableFile;
        if (PlatformUtil.isLinux()) {
            executableFile = "946s";
        } else {
            executableFile = "946s.exe";
        }
        // When no path is found, a RuntimeException is thrown instead of a failed ExecResult, so
        // it reaches the caller of any public method.
        Path path = JBODPath.resolveToolPath(executableFile);
        logger.debug("946s path={}", path);
        if (path != null) {
            toolName = path.toAbsolutePath().toString();
        } else {
            throw new RuntimeException("Can't find SMC946SXTool executable file.");
        }
    }

    private ExecResult zoneWithXTool(String sasAddress, String expZoneConfig) {
        String configPath = null;
        try {
            // The name has the form tmpCfg_<unique long id>.ini inside the native directory, so
            // each call writes its own file.
            configPath = nativePath.resolve(StringUtil.apendStrings("tmpCfg", "_", UniqueIdUtil.getLongId(), ".ini")).toString();
            FileUtil.create(expZoneConfig, configPath);
            IPluginState state = executeXtool(new String[] {toolName, "-z", sasAddress, configPath});

            ExecResult result = new ExecResult(state);

            return result;
        } catch (IOException e) {
            logger.error("{}", e);
            // Only failures to create the file land here; the failed result carries the exception
            // plus a message naming the WWN.
            return (ExecResult) new ExecResult(e).appendMessage("Failed to update the zone configurations of expander (WWN:" + sasAddress + ").");

        } finally {
            // Runs on both success and failure, so no temporary file is left behind; configPath is
            // still null only if building the path threw.
            if (configPath != null) {
                FileUtil.deleteEx(configPath);
            }
        }
    }

    /**
     * Resets the expander and waits for it to come back on success.
     */
    private ExecResult resetWithXTool(String sasAddress) {
        IPluginState state = executeXtool(new String[] {toolName, "-r", sasAddress});
        ExecResult result;
        if (state.getExitCode() == ExitCodeEnum.OK) {
            // Gives the expander 30 seconds to come back before reporting ok; this success result
            // drops the tool's summary.
            ThreadUtil.sleep(30000L);
            result = ExecResult.ok();
        } else {
            result = new ExecResult(state);
        }

        return result;
    }

    private IPluginState executeXtool(String[] commands) {
        try {
            logger.info("Execute Cmd working path is : {}", nativePath);
            logger.info("Execute Cmd args is : {}",
                Stream.of(commands).collect(Collectors.toList()));
            long beginTime = System.currentTimeMillis();
            // Passes the command array, the value 180 and the native directory as working path.
            IPluginState state = PluginInvocater.execute(commands, 180, nativePath.toString());
            long endTime = System.currentTimeMillis();
            logger.info("Execute time is : {}", (endTime - beginTime));

            logger.info("executeXtool: exit code = {}, summary = {}", state.getExitCode(), state.getSummary());
            // The exit code is derived from the summary text.
            String summary = state.getSummary();
            // OK only when the summary contains "success" and neither "error" nor "fail", all
            // matched case-sensitively. For example, "success, 1 error" becomes CRITICAL.
            if (!summary.contains("success") || summary.contains("error") || summary.contains("fail")) {
                state.setExitCode(ExitCodeEnum.CRITICAL);
            } else {
                state.setExitCode(ExitCodeEnum.OK);
            }
            return state;

        } catch (PluginExecutionException e) {
            // A failure to run the tool becomes a CRITICAL state carrying the exception message as
            // its summary.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /**
     * {@code SMC946SExpZoneConfig} represents the configuration of an SMC946SE expander.
     */
    public static class SMC946SExpZoneConfig {
        /**
         * WWN of the expander with colons removed, as built in convertSingleExp.
         */
        private String sasAddress;

        private List<String> portZone = new ArrayList<>(); // zone name per expander port, "O" when not zoned

        private Map<String, Set<String>> diskZoneMap = new LinkedHashMap<>(); // zone name -> two-digit disk port indexes

        /**
         * Fixed order A to D, used both to collect disk groups and to write the GROUP lines.
         */
        private static String[] ZONE_NAMES = new String[] {"A", "B", "C", "D"};

        public SMC946SExpZoneConfig(String sasAdd) {
            sasAddress = sasAdd;
        }

        public SMC946SExpZoneConfig addPortZone(String zoneName) {
            portZone.add(zoneName);
            return this;
        }

        public SMC946SExpZoneConfig addDiskZone(String zoneName, String diskName) {
            // A group's set is created on its first disk; LinkedHashSet keeps insertion order and
            // drops a repeated disk name.
            Set<String> diskNameSet = diskZoneMap.get(zoneName);
            if (diskNameSet == null) {
                diskNameSet = new LinkedHashSet<>();
            }
            diskNameSet.add(diskName);
            diskZoneMap.put(zoneName, diskNameSet);
            return this;
        }

        public String getSasAddress() {
            return sasAddress;
        }

        public static SMC946SExpZoneConfig[] convert(ExpanderModule module, ZoneConfig zoneConfig) {
            // Builds one config per expander, in the order getExpanders returns them.
            return module.getExpanders().stream().map(exp -> convertSingleExp(exp, zoneConfig)).collect(Collectors.toList()).toArray(new SMC946SExpZoneConfig[0]);
        }

        private static SMC946SExpZoneConfig convertSingleExp(Expander exp, ZoneConfig zoneConfig) {
            // generate SMC946SExpZoneConfig.portZone for the expander ports
            SMC946SExpZoneConfig ret = new SMC946SExpZoneConfig(exp.getWWN().replace(":", ""));
            // Each expander port maps to its zone's name. A port with no zone, or in zone "UZ",
            // becomes "O". Order follows getExpPorts, so the first four entries become EXPPORT1 to
            // EXPPORT4.
            exp.getExpPorts().stream().map(wp -> zoneConfig.getZone(wp)).map(zz -> {
                if (zz == null || zz.getName().equals("UZ")) {
                    return "O";
                } else {
                    return zz.getName();
                }
            }).forEach(zzName -> {
                ret.addPortZone(zzName);
            });

            // generate SMC946SExpZoneConfig.diskZoneMap
            for (String zoneName : ZONE_NAMES) {
                // Keeps only drive bays whose port is one of this expander's disk ports. Each
                // index is zero-padded to two digits, so 7 becomes "07" and 12 stays "12".
                Zone zz = zoneConfig.getZone(zoneName);
                zz.getDriveBays().stream().map(db -> db.getPort()).filter(np -> exp.getDiskPorts().contains(np))
                        .map(np -> String.format("%02d", np.getIndex())).forEach(diskName -> ret.addDiskZone(zoneName, diskName));
            }

            return ret;
        }

        // example for file content.
        //        EXPPORT1:A
        //        EXPPORT2:B
        //        EXPPORT3:A
        //        EXPPORT4:B
        //        GROUPA:02
        //        GROUPB:03,04,05,06,07,08
        //        GROUPC:10,12
        //        GROUPD:14,16
        //        FILEEND
        @Override
        public String toString() {
            // Uses the platform line separator, so line endings follow the host OS.
            String enterSign = System.getProperty("line.separator");
            StringBuilder sb = new StringBuilder();
            // Needs at least four port entries; entries beyond the fourth are not written.
            sb.append("EXPPORT1:").append(portZone.get(0)).append(enterSign);
            sb.append("EXPPORT2:").append(portZone.get(1)).append(enterSign);
            sb.append("EXPPORT3:").append(portZone.get(2)).append(enterSign);
            sb.append("EXPPORT4:").append(portZone.get(3)).append(enterSign);
            for (String zoneName : ZONE_NAMES) {
                sb.append("GROUP").append(zoneName).append(":");
                // A group with no disks still gets a line, such as "GROUPC:" with nothing after
                // it.
                if (diskZoneMap.get(zoneName) == null) {
                    sb.append(enterSign);
                } else {
                    // For example, a set of 03 and 04 is written as "GROUPB:03,04" in insertion
                    // order.
                    sb.append(StringUtil.arrayToDelimitedString(diskZoneMap.get(zoneName).toArray(new String[0]), ",")).append(enterSign);
                }
            }
            // The terminator is written without a trailing line separator.
            sb.append("FILEEND");
            return sb.toString();
        }

        /**
         * Same layout as toString, but every port is "O" and every group is empty.
         */
        public static String getRemoveConfig() {
            String enterSign = System.getProperty("line.separator");
            StringBuilder sb = new StringBuilder();
            sb.append("EXPPORT1:O").append(enterSign);
            sb.append("EXPPORT2:O").append(enterSign);
            sb.append("EXPPORT3:O").append(enterSign);
            sb.append("EXPPORT4:O").append(enterSign);
            for (String zoneName : ZONE_NAMES) {
                sb.append("GROUP").append(zoneName).append(":").append(enterSign);
            }
            sb.append("FILEEND");
            return sb.toString();
        }
    }
}
