/*
 * Persists the memory monitoring flag and the two ECC condition strings in a properties file at
 * the agent's memory config path. Loading creates the file with defaults when it is absent;
 * otherwise it reads through a FileLockHandler built around this object, whose read and write
 * methods do the stream work. The file's modification time is recorded after each load and save,
 * so isMonitoringEable can reload when the file changes outside this object.
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryHealthPropertiesHandler implements IFileHandler {
	static Logger logger = LoggerFactory.getLogger(MemoryHealthPropertiesHandler.class);
	private String MEMORY_HEALTH_PROPERTIES_FILE = AgentConfigUtil.getConfigPath(AgentConfigEnum.MEMORY);
	private FileLockHandler flHandler = null;
	private Properties mProp = null;
	public static final String IS_MONITORING = "IS_MONITORING";
	public static final String CECC_CONDITION = "CECC_CONDITION";
	public static final String UECC_CONDITION = "UECC_CONDITION";
	public static final String DEFAULT_CECC_CONDITION = "m1d1";
	public static final String DEFAULT_UECC_CONDITION = "M1d0";

	/**
	 * Holds -1 until the first load or save, and is compared with the file's time to detect
	 * outside edits.
	 */
	private long mTimestamp = -1;
	public MemoryHealthPropertiesHandler() {
		loadProp();
	}

	public void loadProp() {
		// A new lock handler is created on each load, bound to this object as its file handler.
		flHandler = new FileLockHandler(this, MEMORY_HEALTH_PROPERTIES_FILE);
		if (FileUtil.isExist(MEMORY_HEALTH_PROPERTIES_FILE)) {
			File f = new File(MEMORY_HEALTH_PROPERTIES_FILE);
			mTimestamp = f.lastModified();
			mProp = (Properties) flHandler.read();
		} else {
			createDefaultPropFile();
		}
	}

	public String getPropertyFilePath() {
		return MEMORY_HEALTH_PROPERTIES_FILE;
	}
	
	/**
	 * The defaults are monitoring on plus the default condition strings, written at once so the
	 * file exists afterwards.
	 */
	private void createDefaultPropFile() {
		mProp = new Properties();

		setMonitoring(true);
		setCECCCondition(DEFAULT_CECC_CONDITION);
		setUECCCondition(DEFAULT_UECC_CONDITION);

		save();
	}

	public synchronized void save() {
		flHandler.write(mProp);
		File f = new File(MEMORY_HEALTH_PROPERTIES_FILE);
		// Recording the time after this object's own write keeps isMonitoringEable from reloading
		// for it.
		mTimestamp = f.lastModified();
	}

	public synchronized void write(Object obj, String fileName) {
		Properties prop = (Properties) obj;
		File file = new File(fileName);
		FileOutputStream fop = null;
		try {
			fop = new FileOutputStream(file);
			// Stores the properties with an empty comment header; an IOException is only logged.
			prop.store(fop, "");
		} catch (IOException e) {
			logger.warn("save memory dao config fail:", e);
		} finally {
			Cleaner.close(fop);
		}
	}

	public void setMonitoring(boolean isMonitoring) {
		mProp.setProperty(IS_MONITORING, String.valueOf(isMonitoring));
	}

	public void setCECCCondition(String condition) {
		mProp.setProperty(CECC_CONDITION, condition);
	}

	public void setUECCCondition(String condition) {
		mProp.setProperty(UECC_CONDITION, condition);
	}

	public String getCECCCondition() {
		return mProp.getProperty(CECC_CONDITION);
	}

	public String getUECCCondition() {
		return mProp.getProperty(UECC_CONDITION);
	}

	public boolean isMonitoringEable() {
		File f = new File(MEMORY_HEALTH_PROPERTIES_FILE);	
		// Any difference in time, not only a newer one, triggers a reload. A deleted file reports
		// 0, which leads loadProp to recreate the defaults.
		if (f.lastModified() != mTimestamp) {
			loadProp();
		}

		String isEnabled = mProp.getProperty(IS_MONITORING);
		// A missing value, or any value other than "true", reads as false.
		return Boolean.valueOf(isEnabled);
	}

	@Override
	public Object read(String fileName) {
		Properties prop = new Properties();
		File file = new File(MEMORY_HEALTH_PROPERTIES_FILE);
		FileInputStream fip = null;

		try {
			if (file != null) {
				fip = new FileInputStream(file);
				prop.load(fip);
			}
		} catch (IOException e) {
			logger.warn("load memory dao config fail:", e);
		} finally {
			Cleaner.close(fip);
		}

		return prop;
	}

}
