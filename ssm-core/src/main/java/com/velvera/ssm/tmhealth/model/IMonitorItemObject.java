/*
 * Describes one monitored sensor item: where it sits on the bus (bus type, slave, offset, data and
 * ratio addresses), what it is called, which chip and parameters it uses, its current and factory
 * limits, and the OID strings that expose it. MotherboardAdapter reads getSource, getKey and
 * isChassisIntrusionSensor from the item behind each operator.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

public interface IMonitorItemObject {
	
	public byte getReset();
	public void setReset(byte reset);
	
	public IMonitorItemConfig getConfig();
	
	public byte getBusType();
	public void setBusType(byte busType);
	
	public String getName();
	public void setName(String name);
	
	public String getComponentName();
	public void setComponentName(String componentName);
	
	public String getID();
	public void setID(String id);
	
	public String getCategory();
	public void setCategory(String category);
	public SwitchFunc getSwitchFunc();
	
	public int getChipCode();
	public void setChipCode(int code);
	public String getChipKey();
	
	public int getSlave();
	public void setSlave(int slave);
	
	public short getOffset();
	public void setOffset(short offset);
	
	public boolean getMonitor();
	public void setMonitor(boolean flag);
	
	/**
	 * MotherboardAdapter puts an item in its power-supply list when this returns 1.
	 */
	public int getSource();
	public void setSource(int source);
	
	public boolean isPSSensor();
	public boolean isSBSensor();
	public boolean isBuiltinSensor();
	
	public byte getActivate();
	public void setActivate(byte reset);
	
	public String getVoltFunc();
	public void setVoltFunc(String voltFunc);
	
	public String getCurrentFunc();
	public void setCurrentFunc(String currentFunc);
	
	public void setParaIndex1(IParameterObject po);
	public IParameterObject getParaIndex1();
	public void setParaIndex2(IParameterObject po);
	public IParameterObject getParaIndex2();
	
	public IChipObject getChip();
	public void setChip(IChipObject chip);
	
	/**
	 * MotherboardAdapter indexes operators by this key; when two items share a key, the one later
	 * in its sorted list wins.
	 */
	public String getKey();
	
	public int getGlobalIndex();
	public int getLocalIndex();
	/**
	 * Per-item counterparts of the IMotherboardObject OID getters, which take the index as an
	 * argument.
	 */
	public String getEnterpriseOID();
	public String getMonitorEntryOID();
	public String getMonitorIndexOID();
	public String getNameOID();
	public String getTypeOID();
	public String getReadingOID();
	public String getHighLimitOID();
	public String getLowLimitOID();
	public String getMaxReadingOID();
	public String getMinReadingOID();
	public String getDivisorOID();
	public String getIsMonitorOID();
	
	public void setRatioAddress(int ratioAddress);
	public int getRatioAddress();
	
	public void setDataAddress(int dataAddress);
	public int getDataAddress();
	
	/**
	 * MotherboardAdapter returns the first switch whose item answers true here.
	 */
	public boolean isChassisIntrusionSensor();
	
	public double getFactor();
	public void setFactor(double factor);
	
	public double getHighLimit();
	public double getFactoryHighLimit();
	public double getLowLimit();
	public double getFactoryLowLimit();
	
	/**
	 * The limit setters take a boxed Double, while the getters return a primitive double.
	 */
	public void setHighLimit(Double threshold);
	public void setLowLimit(Double threshold);
	public void setFactoryHighLimit(Double threshold);
	public void setFactoryLowLimit(Double threshold);
}
