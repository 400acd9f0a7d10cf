/*
 * Static helpers that talk to the baseboard management controller over IPMI, with one class-load
 * step that decides whether the local KCS channel works and caches that answer. The decision
 * combines the isKCSReady key of tmhealth.properties with a live probe that on Linux may load the
 * IPMI kernel modules, and it writes a fresh result back only when the key was absent or empty.
 * The sensor, power-supply, SEL and password methods check the cached flag before sending
 * anything. DDR3, GPU, power-supply, SEL and GUID reads go through executeRawCommand or the
 * command classes on one shared KCS channel, while the password update calls the native KCS API
 * directly. The utilization-table methods instead send OEM commands to a remote BMC given by
 * address and credentials, storing each value as a length byte plus data under a parameter
 * selector and reading it back by selector and block number.
 */
package com.velvera.ssm.ipmi;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.channel.NativeKcsAPI;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPMI Utility take full use of function from IPMI calling function.
 */
public class IpmiUtil {

    /**
     * Prefix of the exception message thrown by the utilization-table setters and getUtilization,
     * followed by the text GlobalDefine gives for the failing completion code.
     */
    private static final String INVALID_COMMAND_COMPLETION_CODE = "Invalid command, completion code is ";

    /**
     * Raw commands in the space-separated hex form that executeRawCommand parses: network
     * function, command, then request data bytes; the GPU and power-supply readers append further
     * data tokens to them.
     */
    private static final String DDR3_TEMPERATURE_READINGS_RAW_CMD = "30 70 11";
    private static final String DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD = "30 70 12";
    private static final String GPU_RAW_CMD = "30 70 05";
    private static final String GPUX9_RAW_CMD = "30 70 50";
    private static final String PowerSupply_READINGS_RAW_CMD = "06 52 07";
    /**
     * Public so callers can recognise the message setUserPassword returns when the cached KCS
     * state is false.
     */
    public static final String NO_IPMI_BMC_FOUND = "No IPMI BMC Found!";
   
    private static Logger logger = LoggerFactory.getLogger(IpmiUtil.class);
    
    /**
     * Cached KCS availability, written only by the static initializer and read by isKcsReady; it
     * stays false when the properties file is missing.
     */
    private static boolean mIsReady = false;
    /**
     * Raw isKCSReady text read at class load; getKcsReadyProp returns this snapshot, which is not
     * refreshed after the initializer may rewrite the file.
     */
    private static String mIsKCSReadyProp = null;
    /**
     * Path of the properties file, or null when it did not exist at class load; the property read
     * and write methods use it.
     */
    private static String mPropertyName = null;

    private static String DEFAULT_CONFIG_FILE = StringUtil.apendStrings(new Object[] { Consts.SD5_CONFIG_PATH, File.separator, "tmhealth.properties" });
    
    /**
     * One KCS channel shared by every caller of getKcsChannel, created when the class loads.
     */
    private static IPMIInterface mKcs = new KcsChannel();
    
    static {
        // Static fields declared above are initialized in textual order before this block runs, so
        // the path, logger and channel are already set here.
        if (FileUtil.isExist(DEFAULT_CONFIG_FILE)) {
            mPropertyName = DEFAULT_CONFIG_FILE;
        } else {
            logger.error("Fails to find tmhealth.properties.");
        }
        
        if (null != mPropertyName) {
            mIsKCSReadyProp = getKCSReadyFromProperty();
            // A stored value that is missing, empty or "true" in any case triggers a live probe;
            // any other value, such as "false", is taken as is without touching the hardware.
            if (null == mIsKCSReadyProp || mIsKCSReadyProp.isEmpty() || Boolean.parseBoolean(mIsKCSReadyProp)) {
                try {
                    // Any exception from the probe or the file rewrite is wrapped and rethrown;
                    // thrown from a static initializer, it makes the class fail to load with
                    // ExceptionInInitializerError.
                    mIsReady = detectKCSReady();
                    // Only when kcsReady in property is null or empty,we set system with new kcs status.
                    // otherwise,we just read this status from property
                    if (null == mIsKCSReadyProp || mIsKCSReadyProp.isEmpty()) {
                        setKCSReadyToProperty(mIsReady);
                    }
                } catch (Exception e) {
                    throw new InternalErrorException(e);
                }
            } else {
                // Reached only for a non-empty value that does not parse as true, so this always
                // sets false.
                mIsReady = Boolean.parseBoolean(mIsKCSReadyProp);
            }
        }     
    }
    
    /**
     * Returns the text captured at class load, which may be null when the file was missing or the
     * key unreadable; getKCSReadyFromProperty rereads the file instead.
     */
    public static String getKcsReadyProp()
    {
        return mIsKCSReadyProp;
    }
    
    /**
     * the function is used to get if KCS is ready
     * @return
     */
    public static boolean detectKCSReady() {
        // Probes the BMC once; on Windows that answer is final, elsewhere a failed probe is
        // followed by one attempt to load the Linux IPMI modules and, if that succeeds, a second
        // probe. Any Throwable from the probes or driver loading is logged and yields false.
        boolean isAlive = false;
        SsmIPMI ssmIpmi = new SsmIPMI();
        try {
            isAlive = ssmIpmi.isAlive();
            if (PlatformUtil.isWindows()) {
                return isAlive;
            }
            if (!isAlive && true == loadLinuxIpmiDriver()) {
                isAlive = ssmIpmi.isAlive();
            }
            return isAlive;
        } catch (Throwable t) {
            logger.error("detect kcs ready failed.", t);
            return false;
        }
    }
    
    /**
     * Runs both modprobe calls through one shell with a limit of 20 passed to PluginInvocater,
     * then judges success only by whether one of three IPMI device nodes exists, not by the
     * command's exit status. A PluginExecutionException is logged and gives false.
     */
    public static boolean loadLinuxIpmiDriver() {
        boolean result = false;
        try {
            PluginInvocater.execute(
                    "/bin/sh -c \"modprobe ipmi_si | modprobe ipmi_devintf\"", 20);
            sleepForLoadingDriver();
            if (FileUtil.isExist("/dev/ipmi0")
                    || FileUtil.isExist("/dev/ipmi/0")
                    || FileUtil.isExist("/dev/ipmidev/0")) {
                result = true;
            }
        } catch (PluginExecutionException e) {
            logger.error("Fails to load IPMI driver on Linux.", e);
        }

        return result;
    }
    
    private static void sleepForLoadingDriver() {
        try {
            // The 500 ms pause gives the device node time to appear before loadLinuxIpmiDriver
            // checks for it; an interrupt just ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }
    }
    
    /**
     * Reads the kcs ready status from the property.
     * 
     * @return the stored value, or null if it cannot be read
     */
    public static String getKCSReadyFromProperty() {
        String readyStr = null;

        try {
            // Every exception is swallowed, so a missing file, an unreadable file and an absent
            // key all return null; the static initializer then probes the hardware, while
            // getKcsReadyConfig answers false.
            readyStr = FileUtil.getRemotePropertyValue(mPropertyName,
                    "isKCSReady");
            logger.debug("isKCSReady={} in property: {}",
                    new Object[]{readyStr, mPropertyName});
        } catch (IOException e) {
            // ignore the exception, and return the default value.
        } catch (Exception e) {
        }

        return readyStr;
    }
    
    /**
     * save the kcs ready status into the property.
     * 
     * @param isReady
     */
    public static void setKCSReadyToProperty(boolean isReady)
            throws IOException {
        // Needs mPropertyName to be set; the static initializer calls it only after finding the
        // file, and a read or write failure propagates as IOException.
        logger.info("setKCSReadyToProperty = {}", isReady);

        // read
        Properties prop = new Properties();
        // The whole file is loaded first so the rewrite keeps every other key; Properties.store
        // then writes the keys back under a date comment, without the original comments or
        // ordering.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mPropertyName);
            prop.load(fis);
        } finally {
            Cleaner.close(fis);
        }

        // write
        prop.setProperty("isKCSReady", Boolean.valueOf(isReady).toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mPropertyName);
            prop.store(fos, null);
        } finally {
            Cleaner.close(fos);
        }
    }
    
    /**
     * Check whether ipmi driver has been loaded on Linux.
     * @return true if driver has been loaded, otherwise, false.
     */
    public static boolean hasDriverLoaded() {
        try {
            // Runs lsmod through a shell filtered by grep for ipmi; any exit code other than OK,
            // or an execution failure, means not loaded.
            IPluginState status = PluginInvocater.execute(
                    "/bin/sh -c \"lsmod | grep ipmi\"", 10);
            if (ExitCodeEnum.OK != status.getExitCode()) {
                return false;
            }
            String content = status.getSummary();
            // All three modules must appear in the output; for example ipmi_si and ipmi_msghandler
            // without ipmi_devintf counts as not loaded.
            if (!(content.contains("ipmi_si") && content.contains("ipmi_msghandler") && content.contains("ipmi_devintf"))) {
                return false;
            }
        } catch (PluginExecutionException e) {
            logger.error("Fails to execute lsmod command on Linux.", e);
            return false;
        }
        
        return true;
    }

    /**
     * return whether ipmi driver is loaded.
     * 
     * @return ipmi driver is loaded, return true;
     *         Not loaded, return false.
     */
    public static boolean isKcsReady() {
        // Reflects only the class-load decision; driver or BMC changes made afterwards are not
        // seen here.
        return mIsReady;
    }

    public static boolean getKcsReadyConfig() {
        // Rereads the file on each call rather than using the class-load snapshot; a missing value
        // gives false, and any text other than "true" in any case also gives false.
        String prop = getKCSReadyFromProperty();

        if (prop == null) {
            logger.warn("isKCSReady in prop file is null. Use default is false.");
            return false;
        }
        return Boolean.parseBoolean(prop);
    }

    /**
     * Get IPMI address by LanParameter
     * 
     * @return if success return IP Address,else return null
     */
    public static String getIPMIAddress() {
        String ipAddress = null;
        try {
            // A fresh channel is created and initialized for this lookup instead of using the
            // shared one; any failure, including an unavailable KCS, returns null silently.
            KcsChannel kcs = new KcsChannel();
            kcs.initialize(null);
            IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
            return ipmiLanCommand.getIP();
        } catch (Exception e) {
            // ignore the exception and return null when KCS is unavailable.
        }
        return ipAddress;
    }
    
    /**
     * Get IPMI Mac Address by LanParameter
     * 
     * @return if success return Mac Address,else return null
     */
    public static String getMACAddress() {
        String ipAddress = null;
        try {
            // Same flow as getIPMIAddress, but a failure is logged at warn level before returning
            // null.
            KcsChannel kcs = new KcsChannel();
            kcs.initialize(null);
            IPMILanCommand ipmiLanCommand = new IPMILanCommand(kcs);
            return ipmiLanCommand.getMAC();
        } catch (Exception e) {
            logger.warn("Get mac address failed.", e);
        }
        return ipAddress;
    }
    
    /**
     * Get GUID by Messaging
     */
    public static byte[] getGUID(){
        // Uses the shared channel without checking isKcsReady; getFirmwareType treats a null
        // result as no GUID.
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(getKcsChannel());
        return ipmiMessagingCommand.getSystemGUID();
    }
    
    /**
     * Get FirmwareType by GUID (Peppercon or RunningFW)
     */
    public static String getFirmwareType(){
        String ipmiType = null;
        byte[] guid = getGUID();
        // With no GUID the type is null; three GUID recognisers all map to the same "peppercon"
        // label, and any other GUID is named by the type IPMIMessagingCommand reports for it.
        if (null == guid){
            return ipmiType;
        }else if (IPMIMessagingCommand.isCMMGUID(guid) 
                || IPMIMessagingCommand.isPepperconGUID(guid)
                || IPMIMessagingCommand.isSIMBL(guid)){
            ipmiType = "peppercon";
        }else {
            ipmiType = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
        }            
        return ipmiType;
    }

    public static IPMIInterface getKcsChannel() {
        return mKcs;
    }
  
    /**
     * Updates the password of the given user name.
     * 
     * @param aUserName
     * @param aPasswd
     * @return
     */
    public static synchronized IPluginState setUserPassword(String aUserName, String aPasswd) {
        // Overwritten on every path below; each failure, including the not-ready and unknown-user
        // cases, reports CRITICAL with a message.
        IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");

        // Being synchronized, two password updates through this method never run their native
        // calls at the same time.
        if (!isKcsReady()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, NO_IPMI_BMC_FOUND);
        }

        try {
            IPMIMessagingCommand cmd = new IPMIMessagingCommand(getKcsChannel());
            byte userId = cmd.getUserIDByName(aUserName);
            // getUserIDByName signals an unknown name with -1.
            if (-1 == userId) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "User name is not found.");
            }

            // The password is sent as its UTF-8 bytes, so the byte count must fit: more than 16 or
            // 20 bytes makes the copy below throw, which the outer catch reports as CRITICAL, and
            // a shorter password leaves the remaining bytes zero.
            byte[] passwdBytes = aPasswd.getBytes(StandardCharsets.UTF_8);

            byte[] result = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
            byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
            byte[] requestData = null;

            // IPMI 2.0 and later support 20 byte passwords
            if (2 <= getIPMIVersion()) {
                // The larger request is 2 header bytes plus 20 password bytes, and bit 7 of the
                // first byte is set next to the user ID; since & binds before |, user 3 gives -128
                // | 3, which is 0x83.
                requestData = new byte[22];
                requestData[0] = (byte) (-128 | userId & 0xFF);
            } else {
                requestData = new byte[18];
                requestData[0] = userId;
            }

            // Set password: - It is used to send the password (up to 16/20 character) for a user.
            requestData[1] = 0x02;
            System.arraycopy(passwdBytes, 0, requestData, 2, passwdBytes.length);

            IntByReference len = new IntByReference();

            // The request goes through the native KCS library, not the shared channel, and its
            // interface is initialized on every call.
            NativeKcsAPI.Wraper.INSTANCE.initIPMIInterface();
            
            int netFun = 6;
            // The native result is narrowed to a byte, so completion codes 0x80 and 0x81 arrive as
            // -128 and -127, the two cases matched below.
            int completionCode = (byte) NativeKcsAPI.Wraper.INSTANCE.executeCommand(netFun, 71, requestData.length, requestData, len, result, errMessage);
            if (0 == completionCode) {
                status = new PluginStateImpl(ExitCodeEnum.OK,"");
            } else {
                switch (completionCode) {
                case -128:
                    status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            "(mandatory) password test failed. Password size correct, but password data does not match stored value.");
                    break;
                case -127:
                    status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            "(mandatory) password test failed. Wrong password size was used.");
                    break;
                default:
                    status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            Native.toString(errMessage));
                    break;
                }
            }
        } catch (Exception ex) {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        }

        return status;
    }
    
    /**
     * @return
     */
    private static byte getIPMIVersion() {
        // Fetches device info over the shared channel on each call; a null answer becomes an
        // IPMIRuntimeException rather than a default version.
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(getKcsChannel());
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
        if (deviceInfo == null) {
            throw new IPMIRuntimeException("Failed to get IPMI version");
        }
        return deviceInfo.getIPMIVersion();
    }
    
    public static IPMIMessage executeRawCommand(String aRawCommand) {
        // Problems found before sending are returned, not thrown, as a message with completion
        // code -1 and the error text in data.
        IPMIMessage resIPMIMessage = new IPMIMessage();
        
        // Check raw command
        if (null == aRawCommand) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command cannot be null.".getBytes(StandardCharsets.UTF_8);
            return resIPMIMessage;
        }

        // Tokens are split on single spaces after trimming, at least two are needed, and each
        // token is parsed as one hex byte; for "30 70 11" the network function is 0x30, the
        // command 0x70 and the data the single byte 0x11.
        String[] tokens = aRawCommand.trim().split(" ");
        if (tokens.length < 2) {
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command is too short.".getBytes(StandardCharsets.UTF_8);
            return resIPMIMessage;
        }

        int netFun = Converter.hexToBytes(tokens[0].toCharArray());
        // The network function occupies the upper six bits of the byte sent, so it is shifted left
        // by two: 0x06 becomes 0x18, and 0x30 becomes 0xC0, which the byte cast below keeps as
        // -64.
        netFun <<= 2;
        
        byte cmd = Converter.hexToBytes(tokens[1].toCharArray());

        // Tokens after the command become the request data in order; with exactly two tokens the
        // data array is empty.
        byte[] requestData = new byte[tokens.length-2];
        for (int j = 2; j < tokens.length; j++) {
            requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
        }

        IPMIMessage requestIPMIMessage = new IPMIMessage();
        requestIPMIMessage.setCommand((byte)netFun,cmd);
        requestIPMIMessage.setData(requestData);
        
        //send the ipmi raw command
        return getKcsChannel().send(requestIPMIMessage);
    }

    /**
     * Joins each byte's hex text from Converter.byteToHex with single spaces and trims the end, so
     * two bytes give their two hex texts with one space between; null gives an empty string.
     */
    private static String bytesToString(byte[] aBytes) {
        StringBuilder sb = new StringBuilder();

        if (null == aBytes) {
            return sb.toString();
        }

        for (byte b : aBytes) {
            sb.append(Converter.byteToHex(b)).append(" ");
        }

        return sb.toString().trim();
    }
    
    public static void dumpByte(byte[] aBytes) {
        if(null==aBytes){
            return;
        }
        // Writes to standard output, not to the logger.
        System.out.println(getBytesStr(aBytes));
    }
    
    /**
     * Unlike bytesToString, this uses ByteUtil.getHexStr and leaves a trailing space after the
     * last byte; null gives an empty string.
     */
    public static String getBytesStr(byte[] aBytes) {
        if(null==aBytes){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (byte b : aBytes) {
            sb.append(ByteUtil.getHexStr(b));
            sb.append(" ");
        }
        return sb.toString();
    }
    
    public static String getDDR3TemperatureReadings() {
        // Returns null both when the cached KCS state is false and when the BMC answers with a
        // nonzero completion code; on success the reply bytes come back as space-separated hex.
        if (!isKcsReady()) {
            return null;
        }

        IPMIMessage message = IpmiUtil.executeRawCommand(DDR3_TEMPERATURE_READINGS_RAW_CMD);

        if (0 == message.completionCode) {
            return bytesToString(message.data);
        }

        // On failure the reply data is logged as a NUL-terminated string, the form this class uses
        // for error text.
        logger.debug("Get DDR3 temperature error, error message = {}", Native.toString(message.data));

        return null;
    }

    public static String getDDR3TemperatureHighLimits() {
        if (!isKcsReady()) {
            return null;
        }

        // Same flow as getDDR3TemperatureReadings with its own raw command.
        IPMIMessage message = IpmiUtil.executeRawCommand(DDR3_TEMPERATURE_HIGHLIMITS_RAW_CMD);

        if (0 == message.completionCode) {
            return bytesToString(message.data);
        }

        logger.debug("Get DDR3 high limits error, error message = {}", Native.toString(message.data));

        return null;
    }

    public static String getGPUX9Threshold(int aGPU_Index) {
        if (!isKcsReady()) {
            return null;
        }

        // The GPU index is narrowed to one byte and appended as a token after the GPUX9 command,
        // followed by a trailing 01 data byte that the temperature read does not send.
        String strOffset = StringUtil.getTwoLetterByteValue((byte) aGPU_Index);
        IPMIMessage message = IpmiUtil.executeRawCommand(StringUtil.apendStrings(new Object[] { GPUX9_RAW_CMD, " ", strOffset, " 01" }));
        logger.debug("Get GPUX9 Threshold: index={}, code={}, reading={}", new Object[] {aGPU_Index, message.completionCode,(message.data.length>0)?message.data[0]:null});
        if (0 == message.completionCode) {
            byte reading = message.data[0];
            // A first byte of 0 or 0xFF is reported as "0" instead of hex; the comparison casts
            // 0xFF to byte because data holds signed bytes, where 0xFF is -1.
            if (reading == 0 || reading == (byte) 0xFF) {
                return "0";
            }
            return bytesToString(message.data);
        }

        return null;
    }

    public static String getGPUX9Temperature(int aGPU_Index) {
        if (!isKcsReady()) {
            return null;
        }

        String strOffset = StringUtil.getTwoLetterByteValue((byte) aGPU_Index);
        // Same request as getGPUX9Threshold without the trailing 01 token, and the same 0 or 0xFF
        // rule for the first byte.
        IPMIMessage message = IpmiUtil.executeRawCommand(StringUtil.apendStrings(new Object[] { GPUX9_RAW_CMD, " ", strOffset}));
        logger.debug("Get GPUX9 Temperature: index={}, code={}, reading={}", new Object[] {aGPU_Index, message.completionCode,(message.data.length>0)?message.data[0]:null});
        if (0 == message.completionCode) {
            byte reading = message.data[0];
            if (reading == 0 || reading == (byte) 0xFF) {
                return "0";
            }
            return bytesToString(message.data);
        }

        return null;
    }

    public static String getGPUTemperature(int aOffset) {
        if (!isKcsReady()) {
            return null;
        }

        String strOffset = StringUtil.getTwoLetterByteValue((byte) aOffset);
        // The offset is the only data token after the GPU command; unlike the GPUX9 reads, no
        // reading is mapped to "0".
        IPMIMessage message = IpmiUtil.executeRawCommand(GPU_RAW_CMD + " " + strOffset);

        if (0 == message.completionCode) {
            return bytesToString(message.data);
        }

        logger.debug("Get GPU temperature error, error message = {}", Native.toString(message.data));

        return null;
    }

    public static Byte getPowerSupplyByte(byte aSlave, byte aOffset) {
        if (!isKcsReady()) {
            return null;
        }

        String strSlave = StringUtil.getTwoLetterByteValue(aSlave);
        String strOffset = StringUtil.getTwoLetterByteValue(aOffset);
        StringBuilder sb = new StringBuilder();
        // The request carries the slave byte, 01 and the offset, where getPowerSupplyWord sends 02
        // in the middle position.
        sb.append(PowerSupply_READINGS_RAW_CMD).append(" ").append(strSlave).append(" 01 ").append(strOffset);
        IPMIMessage message = IpmiUtil.executeRawCommand(sb.toString());

        if (0 == message.completionCode) {

            try {
                // The hex text is parsed back and narrowed, so a reply of FF parses to 255 and
                // returns (byte) -1; a reply of more than one byte contains a space, fails to
                // parse and returns null after logging.
                return (byte) Integer.parseInt(bytesToString(message.data), 16);
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + bytesToString(message.data) + " into byte.", ex);
                return null;
            }
        } else {
            logger.debug("Get FRU Power Supply Byte error, error message = {}", Native.toString(message.data));
            return null;
        }
    }

    public static Byte[] getPowerSupplyWord(byte aSlave, byte aOffset) {
        if (!isKcsReady()) {
            return null;
        }

        String strSlave = StringUtil.getTwoLetterByteValue(aSlave);
        String strOffset = StringUtil.getTwoLetterByteValue(aOffset);
        StringBuilder sb = new StringBuilder();
        sb.append(PowerSupply_READINGS_RAW_CMD).append(" ").append(strSlave).append(" 02 ").append(strOffset);
        IPMIMessage message = IpmiUtil.executeRawCommand(sb.toString());

        if (0 == message.completionCode) {

            try {
                // The formatted reply is turned back into boxed bytes by ByteUtil, and a parse
                // failure returns null after logging.
                return ByteUtil.parseBytesStringToBytes(bytesToString(message.data));
            } catch (NumberFormatException ex) {
                logger.error("Try to parse " + bytesToString(message.data) + " into byte.", ex);
                return null;
            }
        } else {
            logger.debug("Get FRU Power Supply Word error, error message = {}", Native.toString(message.data));
            return null;
        }
    }
    
    public static ArrayList<SELRecord> getSelRecords() {
        // An empty list is returned when the cached KCS state is false, and also below when SEL
        // info cannot be read.
        if (!isKcsReady()) {
            return new ArrayList<SELRecord>();
        }

        IPMISELCommand ipmiSELCommand = new IPMISELCommand(IpmiUtil.getKcsChannel());
        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        
        ArrayList<SELRecord> list = null;
        
        if (null != selInfo) {
            
            // put selInfo modal string into MessageCenter
            MessageCenter.getInstance().put(selInfo.toString());
            
            // The number of entries to read comes from the SEL info fetched just before, after its
            // text has been handed to the MessageCenter singleton.
            list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
        } else {
            list = new ArrayList<SELRecord>();
        }

        return list;
    }
    
    public static ArrayList<SELRecord> addSelRecord(byte[] aGeneratorID, byte aEvmRev, byte aSensorType, byte aSensorId, byte aEventDir,
            byte aEventData1, byte aEventData2, byte aEventData3) throws InternalErrorException {
        // When the cached KCS state is false nothing is added and an empty list returns; otherwise
        // a rejected add throws and a success returns the whole SEL read back through
        // getSelRecords.
        if (!isKcsReady()) {
            return new ArrayList<SELRecord>();
        }
        
        IPMISELCommand ipmiSELCommand = new IPMISELCommand(IpmiUtil.getKcsChannel());
        // The 16 bytes follow the IPMI SEL record layout: two record ID bytes left zero, record
        // type 2, four zero timestamp bytes, two generator ID bytes, EvM revision, sensor type,
        // sensor number, event direction and type, then three event data bytes; aGeneratorID must
        // hold at least two bytes.
        byte[] dataBytes = new byte[]{0,0,2,0,0,0,0,aGeneratorID[0],aGeneratorID[1],aEvmRev,aSensorType,aSensorId,aEventDir,aEventData1,aEventData2,aEventData3};
        boolean completionCode = ipmiSELCommand.addSEL(dataBytes);
        if (!completionCode) {
            throw new InternalErrorException("Unable to add a SELRecord into BMC.");
        }

        return getSelRecords();
    }

    public static ArrayList<SELRecord> addSMARTCheckFailureToSelRecord(int aHDDIndex) {
        // The SMART failure and recovery records differ only in the event direction byte, 0x6F
        // here and 0xEF there, which is the same value with bit 7 set; the HDD index is narrowed
        // to one byte as event data 2.
        return addSelRecord(new byte[]{0x04,0},(byte) 0x04,(byte) 0xC0,(byte)  0xFF,(byte) 0x6F, (byte) 0xA0,(byte) aHDDIndex,(byte) 0xFF);
    }

    public static ArrayList<SELRecord> addSMARTCheckRecoveryToSelRecord(int aHDDIndex) {
        // Matches addSMARTCheckFailureToSelRecord except for 0xEF in the event direction byte.
        return addSelRecord(new byte[]{0x04,0},(byte) 0x04,(byte) 0xC0,(byte)  0xFF,(byte) 0xEF, (byte) 0xA0,(byte) aHDDIndex,(byte) 0xFF);
    }
    
    public static ArrayList<SELRecord> addECCCheckFailureToSelRecord(boolean isCECC, byte aWhichDimm, byte aWhichCPU) {
        // Correctable ECC sends 0xA0 as event data 1 and the other case 0xA1; the DIMM and CPU
        // bytes follow as event data 2 and 3, and 0x6F versus 0xEF again separates failure from
        // recovery.
        return addSelRecord(new byte[]{0x01,0},(byte) 0x04,(byte) 0x0C,(byte)  0x00,(byte) 0x6F, (isCECC ? (byte)0xA0 : (byte)0xA1), aWhichDimm,aWhichCPU);
    }

    public static ArrayList<SELRecord> addECCCheckRecoveryToSelRecord(boolean isCECC, byte aWhichDimm, byte aWhichCPU) {
        return addSelRecord(new byte[]{0x01,0},(byte) 0x04,(byte) 0x0C,(byte)  0x00,(byte) 0xEF, (isCECC ? (byte)0xA0 : (byte)0xA1), aWhichDimm,aWhichCPU);
    }
    
    /**
     * Set Os Info to UtilizationTable
     * @param aIP
     * @param aId
     * @param aPwd
     * @param aName
     * @param aVersion
     */
    public static void setOSInfoToUtilizationTable(String aIP,String aId,String aPwd, String aName,String aVersion){
     
        // String.valueOf turns a null name into the text "null", and the length is masked to one
        // byte, so a 300-byte name would announce 44 (300 & 0xFF) while all 300 bytes are still
        // sent.
        byte data2 = (byte) (String.valueOf(aName).getBytes(StandardCharsets.UTF_8).length & 0xFF);
        byte[] data3 = String.valueOf(aName).getBytes(StandardCharsets.UTF_8);
        // The request is 06 58, selector c0 and 00, then the length byte and the data bytes as hex
        // tokens; "Linux" would send 05 followed by its five bytes.
        String rawCommand = "06 58 " + "c0 00 " + ByteUtil.getHexStrWithNo0x(data2) + " " + ByteUtil.getHexStrWithNo0x(' ', data3);
        logger.debug("raw command=[{}]",rawCommand);
       
        // Sent to the remote BMC at aIP with the given credentials; a nonzero completion code
        // throws here, so the version is only written after the name succeeds.
        IPMIMessage resMessage = BaseIPMICommand.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);      
        if (0 != resMessage.completionCode) {
            throw new UnhandledException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        
        // Set OS version
        data2 = (byte) (String.valueOf(aVersion).getBytes(StandardCharsets.UTF_8).length & 0xFF);
        data3 = String.valueOf(aVersion).getBytes(StandardCharsets.UTF_8);
        rawCommand = "06 58 " + "c1 00 " + ByteUtil.getHexStrWithNo0x(data2) + " " + ByteUtil.getHexStrWithNo0x(' ', data3);
        logger.debug("raw command=[{}]",rawCommand);
        
        resMessage = BaseIPMICommand.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);
        if (0 != resMessage.completionCode) {
            throw new UnhandledException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }
    
    /**
     * Get Os Info to UtilizationTable
     * @param aIP
     * @param aId
     * @param aPwd
     * @return 
     */
    public static List<String> getOSInfoToUtilizationTable(String aIP,String aId,String aPwd){
        // The list holds the name then the version, each read with set selector and block 0;
        // either read failing throws UnhandledException.
        List<String> resultList = new ArrayList<String>();       
        resultList.add(getUtilization(aIP,aId,aPwd,"c0")); //c0 control name
        resultList.add(getUtilization(aIP,aId,aPwd,"c1")); //c1 control version
        return resultList;
    }
    
    public static void setTimestampToUtilizationTable(String aIP,String aId,String aPwd,long aTimeStamp){
        // Milliseconds are truncated to whole seconds and packed into four bytes, so the length
        // byte is always 04; 5,500 ms is stored as 5 and read back by
        // getTimestampToUtilizationTable as 5,000.
        long time = aTimeStamp/1000;
        byte[] data3 = new byte[4];
        ByteUtility.longTo4Bytes(data3, 0, time);
        
        byte data2 = (byte) (data3.length & 0xFF);
        String rawCommand = "06 58 " + "ca 00 " + ByteUtil.getHexStrWithNo0x(data2) + " " + ByteUtil.getHexStrWithNo0x(' ', data3);
        logger.debug("raw command=[{}]",rawCommand);
        IPMIMessage resMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);
        if (0 != resMessage.completionCode) {
            // A plain RuntimeException is thrown here, where the OS and CPU setters throw
            // UnhandledException.
            throw new RuntimeException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }
    
    
    public static String getTimestampToUtilizationTable(String aIP,String aId,String aPwd){
        // Decoded through the timestamp branch of getUtilization, which yields milliseconds and
        // gives "0" for an empty value.
        return getUtilization(aIP, aId, aPwd, "ca", "timestamp", (byte)0x0, (byte)0x0);
    }
    
    public static void setCPUUtilizationToUtilizationTable(String aIP,String aId,String aPwd,double aCPUUtilization){
        // The value is stored as its decimal text, so 12.5 becomes "12.5", four bytes with length
        // 04; getCPUUtilizationToUtilizationTable returns that text, not a number.
        byte data2 = (byte) (String.valueOf(aCPUUtilization).getBytes(StandardCharsets.UTF_8).length & 0xFF);
        byte[] data3 = String.valueOf(aCPUUtilization).getBytes(StandardCharsets.UTF_8);
        String rawCommand = "06 58 " + "c4 00 " + ByteUtil.getHexStrWithNo0x(data2) + " " + ByteUtil.getHexStrWithNo0x(' ', data3);
        logger.debug("raw command=[{}]",rawCommand);
        IPMIMessage resMessage = BaseIPMICommand.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);
        if (0 != resMessage.completionCode) {
            throw new UnhandledException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }
    
    public static String getCPUUtilizationToUtilizationTable(String aIP,String aId,String aPwd){
        return getUtilization(aIP,aId,aPwd,"c4");
    }
    
    public static void setMemUtilizationToUtilizationTable(String aIP,String aId,String aPwd,double aMemUtilization){
        // Same encoding as the CPU setter, under selector c5.
        byte data2 = (byte) (String.valueOf(aMemUtilization).getBytes(StandardCharsets.UTF_8).length & 0xFF);
        
        byte[] data3 = String.valueOf(aMemUtilization).getBytes(StandardCharsets.UTF_8);
        String rawCommand = "06 58 " + "c5 00 " + ByteUtil.getHexStrWithNo0x(data2) + " " + ByteUtil.getHexStrWithNo0x(' ', data3);
        logger.debug("raw command=[{}]",rawCommand);
        
        IPMIMessage resMessage = BaseIPMICommand.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);
        if (0 != resMessage.completionCode) {
            throw new UnhandledException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }
    
    public static String getMemUtilizationToUtilizationTable(String aIP,String aId,String aPwd){
        return getUtilization(aIP,aId,aPwd,"c5");
    }
    
    public static void setHDDLoadingDataCount(String aIP,String aId,String aPwd, int aCount) {
        StringBuffer cmdSB = new StringBuffer();
        // The count is sent as one byte, aCount plus 48, which is the ASCII digit for 0 to 9 (3
        // becomes 0x33); the getter subtracts 48 again.
        cmdSB.append("06 58 ").append("c6 00 01 ").append(ByteUtil.getHexStrWithNo0x((byte) (aCount + 48)));
        logger.debug("Set HDD count command: {}", cmdSB.toString());
        IPMIMessage respMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, cmdSB.toString());
        if (respMessage.completionCode != 0) {
            throw new RuntimeException(GlobalDefine.getCompletionCodeString(respMessage.completionCode));
        }
    }

    public static int getHDDLoadingDataCount(String aIP,String aId,String aPwd) {
        // Throws RuntimeException with the completion code text on failure; success expects the
        // reply to hold at least four data bytes.
        IPMIMessage respMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, "06 59 00 c6 00 00");
        if (respMessage.completionCode != 0) {
            throw new RuntimeException(GlobalDefine.getCompletionCodeString(respMessage.completionCode));
        }
        // This returns the first payload byte after the length byte, read as unsigned, with the
        // ASCII digit offset that the setter adds taken back off.
        return (respMessage.data[3] & 0xFF) - 48;
    }

    public static List<String> getHDDLoadingStrList(String aIP, String aId, String aPwd){
        int count = getHDDLoadingDataCount(aIP, aId, aPwd);
        List<String> resultList = new ArrayList<String>();
        // Each HDD value is read from selector c7 as block i, for i from 0 up to the stored count;
        // a count of zero or less gives an empty list.
        for(int i=0;i<count;i++){
            resultList.add(getUtilization(aIP,aId,aPwd,"c7",null,(byte)0x0,(byte) i));   
        }
        return resultList;
    }

    private static void setDataToUtilizationTable(String aIP, String aId, String aPwd, String aParameter, String aDataStr) {
        // The length byte is the character count of aDataStr narrowed to one byte, and the data
        // tokens come from Converter.strToHexStr; a nonzero completion code throws
        // RuntimeException.
        int size = aDataStr.length();
        String dataStr = Converter.strToHexStr(aDataStr);
        StringBuffer cmdSB = new StringBuffer().append("06 58 ");
        cmdSB.append(aParameter).append(" 00 ");
        cmdSB.append(ByteUtil.getHexStrWithNo0x((byte) size)).append(' ');
        cmdSB.append(dataStr);
        logger.debug("Set data[{}] to utilization table command: {}", aParameter, cmdSB.toString());
        IPMIMessage respMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, cmdSB.toString());
        if (respMessage.completionCode != 0) {
            throw new RuntimeException(GlobalDefine.getCompletionCodeString(respMessage.completionCode));
        }
    }

    public static int getNetworkLoadingDataCount(String aIP,String aId,String aPwd) {
        IPMIMessage respMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, "06 59 00 c8 00 00");
        if (respMessage.completionCode != 0) {
            throw new RuntimeException(GlobalDefine.getCompletionCodeString(respMessage.completionCode));
        }
        // Same decoding as getHDDLoadingDataCount, for selector c8.
        return (respMessage.data[3] & 0xFF) - 48;
    }

    public static void setNetworkLoadingDataCount(String aIP,String aId,String aPwd, int aCount) {
        StringBuffer cmdSB = new StringBuffer();
        // Stored the same way as the HDD count, aCount plus 48 as one byte.
        cmdSB.append("06 58 ").append("c8 00 01 ").append(ByteUtil.getHexStrWithNo0x((byte) (aCount + 48)));
        logger.debug("Set Network count command: {}", cmdSB.toString());
        IPMIMessage respMessage = SsmIPMI.sendRMCPOEMCommand(aIP, aId, aPwd, cmdSB.toString());
        if (respMessage.completionCode != 0) {
            throw new RuntimeException(GlobalDefine.getCompletionCodeString(respMessage.completionCode));
        }
    }

    public static void setNetworkLoading(String aIP,String aId,String aPwd,String aNICLoadingData) {
        // Network loading text is stored under selector c9 and read back block by block by
        // getNetworkLoadingStrList.
        setDataToUtilizationTable(aIP, aId, aPwd, "c9", aNICLoadingData);
    }

    public static List<String> getNetworkLoadingStrList(String aIP, String aId, String aPwd){
        int count = getNetworkLoadingDataCount(aIP, aId, aPwd);
        List<String> resultList = new ArrayList<String>();
        // Reads blocks 0 to count minus 1 of selector c9, one string per block.
        for(int i=0;i<count;i++){
            resultList.add(getUtilization(aIP,aId,aPwd,"c9",null,(byte)0x0,(byte) i));   
        }
        return resultList;
    }

    public static void setHDDLoading(String aIP, String aId, String aPwd, String aHDDUtilInfo) {
        // HDD text goes to selector c7, which getHDDLoadingStrList reads back block by block.
        setDataToUtilizationTable(aIP, aId, aPwd, "c7", aHDDUtilInfo);
    }

    private static String getUtilization(String aIP,String aId,String aPwd,String aParameter){
        // Shorthand for set selector 0, block 0 and plain text decoding.
        return getUtilization(aIP, aId, aPwd, aParameter, null,(byte)0x0, (byte) 0x0);
    }
    
    private static String getUtilization(String aIP, String aId, String aPwd, String aParameter, String type, byte aSetSelector, byte aBlockNum) {
        // 0x06 0x59
        String rawCommand = StringUtil.apendStrings(new Object[] { "06 59 00 ", aParameter, " ", ByteUtil.getHexStrWithNo0x(aSetSelector),
                " ", ByteUtil.getHexStrWithNo0x(aBlockNum) });
        // The request is 06 59, a 00 byte, the parameter selector, then set selector and block
        // number, the same layout as the fixed count reads such as 06 59 00 c6 00 00.
        logger.debug("raw command=[{}]", rawCommand);
        
        IPMIMessage resMessage = BaseIPMICommand.sendRMCPOEMCommand(aIP, aId, aPwd, rawCommand);
        if (0 == resMessage.completionCode) {
            // The length at data[2] is read as unsigned by going through its hex text, so 0xC8
            // gives 200 rather than -56; the value bytes start at data[3].
            int byteLength = Integer.parseInt(Converter.byteToHex(resMessage.data[2]),16); //data[2] is the data length
            
            byte[] list = new byte[byteLength];
            for(int i=3;i<3+byteLength;i++){
                list[i-3] = resMessage.data[i];
            }
            // Only the type "timestamp", in any case, is decoded as a number; null and every other
            // type return the bytes as UTF-8 text.
            if(null != type&&type.equalsIgnoreCase("timestamp")){
                if(byteLength==0){
                    return String.valueOf(0);
                }
                // The received bytes are reversed before fourBytesToLong converts them, and the
                // resulting seconds are scaled back to milliseconds.
                ArrayUtils.reverse(list); 
                return String.valueOf(ByteUtility.fourBytesToLong(list)*1000L);
            }else {
                return new String(list,StandardCharsets.UTF_8);
            }
        } else {
            // Failure throws UnhandledException with the completion code text, so the OS, CPU,
            // memory and list readers raise an exception rather than return null.
            throw new UnhandledException(INVALID_COMMAND_COMPLETION_CODE + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
    }
}
