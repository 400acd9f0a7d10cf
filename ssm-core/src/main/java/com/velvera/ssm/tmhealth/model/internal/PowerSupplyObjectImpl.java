/*
 * Treats a power supply module as a board whose settings go to its own ini file in the config
 * directory. The file is named from the module's category and a slave address: that of its first
 * SB sensor, or failing that, of its first power supply sensor.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PowerSupplyObjectImpl extends MotherboardObjectImpl
{
    // Power supply config file name: <category>PWSCfg_<slave hex>.ini
    private static final String PWS_CONFIG_PREFIX = "PWSCfg";
    /**
     * Kept apart from the inherited category field; the accessors below and the config file name
     * read this one, and its empty default makes the name start with PWSCfg.
     */
    private String mPSCategory = "";

    public PowerSupplyObjectImpl(IMotherboardConfig config)
    {
        super(config);
    }
    
    /**
     * Throws RuntimeException when the object holds no SB or power supply sensor items, so
     * getConfigList and saveToSuperD throw for it too.
     */
    private byte getSlave() {
        List<Byte> sbSlaveList = getSBModuleSlaveList();
        if (sbSlaveList.size() > 0)
        {
            return sbSlaveList.get(0);
        }
        
        List<Byte> psSlaveList = getPSModelSlaveList();
        if (psSlaveList.size() > 0)
        {
            return psSlaveList.get(0);
        }
        
        throw new RuntimeException("Can't find the slave address for " + getName());
    }
    
    private String getConfigPath()
    {
        byte slave = getSlave();
        return Consts.SD5_CONFIG_PATH + File.separator + getConfigFileName(mPSCategory, slave);
    }
    
    /**
     * Lists only this module's own file, without merged boards or the main ini.
     */
    @Override
    public List<File> getConfigList() {
        List<File> configList = new ArrayList<File>();
        configList.add(new File(getConfigPath()));
        return configList;
    }
    
    /**
     * Same overwrite rule as the parent, but the path depends on the slave, so the call can throw
     * before any file check.
     */
    @Override
    public void saveToSuperD(boolean isOW) throws IOException
    {
        synchronized(this)
        {
            String configPath = getConfigPath();
            if (FileUtil.isExist(configPath) && !isOW)
            {
                return;
            }
            
            FileLockHandler handler = new FileLockHandler(new MBConfigFileHandler(), configPath);
            handler.write(this);
        }
        
    }
    
    /**
     * Category "X" with slave 0x58 gives XPWSCfg_58.ini; a slave of 0x80 or above is a negative
     * byte and sign-extends, so 0x80 gives ffffff80.
     */
    public static String getConfigFileName(String category, byte slave)
    {
        return new StringBuilder().append(category).append(PWS_CONFIG_PREFIX)
                .append("_").append(Integer.toHexString(slave)).append(".ini").toString();
    }
    
    @Override
    public String getPSCategory()
    {
        return mPSCategory;
    }

    @Override
    public void setPSCategory(String category)
    {
        mPSCategory = category;
    }

}
