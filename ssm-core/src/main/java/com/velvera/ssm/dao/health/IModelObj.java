package com.velvera.ssm.dao.health;

import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.util.List;

/**
 * This is a interface defining the tree model data manipulation.<br>
 */
public interface IModelObj {

	/**
	 * Get all detected sensors.
	 */
	List<IMonitorItemOperator> getAllMonitorItems();

	/**
	 * Reset all objects and create a new motherboard data, PS info and base board info.<br>
	 */
	void reset();
	
	/**
	 * Redetect the sensor and don't create motherboard data, PS info and base board info.
	 */
	void redetect();
	
	/**
	 * Create a new motherboard data and don't test sensor is exist or not.
	 */
	void newMBObj();

	/**
	 * Indicate an error when detecting sensors.<br>
	 * @return <b>true</b> - Error<br>
	 * <b>false</b> - Success
	 */
	boolean isErrorFlag();

	/**
	 * Get the exceptions that may occurred on detecting sensors.<br>
	 * @return Exceptions list
	 */
	List<Exception> dumpExceptions();

	/**
	 * Save the data to superD device.<br>
	 * @param override
	 * <b>true</b>: override existed file
	 * <b>false</b>:  load existed file
	 */
	void saveToSuperD(boolean override);

	// ********************** Power Supply ********************** //
	String getPSModelName();
	
	/**
	 * Unlike the name and type getters, the revision is looked up per slot.
	 */
	String getPSModelRevision(byte slot);
	
	String getPSModelType();

	// ********************** Motherboard ********************** //
	void setMBObj(IMotherboardObject mb);

	/**
	 * Pairs with setMBObj so motherboard data and its exceptions can be supplied from outside
	 * instead of being built by newMBObj.
	 */
	void setMBExceptions(List<Exception> ex);
	
	// ********************** Base Board ********************** //
	/**
	 * @return Super I/O chip name
	 */
	String getSBName(byte slot);

	/**
	 * @return Super I/O chip revision
	 */
	String getSBRevision(byte slot);

	// ********************** Single Monitor Item ********************** //
	/** 
	 * Get detected sensor by the key number.
	 * @param key the key of sensor
	 * @return IMonitorItemOperator or null if can not find any objects.
	 */
	IMonitorItemOperator getMonitorItem(String key);
}
