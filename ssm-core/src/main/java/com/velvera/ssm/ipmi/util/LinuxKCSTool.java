/*
 * Answers BMC queries by running ipmitool through "/bin/sh -c", piping output through grep and
 * parsing "key : value" lines or raw reply text. The constructor probes "ipmitool mc info" once,
 * and the resulting m_hasIPMI gates every public query, which then returns null or a CRITICAL
 * state. Every command goes through executeCommand. If execution throws, it returns an
 * empty-summary CRITICAL state, so callers always have a state to inspect. Lookups accept a result
 * only through hasCorrectExeResult, while the raw DDR3 and power supply reads check the exit code
 * alone.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxKCSTool implements IKCSTool {

    private final String BIN_SH = "/bin/sh -c";
    private final String IPMISHELL = "ipmitool";
    /**
     * Raw request bytes are joined directly after "ipmitool", which is why each starts with a
     * space.
     */
    private final String LINUX_DDR3_TEMPREADING_RAWCMD = " raw 0x30 0x70 0x11";
    private final String LINUX_DDR3_TEMPHIGHLIMIT_READING_RAWCMD = " raw 0x30 0x70 0x12";
    /**
     * The power supply reads append the slave address, a byte count and the offset after these
     * bytes.
     */
    private final String LINUX_PS_READING_RAWCMD = " raw 0x06 0x52 0x07";
    private final String GPU_RAW_CMD = " raw 0x30 0x70 0x05";

    // Characters that would let an argument escape the shell command line
    private static final String SHELL_META_CHARS = "\"'`$\\;|&<>()\n\r";

    private static Logger logger = LoggerFactory.getLogger(LinuxKCSTool.class);

    /**
     * Set once in the constructor and never refreshed.
     */
    private boolean m_hasIPMI = false;

    public LinuxKCSTool() {
        detectIPMITool();
    }

    /**
     * Runs without a timeout, because the two-argument executeCommand passes -1.
     */
    private void detectIPMITool() {
        String CMD = StringUtil.apendStrings(IPMISHELL, " mc info");
        IPluginState state = executeCommand(CMD, "HasIPMI");
        m_hasIPMI = hasCorrectExeResult(state);
    }

    @Override
    public boolean hasIPMI() {
        return m_hasIPMI;
    }

    /**
     * Greps lan channel 1 for "IP Address" and returns "" rather than null when the command fails.
     * The grep also passes the "IP Address Source" line, but getValue skips it because its key
     * does not end with "IP Address".
     */
    @Override
    public String getIPMIAddress() {
        if (!hasIPMI()) {
            return null;
        }

        String MACADDRESS_KEY = "IP Address";
        String IP_GREPCMD = getGrepString(MACADDRESS_KEY);

        String LAN_IPADDRESS_CMD = StringUtil.apendStrings(IPMISHELL, " lan print 1", IP_GREPCMD);
        IPluginState status = executeCommand(LAN_IPADDRESS_CMD, MACADDRESS_KEY, 10);
        String ipmiAddress = "";
        String exeSummary = status.getSummary();
        if (hasCorrectExeResult(status)) {
            ipmiAddress = getValue(exeSummary, MACADDRESS_KEY);
        }
        return ipmiAddress;
    }

    @Override
    public String getMAC() {
        if (!hasIPMI()) {
            return null;
        }

        final String MACADDRESS_KEY = "MAC Address";
        String MAC_GREPCMD = getGrepString(MACADDRESS_KEY);
        String LAN_MAC_CMD = StringUtil.apendStrings(IPMISHELL, " lan print 1", MAC_GREPCMD);
        IPluginState status = executeCommand(LAN_MAC_CMD, MACADDRESS_KEY, 10);

        String mac = null;
        String exeSummary = status.getSummary();
        if (hasCorrectExeResult(status)) {
            mac = getValue(exeSummary, MACADDRESS_KEY);
        }
        return mac;
    }

    @Override
    public String getGUID() {
        if (!hasIPMI()) {
            return null;
        }
        final String SYS_GUID_KEY = "System GUID";
        // Greps for "GUID" but reads the value under "System GUID". A failed command leaves
        // sys_guid empty, and the loop below then builds an empty string.
        String GUID_GREPCMD = getGrepString("GUID");
        String MC_GUID_CMD = StringUtil.apendStrings(IPMISHELL, " mc guid", GUID_GREPCMD);
        IPluginState status = executeCommand(MC_GUID_CMD, SYS_GUID_KEY, 10);

        String sys_guid = "";
        String exeSummary = status.getSummary();
        if (hasCorrectExeResult(status)) {
            sys_guid = getValue(exeSummary, SYS_GUID_KEY);
        }

        // Convert the dashed GUID into space-separated bytes; groups 4 and 5 keep their order, the others are byte-reversed
        String[] sa = sys_guid.split("-");
        StringBuilder sb = new StringBuilder("");

        int sa_index = 0;
        // Example: 00112233-4455-6677-8899-aabbccddeeff becomes "33 22 11 00 55 44 77 66 88 99 AA
        // BB CC DD EE FF ", with a trailing space. Each group must have an even length, because
        // two characters are taken per step.
        for (String s : sa) {
            char[] ca = s.toCharArray();
            if ((sa_index == 3) || (sa_index == 4)) {
                for (int i = 0; i < ca.length; i++) {
                    char a = ca[i++];
                    char b = ca[i];
                    sb.append(a);
                    sb.append(b);
                    sb.append(' ');
                }
            } else {
                for (int i = ca.length - 1; i >= 0; i--) {
                    char a = ca[i--];
                    char b = ca[i];
                    sb.append(b);
                    sb.append(a);
                    sb.append(' ');
                }
            }
            sa_index++;
        }

        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    public String getFirmwareType() {
        if (!hasIPMI()) {
            return null;
        }
        String ipmiType = "";
        // Relies on getGUID returning "" rather than null when the lookup fails.
        String guid = getGUID();
        if (guid.isEmpty()) {
            return ipmiType;
        }

        // split drops the trailing empty token left by getGUID's final space, so a full GUID gives
        // 16 tokens.
        String[] results = guid.split(" ");
        byte[] byteGuid = new byte[results.length];
        int i = 0;
        for (String result : results) {
            // Parsed as unsigned hex and then narrowed, so "FF" becomes 255 and then byte -1.
            Integer val = Integer.valueOf(result, 16);
            byte b = val.byteValue();
            byteGuid[i] = b;
            i++;
        }

        // The three checks share one fixed label; any other GUID is named by getIPMIGUIDType.
        if (IPMIMessagingCommand.isCMMGUID(byteGuid) || IPMIMessagingCommand.isPepperconGUID(byteGuid)
                || IPMIMessagingCommand.isSIMBL(byteGuid)) {
            ipmiType = "peppercon";
        } else {
            ipmiType = IPMIMessagingCommand.getIPMIGUIDType(byteGuid).toString();
        }

        return ipmiType;
    }

    @Override
    public String getFirmwareRevision() {
        if (!hasIPMI()) {
            return null;
        }

        // Unlike getIPMIAddress, this returns null, not "", when the command fails.
        String key = "Firmware Revision";
        String REV_GREPCMD = getGrepString(key);
        String FWR_CMD = StringUtil.apendStrings(IPMISHELL, " mc info", REV_GREPCMD);
        IPluginState state = executeCommand(FWR_CMD, "GetFirmwareRevision", 10);

        String revision = null;
        String exeSummary = state.getSummary();
        if (hasCorrectExeResult(state)) {
            revision = getValue(exeSummary, key);
        }
        return revision;
    }

    @Override
    public String getGPUTemperature(int offset) {
        if (!hasIPMI()) {
            return null;
        }
        // The offset is appended in decimal; e.g. offset 3 gives "ipmitool raw 0x30 0x70 0x05 3".
        // The reply text is returned unparsed.
        String GPUTEMP_CMD = StringUtil.apendStrings(IPMISHELL, GPU_RAW_CMD, " ", String.valueOf(offset));
        IPluginState state = executeCommand(GPUTEMP_CMD, "GetGPUTemp", 10);
        String exeSummary = state.getSummary();
        if (hasCorrectExeResult(state)) {
            return exeSummary;
        }

        return null;
    }

    /**
     * Both conditions are needed, so a command that exits OK but reports that it could not open
     * the device still counts as failed.
     */
    private boolean hasCorrectExeResult(IPluginState state) {
        String exeSummary = state.getSummary();
        return ExitCodeEnum.OK == state.getExitCode() && !hasError(exeSummary);
    }

    @Override
    public IPluginState setUserPassword(String aUserName, String aPasswd) {
        if (!hasIPMI()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, KCSReading.NO_IPMI_BMC_FOUND);
        }

        // This check runs before the user lookup, because the name is placed inside the grep
        // quotes and the password goes on the shell line.
        if (hasShellMetaChars(aUserName) || hasShellMetaChars(aPasswd)) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid character in user name or password.");
        }

        int uid = getUserIdByUserName(aUserName);
        if (-1 == uid) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "User name is not found.");
        }
        // The state of this command is returned as it is, without the device error check that the
        // lookups apply.
        String SEUTPW_CMD = StringUtil.apendStrings(IPMISHELL, " user set password ", String.valueOf(uid), " ", aPasswd);
        return executeCommand(SEUTPW_CMD, "SetUserPW", 10);
    }

    /**
     * A null value has no characters to test and returns false.
     */
    private boolean hasShellMetaChars(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (SHELL_META_CHARS.indexOf(value.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the users on channel 1, filtered by grep for the name. Returns the ID from the first
     * matching line, or -1 when nothing matches or the command fails.
     */
    private int getUserIdByUserName(String userName) {
        String NAME_GREPCMD = StringUtil.apendStrings(" | grep '", userName, "'");
        String GETUSERLIST_CMD = StringUtil.apendStrings(IPMISHELL, " user list 1", NAME_GREPCMD);
        IPluginState status = executeCommand(GETUSERLIST_CMD, "GetUserNameList", 10);
        int userID = -1;
        String exeSummary = status.getSummary();
        if (hasCorrectExeResult(status)) {
            String[] lines = exeSummary.split("\n");
            for (String line : lines) {
                // Lines are split on single spaces, so empty tokens from runs of spaces are
                // skipped when counting columns. Column 1 is the second non-empty token. The first
                // token is parsed as the ID, so a line must start with it, not with a space.
                // The first line whose name equals userName wins.
                String[] lineSplits = line.split(" ");

                // Example: for the line "2    admin   true", the tokens "2" and "admin" are
                // non-empty tokens 0 and 1, so "admin" is compared with userName and 2 is
                // returned.
                int index = -1;
                for (String value : lineSplits) {
                    if (!value.isEmpty()) {
                        index++;
                    }
                    if (index == 1) {
                        if (value.equals(userName)) {
                            userID = Integer.parseInt(lineSplits[0]);
                            break;
                        }
                    }
                }

                if (userID != -1) {
                    break;
                }
            }
        }
        return userID;
    }

    @Override
    public String getDDR3TemperatureReadings() {
        if (!hasIPMI()) {
            return null;
        }

        String DDR3TEMP_CMD = StringUtil.apendStrings(IPMISHELL, LINUX_DDR3_TEMPREADING_RAWCMD);
        IPluginState status = executeCommand(DDR3TEMP_CMD, "GetDDR3Temp");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        }

        logger.debug("get ddr3 temperature exit code={}", status.getExitCode());

        return null;
    }


    @Override
    public String getDDR3TemperatureHighLimits(){
        if (!hasIPMI()) {
            return null;
        }

        String DDR3TEMP_HIGHLIMIT_CMD = StringUtil.apendStrings(IPMISHELL, LINUX_DDR3_TEMPHIGHLIMIT_READING_RAWCMD);
        IPluginState status = executeCommand(DDR3TEMP_HIGHLIMIT_CMD, "GetDDR3TempHighLimits");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get ddr3 temperature ok:{}", status.getSummary());
            return status.getSummary();
        }

        logger.debug("get ddr3 temperature exit code={}", status.getExitCode());
        return null;
    }

    @Override
    public Byte getPowerSupplyByte(byte slave_8bit, byte offset){
        if (!hasIPMI()) {
            return null;
        }

        // Both values are written as 0x plus the two characters from StringUtil; the count 0x01
        // asks for a single byte.
        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);

        String PS_CMD = StringUtil.apendStrings(IPMISHELL, LINUX_PS_READING_RAWCMD, " ",
                strSlave, " 0x01 ", strOffset);
        IPluginState status = executeCommand(PS_CMD, "PowerSupplyByte");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            logger.debug("get fru power supply byte ok:{}", status.getSummary());
            // try to parse string into byte
            try {
                // The whole summary is parsed as one hex number and narrowed, so "a5" gives 165
                // and then byte -91. Any extra space or text makes parsing fail, and null is
                // returned.
                return (byte) Integer.parseInt(status.getSummary(), 16);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + status.getSummary() + " into byte.", ex);
                return null;
            }
        }
        logger.debug("get power supply byte exit code={}", status.getExitCode());

        return null;
    }

    @Override
    public Byte[] getPowerSupplyWord(byte slave_8bit, byte offset){

        if (!hasIPMI()) {
            return null;
        }

        String strSlave = "0x" + StringUtil.getTwoLetterByteValue(slave_8bit);
        String strOffset = "0x" + StringUtil.getTwoLetterByteValue(offset);

        // Same as getPowerSupplyByte, but the count 0x02 asks for two bytes, and ByteUtil parses
        // the reply.
        String PS_CMD = StringUtil.apendStrings(IPMISHELL,LINUX_PS_READING_RAWCMD, " ",
                strSlave," 0x02 ",strOffset);

        IPluginState status = executeCommand(PS_CMD, "PowerSupplyByte");
        if (ExitCodeEnum.OK == status.getExitCode()) {
            final String summary = status.getSummary();
            logger.debug("get power supply byte ok:{}", summary);

            // try to parse string into byte
            try {
                return ByteUtil.parseBytesStringToBytes(summary);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + summary + " into byte.", ex);
                return null;
            }
        }
        logger.debug("get power supply word exit code={}", status.getExitCode());

        return null;
    }

    /**
     * Default state returned when execution throws; its empty summary lets callers read the
     * summary without a null check.
     */
    private IPluginState initCriticalPluginState() {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
    }

    /**
     * A timeout of -1 selects the untimed execute.
     */
    private IPluginState executeCommand(String command, String commandType) {
        return executeCommand(command, commandType, -1);
    }

    private IPluginState executeCommand(String command, String commandType, int timeout) {
        IPluginState status = initCriticalPluginState();
        // Example: ipmitool mc info | grep 'Firmware Revision' becomes /bin/sh -c "ipmitool mc
        // info | grep 'Firmware Revision'", so the pipe runs in the inner shell. For this reason
        // the command must not contain double quotes itself.
        String binsh_command = StringUtil.apendStrings(BIN_SH, " \"", command, "\"");
        try {
            // Only commandType is logged, so the command line, which for setUserPassword holds the
            // password, is not written to the log here.
            logger.debug("Execute IPMITool command [{}].", commandType);
            status = (timeout < 0) ? PluginInvocater.execute(binsh_command) : PluginInvocater.execute(binsh_command,
                    timeout);
        } catch (PluginExecutionException e) {
            logger.error("Execute IPMITool command [{}] failure.", commandType);
        }
        return status;
    }

    private boolean hasError(final String aMessage) {
        if (aMessage.indexOf("Could not open device") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Single quotes keep a key with spaces, such as MAC Address, together as one grep pattern.
     */
    private String getGrepString(final String grepValue) {
        return StringUtil.apendStrings(" | grep ", "'", grepValue, "'");
    }

    /**
     * Returns the trimmed text after the first colon of the first line whose preceding text, minus
     * its last character and trimmed, ends with mkey. Returns "" when no line matches. Every line
     * needs a colon after its first character. For "MAC Address : aa:bb:cc:dd:ee:ff", the key is
     * "MAC Address", and the later colons stay in the value.
     */
    private String getValue(final String summaries, final String mkey) {
        String[] lines = summaries.split("\n");
        String value = "";

        for (String line : lines) {
            int firstColonIndex = line.indexOf(':');
            String key = line.substring(0, firstColonIndex - 1).trim();
            if (key.endsWith(mkey)) {
                value = line.substring(firstColonIndex + 1);
                break;
            }
        }

        return value.trim();
    }

}
