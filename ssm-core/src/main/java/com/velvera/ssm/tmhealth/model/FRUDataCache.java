/*
 * Collects FRU byte arrays keyed by a slave byte and saves them as a properties file under the
 * TMHealth config path, which SD5HomeUtil resolves at construction. Callers add data with
 * addFRUData before createCacheFile. exist and deleteCacheFile act on the same path, and errors
 * from creating or deleting the file are logged rather than thrown.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.TMHealthConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRUDataCache {
	private static Logger logger = LoggerFactory.getLogger(FRUDataCache.class);

	private String mCacheFilePath = TMHealthConstants.CONFIG_PATH
			+ "fru.properties";
	private Map<Byte, byte[]> mFRUData = new HashMap<Byte, byte[]>();

	public FRUDataCache() {
		mCacheFilePath = SD5HomeUtil.getPath(mCacheFilePath);
	}

	public void createCacheFile() {
		logger.debug("Start to create fru file cache.");
		Properties props = new Properties();

		Set<Map.Entry<Byte, byte[]>> entries = mFRUData.entrySet();

		for (Map.Entry<Byte, byte[]> entry : entries) {
			// The key byte is shifted left once and printed as two uppercase hex digits, so slave
			// 0x28 becomes SLAVE_50.
			String key = StringUtil.apendStrings("SLAVE_", 
					String.format("%02X", entry.getKey() << 1));
			// A null array becomes an empty string because Properties, being a Hashtable, rejects
			// null values.
			String value = entry.getValue() == null ? "" : 
				ByteUtil.getHexStrWithNo0x(',', entry.getValue());

			props.put(key, value);
			logger.debug("FRU Cache Key={}, Value={}", key, value);
		}

		try {
			FileUtil.create(props, mCacheFilePath);
		} catch (Exception e) {
			logger.error("Create FRU cache file failed: {}", e.getMessage());
		}
	}

	public boolean exist() {
		return FileUtil.isExist(mCacheFilePath);
	}

	public void addFRUData(Map<Byte, byte[]> frus) {
		// Keys already present are overwritten by the new arrays.
		mFRUData.putAll(frus);
	}
	
	public void deleteCacheFile(){
		try {
			FileUtil.deleteRetry(mCacheFilePath);
		} catch (Exception e) {
			logger.error("Delete FRU cache file failed: {}", e.getMessage());
		}
	}
}
