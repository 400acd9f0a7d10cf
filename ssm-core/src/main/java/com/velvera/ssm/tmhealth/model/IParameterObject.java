/*
 * One bit-masked setting at a slave and offset, with a threshold and a factory threshold, plus
 * flags telling whether each is enabled.
 */
package com.velvera.ssm.tmhealth.model;

public interface IParameterObject {
	
	public int getSlave();
	public void setSlave(int slave);
	
	public short getOffset();
	public void setOffset(short offset);
	
	public byte getBitMask();
	public void setBitMask(byte bitMask);
	
	public String getName();
	public void setName(String name);
	
	public String getKey();
	
	public boolean isThresholdEnabled();
	public boolean isFactoryThresholdEnabled();
	
	public double getThreshold();
	public double getFactoryThreshold();
	
	/**
	 * Overloads: a double literal such as 3.5 binds to the primitive version, and a Double
	 * reference binds to the boxed one.
	 */
	public void setThreshold(Double threshold);
	public void setFactoryThreshold(Double threshold);
	
	public void setThreshold(double threshold);
	public void setFactoryThreshold(double threshold);
	
	
	public void setDataAddress(int dataAddress);
	public int getDataAddress();
	
}
