/*
 * Builds the storage monitoring items from the SMART cache properties file. The cache is read
 * through a file-lock wrapper and its diskInfo JSON array is parsed. Each disk becomes one
 * ItemBean whose reading and state are its SMART severity. A drive's monitored flag comes from the
 * storage agent config XML, and save writes a list back to that same XML. A missing cache file
 * yields an empty list.
 */
package com.velvera.ssm.dao.storage.internal;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SmartCacheHandler;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * storage information read from the SMART cache
 *
 */
public class StorageInfoImp implements IStorageInfo
{
	private static Logger logger = LoggerFactory.getLogger(StorageInfoImp.class);
    /**
     * Fixed location of the cache under the product install path.
     */
    private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/" + "smartcache.properties";
    private boolean isTesting = false;
    private IModelObj modelObj;

    public IModelObj getModelObj()
    {
        return modelObj;
    }

    public void setModelObj(IModelObj dataObj)
    {
        this.modelObj = dataObj;
    }

    @Override
	public List<ItemBean> getStoragesById(int hardwareId)
	{
        logger.debug("start to get stroage information......");
        List<ItemBean> storages = new ArrayList<ItemBean>();
        
        // Returns a new list on each call, so callers may modify it without touching any shared
        // state.
        storages.addAll(getStoargesFromCache());
        
        return storages;
	}
    
    private List<ItemBean> getStoargesFromCache()
    {
        Properties smInfo = null;
        List<ItemBean> storages = new ArrayList<ItemBean>();
        File cache = new File(CACHE_PROPERTIES_FILEPATH);
        
        // No cache file means no disks are reported; this is not treated as an error.
        if(!cache.exists())
        {
            return storages;
        }
        
        SmartCacheHandler smartCache = new SmartCacheHandler();
        // The read goes through FileLockHandler, with SmartCacheHandler doing the actual
        // Properties loading.
        FileLockHandler handler = new FileLockHandler(smartCache, CACHE_PROPERTIES_FILEPATH);
        smInfo = (Properties) handler.read();
        // enableSMART is stored as text, and any nonzero integer enables per-disk lookup ("1"
        // gives true, "0" gives false). A missing key or non-numeric text makes Integer.valueOf
        // throw here.
        boolean isSMARTEnable = Integer.valueOf((String) smInfo.get(SmartCacheHandler.ENABLE_SMART)) != 0;
        JSONArray diskInfo = getDiskInfo(smInfo);
        
        logger.debug("SMART Enable={}", isSMARTEnable);
        logger.debug("HDD size={}", diskInfo.size());
        
        for(Object object : diskInfo)
        {
            JSONObject tmp = (JSONObject) object;
            SMARTStatusEnum smart = SMARTStatusEnum.OK;
            ItemBean item = new ItemBean();
            String name = tmp.get("Name").toString().trim();
            // SmartIndex is the property key under which that disk's SMART result text is stored
            // in the same properties.
            String index = tmp.get("SmartIndex").toString().trim();
            String sn = tmp.get("Serial Number").toString().trim();

            // With SMART disabled, every disk reports UNAVAILABLE (3). An unknown or missing
            // result text also falls back to UNAVAILABLE, so smart is never null below.
            if(isSMARTEnable)
                smart = SMARTStatusEnum.parseString(smInfo.getProperty(index));
            else
                smart = SMARTStatusEnum.UNAVAILABLE;
            if(smart == null)
                smart = SMARTStatusEnum.UNAVAILABLE;
            
            logger.debug("Hard Drive={}", name);
            item.setName(name);
            // Desc carries the global enable flag as the text "true" or "false".
            item.setDesc(isSMARTEnable + "");
            item.setReading(smart.getValue());
            item.setMonitored(isMonitored(name));
            item.setState(smart.getValue());
            item.setSensorType(MonitorItemOperatorEnum.STORAGE.getValue());
            item.setKey(sn);
            // A high limit of 1.0 sits between WARN (1) and CRITICAL (2), so CRITICAL and
            // UNAVAILABLE readings exceed it.
            item.setHighLimit(1.0);
            storages.add(item);
        }
        
        return storages;
    }
    
    @SuppressWarnings("unchecked")
    private boolean isMonitored(String name)
    {
        // The config XML is re-read on every call, which means once per disk. A missing config
        // file or an unlisted name means monitored, and the first entry with an equal name
        // decides.
        List<ItemBean> monitorItems = null;
        
        try
        {
            monitorItems = (List<ItemBean>) BeanUtil.readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
        }
        catch (FileNotFoundException e)
        {
            return true;
        }
        
        for(ItemBean bean : monitorItems)
        {
            if(bean.getName().equals(name))
                return bean.isMonitored();
        }
        
        return true;
    }
    
    private JSONArray getDiskInfo(Properties source)
    {
    	JSONArray result = null;
    	
    	// A missing diskInfo key throws NullPointerException. JSONValue.parse returns null for
    	// malformed text, which then fails at size() in the caller.
    	result = (JSONArray) JSONValue.parse(source.get(SmartCacheHandler.DISK_INFO).toString());
    	
    	return result;
    }

    @Override
    public void save(List<ItemBean> storages)
    {
        // Writes to the same path isMonitored reads, so saved monitored flags apply from the next
        // getStoragesById call.
        BeanUtil.writeToXML(storages, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
    }

    @Override
    public void setTestingMode(boolean enable)
    {
        isTesting = enable;
    }
}
