/*
 * Contract for a whole motherboard configuration: bus access registers, health chips looked up by
 * string key, monitor items and parameter objects, OID strings addressed by index, power-supply
 * and smart-battery details kept per slave byte, memory DIMM settings and the list of config
 * files. MBConfigFileHandler writes one out as its toString line followed by each monitor item and
 * parameter. MotherboardAdapter builds its sensor views from getHealthChips.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IMotherboardObject {
	/**
	 * Bare file names for the board's ini and history-properties files, with no directory part.
	 */
	public static final String ALL_SUPERD_INI = "AllSuperD.ini";
	public static final String ALL_MEMDIMM_INI = "AllMEMDIMM.ini";
	public static final String MEMDIMM_INI = "MEMDIMM.ini";
	public static final String MB_HISTORY_PROPERTIES = "MB-History.properties";
	public static final String MEMDIMM_HISTORY_PROPERTIES = "MEMDIMM-History.properties";
	public static final String POWER_SUPPLY_INI = "SuperDOpt.ini";
	public static final String PMBus_POWER_SUPPLY_INI = "SuperDPMBus.ini";
	public static final String SMART_BATTERY_INI = "SmartBattery.ini";
	
	public boolean getI2CConnector();
	public void setI2CConnector(boolean i2cConnector);

	public short getBusType();
	public void setBusType(short busType);
	
	public int getIndexReg();
	public void setIndexReg(int indexReg);
	
	public int getDataReg();
	public void setDataReg(int dataReg);
	
	public int getPageReg();
	public void setPageReg(int pageReg);
	
	public String getSystem();
	public void setSystem(String system);
	
	public String getMBReadFrom();
	public void setMBReadFrom(String mbRedFrom);
	
	public String getMemDIMMReadFrom();
	public void setMemDIMMReadFrom(String memDIMMReadFrom);
	
	/**
	 * Declared to throw IOException, which callers must catch or pass on.
	 */
	public void saveToSuperD(boolean writeGpio) throws IOException;
	public String getEnterpriseOID();
	/**
	 * The entry OID takes a chip index; the getters below take a plain index.
	 */
	public String getMonitorEntryOID(int chipIndex);
	public String getMonitorIndexOID(int index);
	public String getNameOID(int index);
	public String getTypeOID(int index);
	public String getReadingOID(int index);
	public String getHighLimitOID(int index);
	public String getLowLimitOID(int index);
	public String getMaxReadingOID(int index);
	public String getMinReadingOID(int index);
	public String getDivisorOID(int index);
	public String getIsMonitorOID(int index);
	
	
	/**
	 * MotherboardAdapter reads this list once, in its constructor, so chips added later do not
	 * appear in an adapter that already exists.
	 */
	public List<IChipObject> getHealthChips();
	public IChipObject getHealthChip(String key);
	/**
	 * addHealthChip takes a caller-chosen key, and getHealthChip and hasHealthChip look chips up
	 * by that key.
	 */
	public void addHealthChip(String key, IChipObject healthChipObject);
	boolean hasHealthChip(String key);
	
	
	/**
	 * MBConfigFileHandler writes these items and then the parameter objects, one toString per
	 * line, after the board's own line.
	 */
	public List<IMonitorItemObject> getMonitorItemObjects();
	public IMonitorItemObject getMonitorItemObject(String key);
	public void addMonitorItemObject(IMonitorItemObject monitorItemObject);
	
	public List<IParameterObject> getParameterObjects();
	public IParameterObject getParameterObject(String key);
	public void addParameterObject(IParameterObject parameterObject);
	public String getName();
	public void setName(String name);
	
	public String getDescription();
	public void setDescription(String decsription);
	
	public void addAll(List<IMotherboardObject> list);
	public void add(IMotherboardObject portObject);
	
	public int getCoreTempChipCode();
	public void setCoreTempChipCode(int code);
	
	public int getThermalGuideChipType();
	public void setThermalGuideChipType(int type);
	
	public int getW83793GTempLevelType();
	public void setW83793GTempLevelType(int type);
	
	public boolean isSupportDDR3DIMM();
	public IMemDIMMConfig getMemDIMMConfig();
	public void addForMemDIMM(IMemDIMMConfig config);
	
	/**
	 * GPIO is offered both as a string and as separate high and low bytes.
	 */
	public String getGpio();
	public byte getHighGpio();
	public byte getLowGpio();
	
	public String getPSModelName();
	public void setPSModelName(String key);
	/**
	 * Power-supply revisions, like the smart-battery revisions and names below, are set and read
	 * per slave byte.
	 */
	public void setPSModelRevision(byte slave, String revision);
	public String getPSModelRevision(byte slave);
	public List<Byte> getPSModelSlaveList();
	public String getPSCategory();
	public void setPSCategory(String category);
	
	public List<Byte> getSBModuleSlaveList();
	public void setSBRevision(byte slave, String revision);
	public String getSBRevision(byte slave);
	public void setSBName(byte slave, String name);
	public String getSBName(byte slave);
	
	public List<File> getConfigList();
}
