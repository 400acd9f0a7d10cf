/*
 * Builds storage monitoring items from a SMART cache properties file, read under a file lock, and
 * reconciles them with a drive list stored as XML at the storage config path. If the stored list
 * is absent, unreadable or not made of StorageItemBean, the cache result replaces it and is
 * written back. Otherwise the stored entries get fresh reading, state and description, matched by
 * serial number. Stored drives the cache lacks are marked missing, and drives found only in the
 * cache are logged, not added.
 */
package com.velvera.ssm.dao.storage.internal;

import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SmartCacheHandler;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageInfoImp implements IStorageInfo {
	/** Logger */
	private static Logger logger = LoggerFactory.getLogger(StorageInfoImp.class);

	/** Path of the SMART cache properties file. */
	private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH
			+ "/cache/smartcache.properties";

	private boolean isTesting = false;

	private IModelObj modelObj;

	public IModelObj getModelObj() {
		return modelObj;
	}

	public void setModelObj(IModelObj modelObj) {
		this.modelObj = modelObj;
	}

	@Override
	public List<ItemBean> getStoragesById(final int id) {
		logger.debug("start to get stroage information......");
		// The result is a new list, so the caller does not share the list that getStorages
		// returns.
		List<ItemBean> results = new ArrayList<ItemBean>();
		results.addAll(getStorages());
		return results;
	}

	private List<ItemBean> getStorages() {
		// The map is keyed by serial number; a TreeMap keeps iteration in serial order. The map is
		// empty when the cache file does not exist.
		Map<String, ItemBean> hddFromSMARTCache = getStoargesFromCache();

		boolean isExist = FileUtil.isExist(AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));

		List<ItemBean> xmlResults = null;
		if (isExist) {
			try {
				xmlResults = (List<ItemBean>) BeanUtil.readObjectFromXML(List.class,
						AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));

				// An empty stored list passes this check. In that case the loop below updates
				// nothing, the method returns an empty list, and every drive in the cache is
				// logged as new.
				if (!xmlResults.isEmpty() && !(xmlResults.get(0) instanceof StorageItemBean)) {
					isExist = false;
				}
			} catch (Exception e) {
				logger.warn("Read storage config failed: {}", e.getMessage());
				isExist = false;
			}
		}

		if (!isExist) {
			// The rebuilt list follows the TreeMap's serial-number order and overwrites the stored
			// XML.
			List<ItemBean> newRecords = new ArrayList<ItemBean>(hddFromSMARTCache.values());
			save(newRecords);

			return newRecords;
		} else {
			for (ItemBean readObj : xmlResults) {
				ItemBean smartObj = hddFromSMARTCache.get(readObj.getKey());
				if (null == smartObj) {
					// Drive no longer reported by the SMART cache, mark it as missing.
					readObj.setReading(2.0);
					// State 2 and reading 2.0 equal CRITICAL's value, but the description becomes
					// "Missing" instead of the enum name.
					readObj.setState(2);
					readObj.setDesc("Missing");
				} else {
					readObj.setReading(smartObj.getReading());
					readObj.setState(smartObj.getState());
					readObj.setDesc(smartObj.getDesc());
					// Removing each matched drive leaves only serials the stored list lacks, and
					// the loop below reports those.
					hddFromSMARTCache.remove(smartObj.getKey());
				}
			}

			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, ItemBean> oldEntry : hddFromSMARTCache.entrySet()) {
				sb.append(String.format("Found new hard drive: %s(%s)", oldEntry.getValue()
						.getName(), oldEntry.getKey())).append(";");
			}
			// New drives are only logged. They are not added to the returned list, and this branch
			// does not save the list.
			if (0 != sb.length()) {
				logger.warn("{} Please redetect the sensors.", sb.toString());
			}
		}

		return xmlResults;
	}

	private Map<String, ItemBean> getStoargesFromCache() {
		Map<String, ItemBean> hddMap = new TreeMap<String, ItemBean>();
		if (!new File(CACHE_PROPERTIES_FILEPATH).exists()) {
			return hddMap;
		}
		FileLockHandler handler = new FileLockHandler(new SmartCacheHandler(),
				CACHE_PROPERTIES_FILEPATH);
		Properties prop = (Properties) handler.read();
		// enableSMART must be present and hold integer text, or this throws. Any nonzero value
		// turns SMART on.
		int propValue = Integer.valueOf((String) prop.get("enableSMART"));
		boolean enable = propValue != 0;
		JSONArray diskInfo = getDiskInfo(prop);
		logger.debug("SMART Enable={}", enable);
		logger.debug("HDD size={}", diskInfo.size());
		for (Iterator<?> iterator = diskInfo.iterator(); iterator.hasNext();) {
			JSONObject obj = (JSONObject) iterator.next();
			StorageItemBean item = new StorageItemBean();
			String diskName = getJsonObjectValue(obj, "Name");
			String SN = getJsonObjectValue(obj, "Serial Number");
			SMARTStatusEnum smartStatus = SMARTStatusEnum.OK;
			// When SMART is on, the property named by the serial number must hold an exact enum
			// display name. For example, "SMART check failed" gives CRITICAL, with reading 2.0 and
			// state 2. A missing or unknown value falls back to UNAVAILABLE.
			if (enable) {
				smartStatus = SMARTStatusEnum.parseString(prop.getProperty(SN));
				if (null == smartStatus) {
					smartStatus = SMARTStatusEnum.UNAVAILABLE;
				}
				logger.debug("SN vs Status: {},{}", SN, smartStatus);
			} else {
				smartStatus = SMARTStatusEnum.UNAVAILABLE;
			}

			logger.debug("Hard Drive={}", diskName);
			item.setName(diskName);
			item.setDesc(smartStatus.getName());
			item.setReading(Double.valueOf(smartStatus.getValue()));
			item.setMonitored(true);
			item.setState(smartStatus.getValue());
			item.setSensorType(MonitorItemOperatorEnum.STORAGE.getValue());
			item.setKey(SN);
			item.setHighLimit(1.0);
			item.setController(getJsonObjectValue(obj, "Controller"));
			item.setModel(getJsonObjectValue(obj, "Model"));
			item.setInterfaceType(getJsonObjectValue(obj, "Interface Type"));
			item.setModelFamily(getJsonObjectValue(obj, "Model Family"));
			item.setMediaType(getJsonObjectValue(obj, "Media Type"));
			item.setSN(SN);
			item.setSize(getJsonObjectValue(obj, "Size (Bytes)"));
			// A repeated serial replaces the earlier drive. Drives with no serial all share the
			// key "", so only the last one of them is kept.
			hddMap.put(SN, item);
		}
		return hddMap;
	}

	/**
	 * Absent keys become "", so the bean fields set from this are never null.
	 */
	private String getJsonObjectValue(final JSONObject json, final String key) {
		Object objectValue = json.get(key);
		if (null == objectValue) {
			return "";
		} else {
			return objectValue.toString().trim();
		}
	}

	private JSONArray getDiskInfo(final Properties prop) {
		JSONArray array = null;
		Object diskInfoObj = prop.get("diskInfo");
		// The diskInfo property must exist, or toString throws. Its text must parse to a JSON
		// array for the cast to succeed.
		array = (JSONArray) JSONValue.parse(diskInfoObj.toString());
		return array;
	}

	public void save(List<ItemBean> itemList) {
		// This replaces the whole stored list at the storage config path.
		BeanUtil.writeToXML(itemList, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
	}

	public void setTestingMode(boolean enable) {
		this.isTesting = enable;
	}
}
