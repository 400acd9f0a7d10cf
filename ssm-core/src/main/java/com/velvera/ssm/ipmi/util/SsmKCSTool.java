/*
 * Finds a platform-specific IPMI command-line tool, runs it through the plugin invoker to read the
 * BMC's address, and then answers queries about the BMC. Queries include MAC, GUID, firmware type
 * and revision, GPU and DDR3 temperatures, power-supply bytes, and password changes. Every query
 * builds a command string from the tool path plus arguments and passes it through one retrying
 * executor, then returns the summary or a parsed form of it. The tool path, the found flag and the
 * parsed output are static and shared by all instances, and the constructor fills them. Every
 * getter returns null until a constructor run has found an address.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Call KCS commands.
 */
public class SsmKCSTool
    implements IKCSTool {

    /**
     * Linux argument strings; the Windows tool is run with no argument to get its address line and
     * reads GUID and revision from that same line.
     */
    private final static String LINUX_VER_ARG = "-ver";
    private final static String LINUX_GUID_ARG = "-raw 0x06 0x37";
    private final static String GPU_RAW_CMD = "-raw 0x30 0x70 0x05";
    private final static String LINUX_IP_ARG = "-m";

    /**
     * The Linux and Windows variants differ only in the first byte, which is the NetFn shifted
     * left two bits on Windows: 0x30 << 2 = 0xC0 and 0x06 << 2 = 0x18.
     */
    private final static String LINUX_DDR3_TEMPERATURE_READINGS_RAW_CMD = "-raw 0x30 0x70 0x11";
    private final static String LINUX_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "-raw 0x30 0x70 0x12";
    private final static String WINDOWS_DDR3_TEMPERATURE_READINGS_RAW_CMD = "-raw 0xC0 0x70 0x11";
    private final static String WINDOWS_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "-raw 0xC0 0x70 0x12";
    
    private final static String LINUX_PowerSupply_READINGS_RAW_CMD = "-raw 0x06 0x52 0x07";
    private final static String WINDOWS_PowerSupply_READINGS_RAW_CMD = "-raw 0x18 0x52 0x07";

    private static Logger logger = LoggerFactory.getLogger(SsmKCSTool.class);

    /**
     * State shared by every instance: tool path, whether an address was parsed, the split address
     * output, and the address itself. Each constructor call overwrites it.
     */
    private static String mShell = null;
    private static boolean mHasIPMI = false;
    private static String[] mOutputs = null;
    private static String mIPMIAddress = null;

    /**
     * Locates the KCS tool and, if found, reads the BMC network information through it.
     */
    public SsmKCSTool() {
        // executeCmd needs mShell, so it runs only when a tool file was found and exists.
        if (prepareFiles()) {
            executeCmd();
        }
    }

    private static IPluginState executeIPMICommand(String command, String commandType) {
        return executeIPMICommand(command, commandType, -1);
    }
    /**
     * A negative timeout selects the invoker overload without a timeout. A run is retried only
     * when the exit code is OK but the summary shows a BMC error, up to three attempts with 2000,
     * 3000 and 5000 ms sleeps. If all three hit a BMC error, the last status is returned with its
     * OK exit code, so callers must check the summary themselves.
     */
    private static IPluginState executeIPMICommand(String command, String commandType, int timeout) {
        // Returned unchanged only if the first invocation throws before assigning status.
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        long[] retrySleepTimes = new long[] { 2000, 3000, 5000 };
        int maxAttempt = retrySleepTimes.length;
        int attempt = 0;
        boolean needRetry = false;
        boolean isFailed = false;
        String summary = "";
        // The password reset command carries the password bytes, so it is not logged.
        String loggedCommand = "SetUserPassword".equals(commandType) ? "<hidden>" : command;
        do {
            try {
                // Cleared on every pass, so an exception thrown by the invoker sleeps once and
                // then ends the loop, because needRetry is false.
                needRetry = false;
                logger.debug("Execute ipmi command \"{}\". [times: {}]", loggedCommand, (attempt + 1));

                // execute and get status
                status = (timeout < 0)? PluginInvocater.execute(command): PluginInvocater.execute(command, timeout);       
                summary = status.getSummary();

                // A completion-code error forces CRITICAL and is not retried.
                isFailed = hasCompletionCodeError(summary);

                if (isFailed) {
                    status.setExitCode(ExitCodeEnum.CRITICAL);
                } else if (ExitCodeEnum.OK == status.getExitCode()) {
                    if (hasBMCError(summary)) {
                        needRetry = true;
                    }
                }

                logger.info("Execute result, summary = {}", summary);
                if (needRetry) {
                    // Jumps into the catch block so BMC errors share the sleep and attempt
                    // counting.
                    throw new Exception();
                }
            } catch (Exception e) {
                logger.warn("Execution is failure, and sleeping {} milli-seconds.", retrySleepTimes[attempt]);
                threadSeelp(retrySleepTimes[attempt]);
                attempt++;
                // Logs the final failure only after the third attempt.
                if (attempt >= maxAttempt) {
                    logger.error("Execute [{}] IPMI command \"{}\" failure.", commandType, loggedCommand);
                    logger.error("Cause by {}, summary = {}", e, summary);
                }
            }
        } while (attempt < maxAttempt && needRetry);
        return status;
    }

    /**
     * Both words must appear in the summary; either alone is not treated as an error.
     */
    private static boolean hasCompletionCodeError(String summary) {
        if (summary.contains("Error") && summary.contains("Completion")) {
            return true;
        }
        return false;
    }

    private static void threadSeelp(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * On Linux the tool gets "-m" and its summary is split on spaces. On Windows it runs bare and
     * the summary is split on commas. Later getters read MAC, GUID and revision from token
     * positions 1, 2 and 3 of that split.
     */
    private static void executeCmd() {
        String cmd = mShell + ((PlatformUtil.isLinux()) ? (" " + LINUX_IP_ARG) : "");
        IPluginState status = executeIPMICommand(cmd, "ip address", 10);
        if (ExitCodeEnum.OK == status.getExitCode()) {
            if (!hasBMCError(status.getSummary())) {
                String keyword = "IP=";
                if (PlatformUtil.isLinux()) {
                    mOutputs = status.getSummary().split(" ");
                } else {
                    mOutputs = status.getSummary().split(",");
                }
                if ((1 <= mOutputs.length) && (-1 != mOutputs[0].indexOf(keyword))) {
                    mIPMIAddress = mOutputs[0].substring(mOutputs[0].indexOf(keyword) + keyword.length());
                    mHasIPMI = true;
                }
            }
        }
    }

    /**
     * Matches the exact text "No IPMI BMC Found!" or either substring anywhere in the message.
     */
    private static boolean hasBMCError(String aMessage) {
        if ("No IPMI BMC Found!".equals(aMessage) ||
            (-1 != aMessage.indexOf("kcs_error_exit")) ||
            (-1 != aMessage.indexOf("unable to find an interpreter"))) {
            return true;
        }
        return false;
    }

    /**
     * Directories are searched in the listed order, first under Consts.SD5_NAME and then relative
     * to the working directory. The file name depends on the OS and, on Linux, on 64-bit versus
     * 32-bit.
     */
    private static boolean prepareFiles() {
        FileFinder ff = new FileFinder(new String[] {
                // Plugin location
                Consts.SD5_NAME + "/libs/native/", Consts.SD5_NAME + "/native/", Consts.SD5_NAME + "/libs/",
                "./plugins/builtin/",
                // Development location
                "./libs/native/", "./native/", "./libs/", "./plugins/builtin/" });

        File file = null;
        if (PlatformUtil.isLinux()) {
            if (PlatformUtil.is64BitLinux()) {
                file = ff.find("ipmicfg-linux_x64");
            } else {
                file = ff.find("ipmicfg-linux");
            }
        } else {
            file = ff.find("GSTool_Console.exe");
        }

        if (file != null) {
            mShell = file.getPath();
        }

        // Logs even when nothing was found, in which case mShell keeps its previous value, null on
        // first use.
        logger.info("IPMI KCS path = " + mShell);
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    @Override
    public boolean hasIPMI() {
        return mHasIPMI;
    }

    @Override
    public String getIPMIAddress() {
        if (!mHasIPMI) {
            return null;
        }
        return mIPMIAddress;
    }

    @Override
    public String getMAC() {
        if (!mHasIPMI) {
            return null;
        }
        String mac = null;
        String keyword = "MAC=";
        // Requires at least two tokens, and the second must contain "MAC="; otherwise null.
        if ((2 <= mOutputs.length) && (-1 != mOutputs[1].indexOf(keyword))) {
            mac = mOutputs[1].substring(mOutputs[1].indexOf(keyword) + keyword.length());
        }
        return mac;
    }

    @Override
    public String getGUID() {
        if (!mHasIPMI) {
            return null;
        }
        String guid = null;
        // Linux runs a separate raw command and returns its whole summary; Windows takes the third
        // token of the address output.
        if (PlatformUtil.isLinux()) {
            guid = getGUIDOnLinux();
        } else {
            String keyword = "GUID=";
            if ((3 <= mOutputs.length) && (-1 != mOutputs[2].indexOf(keyword))) {
                guid = mOutputs[2].substring(mOutputs[2].indexOf(keyword) + keyword.length());
            }
        }
        return guid;
    }

    @Override
    public String getFirmwareType() {
        if (!mHasIPMI) {
            return null;
        }
        String GUID = getGUID();
        String ipmiType = null;
        if (null == GUID) {
            return ipmiType;
        }
        // The GUID is expected as space-separated hex tokens, each narrowed to a byte, so "ff"
        // becomes 255 and then -1. A token that is not hex makes Integer.valueOf throw
        // NumberFormatException out of this method.
        String[] results = GUID.split(" ");
        byte[] guid = new byte[results.length];
        int i = 0;
        for (String result : results) {
            Integer val = Integer.valueOf(result, 16);
            byte b = val.byteValue();
            guid[i++] = b;
        }
        // Any of the three checks maps to the single label "peppercon"; otherwise the GUID type
        // from IPMIMessagingCommand is used.
        if (IPMIMessagingCommand.isCMMGUID(guid)
            || IPMIMessagingCommand.isPepperconGUID(guid)
            || IPMIMessagingCommand.isSIMBL(guid)) {
            ipmiType = "peppercon";
        } else {
            ipmiType = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
        }
        return ipmiType;
    }

    @Override
    public String getFirmwareRevision() {
        if (!mHasIPMI) {
            return null;
        }
        String revision = null;
        // As with the GUID, Linux issues its own command, while Windows reads the fourth token
        // containing "REVISION=".
        if (PlatformUtil.isLinux()) {
            revision = getFirmwareRevisionOnLinux();
        } else {
            String keyword = "REVISION=";
            if ((4 <= mOutputs.length) && (-1 != mOutputs[3].indexOf(keyword))) {
                revision = mOutputs[3].substring(mOutputs[3].indexOf(keyword) + keyword.length());
            }
        }
        return revision;
    }

    /**
     * Returns the raw summary with an OK exit code, even if that summary carries a BMC error after
     * the retries run out.
     */
    private static String getGUIDOnLinux() {
        IPluginState status = executeIPMICommand(mShell + " " + LINUX_GUID_ARG, "GetGUIDOnLinux");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            return status.getSummary();
        }
        return null;
    }

    private static String getFirmwareRevisionOnLinux() {
        IPluginState status = executeIPMICommand(mShell + " " + LINUX_VER_ARG, "GetFirmwareRevisionOnLinux");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            return status.getSummary();
        }
        return null;
    }

    @Override
    synchronized public String getGPUTemperature(int offset) {
        if (!mHasIPMI) {
            return null;
        }
        logger.debug(mShell + " " + GPU_RAW_CMD + " " + offset);
        // The offset is appended in decimal, not hex.
        IPluginState status = executeIPMICommand(mShell + " " + GPU_RAW_CMD + " " + offset, "GetGPUTemp");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get gpu temperature ok:{}", status.getSummary());
            return status.getSummary();
        } else {
            logger.debug("get gpu temperature exit code={}", status.getExitCode());
        }
        return null;
    }

    @Override
    synchronized public IPluginState setUserPassword(String aUserName, String aPasswd) {
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");

        // Check BMC KCS exists.
        if (!mHasIPMI) {
            // Checked before any command runs, so no tool invocation happens without a parsed BMC
            // address.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "No IPMI BMC Found!");
        }

        // Find user id.
        int userId = getUserIdByUserName(aUserName);
        if (-1 == userId) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "User name is not found.");
        }

        // Format: XX ZZ WW KK PP
        // XX mean NetFn 0x06. (Windows: shifted left 2 bits, Linux: as is)
        // ZZ mean 47.
        // WW mean user id.
        // KK mean 02.
        // PP mean password with hex string.
        // (If password length < 16, the rest is padded with zero bytes.)
        String command = getRawCommandForPasswordReset(userId, aPasswd);
        status = executeIPMICommand(command, "SetUserPassword");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            // Any case-insensitive "error" in the summary turns an OK exit into CRITICAL, and the
            // tool's summary is kept as the message.
            if (-1 == status.getSummary().toLowerCase(Locale.ENGLISH).indexOf("error")) {
                status = new PluginStateImpl(ExitCodeEnum.OK, "");
            } else {
                status = new PluginStateImpl(ExitCodeEnum.CRITICAL, status.getSummary());
            }
        } else {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, status.getSummary());
        }

        return status;
    }

    /**
     * Builds "<tool> -raw <netfn> 47 <id> 02 <bytes>". On Linux the NetFn is appended as the
     * decimal int 6, on Windows as "18". The password's UTF-8 bytes are converted one by one with
     * Converter.byteToHex and then padded with "00" up to 16 bytes. A 2-byte password gets 14
     * padding tokens; one over 16 bytes gets none and is sent whole.
     */
    private static String getRawCommandForPasswordReset(int aUserId, String aPasswd) {
        StringBuilder command = new StringBuilder(mShell);
        final int aLinuxNetFn = 0x06;
        command.append(" ").append("-raw").append(" ");
        if (PlatformUtil.isLinux()) {
            command.append(aLinuxNetFn);
        } else {
            command.append(getNetFnOnWindows(aLinuxNetFn));
        }
        command.append(" ").append("47").append(" ");
        command.append(aUserId).append(" ").append("02").append(" ");
        byte[] passwdBytes = aPasswd.getBytes(StandardCharsets.UTF_8);
        for (byte passwdByte : passwdBytes) {
            command.append(Converter.byteToHex(passwdByte));
            command.append(" ");
        }
        int len = 16;
        for (int i = passwdBytes.length; i < len; i++) {
            command.append("00");
            command.append(" ");
        }
        // Trim removes the trailing space left after the last byte.
        return command.toString().trim();
    }

    /**
     * Queries user slots 2 through 9 in order with raw command 46, decodes each reply to text and
     * returns the first slot whose name equals aUserName exactly. Returns -1 if none matches.
     */
    private static int getUserIdByUserName(String aUserName) {
        StringBuilder command = new StringBuilder(mShell);
        final int aLinuxNetFn = 0x06;
        int foundUserId = -1;
        command.append(" ").append("-raw").append(" ");
        if (PlatformUtil.isLinux()) {
            command.append(aLinuxNetFn);
        } else {
            command.append(getNetFnOnWindows(aLinuxNetFn));
        }
        command.append(" ").append("46").append(" ");
        for (int i = 2; i < 10; i++) {
            // The slot number is appended in decimal with no separator, since the base command
            // already ends in a space.
            IPluginState status = executeIPMICommand(command.toString() + (i), "GetUserIDByName");
            if (ExitCodeEnum.OK == status.getExitCode()) {
                if (-1 == status.getSummary().toLowerCase(Locale.ENGLISH).indexOf("error")) {
                    // Replies that contain "error" or come with a non-OK exit are skipped, not
                    // treated as failure.
                    if (hexToStr(status.getSummary()).equals(aUserName)) {
                        foundUserId = i;
                        break;
                    }
                }
            }
        }
        return foundUserId;
    }

    private static String hexToStr(String aHexString) {
        // Strips "00" pairs before splitting so zero padding does not become part of the name.
        // Each remaining token is converted back to a byte.
        String[] resultHexes = aHexString.replace("00", "").trim().split(" ");
        byte[] resultBytes = new byte[resultHexes.length];
        for (int j = 0; j < resultHexes.length; j++) {
            resultBytes[j] = Converter.hexToBytes(resultHexes[j].toCharArray());
        }
        return new String(resultBytes, StandardCharsets.UTF_8).trim();
    }

    /**
     * Shifts the NetFn left two bits and formats it in lowercase hex without a prefix: 6 becomes
     * 24, which becomes "18".
     */
    private static String getNetFnOnWindows(int aNetFn) {
        int aNewNetFn = aNetFn << 2;
        return Integer.toString(aNewNetFn, 16);
    }

    /**
     * Inverse of getNetFnOnWindows: "18" parses to 24, and 24 >> 2 gives 6.
     */
    private static int getNetFnOnLinux(String aNetFn) {
        Integer val = Integer.valueOf(aNetFn, 16);
        return (val.intValue() >> 2);
    }

    @Override
    synchronized public String getDDR3TemperatureReadings() {
        if (!mHasIPMI) {
            return null;
        }

        // Uses the Linux command by default and swaps in the Windows variant on any other
        // platform.
        String ddr3_raw_command = LINUX_DDR3_TEMPERATURE_READINGS_RAW_CMD;
        if (!PlatformUtil.isLinux()) {
            ddr3_raw_command = WINDOWS_DDR3_TEMPERATURE_READINGS_RAW_CMD;
        }

        String command = StringUtil.apendStrings(mShell, " ", ddr3_raw_command);
        IPluginState status = executeIPMICommand(command, "GetDDR3Temp");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        } else {
            logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
        }
        return null;
    }

    @Override
    synchronized public String getDDR3TemperatureHighLimits() {
        if (!mHasIPMI) {
            return null;
        }
        
        String ddr3_raw_command = LINUX_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD;
        if (!PlatformUtil.isLinux()) {
            ddr3_raw_command = WINDOWS_DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD;
        }
        
        String command = StringUtil.apendStrings(mShell, " ", ddr3_raw_command);
        // Same flow as the readings query, with the high-limits command; the summary is returned
        // unparsed.
        IPluginState status = executeIPMICommand(command, "GetDDR3TempHighLimits");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        } else {
            logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
        }
        return null ;
    }
    

	@Override
	public synchronized Byte getPowerSupplyByte(byte slave_8bit, byte offset) {
        if (!mHasIPMI) {
            return null;
        }

        // Slave address and offset are rendered as "0x" plus a two-letter byte value, matching the
        // other hex arguments of the raw command.
        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);
        
        String fru_raw_cmd = LINUX_PowerSupply_READINGS_RAW_CMD;
        if (!PlatformUtil.isLinux()) {
        	fru_raw_cmd = WINDOWS_PowerSupply_READINGS_RAW_CMD;
        }
        
        // The literal 0x01 sits between slave and offset, and the word variant sends 0x02 in the
        // same position.
        String command = StringUtil.apendStrings(mShell, " ", fru_raw_cmd, " ", strSlave, " 0x01 ", strOffset);
        IPluginState status = executeIPMICommand(command, "FRUPS");
        
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get fru power supply byte ok:{}", status.getSummary());
            try{
            	// The summary must be a single hex value. "c8" parses to 200 and narrows to -56;
            	// anything unparseable is logged and yields null.
            	return (byte) Integer.parseInt(status.getSummary(), 16);
            } catch (NumberFormatException ex){
            	logger.error("Try to parse "+status.getSummary()+" into byte.", ex);
            	return null;
            }
            
        } else {
            logger.debug("get fru power supply byte exit code={}", status.getExitCode());
        }
        return null;
	}
	
	@Override
	public Byte[] getPowerSupplyWord(byte slave_8bit, byte offset) {
		if (!mHasIPMI) {
            return null;
        }

        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);
        
        String fru_raw_cmd = LINUX_PowerSupply_READINGS_RAW_CMD;
        if (!PlatformUtil.isLinux()) {
        	fru_raw_cmd = WINDOWS_PowerSupply_READINGS_RAW_CMD;
        }
        
        // Same command layout as getPowerSupplyByte, with 0x02 in place of 0x01.
        String command = StringUtil.apendStrings(mShell, " ", fru_raw_cmd, " ", strSlave, " 0x02 ", strOffset);
        IPluginState status = executeIPMICommand(command, "FRUPS");
        
        if (ExitCodeEnum.OK == status.getExitCode()) {
        	String summary = status.getSummary();
            logger.debug("get power supply byte ok:{}", summary);
            try{
            	// The whole summary goes to ByteUtil.parseBytesStringToBytes. A
            	// NumberFormatException is logged and turned into null, as in the single-byte
            	// read.
            	return ByteUtil.parseBytesStringToBytes(summary);
            } catch (NumberFormatException ex){
            	logger.error("Try to parse "+summary+" into byte.", ex);
            	return null;
            }
            
        } else {
            logger.debug("get fru power supply byte exit code={}", status.getExitCode());
        }
        return null;
	}

}
