/*
 * Turns stored disk records into SNMP message text. dumpSNMPMessage fetches the storage DAO, reads
 * a config flag that decides whether the disk cache is rebuilt first, loads the disk records, and
 * writes one "oid,type,value" line per non-empty field of each disk. The lines are then passed to
 * OidUtil for sorting. The DAO field must be set before getDiskInfo runs, which dumpSNMPMessage
 * does as its first step.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.storage.StorageItemBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class SmartDiskImp implements ISNMPPlugin {
    protected static final String SMARTHD = "100.1.4.";
    // OID suffixes of the disk fields
    private static final String diskSerialNumber = ".1.";
    private static final String diskName = ".2.";
    private static final String diskVendor = ".3.";
    private static final String diskState = ".4.";
    private static final String diskModel = ".5.";
    private static final String diskSize = ".6.";
    private static final String diskMediaType = ".8.";
    private static final String diskInterfaceType = ".9.";
    private static final String diskController = ".10.";
    private static final String diskSlotId = ".11.";
    
    /**
     * Assigned again at the start of every dumpSNMPMessage call; getDiskInfo reads it.
     */
    private IStorageInfo mStorageInfo = null;
    protected Properties mDiskCache;
    private boolean mIsCacheEnable = false;

    /**
     * Returns the enableSNMPCache property from the config file. It returns true when the key is
     * absent, the file is missing or reading fails. Boolean.valueOf gives true only for "true" in
     * any letter case.
     */
    private boolean isDataFormCache() {
        FileReader freader = null;
        String fileName = Consts.SD5_PATH + "/config/smarthd.properties";
        Properties props = new Properties();
        try {
            File file = new File(fileName);
            freader = new FileReader(file);
            props.load(freader);
            return Boolean.valueOf(props.getProperty("enableSNMPCache", "true"));
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            Cleaner.close(freader);
        }
        return true;
    }
    
    /**
     * With the cache disabled, SMARTHardDrive rewrites the cache before the read, so the read that
     * follows sees fresh data. With the cache enabled, the stored records are read as they are.
     */
    private List<ItemBean> getDiskInfo(boolean enableCache) {
        List<ItemBean> bean;
        if (!enableCache) {
            SMARTHardDrive diskInfo = new SMARTHardDrive();
            diskInfo.writeStorageAllinOneToCache();
        }
        bean = mStorageInfo.getStoragesById(0);
        return bean;
    }
    
    @Override
    public String dumpSNMPMessage() {
        mStorageInfo = AgentDaoUtil.getStorageDao();
        StringBuffer systemInfo = new StringBuffer();
        
        mIsCacheEnable = isDataFormCache();
        List<ItemBean> diskInfo = getDiskInfo(mIsCacheEnable);
        for (int i = 0; i < diskInfo.size(); i++) {
            // The cast expects every item to be a StorageItemBean; any other item type throws
            // ClassCastException.
            StorageItemBean diskBean = (StorageItemBean) diskInfo.get(i);
            String SerialNumber = diskBean.getSN();
            String name = diskBean.getName();
            String model = diskBean.getModel();
            String vendor = diskBean.getModelFamily();
            int state = diskBean.getState();
            String size = diskBean.getSize();
            String mediaType = diskBean.getMediaType();
            String interfaceType = diskBean.getInterfaceType();
            String controller = diskBean.getController();
            String slotId = diskBean.getSlotId();
            
            systemInfo.append(getDataFromSystemInfo(i, diskSerialNumber, "string", SerialNumber));
            // Falls back to the model when the name is null or empty.
            systemInfo.append(getDataFromSystemInfo(i, diskName, "string", (name != null && !name.isEmpty()) ? name : model)); 
            systemInfo.append(getDataFromSystemInfo(i, diskVendor, "string", vendor));
            // State is always written, because String.valueOf of an int is never empty.
            systemInfo.append(getDataFromSystemInfo(i, diskState, "integer", String.valueOf(state)));
            systemInfo.append(getDataFromSystemInfo(i, diskModel, "string", model));
            systemInfo.append(dumpSize(i, diskSize, "integer", size));
            systemInfo.append(getDataFromSystemInfo(i, diskMediaType, "string", mediaType));
            systemInfo.append(getDataFromSystemInfo(i, diskInterfaceType, "string", interfaceType));
            systemInfo.append(getDataFromSystemInfo(i, diskController, "string", controller));
            systemInfo.append(getDataFromSystemInfo(i, diskSlotId, "string", slotId));
        }       
        // Lines are built in disk order, then field order; OidUtil does the sorting.
        return OidUtil.toSortedSNMPMessage(systemInfo.toString());
    }

    private String getDataFromSystemInfo(int i, String postfixOfOid,
            String type, String info) {
        // A null or empty value writes nothing, so that disk has no line for this OID.
        if (null != info && !info.isEmpty()) {
            // Disk indexes are 1-based in the OID. For i = 0 and the serial suffix this gives
            // "100.1.4.1.1.1,string,<serial>" followed by a newline.
            return StringUtil.apendStrings( SMARTHD, "1" , postfixOfOid, i+1, ",", type, "," , info, "\n");        
        }
        return "";
    }
    // Size value is divided by 1024 twice and truncated to an int
    private String dumpSize(int i, String postfixOfOid,
            String type, String info) {
        if (info != null && !info.isEmpty()) {
            double hdsize = 0;
            int diskSize = 0;
            try {
                // For example, "2097152" becomes 2097152 / 1024 / 1024 = 2.0, which is truncated
                // to 2. Text that cannot be parsed returns an empty string, so no line is written.
                hdsize = Double.parseDouble(info)/1024/1024;
                diskSize = (int)(hdsize);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return StringUtil.apendStrings( SMARTHD, "1" , postfixOfOid, i+1, ",", type, "," , diskSize, "\n");
        }
        return "";
    }
}
