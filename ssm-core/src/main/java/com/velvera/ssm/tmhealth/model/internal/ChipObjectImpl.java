/*
 * Wraps one native chip under a chip key and holds the monitor items that belong to it, both as a
 * raw item list and as typed wrappers sorted by kind into six maps. MonitorItemBinding fills the
 * raw list through addMonitorItem, ChipBinding fills the typed maps through the add methods, and
 * getAllItems gathers the typed wrappers for callers. Each map is a LinkedHashMap keyed by the
 * wrapper's key, so listings follow insertion order, and a repeated key replaces the earlier
 * wrapper without moving its position. The native chip may be null, in which case getInternalChip
 * throws ChipException.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chip wrapper
 */
public class ChipObjectImpl implements IChipObject {

    private static Logger logger = LoggerFactory.getLogger(ChipObjectImpl.class);
    private final Map<String, IFanObject> mFans = new LinkedHashMap<String, IFanObject>();
    private final Map<String, IVoltageObject> mVoltages = new LinkedHashMap<String, IVoltageObject>();
    private final Map<String, ITemperatureObject> mTemperatures = new LinkedHashMap<String, ITemperatureObject>();
    private final Map<String, ICurrentObject> mCurrents = new LinkedHashMap<String, ICurrentObject>();
    private final Map<String, ISwitchObject> mSwitches = new LinkedHashMap<String, ISwitchObject>();
    private final Map<String, IPowerObject> mPowers = new LinkedHashMap<String, IPowerObject>();
    private final String mKey;
    private final List<IMonitorItemObject> mMonitorItemObjs = new ArrayList<IMonitorItemObject>();
    private INativeChip mInternalChip = null;
    private IMotherboardObject mMotherboardObject = null;

    public ChipObjectImpl(INativeChip internalChip, String key, IMotherboardObject mo) {
        mInternalChip = internalChip;
        mKey = key;
        mMotherboardObject = mo;
    }

    @Override
    public INativeChip getInternalChip() throws ChipException {
        // The constructor accepts a null native chip, as ChipPartBuilder can pass one, so the
        // check is made here on each access rather than at construction.
        if (null == mInternalChip) {
            throw new ChipException("There is no chip implementation for this item.");
        } else {
            return mInternalChip;
        }
    }

    @Override
    public void setInternalChip(INativeChip internalChip) {
        mInternalChip = internalChip;
    }

    @Override
    public List<IFanObject> getFans() {
        // Returns a new list copied from the map, so callers can change it without touching the
        // chip; the same holds for every typed getter below.
        return new ArrayList<IFanObject>(mFans.values());
    }

    @Override
    public IFanObject getFan(String key) {
        return mFans.get(key);
    }

    @Override
    public void addFan(IFanObject fan) {
        // For example, adding fan "F1", then "F2", then another "F1" leaves two fans, listed as F1
        // (the newer one) then F2.
        mFans.put(fan.getKey(), fan);
    }

    @Override
    public List<ICurrentObject> getCurrents() {
        return new ArrayList<ICurrentObject>(mCurrents.values());
    }

    @Override
    public ICurrentObject getCurrent(String key) {
        return mCurrents.get(key);
    }

    @Override
    public void addCurrent(ICurrentObject current) {
        mCurrents.put(current.getKey(), current);
    }

    @Override
    public List<ISwitchObject> getSwitches() {
        return new ArrayList<ISwitchObject>(mSwitches.values());
    }

    @Override
    public ISwitchObject getSwitch(String key) {
        return mSwitches.get(key);
    }

    @Override
    public void addSwitch(ISwitchObject swich) {
        mSwitches.put(swich.getKey(), swich);
    }

    @Override
    public List<ITemperatureObject> getTemperatures() {
        return new ArrayList<ITemperatureObject>(mTemperatures.values());
    }

    @Override
    public ITemperatureObject getTemperature(String key) {
        return mTemperatures.get(key);
    }

    @Override
    public void addTemperature(ITemperatureObject temperature) {
        mTemperatures.put(temperature.getKey(), temperature);
    }

    @Override
    public List<IVoltageObject> getVoltages() {
        return new ArrayList<IVoltageObject>(mVoltages.values());
    }

    @Override
    public IVoltageObject getVoltage(String key) {
        return mVoltages.get(key);
    }

    @Override
    public void addVoltage(IVoltageObject voltage) {
        mVoltages.put(voltage.getKey(), voltage);
    }

    @Override
    public List<IPowerObject> getPowers() {
        return new ArrayList<IPowerObject>(mPowers.values());
    }

    @Override
    public IPowerObject getPower(String key) {
        return mPowers.get(key);
    }

    @Override
    public void addPower(IPowerObject power) {
        mPowers.put(power.getKey(), power);
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public List<IMonitorItemOperator> getAllItems() {
        // Kinds come in a fixed order (fans, voltages, temperatures, switches, currents, then
        // powers), each in insertion order, in a fresh list built from the copies above.
        List<IMonitorItemOperator> iList = new LinkedList<IMonitorItemOperator>();
        iList.addAll(this.getFans());
        iList.addAll(this.getVoltages());
        iList.addAll(this.getTemperatures());
        iList.addAll(this.getSwitches());
        iList.addAll(this.getCurrents());
        iList.addAll(this.getPowers());
        return iList;
    }

    @Override
    public void addMonitorItem(IMonitorItemObject mio) {
        // Duplicates are not checked, so the same item added twice appears twice in this list.
        mMonitorItemObjs.add(mio);
    }

    @Override
    public List<IMonitorItemObject> getMonitorItems() {
        // Unlike the typed getters, this returns the live list, so changes made by the caller
        // alter the chip's own item list.
        return mMonitorItemObjs;
    }

    @Override
    public IMotherboardObject getMotherboardObject() {
        return mMotherboardObject;
    }

    @Override
    public boolean removeMonitorItem(IMonitorItemObject mio) {
        // Removes only the first equal entry from the raw list and reports whether one was found;
        // any typed wrappers made for the item stay in their maps.
        return mMonitorItemObjs.remove(mio);
    }

}
