package com.velvera.ssm.dao.health.internal;

import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionHistoryDefinitionException;
import com.velvera.ssm.tmhealth.model.BusInitializationException;
import com.velvera.ssm.tmhealth.model.I2CException;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardAdapter;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the board object and its adapter for the health layer. Setup failures are collected in a
 * list and an error flag rather than thrown, so callers must check isErrorFlag() or
 * dumpExceptions().
 */
public class ModelObj implements IModelObj {

	/**
	 * newMBObj() resets the error flag but never clears this list, so exceptions from earlier
	 * attempts stay listed after a later successful call.
	 */
	private List<Exception> exs = new ArrayList<Exception>();
	/**
	 * main board interface
	 */
	private IMotherboardObject mMBObj = null;
	/**
	 * main board adapter
	 */
	private MotherboardAdapter mMBAdapter = null;

	private static Logger logger = LoggerFactory.getLogger(ModelObj.class);

	boolean isErrorFlag = false;

	/**
	 * initial the main board object
	 */
	public void newMBObj() {
		try {
			isErrorFlag = false;
			String mbModelName = getMBModelName();
			logger.debug("The mother board is " + mbModelName);
			// If create() throws, the assignment does not happen and the previous board object is
			// kept.
			mMBObj = MBObjectFactory.create(getClass().getClassLoader(),
					mbModelName);

			if (mMBObj != null)
				mMBAdapter = new MotherboardAdapter(mMBObj);

			// Runs only after the board object was created, so a failure here leaves the object
			// and adapter set while the error flag is raised.
			HWFactory.detectI2C();
		} catch (MotherboardModelNotExistException e) {
			// Expected setup failures are logged at debug only. Unexpected ones below are logged
			// at error with the stack trace.
			logger.debug(e.getMessage());
			exs.add(e);
			isErrorFlag = true;

		} catch (BusInitializationException e) {
			logger.debug(e.getMessage());

			exs.add(e);
			isErrorFlag = true;
		} catch (MBVersionHistoryDefinitionException e) {
			logger.debug(e.getMessage());
			exs.add(e);
			isErrorFlag = true;
		} catch (I2CException e) {
			logger.debug(e.getMessage());
			exs.add(e);
			isErrorFlag = true;
		} catch (RuntimeException e) {
			logger.error("Unhandle runtime exception:", e);
			exs.add(e);
			isErrorFlag = true;
		} catch (Exception e) {
			logger.error("Unhandle exception:", e);
			exs.add(e);
			isErrorFlag = true;
		}
	}

	/**
	 * Protected so a subclass can supply the model name instead of reading it from the hardware.
	 */
	protected String getMBModelName() {
		return HWFactory.getMBModel();
	}

	/**
	 * get the main board adapter
	 * 
	 * @return The main board adapter
	 */
	public MotherboardAdapter getMotherboardAdapter() {
		return mMBAdapter;
	}

	/**
	 * Get power supply model
	 * 
	 * @return Power supply model
	 */
	public String getPSModelName() {
		// An empty string, not null, means no board object.
		if (mMBObj == null)
			return "";
		return mMBObj.getPSModelName();
	}

	/**
	 * Get power supply revision by table index
	 * 
	 * @param tableIndex
	 *            The index of power supply
	 * @return The power supply revision
	 */
	public String getPSModelRevision(byte tableIndex) {
		if (mMBObj == null)
			return "";
		return mMBObj.getPSModelRevision(tableIndex);
	}

	/**
	 * Get power supply category
	 * 
	 * @return Power supply category
	 */
	public String getPSModelType() {
		if (mMBObj == null)
			return "";
		return mMBObj.getPSCategory();
	}

	/**
	 * Get smart battery name by index
	 * 
	 * @param index
	 *            The index of smart battery
	 * @return The smart battery name
	 */
	public String getSBName(byte index) {
		if (mMBObj == null)
			return "";
		return mMBObj.getSBName(index);
	}

	/**
	 * Get smart battery revision by index
	 * 
	 * @param index
	 *            The index of smart battery
	 * @return Smart battery revision
	 */
	public String getSBRevision(byte index) {
		if (mMBObj == null)
			return "";
		return mMBObj.getSBRevision(index);
	}

	/**
	 * Gets all of the monitor items.
	 * 
	 * @return The IMoniterItem List
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IMonitorItemOperator> getAllMonitorItems() {
		List<IMonitorItemOperator> list = new ArrayList<IMonitorItemOperator>();

		// The empty list is returned only when both fields are null.
		if (mMBObj == null && mMBAdapter == null)
			return list;

		// Any exception during iteration is logged, and the result may hold only the items added
		// before the failure.
		try {
			for (IMonitorItemOperator m : (List<IMonitorItemOperator>) (List) mMBAdapter.getAllItems()) {
				list.add(m);
			}
		} catch (Exception e) {
			logger.error("Failed to list monitor items:", e);
		}

		return list;
	}

	/**
	 * Re-detect the sensors
	 */
	public void redetect() {

		// Only drops the cached configuration. The board object and adapter here are not rebuilt.
		MBObjectFactory.removeConfig();
	}

	public void reset() {

		// Needs a board adapter, because only ChipException is caught.
		try {
			ISwitchObject swObject = mMBAdapter.getChassisIntusionSensor();

			if (null == swObject) {
				logger.error("Can't get chassis intrusion sensor.");
				return;
			}

			logger.debug("Chassis intrusion sensor: {}", swObject.getKey());

			logger.info("Clear chassis intrusion.");
			swObject.reset();

		} catch (ChipException e) {
			logger.error("Reset switch fail.", e);
		}
	}

	/**
	 * Checks the error flag
	 * 
	 * @return The error flag. True is error exists
	 */
	public boolean isErrorFlag() {
		if (isErrorFlag)
			return true;

		return false;
	}

	/**
	 * Dump all exception
	 * 
	 * @return The this exception list
	 */
	public List<Exception> dumpExceptions() {
		// Returns the live list, not a copy.
		return exs;
	}

	/**
	 * Save to super D
	 * 
	 * @param override
	 *            The flag true is override super D
	 */
	public void saveToSuperD(boolean override) {
		if (mMBObj != null) {
			try {
				mMBObj.saveToSuperD(override);
			} catch (IOException e) {
				// Recorded in the list but does not raise the error flag.
				exs.add(e);
			}
		}
	}

	/**
	 * set interface for monitor item . it is easy to test
	 * 
	 * @param mbObj
	 *            The moter board object
	 */

	public void setMBObj(IMotherboardObject mbObj) {
		this.mMBObj = mbObj;
		if (this.mMBObj != null)
			mMBAdapter = new MotherboardAdapter(this.mMBObj);

	}

	/**
	 * set interface for monitor item . it is easy to test
	 * 
	 * @param exs
	 *            The motherboard exception list
	 */
	public void setMBExceptions(List<Exception> exs) {
		// The flag can only be set here, never cleared. An empty list leaves the previous flag as
		// it was.
		this.exs = exs;
		if (this.exs.size() > 0)
			isErrorFlag = true;
	}

	/**
	 * Get the monitor item by key
	 * 
	 * @param key
	 *            The monitor item sensor key
	 * @return The monitor item operator
	 */
	public IMonitorItemOperator getMonitorItem(String key) {
		// Needs a board adapter; there is no null check.
		return mMBAdapter.getMonitorItem(key);
	}

}
