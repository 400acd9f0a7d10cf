/*
 * Chooses once, at class load, how to reach the local BMC over KCS, and then forwards every query
 * to that choice. The static block finds tmhealth.properties and reads a cached isKCSReady value
 * from it. When no value is read, it probes the system with detectKCSReady and writes the answer
 * back. When ready, it picks LinuxKCSTool if the Linux IPMI kernel modules are loaded and
 * SsmKCSTool otherwise. All getters share the static mIsReady and mKCSTool, and while mIsReady is
 * false they return null, or a CRITICAL state in the case of setUserPassword.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides interfaces to read system data through KCS(Keyboard Controller Style) interface. The underlay
 * implementation depends on the OS, and whether RAW&nbsp;IPMI&nbsp;driver
 * is loaded.
 *
 */
public class KCSReading {

    private static Logger logger = LoggerFactory.getLogger(KCSReading.class);
    /**
     * Non-null whenever mIsReady is true, because the static block assigns a tool in that case;
     * detectKCSReady can also replace it.
     */
    private static IKCSTool mKCSTool = null;
    private static String mErrMsg = "";
    /**
     * Starts true and becomes false only when a LinuxKCSTool is chosen; getToolImpl reports its
     * value as a label.
     */
    private static boolean mUseSsmBuiltinTool = true;
    /**
     * Assigned only in the static block, so a later call to detectKCSReady does not change
     * readiness.
     */
    private static boolean mIsReady = false;
    /**
     * Absolute path of the properties file, set by prepareFile only when the file exists;
     * otherwise it stays null.
     */
    private static String mPropertyName = null;
    private static String DEFAULT_CONFIG_FILE = StringUtil.apendStrings("config", File.separator, "tmhealth.properties");

    public final static String NO_IPMI_BMC_FOUND = "No IPMI BMC Found!";

    static {
        // Without the file nothing is assigned, so mIsReady stays false and every getter answers
        // null.
        if (prepareFile(DEFAULT_CONFIG_FILE)) {
            String isReady = getKCSReadyFromProperty();
            // A null value means no cached answer was read, so the system is probed and the answer
            // is cached for later loads; a failed probe or write is only logged.
            if (null == isReady) {
                try {
                    mIsReady = detectKCSReady();
                    setKCSReadyToProperty(mIsReady);
                } catch (Exception e) {
                    logger.error("Detect KCS failed.", e);
                }
            } else {
                // Boolean.parseBoolean accepts only "true", ignoring case, so a cached value such
                // as "yes" reads as false.
                mIsReady = Boolean.parseBoolean(isReady);
            }
            if (mIsReady) {
                // The tool is chosen again here from the module check alone, replacing any tool
                // detectKCSReady made. When the value came from the file, this is the only choice
                // made, and whether ipmitool is installed is not checked.
                if (hasDriverLoaded()) {
                    mKCSTool = new LinuxKCSTool();
                    mUseSsmBuiltinTool = false;
                } else {
                    mKCSTool = new SsmKCSTool();
                }
            }
        } else {
            logger.error("Fails to find tmhealth.properties.");
        }
    }

    /**
     * Picks a tool and asks it whether a BMC answers. On Windows it always uses SsmKCSTool. On
     * Linux it uses LinuxKCSTool when the modules are loaded and ipmitool runs, and SsmKCSTool
     * when the modules are absent. When the modules are loaded but ipmitool is missing, it makes
     * no new tool.
     */
    public static boolean detectKCSReady() {
        if (PlatformUtil.isWindows()) {
            mKCSTool = new SsmKCSTool();
        } else {
            if (hasDriverLoaded()) {
                if (hasLinuxIpmiToolInstalled()) {
                    mKCSTool = new LinuxKCSTool();
                    mUseSsmBuiltinTool = false;
                    logger.info("KCSReading initialization: use LinuxIPMITool.");
                } else {
                    mErrMsg = "KCSReading initialization error. Please unload Linux built-in IPMI driver or install Linux IPMI Tool.";
                    logger.error(mErrMsg);
                }
            } else {
                mKCSTool = new SsmKCSTool();
                logger.info("KCSReading initialization: use SsmIPMITool.");
            }
        }
        // Null is possible here only when the Linux modules are loaded, ipmitool is missing and no
        // tool was set before.
        if (null == mKCSTool) {
            return false;
        }

        return mKCSTool.hasIPMI();
    }

    private static boolean prepareFile(String aConfigFile) {
        String property = null;
        // The home path is joined to config/tmhealth.properties with no separator added; the
        // fallback resolves against the working directory, e.g. ./config/tmhealth.properties.
        if (null != SD5HomeUtil.getSD5HomePath()) {
            property = SD5HomeUtil.getSD5HomePath() + aConfigFile;
        } else {
            // using the current workspace for the property file
            property = "." + File.separator + aConfigFile;
        }

        File f = new File(property);
        if (f.exists()) {
            mPropertyName = f.getAbsolutePath();
        }
        return f.exists();
    }

    /**
     * Read and return isKCSReady from property file.
     * @return  isKCSReady from property file, null if get exception for read property value.
     */
    private static String getKCSReadyFromProperty() {
        String readyStr = null;
        try {
            readyStr = FileUtil.getRemotePropertyValue(mPropertyName, "isKCSReady");
            logger.info("isKCSReady={} in property: {}", new Object[]{readyStr, mPropertyName});
        } catch (IOException e) {
            // Don't do anything because we will detect the KCS ready.
        } catch (Exception e) {
            // Don't do anything because we will detect the KCS ready.
        }

        return readyStr;
    }

    /**
     * Update isKCSReady to property file.
     * @param isReady   true if KCS is ready, false otherwise.
     * @throws java.io.IOException
     */
    public static void setKCSReadyToProperty(boolean isReady) throws IOException {
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            // Needs mPropertyName from prepareFile. The current file is loaded first so its other
            // keys survive, because store below rewrites the whole file.
            fis = new FileInputStream(mPropertyName);
            prop.load(fis);
        } finally {
            Cleaner.close(fis);
        }

        prop.setProperty("isKCSReady", Boolean.valueOf(isReady).toString());

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mPropertyName);
            // store writes every key back but does not keep any comments the file had.
            prop.store(fos, null);
        } finally {
            Cleaner.close(fos);
        }
    }

    /**
     * Check to see if the required drivers are loaded on LINUX
     *
     * @return true if drivers are loaded
     */
    public static boolean hasDriverLoaded() {
        IPluginState status = null;
        try {
            // Runs through the shell so the pipe to grep works; any non-OK exit counts as not
            // loaded.
            status = PluginInvocater.execute("/bin/sh -c \"lsmod | grep ipmi\"", 10);
            if (ExitCodeEnum.OK != status.getExitCode()) {
                return false;
            }
            String content = status.getSummary();
            // All three module names must appear; e.g. output listing ipmi_si and ipmi_msghandler
            // but not ipmi_devintf returns false.
            if (!content.contains("ipmi_si") || !content.contains("ipmi_msghandler") || !content.contains("ipmi_devintf")) {
                return false;
            } else {
                return true;
            }
        } catch (PluginExecutionException e) {
            logger.error("Fails to execute lsmod command on Linux.", e);
            return false;
        }
    }

    public static boolean hasLinuxIpmiToolInstalled() {
        IPluginState status = null;
        try {
            // For the tool to count as installed, the command must exit OK and its output must not
            // contain "command not found" in any letter case.
            status = PluginInvocater.execute("ipmitool mc info", 10);
            if (ExitCodeEnum.OK != status.getExitCode()) {
                logger.warn("Fails to execute ipmitool command on Linux.");
                return false;
            }
            if (status.getSummary().toLowerCase(Locale.ENGLISH).contains("command not found")) {
                return false;
            } else {
                return true;
            }
        } catch (PluginExecutionException e) {
            logger.warn("Fails to execute ipmitool command on Linux.", e);
            return false;
        }
    }

    public static boolean isKCSReady() {
        return mIsReady;
    }

    public static String getToolImpl() {
        if (mUseSsmBuiltinTool) {
            return "SsmIPMITool";
        }
        return "LinuxIPMITool";
    }

    /**
     * Each getter checks readiness first, because mKCSTool is guaranteed non-null only while
     * mIsReady is true.
     */
    public static String getIPMIAddress() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getIPMIAddress();
    }

    public static String getMAC() {
        if (!isKCSReady()) {
            return null;
        }

        return mKCSTool.getMAC();
    }

    public static String getGUID() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getGUID();
    }

    public static String getFirmwareType() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getFirmwareType();
    }

    public static String getFirmwareRevision() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getFirmwareRevision();
    }

    /**
     * Returns a CRITICAL state rather than null, so callers always receive an exit code and a
     * message.
     */
    public static IPluginState setUserPassword(String aUserName, String aPasswd) {
        if (!isKCSReady()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, NO_IPMI_BMC_FOUND);
        }
        return mKCSTool.setUserPassword(aUserName, aPasswd);
    }

    /**
     * The temperature and power supply reads are synchronized on the class, so at most one of them
     * runs at a time; the other getters are not synchronized.
     */
    public static synchronized String getGPUTemperature(int offset) {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getGPUTemperature(offset);
    }

    public static synchronized String getDDR3TemperatureReadings() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getDDR3TemperatureReadings();
    }

    /**
     * get temperature high limits of each DDR3
     * @return high limits Temp of each DDR3
     */
    public static synchronized String getDDR3TemperatureHighLimits() {
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getDDR3TemperatureHighLimits();
    }


    public synchronized static Byte getPowerSupplyByte(byte slave_8bit, byte offset){
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getPowerSupplyByte(slave_8bit, offset);
    }

    public synchronized static Byte[] getPowerSupplyWord(byte slave_8bit, byte offset){
        if (!isKCSReady()) {
            return null;
        }
        return mKCSTool.getPowerSupplyWord(slave_8bit, offset);
    }

}
