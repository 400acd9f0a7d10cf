/*
 * Holds one motherboard's settings, read one "key=value" line at a time, together with the monitor
 * items and parameters attached to it. setAttribute splits each line at "=" and routes the value
 * to a setter, parsing register and chip fields as hexadecimal; setGpio further splits the GPIO
 * text into a high and a low byte. toString writes the settings back as key=value lines under a
 * "[_name_]" header. Monitor items and parameters are added through the add methods and looked up
 * by key, ignoring case, returning the first match or null.
 */
package com.velvera.ssm.tmhealth.config.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is implementation of motherboard configuration.
 */

public class MotherboardConfigImpl implements IMotherboardConfig {
	
	public int getCoreTempChipCode() {
		return this.mCoreTempChipCode;
	}

	public void setCoreTempChipCode(int mCoreTempChipCode) {
		this.mCoreTempChipCode = mCoreTempChipCode;
	}
	
	public int getThermalGuideChipType() {
		return this.mThermalGuideChipType;
	}

	public void setThermalGuideChipType(int mThermalGuideChipType) {
		this.mThermalGuideChipType = mThermalGuideChipType;
	}

	public int getW83793GTempLevelType() {
		return this.mW83793GTempLevelType;
	}

	public void setW83793GTempLevelType(int mW83793GTempLevelType) {
		this.mW83793GTempLevelType = mW83793GTempLevelType;
	}

    /**
     * The -1 defaults for the core-temperature chip code and thermal-guide chip type mark them as
     * unset, so toString leaves those lines out; both GPIO bytes stay 0 until setGpio parses a
     * value.
     */
    public MotherboardConfigImpl() {
        mName = "";
        mDescription = "";
        mSystem = "";
        mI2CConnector = false;
        mBusType = 0;
        mDataReg = 0;
        mIndexReg = 0;
        mCoreTempChipCode = -1;
        mThermalGuideChipType = -1;
        mW83793GTempLevelType = 0;
        mGpio = "";
        highGpio = 0;
        lowGpio = 0;
    }

	@Override
	public void setAttribute(String line) {
		// Keys are matched ignoring case, and a key not listed below is dropped without notice.
		// Numeric values are hex without prefix, e.g. "IndexReg=2e" stores 46; malformed numbers
		// throw NumberFormatException to the caller, as does a BusType above 7fff, since 8000 is
		// 32768 and exceeds the short range.
		String result = StringUtil.getSecond(line, "=");
		String key = StringUtil.getFirst(line, "=");
		// When getSecond yields null, no setter runs, whatever the key.
		if(null == result) {
			return;
		}
		if(key.equalsIgnoreCase("I2CConnector") == true) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text
			// stores false.
			setI2CConnector(Boolean.parseBoolean(result));
		}
		else if(key.equalsIgnoreCase("System") == true) {
			setSystem(result);
    	}
		else if(key.equalsIgnoreCase("BusType") == true) {
			setBusType(Short.parseShort(result, HEX_VALUE));
		}
		else if(key.equalsIgnoreCase("IndexReg") == true) {
			setIndexReg(Integer.parseInt(result, HEX_VALUE));
		}
		else if(key.equalsIgnoreCase("DataReg") == true) {
			setDataReg(Integer.parseInt(result, HEX_VALUE));
		}  
		else if(key.equalsIgnoreCase("CoreTempChipCode") == true) {
            setCoreTempChipCode(Integer.parseInt(result, HEX_VALUE));
		}
        else if(key.equalsIgnoreCase("ThermalGuideChipType") == true) {
    		setThermalGuideChipType(Integer.parseInt(result, HEX_VALUE));
        }
        else if(key.equalsIgnoreCase("W83793GTempLevelType") == true) {
        	setW83793GTempLevelType(Integer.parseInt(result, HEX_VALUE));
        } 
		else if(key.equalsIgnoreCase("GPIO") == true) {
			// Goes through setGpio so that the high and low GPIO bytes are derived as well as the
			// raw text.
			setGpio(result);
		}
	}

	@Override
	public void setName(String name) {
		mName = name;
	}
	
	@Override
	public boolean getI2CConnector() {
		return mI2CConnector;
	}

	@Override
	public short getBusType() {
		return mBusType;
	}

	@Override
	public int getDataReg() {
		return mDataReg;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public int getIndexReg() {
		return mIndexReg;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public void setBusType(short busType) {
		mBusType = busType;
	}

	@Override
	public void setDataReg(int dataReg) {
		mDataReg = dataReg;
	}

	@Override
	public void setIndexReg(int indexReg) {
		mIndexReg = indexReg;
	}

	@Override
	public void addMonitorItem(IMonitorItemConfig item) {
		// No duplicate check; getMonitorItem returns the earliest added item with a matching key.
		mMonitorItems.add(item);
	}

	@Override
	public List<IMonitorItemConfig> getMonitorItems() {
		return mMonitorItems;
	}

	@Override
	public IMonitorItemConfig getMonitorItem(String item) {
		// Linear scan comparing keys ignoring case; returns null when the list is empty or nothing
		// matches.
		for(IMonitorItemConfig monitor: mMonitorItems) {			
			if(monitor.getKey().equalsIgnoreCase(item)) {
				return monitor;
			}
		}

		return null;
	}

	@Override
	public void addParameter(IParameterConfig paramenter) {
		mParameters.add(paramenter);
	}

	@Override
	public List<IParameterConfig> getParameters() {		
		return mParameters;
	}
	
	@Override
	public IParameterConfig getParameter(String item) {
		for(IParameterConfig paramenter: mParameters) {
			if(paramenter.getKey().equalsIgnoreCase(item) == true) {
				return paramenter;
			}
		}
		
		return null;
	}

	@Override
	public String toString() {
		// Numbers are printed as hex without a prefix; Description is not written, and the GPIO
		// line has no trailing newline.
		StringBuilder result = new StringBuilder();
		result.append("[_").append(getName()).append("_]\n");
		result.append("[System]\n");
		result.append("I2CConnector=").append(getI2CConnector()).append("\n");
		result.append("System=").append(getSystem()).append("\n");
		result.append("BusType=").append(Integer.toHexString(getBusType())).append("\n");
		result.append("IndexReg=").append(Integer.toHexString(getIndexReg())).append("\n");
		result.append("DataReg=").append(Integer.toHexString(getDataReg())).append("\n");   
        // Lines whose value is still the -1 unset default are skipped.
        if(getCoreTempChipCode() != -1) {
            result.append("CoreTempChipCode=").append(Integer.toHexString(getCoreTempChipCode())).append("\n");     
        }
        if(getThermalGuideChipType() != -1) {
        	result.append("ThermalGuideChipType=").append(Integer.toHexString(getThermalGuideChipType())).append("\n");        		
        }
        //w83793gTempLevelType always print out
        result.append("W83793GTempLevelType=").append(Integer.toHexString(getW83793GTempLevelType())).append("\n");
        
        result.append("GPIO=").append(mGpio);
		return result.toString();
	}

	@Override
	public void setI2CConnector(boolean i2cConnector) {
		mI2CConnector = i2cConnector;
	}

	@Override
	public String getSystem() {
		return mSystem;
	}
	
	@Override
	public void setSystem(String system) {
		mSystem = system;
    }
	
	@Override
	public boolean isSupportDDR3DIMM() {
       // Returns true at the first item whose category is "SWITCH" (case ignored) and whose chip
       // code equals the DDR3 DIMM value of ChipEnum; an empty item list gives false.
       for(IMonitorItemConfig monitor: mMonitorItems) {
		   if(monitor.getCategory().equalsIgnoreCase("SWITCH") == true
		      && monitor.getChipCode() == ChipEnum.MEMDIMM_DDR3.getValue()) {
			   return true;
		   }
	   }
	   return false;
	}

	@Override
	public String getGpio() {
		return mGpio;
	}

	@Override
	public void setGpio(String gpio) {
		mGpio = gpio;	
		logger.debug("mGpio={}", mGpio);
		// The value is "high,low" or a single number: "3,5" sets highGpio 3 and lowGpio 5, while
		// "5" sets only lowGpio to 5 and leaves highGpio as it was. Both are parsed as decimal
		// bytes, so anything outside -128..127 throws NumberFormatException after mGpio is already
		// stored.
		String firstGpio = StringUtil.getFirst(gpio, ",");
		String secondGpio = StringUtil.getSecond(gpio, ",");
		if(firstGpio != null && secondGpio != null) {
			highGpio = Byte.parseByte(firstGpio);
			lowGpio = Byte.parseByte(secondGpio);
		}
		else if(firstGpio != null && secondGpio == null) {
			lowGpio = Byte.parseByte(firstGpio);
		}			
	}

	@Override
	public byte getHighGpio() {
		return highGpio;
	}

	@Override
	public byte getLowGpio() {
		return lowGpio;
	}

    private static Logger logger = LoggerFactory.getLogger(MotherboardConfigImpl.class);
    /**
     * Radix used for all numeric attributes parsed in setAttribute.
     */
    private final static int HEX_VALUE = 16;

	private String mName;
	private String mDescription;
	private String mSystem;
	
	private boolean mI2CConnector;
	private short mBusType;
	
	private int mDataReg;
	private int mIndexReg;
	
    private int mCoreTempChipCode;
    private String mGpio;
    private byte highGpio;
    private byte lowGpio;
    
    private int mThermalGuideChipType;
    private int mW83793GTempLevelType;
	
	/**
	 * The getters return these same lists, so changes a caller makes through them change this
	 * configuration.
	 */
	private final List<IMonitorItemConfig> mMonitorItems = new ArrayList<IMonitorItemConfig>();
	private final List<IParameterConfig> mParameters = new ArrayList<IParameterConfig>();
}
