/*
 * Creates health-info plugin instances on demand, each only when its switch in a properties file
 * is on. The file is located and loaded lazily on the first createSNMPFactory call, then held in
 * static fields for all later calls. reset clears both the path and the loaded properties so the
 * next call looks up and reads the file again, and setConfigPath lets a caller point at another
 * file before that happens.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.plugin.AgentImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.BMCImpl;
import com.velvera.ssm.agent.shell.healthinfo.plugin.BaseboardImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.BiosImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.ChassisImpl;
import com.velvera.ssm.agent.shell.healthinfo.plugin.ComputerSystemImpl;
import com.velvera.ssm.agent.shell.healthinfo.plugin.DmiEventLogImpl;
import com.velvera.ssm.agent.shell.healthinfo.plugin.HealthImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.OSImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.PhysicalMemImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.PowerSupplyImpl;
import com.velvera.ssm.agent.shell.healthinfo.plugin.ProcessorImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.RaidImp;
import com.velvera.ssm.agent.shell.healthinfo.plugin.SNMPPluginEnum;
import com.velvera.ssm.agent.shell.healthinfo.plugin.SmartDiskImp;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.SD5HomeUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SNMPFactory {
    private static Properties mConfigProp;
    private static Logger logger = LoggerFactory.getLogger(SNMPFactory.class);
    private static String mConfigPath;

    private SNMPFactory() {
    }

    /**
     * A null path or a read failure leaves an empty Properties object, which still counts as
     * loaded, so every plugin then reads as disabled until reset is called.
     */
    private static void initConfigProp(String config) {
        mConfigProp = new Properties();

        if (config != null) {
            FileReader fr = null;

            try {
                fr = new FileReader(config);
                mConfigProp.load(fr);
            } catch (IOException e) {
                logger.warn("Read SAC config fail:", e);
            } finally {
                Cleaner.close(fr);
            }
        }
    }

    /**
     * Tries config/<command>.properties under the SD5 home first, then the same file beneath an
     * SD5_NAME folder; a path already set, by setConfigPath or an earlier call, is returned
     * without checking that it exists.
     */
    private static String getConfigPath() {
        if (mConfigPath != null) {
            return mConfigPath;
        }

        mConfigPath = SD5HomeUtil.getPath("config"+File.separatorChar+Consts.SD5_COMMANDNAME + ".properties");
        if (new File(mConfigPath).exists()) {
            return mConfigPath;
        }

        mConfigPath = SD5HomeUtil.getPath(Consts.SD5_NAME + File.separatorChar + "config"+File.separatorChar+Consts.SD5_COMMANDNAME + ".properties");
        if (new File(mConfigPath).exists()) {
            return mConfigPath;
        }

        return null;
    }

    /**
     * Only affects loading if called before the first checkEnabled or after reset, since the
     * properties are read once and cached.
     */
    static void setConfigPath(String config) {
        mConfigPath = config;
    }

    private static boolean checkEnabled(SNMPPluginEnum snmppe) {

        if (mConfigProp == null) {
            initConfigProp(getConfigPath());
        }

        // The key is the enum constant's name plus ".enabled", e.g. "BIOS.enabled=true";
        // parseBoolean accepts "true" in any case and treats anything else as false, and a missing
        // key is also false.
        String key = snmppe.name() + ".enabled";

        if (mConfigProp.containsKey(key)) {
            return Boolean.parseBoolean(mConfigProp.getProperty(key));
        }

        return false;
    }

    /**
     * Returns a new instance on every call, or null when the plugin is disabled or the enum value
     * has no case below, so callers must check for null.
     */
    public static ISNMPPlugin createSNMPFactory(SNMPPluginEnum snmppe) {
        ISNMPPlugin result = null;
        if (!checkEnabled(snmppe))
            return null;

        switch (snmppe) {
            case HealthInfo:
                result = new HealthImp();
                break;
            case PhysicalMem:
                result = new PhysicalMemImp();
                break;
            case SMARTHD:
                result = new SmartDiskImp();
                break;
            case PROCESSOR:
                result = new ProcessorImp();
                break;
            case BIOS:
                result = new BiosImp();
                break;
            case BASEBOARD:
                result = new BaseboardImp();
                break;
            case BMC:
                result = new BMCImpl();
                break;
            case OS:
                result = new OSImp();
                break;
            case DMI_EVENT_LOG:
                result = new DmiEventLogImpl();
                break;
            case AGENT:
                result = new AgentImp();
                break;
            case RAID:
                result = new RaidImp();
                break;
            case POWER_SUPPLY:
                result = new PowerSupplyImpl();
                break;
            case CHASSIS:
                result = new ChassisImpl();
                break;
            case COMPUTER_SYSTEM:
                result = new ComputerSystemImpl();
                break;
            default:
                break;
        }

        return result;
    }

    static void reset() {
        mConfigPath = null;
        mConfigProp = null;
    }
}
