/*
 * Wraps one monitor item config and passes most reads and writes straight through to it, while
 * keeping the chip, the two parameter objects and a thermal-text flag as its own fields. Threshold
 * getters and setters go through the parameter objects rather than the config, and fall back to 0
 * or to doing nothing when a parameter is not bound. The OID getters reach from this item through
 * its chip to the motherboard object and pass the item's global index. The sensor checks work on
 * the source code and on the item name.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

/**
 * A monitor item backed by its config object. Most getters and setters read and write the config
 * directly, so changes are seen by anything that shares that config. The chip and the two
 * parameter objects are set later by MonitorItemBinding.
 */
public class MonitorItemObjectImpl implements IMonitorItemObject {

    /**
     * Holds all delegated state; the constructor does not check it, so a null config makes every
     * delegating method throw a NullPointerException.
     */
    private IMonitorItemConfig mMIConfig = null;

    /**
     * Both parameter objects stay null until their setters run, and each limit getter and setter
     * checks for null before using them.
     */
    private IParameterObject mParaIndex1 = null;
    private IParameterObject mParaIndex2 = null;
    /**
     * Returned as is by getChip(), so callers can get null before setChip() has run.
     */
    private IChipObject mChip = null;
    private boolean isThermalText = false;

    /**
     * Keeps the given config reference rather than copying its fields.
     */
    public MonitorItemObjectImpl(IMonitorItemConfig mic) {
        mMIConfig = mic;
    }

    @Override
    public byte getBusType() {
        return mMIConfig.getBusType();
    }

    @Override
    public String getCategory() {
        return mMIConfig.getCategory();
    }

    @Override
    public SwitchFunc getSwitchFunc() {
        return mMIConfig.getSwitchFunc();
    }

    @Override
    public int getChipCode() {
        return mMIConfig.getChipCode();
    }

    @Override
    public String getComponentName() {
        return mMIConfig.getComponentName();
    }

    @Override
    public String getID() {
        return mMIConfig.getID();
    }

    @Override
    public boolean getMonitor() {
        return mMIConfig.getMonitor();
    }

    @Override
    public String getName() {
        return mMIConfig.getName();
    }

    @Override
    public short getOffset() {
        return mMIConfig.getOffset();
    }

    @Override
    public int getSlave() {
        return mMIConfig.getSlave();
    }

    @Override
    public int getSource() {
        return mMIConfig.getSource();
    }

    @Override
    public void setBusType(byte busType) {
        mMIConfig.setBusType(busType);
    }

    @Override
    public void setCategory(String category) {
        mMIConfig.setCategory(category);
    }

    @Override
    public void setChipCode(int chipCode) {
        mMIConfig.setChipCode(chipCode);
    }

    @Override
    public void setComponentName(String componentName) {
        mMIConfig.setComponentName(componentName);
    }

    @Override
    public void setID(String id) {
        mMIConfig.setID(id);
    }

    @Override
    public void setMonitor(boolean m) {
        mMIConfig.setMonitor(m);
    }

    @Override
    public void setName(String name) {
        mMIConfig.setName(name);
    }

    @Override
    public void setOffset(short offset) {
        mMIConfig.setOffset(offset);
    }

    @Override
    public void setSlave(int slave) {
        mMIConfig.setSlave(slave);
    }

    @Override
    public void setSource(int source) {
        mMIConfig.setSource(source);
    }

    @Override
    public IChipObject getChip() {
        return mChip;
    }

    @Override
    public String toString() {
        // The text comes from the config alone, so the chip, the parameters and the thermal-text
        // flag never show up in it.
        return mMIConfig.toString();
    }

    /**
     * The item key is its ID, and ChipObjectImpl uses it as the map key. Two items with the same
     * ID replace each other on a chip.
     */
    @Override
    public String getKey() {
        return this.getID();
    }

    @Override
    public byte getActivate() {
        return mMIConfig.getActivate();
    }

    @Override
    public void setActivate(byte activate) {
        mMIConfig.setActivate(activate);
    }

    @Override
    public String getVoltFunc() {
        return mMIConfig.getVoltFunc();
    }

    @Override
    public void setVoltFunc(String voltFunc) {
        mMIConfig.setVoltFunc(voltFunc);
    }

    @Override
    public String getCurrentFunc() {
        return mMIConfig.getCurrentFunc();
    }

    @Override
    public void setCurrentFunc(String currentFunc) {
        mMIConfig.setCurrentFunc(currentFunc);
    }

    @Override
    public String getChipKey() {
        return mMIConfig.getChipKey();
    }

    @Override
    public void setChip(IChipObject chip) {
        mChip = chip;
    }

    @Override
    public IParameterObject getParaIndex1() {
        return mParaIndex1;
    }

    @Override
    public IParameterObject getParaIndex2() {
        return mParaIndex2;
    }

    @Override
    public void setParaIndex1(IParameterObject po) {
        mParaIndex1 = po;
    }

    @Override
    public void setParaIndex2(IParameterObject po) {
        mParaIndex2 = po;
    }

    @Override
    public IMonitorItemConfig getConfig() {
        // Returns the same instance this object delegates to, so edits made on it show up at once
        // through the getters here.
        return mMIConfig;
    }

    @Override
    public int getGlobalIndex() {
        // The global index is what every per-item OID getter below passes to the motherboard
        // object; the local index is not used in this class.
        return mMIConfig.getGlobalIndex();
    }

    @Override
    public int getLocalIndex() {
        return mMIConfig.getLocalIndex();
    }

    @Override
    public byte getReset() {
        return mMIConfig.getReset();
    }

    @Override
    public void setReset(byte state) {
        mMIConfig.setReset(state);
    }

    /**
     * All OID getters go through the chip to the motherboard object, keyed by global index. They
     * need setChip() to have been called with a non-null chip.
     */
    @Override
    public String getDivisorOID() {
        // Two items with the same global index get identical OIDs, since nothing else from the
        // item goes into the lookup.
        return getChip().getMotherboardObject().getDivisorOID(getGlobalIndex());
    }

    @Override
    public String getHighLimitOID() {
        return getChip().getMotherboardObject().getHighLimitOID(getGlobalIndex());
    }

    @Override
    public String getIsMonitorOID() {
        return getChip().getMotherboardObject().getIsMonitorOID(getGlobalIndex());
    }

    @Override
    public String getLowLimitOID() {
        return getChip().getMotherboardObject().getLowLimitOID(getGlobalIndex());
    }

    @Override
    public String getMaxReadingOID() {
        return getChip().getMotherboardObject().getMaxReadingOID(getGlobalIndex());
    }

    @Override
    public String getMinReadingOID() {
        return getChip().getMotherboardObject().getMinReadingOID(getGlobalIndex());
    }

    @Override
    public String getMonitorEntryOID() {
        return getChip().getMotherboardObject().getMonitorEntryOID(getGlobalIndex());
    }

    @Override
    public String getMonitorIndexOID() {
        return getChip().getMotherboardObject().getMonitorIndexOID(getGlobalIndex());
    }

    @Override
    public String getNameOID() {
        return getChip().getMotherboardObject().getNameOID(getGlobalIndex());
    }

    @Override
    public String getReadingOID() {
        return getChip().getMotherboardObject().getReadingOID(getGlobalIndex());
    }

    @Override
    public String getTypeOID() {
        return getChip().getMotherboardObject().getTypeOID(getGlobalIndex());
    }

    @Override
    public String getEnterpriseOID() {
        // Takes no index and so is the same for every item on a board, but it still needs a
        // non-null chip to reach the motherboard object.
        return getChip().getMotherboardObject().getEnterpriseOID();
    }

    /**
     * Stored on this object only, not in the config. It is false until set.
     */
    public boolean isThermalText() {
        return isThermalText;
    }

    public void setThermalText(boolean isThermalText) {
        this.isThermalText = isThermalText;
    }

    /**
     * Source codes are 0 for builtin, 1 for PS and 2 for SB. Any other value makes all three
     * checks false.
     */
    @Override
    public boolean isPSSensor() {
        // Each source check is a plain equality test; for example, source 1 gives isPSSensor true
        // and both isSBSensor and isBuiltinSensor false.
        return ((getSource() == 1) ? true : false);
    }

    @Override
    public boolean isSBSensor() {
        return ((getSource() == 2) ? true : false);
    }

    @Override
    public void setRatioAddress(int addr) {
        // The ratio and data addresses are kept only in the config, with no range check here.
        mMIConfig.setRatioAddress(addr);
    }

    @Override
    public int getRatioAddress() {
        return mMIConfig.getRatioAddress();
    }

    @Override
    public void setDataAddress(int addr) {
        mMIConfig.setDataAddress(addr);
    }

    @Override
    public int getDataAddress() {
        return mMIConfig.getDataAddress();
    }

    @Override
    public boolean isChassisIntrusionSensor() {
        // Case-insensitive substring match. For example, "Chassis Intru" and "INTRUSION" both
        // count.
        String name = this.getName().toLowerCase();
        // Any name containing "chassis" matches, so a name such as "Chassis Fan 1" also counts as
        // an intrusion sensor; a null name throws here.
        return name.contains("chassis") || name.contains("intru");
    }
    @Override
    public double getFactor(){		
    	// The factor is read from and written to the config with no check, so a factor of 0 is
    	// stored and returned as is.
    	return mMIConfig.getFactor();
    }
    
    @Override
    public void setFactor(double factor){
    	mMIConfig.setFactor( factor );
    }

	/**
	 * Parameter index 1 holds the high limit and index 2 the low limit. With no parameter bound,
	 * the getters return 0, which looks the same as a real threshold of 0.
	 */
	@Override
	public double getHighLimit() {
		if (mParaIndex1 != null) {
                    // Reads the current threshold, while getFactoryHighLimit reads the separate
                    // factory threshold from the same parameter object, so the two can differ.
                    return mParaIndex1.getThreshold();
                }			
		// For example, an item that has only parameter index 2 bound returns 0 here but its real
		// threshold from getLowLimit.
		return 0;
	}

	@Override
	public double getFactoryHighLimit() {
		if (mParaIndex1 != null) {
                    return mParaIndex1.getFactoryThreshold();
                }			
		return 0;
	}	
	
	@Override
	public double getLowLimit() {
		if (mParaIndex2 != null) {
			return mParaIndex2.getThreshold();
		}
		return 0;
	}

	@Override
	public double getFactoryLowLimit() {
		if (mParaIndex2 != null) {
			return mParaIndex2.getFactoryThreshold();
		}
		return 0;
	}

	/**
	 * The limit setters do nothing when the matching parameter is not bound, and the value is
	 * dropped without notice.
	 */
	@Override
	public void setHighLimit(Double Value) {
            if (mParaIndex1 != null) {
                    // Writes only the current threshold; the factory threshold on the same
                    // parameter stays as it was unless setFactoryHighLimit is also called.
                    mParaIndex1.setThreshold(Value);
            }
	}

	@Override
	public void setLowLimit(Double Value) {
            if (mParaIndex2 != null) {
                    // If the same parameter object is bound as both index 1 and index 2, this also
                    // changes the value that getHighLimit returns.
                    mParaIndex2.setThreshold(Value);
            }
	}

	@Override
	public void setFactoryHighLimit(Double Value) {
            if (mParaIndex1 != null) {
                    mParaIndex1.setFactoryThreshold(Value);
            }
	}

	@Override
	public void setFactoryLowLimit(Double Value) {
            if (mParaIndex2 != null) {
                    mParaIndex2.setFactoryThreshold(Value);
            }
	}
	
	@Override
    public boolean isBuiltinSensor() {
        // Source 0 is the only builtin value, so a config that keeps a default int source of 0 is
        // classed as builtin.
        return ((getSource() == 0) ? true : false);
    }
}
