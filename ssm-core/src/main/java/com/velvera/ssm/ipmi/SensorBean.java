/*
 * Carries one sensor's reading, unit, limits and IPMI threshold settings as a serializable bean
 * with plain getters and setters. The ten-argument constructor fills the identity, reading and
 * main limits, and stores those limits a second time as factory limits. The current limits can
 * then be changed through setHiLimit and setLowLimit while the factory values keep the originals.
 * The threshold limits, the slave address, and the mask and assertion flags come only from their
 * setters or defaults, and every setter stores its value as given, with no ordering or range
 * check.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;

public class SensorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double reading;
	private String unit;
	private double hiLimit;
	private double lowLimit;
	private double factoryHiLimit;
	private double factoryLowLimit;
	/**
	 * The constructors never set the six non-critical, critical and non-recoverable thresholds, so
	 * they start at 0.0 until their setters are called, and 0.0 looks the same as an unset
	 * threshold.
	 */
	private double hiNCLimit;
	private double hiCLimit;
	private double hiNRLimit;
	private double lowNCLimit;
	private double lowCLimit;
	private double lowNRLimit;
	/**
	 * State is stored as a raw int with no range attached here, and the constructor copies it
	 * unchanged.
	 */
	private int state;
	private boolean isMonitored;	
	private int sensorType;				// like temperature
	private int index;					// the order index of the sensor
	/**
	 * Source and slave start at 0 in both constructors; the ten-argument constructor sets source
	 * but never slave.
	 */
	private int source = 0;
	private byte slave = 0;
	private boolean isScanningDisabled = false; 
	/**
	 * Severity uses the plugin SeverityEnum and starts at INFO; neither constructor changes it.
	 */
	private SeverityEnum severity = SeverityEnum.INFO;

    /* UNR (upper non-recoverable) mask */
    private boolean isUNRMaskEnabled = true;
	
    /* UC (upper critical) mask */
    private boolean isUCMaskEnabled = true;
    
    /* UNC (upper non-critical) mask */
    private boolean isUNCMaskEnabled = true;
    
    /* LNR (lower non-recoverable) mask */
    private boolean isLNRMaskEnabled = true;
    
    /* LC (lower critical) mask */
    private boolean isLCMaskEnabled = true;
    
    /* LNC (lower non-critical) mask */
    private boolean isLNCMaskEnabled = true;
    
    /* UNR (upper non-recoverable) assertion */
    private boolean isUNRAssertionEnabled = true;
	
    /* UC (upper critical) assertion */
    private boolean isUCAssertionEnabled = true;
    
    /* UNC (upper non-critical) assertion */
    private boolean isUNCAssertionEnabled = false;
    
    /* LNR (lower non-recoverable) assertion */
    private boolean isLNRAssertionEnabled = true;
    
    /* LC (lower critical) assertion */
    private boolean isLCAssertionEnabled = true;
    
    /* LNC (lower non-critical) assertion */
    private boolean isLNCAssertionEnabled = false;
    
	/**
	 * Leaves every numeric field at 0 or 0.0, name and unit null and isMonitored false, and keeps
	 * the field defaults for source, slave, severity and the flags; the factory limits are 0.0
	 * here, not copies of the current limits.
	 */
	public SensorBean() {
		
	}
	
	public SensorBean(String name, double reading, String unit, double hiLimit, 
			double lowLimit, int state, boolean isMonitored, int sensorType, int index, int source) {
		this.name = name;
		this.reading = reading;
		this.unit = unit;
		this.hiLimit = hiLimit;
		this.lowLimit = lowLimit;
		this.state = state;
		this.isMonitored = isMonitored;
		this.sensorType = sensorType;		
		this.index = index;
		this.source = source;
		// Copies the given limits as factory limits so that a later setHiLimit or setLowLimit
		// leaves the originals readable; with hiLimit 85.0 and lowLimit 5.0, both the current and
		// the factory limits start as 85.0 and 5.0.
		this.factoryHiLimit = hiLimit;
		this.factoryLowLimit = lowLimit;		
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}

	public double getReading() {
		return reading;
	}

	public void setReading(double reading) {
		this.reading = reading;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getFactoryHiLimit() {
		return factoryHiLimit;
	}

	/**
	 * Overwrites only the factory high limit and leaves hiLimit alone, so the two values stay
	 * independent after construction.
	 */
	public void setFactoryHiLimit(double highLimit) {
		this.factoryHiLimit = highLimit;
	}

	public double getFactoryLowLimit() {
		return factoryLowLimit;
	}

	public void setFactoryLowLimit(double lowLimit) {
		this.factoryLowLimit = lowLimit;
	}
	
	public double getHiLimit() {
		return hiLimit;
	}

	/**
	 * Changes only the current high limit and keeps the factory copy the constructor took.
	 */
	public void setHiLimit(double highLimit) {
		this.hiLimit = highLimit;
	}

	public double getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isMonitored() {
		return isMonitored;
	}

	public void setMonitored(boolean isMonitored) {
		this.isMonitored = isMonitored;
	}

	/**
	 * Defaults to false in both constructors; this flag is stored apart from isMonitored, and
	 * neither setter changes the other.
	 */
	public boolean isScanningDisabled() {
		return isScanningDisabled;
	}

	public void setScanningDisabled(boolean isDisabled) {
		this.isScanningDisabled = isDisabled;
	}

	/**
	 * Static accessor for the serialization version constant, which is 1 for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
    /**
     * Slave is a signed byte, so a value above 127 passed in through a cast reads back negative;
     * for example, (byte) 0x80 returns -128.
     */
    public void setSlave(byte slave) {
        this.slave = slave;
    }

	public byte getSlave() {
		return this.slave;
	}

	public double getHiNCLimit() {
		return hiNCLimit;
	}

	public void setHiNCLimit(double hiNCLimit) {
		this.hiNCLimit = hiNCLimit;
	}

	public double getHiCLimit() {
		return hiCLimit;
	}

	public void setHiCLimit(double hiCLimit) {
		this.hiCLimit = hiCLimit;
	}

	public double getHiNRLimit() {
		return hiNRLimit;
	}

	public void setHiNRLimit(double hiNRLimit) {
		this.hiNRLimit = hiNRLimit;
	}

	public double getLowNCLimit() {
		return lowNCLimit;
	}

	public void setLowNCLimit(double lowNCLimit) {
		this.lowNCLimit = lowNCLimit;
	}

	public double getLowCLimit() {
		return lowCLimit;
	}

	public void setLowCLimit(double lowCLimit) {
		this.lowCLimit = lowCLimit;
	}

	public double getLowNRLimit() {
		return lowNRLimit;
	}

	public void setLowNRLimit(double lowNRLimit) {
		this.lowNRLimit = lowNRLimit;
	}
	
    /**
     * All six mask flags start as true in both constructors and change only through their setters.
     */
    public boolean isUNRMaskEnabled() {
        return isUNRMaskEnabled;
    }

    public void setUNRMaskEnabled(boolean isUNRMaskEnabled) {
        this.isUNRMaskEnabled = isUNRMaskEnabled;
    }

    public boolean isUCMaskEnabled() {
        return isUCMaskEnabled;
    }

    public void setUCMaskEnabled(boolean isUCMaskEnabled) {
        this.isUCMaskEnabled = isUCMaskEnabled;
    }

    public boolean isUNCMaskEnabled() {
        return isUNCMaskEnabled;
    }

    public void setUNCMaskEnabled(boolean isUNCMaskEnabled) {
        this.isUNCMaskEnabled = isUNCMaskEnabled;
    }

    public boolean isLNRMaskEnabled() {
        return isLNRMaskEnabled;
    }

    public void setLNRMaskEnabled(boolean isLNRMaskEnabled) {
        this.isLNRMaskEnabled = isLNRMaskEnabled;
    }

    public boolean isLCMaskEnabled() {
        return isLCMaskEnabled;
    }

    public void setLCMaskEnabled(boolean isLCMaskEnabled) {
        this.isLCMaskEnabled = isLCMaskEnabled;
    }

    public boolean isLNCMaskEnabled() {
        return isLNCMaskEnabled;
    }

    public void setLNCMaskEnabled(boolean isLNCMaskEnabled) {
        this.isLNCMaskEnabled = isLNCMaskEnabled;
    }

    /**
     * Assertion flags default to true for UNR, UC, LNR and LC but to false for UNC and LNC, so the
     * non-critical assertions stay off until setUNCAssertionEnabled or setLNCAssertionEnabled
     * turns them on.
     */
    public boolean isUNRAssertionEnabled() {
        return isUNRAssertionEnabled;
    }

    public void setUNRAssertionEnabled(boolean isUNRAssertionEnabled) {
        this.isUNRAssertionEnabled = isUNRAssertionEnabled;
    }

    public boolean isUCAssertionEnabled() {
        return isUCAssertionEnabled;
    }

    public void setUCAssertionEnabled(boolean isUCAssertionEnabled) {
        this.isUCAssertionEnabled = isUCAssertionEnabled;
    }

    public boolean isUNCAssertionEnabled() {
        return isUNCAssertionEnabled;
    }

    public void setUNCAssertionEnabled(boolean isUNCAssertionEnabled) {
        this.isUNCAssertionEnabled = isUNCAssertionEnabled;
    }

    public boolean isLNRAssertionEnabled() {
        return isLNRAssertionEnabled;
    }

    public void setLNRAssertionEnabled(boolean isLNRAssertionEnabled) {
        this.isLNRAssertionEnabled = isLNRAssertionEnabled;
    }

    public boolean isLCAssertionEnabled() {
        return isLCAssertionEnabled;
    }

    public void setLCAssertionEnabled(boolean isLCAssertionEnabled) {
        this.isLCAssertionEnabled = isLCAssertionEnabled;
    }

    public boolean isLNCAssertionEnabled() {
        return isLNCAssertionEnabled;
    }

    public void setLNCAssertionEnabled(boolean isLNCAssertionEnabled) {
        this.isLNCAssertionEnabled = isLNCAssertionEnabled;
    }

}
