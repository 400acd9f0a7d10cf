/*
 * Models one monitored board as a live collection of monitor items, parameters and health chips,
 * with its board settings read from and written to an IMotherboardConfig. Other board objects are
 * merged in through add. It gives each incoming item a global index after the items already held,
 * and a local index after the items of the same category. addForMemDIMM builds temperature items,
 * parameters and a chip from a DIMM config, then drops the switch items that carry the DIMM chip
 * code. The same item list feeds the slave lists, the lazily cached page register and the OID
 * builders. saveToSuperD writes the whole object to the main ini file while holding this object's
 * lock.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.TMHealthConstants;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.config.internal.MonitorItemConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMItemConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;
import com.velvera.ssm.tmhealth.model.MotherboardAdapter;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MotherboardObjectImpl implements IMotherboardObject
{

    /**
     * ENTERPRISE_OID is returned by getEnterpriseOID, and every monitor OID built below starts
     * with it.
     */
    private static Logger logger=LoggerFactory.getLogger(MotherboardObjectImpl.class);
    final public static String ENTERPRISE_OID = "1.3.6.1.4.1.10876";
    
    /**
     * Backing config for the name, registers, bus type, chip codes and GPIO accessors; the
     * constructor stores the given reference as is.
     */
    protected IMotherboardConfig mMBConfig = null;
    private String mMBReadFrom = null;
    private IMemDIMMConfig mMemDIMMConfig = null;
    private String mMeMDIMMReadFrom = null;
    /**
     * Appended items get a global index one past the last position, so with three items held the
     * next one gets 3.
     */
    private final List<IMonitorItemObject> mMonitorItems = new ArrayList<IMonitorItemObject>();
    /**
     * Keyed by the parameter key in upper case, so lookups ignore case; a second parameter with
     * the same key replaces the first but keeps the first one's position in iteration order.
     */
    private final Map<String, IParameterObject> mParameter = new LinkedHashMap<String, IParameterObject>();
    /**
     * Keyed by the name the caller passes (add uses the chip's key); HashMap order is unspecified,
     * so getHealthChips returns chips in no fixed order.
     */
    private final Map<String, IChipObject> mChips = new HashMap<String, IChipObject>();

    /**
     * Boards merged in through add, in merge order; getConfigList walks this list to collect their
     * config files.
     */
    private final List<IMotherboardObject> mMotherBoardObjectList = new ArrayList<IMotherboardObject>();
    private String mPSModelName = "";
    /**
     * Power supply revisions keyed by slave byte; getPSModelRevision returns an empty string for a
     * slave that was never set.
     */
    private Map<Byte, String> mPSRevisionMap = new HashMap<Byte, String>();
    /**
     * SB revisions here and SB names below are both keyed by slave byte, and their getters return
     * an empty string for unknown slaves.
     */
    private Map<Byte, String> mSBRevisionMap = new HashMap<Byte, String>();
    
    private Map<Byte, String> mSBNameMap = new HashMap<Byte, String>();
    
    private String mPSCategory = "";
    /**
     * Null until getPageReg first computes it; after that, -1 means no page register and any other
     * value is the register itself.
     */
    private Integer mPageReg = null;

    public MotherboardObjectImpl(IMotherboardConfig mbConfig)
    {
        mMBConfig = mbConfig;
    }

    @Override
    public void setName(String name)
    {
        mMBConfig.setName(name);
    }

    @Override
    public short getBusType()
    {
        return mMBConfig.getBusType();
    }

    @Override
    public int getDataReg()
    {
        return mMBConfig.getDataReg();
    }

    @Override
    public String getDescription()
    {
        return mMBConfig.getDescription();
    }

    @Override
    public void setDescription(String description)
    {
        mMBConfig.setDescription(description);
    }

    @Override
    public int getIndexReg()
    {
        return mMBConfig.getIndexReg();
    }

    @Override
    public String getName()
    {
        return mMBConfig.getName();
    }

    @Override
    public void setBusType(short busType)
    {
        mMBConfig.setBusType(busType);
    }

    @Override
    public void setDataReg(int dataReg)
    {
        mMBConfig.setDataReg(dataReg);
    }

    @Override
    public void setIndexReg(int indexReg)
    {
        mMBConfig.setIndexReg(indexReg);
    }

    /**
     * Appends without setting any index; add and addForMemDIMM set the global and local indices
     * before calling this.
     */
    @Override
    public void addMonitorItemObject(IMonitorItemObject aItem)
    {
        mMonitorItems.add(aItem);
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this board's items and
     * the indices later derived from its size.
     */
    @Override
    public List<IMonitorItemObject> getMonitorItemObjects()
    {
        return mMonitorItems;
    }

    /**
     * Linear search by key, ignoring case; the first match wins, and a null or unknown name
     * returns null.
     */
    @Override
    public IMonitorItemObject getMonitorItemObject(String aName)
    {
        for (IMonitorItemObject item : mMonitorItems)
        {
            if (item.getKey().equalsIgnoreCase(aName))
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return mMBConfig.toString();
    }

    @Override
    public void addHealthChip(String aName, IChipObject aChip)
    {
        mChips.put(aName, aChip);
    }

    /**
     * Copies the values into a new list, so adding to or removing from the result leaves the chip
     * map unchanged.
     */
    @Override
    public List<IChipObject> getHealthChips()
    {
        return new ArrayList<IChipObject>(mChips.values());
    }

    /**
     * Upper-cases the key, so "ddrtemp4h" is stored as "DDRTEMP4H"; a parameter with a null key
     * throws here.
     */
    @Override
    public void addParameterObject(IParameterObject aParameter)
    {
        mParameter.put(aParameter.getKey().toUpperCase(), aParameter);
    }

    @Override
    public List<IParameterObject> getParameterObjects()
    {
        return new ArrayList<IParameterObject>(mParameter.values());
    }

    /**
     * Upper-cases the lookup key the same way addParameterObject stored it; a null key returns
     * null instead of throwing.
     */
    @Override
    public IParameterObject getParameterObject(String aKey)
    {
        if (aKey == null)
        {
            return null;
        }
        return mParameter.get(aKey.toUpperCase());
    }

   
    @Override
    public IChipObject getHealthChip(String aName)
    {
        return mChips.get(aName);
    }

    @Override
    public boolean hasHealthChip(String aName)
    {
        return mChips.containsKey(aName);
    }

    @Override
    public boolean getI2CConnector()
    {
        return mMBConfig.getI2CConnector();
    }

    @Override
    public void setI2CConnector(boolean i2cConnector)
    {
        mMBConfig.setI2CConnector(i2cConnector);
    }

    /**
     * Merges each board in list order through add, so a later board's items are numbered after an
     * earlier board's.
     */
    @Override
    public void addAll(List<IMotherboardObject> otherMB)
    {
        for (IMotherboardObject aMotherboardObject : otherMB)
        {
            logger.debug("Add a mb:"+aMotherboardObject.getName());
            add(aMotherboardObject);
        }
    }


    /**
     * Records the board, then appends its items, parameters and chips. Global indices continue
     * from this board's last position. Each category's local index continues from the adapter's
     * count for that category, taken before anything is appended. Example: holding five items, two
     * of them FAN, an incoming FAN item then TEMP item get global indices 5 and 6, and the FAN
     * item gets local index 2. The incoming board's item configs are changed in place.
     */
    @Override
    public void add(IMotherboardObject aMotherboardObject)
    {
        mMotherBoardObjectList.add(aMotherboardObject);
       
        // Taken before the loop, so numbering starts right after the items already held; it is -1
        // on an empty board, which gives the first item global index 0.
        int lastGlobalIndex = getMonitorItemObjects().size()-1;
        // Counts are read once, before anything is appended, so items added in this call don't
        // shift the starting points.
        MotherboardAdapter mbAdaper = new MotherboardAdapter(this);
        int fanLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.FAN);
        int voltageLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.VOLTAGE);
        int switchLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.SWITCH);
        int tempLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.TEMP);
        int currentLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.CURRENT);
        int powerLocalIndex = mbAdaper.getNumberOfMonitorItems(MonitorItemOperatorEnum.POWER);
        
        logger.debug("Old globalIndex: {}", lastGlobalIndex);
        for (IMonitorItemObject aItem: aMotherboardObject.getMonitorItemObjects())
        {
            lastGlobalIndex++;
            logger.debug("Add a item: {} with globalIndex: {}", aItem.getName(), lastGlobalIndex);
            aItem.getConfig().setGlobalIndex(lastGlobalIndex);
            
            // Each case hands out its current counter, then advances it; an enum value with no
            // case here leaves the item's local index as it was.
            switch(MonitorItemOperatorEnum.parseString(aItem.getCategory()))
            {
                case FAN:
                    aItem.getConfig().setLocalIndex(fanLocalIndex);
                    fanLocalIndex++;
                    break;
                case VOLTAGE:
                    aItem.getConfig().setLocalIndex(voltageLocalIndex);
                    voltageLocalIndex++;
                    break;
                case TEMP:
                    aItem.getConfig().setLocalIndex(tempLocalIndex);
                    tempLocalIndex++;
                    break;
                case SWITCH:
                    aItem.getConfig().setLocalIndex(switchLocalIndex);
                    switchLocalIndex++;
                    break;
                case CURRENT:
                    aItem.getConfig().setLocalIndex(currentLocalIndex);
                    currentLocalIndex++;
                    break;
                case POWER:
                    aItem.getConfig().setLocalIndex(powerLocalIndex);
                    powerLocalIndex++;
                    break;
            }
            
            addMonitorItemObject(aItem);

        }
        // Parameters and chips are merged after the items; one whose key matches an existing entry
        // replaces it, and parameter keys match case-insensitively.
        for (IParameterObject parameter : aMotherboardObject.getParameterObjects())
        {
            addParameterObject(parameter);
        }
        for (IChipObject aChip: aMotherboardObject.getHealthChips())
        {
            addHealthChip(aChip.getKey(), aChip);
        }
    }

    @Override
    public String getSystem()
    {
        return mMBConfig.getSystem();
    }

    @Override
    public void setSystem(String system)
    {
        mMBConfig.setSystem(system);
    }

    @Override
    public String getMBReadFrom()
    {
        return mMBReadFrom;
    }

    @Override
    public void setMBReadFrom(String readFrom)
    {
        mMBReadFrom = readFrom;
    }

    @Override
    public String getMemDIMMReadFrom()
    {
        return mMeMDIMMReadFrom;
    }

    @Override
    public void setMemDIMMReadFrom(String readFrom)
    {
        mMeMDIMMReadFrom = readFrom;
    }
    
    /**
     * Locks on this object, so two saves on the same object never write at once; when the ini
     * already exists, the write happens only if isOW is true, otherwise the call returns without
     * touching the file.
     */
    @Override
    public void saveToSuperD(boolean isOW) throws IOException
    {
        synchronized(this)
        {
            if (FileUtil.isExist(TMHealthConstants.SUPERD_INI_FULL_PATH) && !isOW)
            {
                return;
            }
            
            FileLockHandler handler = new FileLockHandler(new MBConfigFileHandler(), TMHealthConstants.SUPERD_INI_FULL_PATH);
            handler.write(this);
        }
        
    }

    @Override
    public String getEnterpriseOID()
    {
        return ENTERPRISE_OID;
    }

    /**
     * The argument is zero-based and becomes a one-based entry index, so index 0 gives
     * 1.3.6.1.4.1.10876.2.1.1.1.1.
     */
    @Override
    public String getMonitorEntryOID(int systemMonitorItemIndex)
    {
        StringBuilder sbEntryOID = new StringBuilder(getEnterpriseOID());
        // Formula: ENTERPRISE_OID.2.1.1.1.i+1
        sbEntryOID.append(".2.1.1.1.").append(systemMonitorItemIndex + 1);

        return sbEntryOID.toString();
    }

    /**
     * Each column getter below appends a fixed column number to the entry OID; for index 2, this
     * one gives ENTERPRISE_OID followed by .2.1.1.1.3.1.
     */
    @Override
    public String getMonitorIndexOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.1
        return getMonitorEntryOID(systemMonitorItemIndex) + ".1";
    }

    @Override
    public String getNameOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.2
        return getMonitorEntryOID(systemMonitorItemIndex) + ".2";
    }

    @Override
    public String getTypeOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.3
        return getMonitorEntryOID(systemMonitorItemIndex) + ".3";
    }

    @Override
    public String getReadingOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.4
        return getMonitorEntryOID(systemMonitorItemIndex) + ".4";
    }

    @Override
    public String getHighLimitOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.5
        return getMonitorEntryOID(systemMonitorItemIndex) + ".5";
    }

    @Override
    public String getLowLimitOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.6
        return getMonitorEntryOID(systemMonitorItemIndex) + ".6";
    }

    @Override
    public String getMaxReadingOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.7
        return getMonitorEntryOID(systemMonitorItemIndex) + ".7";
    }

    @Override
    public String getMinReadingOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.8
        return getMonitorEntryOID(systemMonitorItemIndex) + ".8";
    }
    
    @Override
    public String getDivisorOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.9
        return getMonitorEntryOID(systemMonitorItemIndex) + ".9";
    }

    @Override
    public String getIsMonitorOID(int systemMonitorItemIndex)
    {
        // Formula: Entry OID.10
        return getMonitorEntryOID(systemMonitorItemIndex) + ".10";
    }
    
    @Override
    public int getCoreTempChipCode()
    {
        return this.mMBConfig.getCoreTempChipCode();
    }
    
    @Override
    public void setCoreTempChipCode(int coreTempChipCode)
    {
        this.mMBConfig.setCoreTempChipCode(coreTempChipCode);
    }
    
    @Override
    public int getThermalGuideChipType()
    {
        return this.mMBConfig.getThermalGuideChipType();
    }
    
    @Override
    public void setThermalGuideChipType(int thermalGuideChipType)
    {
        this.mMBConfig.setThermalGuideChipType(thermalGuideChipType);
    }
    
    @Override
    public int getW83793GTempLevelType()
    {
        return this.mMBConfig.getW83793GTempLevelType();
    }
    
    @Override
    public void setW83793GTempLevelType(int levelType)
    {
    	this.mMBConfig.setW83793GTempLevelType(levelType);
    }
    
    @Override
    public boolean isSupportDDR3DIMM()
    {
        return this.mMBConfig.isSupportDDR3DIMM();
    }

    @Override
    public IMemDIMMConfig getMemDIMMConfig()
    {
        return mMemDIMMConfig;
    }

    /**
     * Keeps the DIMM config and registers a new chip object under the hex string of the DDR3 DIMM
     * chip code, replacing any chip already held under that key. Each DIMM entry becomes a TEMP
     * monitor item bound to that chip, with one parameter. The method then copies the DIMM GPIO
     * string into the board config and drops the switch items that use the same chip code.
     */
    @Override
    public void addForMemDIMM(IMemDIMMConfig aMemDIMMConfig)
    {
        this.mMemDIMMConfig = aMemDIMMConfig;
        
        // Same starting point as in add: global indices continue after the last item, and DIMM
        // local indices continue after the TEMP items the adapter counts now.
        int lastGlobalIndex = getMonitorItemObjects().size()-1;
        int DIMMLocalIndex = new MotherboardAdapter(this).getNumberOfMonitorItems(MonitorItemOperatorEnum.TEMP);
        
        logger.debug("Old globalIndex before add for DDR3 memory DIMM:" + lastGlobalIndex);
        
        INativeChip nativeChip=HWFactory.newInternalChip(ChipEnum.MEMDIMM_DDR3.getValue());
        IChipObject memDIMMChipObject = new ChipObjectImpl(nativeChip, Integer.toHexString(ChipEnum.MEMDIMM_DDR3.getValue()), this);
        addHealthChip(Integer.toHexString(ChipEnum.MEMDIMM_DDR3.getValue()), memDIMMChipObject);
        for (IMemDIMMItemConfig aByteIndexConfig: aMemDIMMConfig.getMemDIMMItems())
        {
            lastGlobalIndex++;
            
            logger.debug("Add a DDR3 memory DIMM item:"+aByteIndexConfig.getDescription()+" with globalIndex:"+lastGlobalIndex);
        
            // Bus type, category and chip code are fixed for every DIMM item, while the name,
            // component name, mux offset and slave come from the DIMM entry.
            IMonitorItemConfig monitorItemConfig = new MonitorItemConfigImpl();
            monitorItemConfig.setBusType((byte)0x08);
            monitorItemConfig.setCategory("TEMP");
            monitorItemConfig.setChipCode(ChipEnum.MEMDIMM_DDR3.getValue());
            monitorItemConfig.setComponentName(aByteIndexConfig.getDescription());
            monitorItemConfig.setLocalIndex(DIMMLocalIndex);
            monitorItemConfig.setMonitor(true);
            monitorItemConfig.setName(aByteIndexConfig.getDescription()+" Temp");
            monitorItemConfig.setOffset((short)aByteIndexConfig.getMux());
            
            
            monitorItemConfig.setSlave(aByteIndexConfig.getSlave());
            IMonitorItemObject aMonitorItemObject=new MonitorItemObjectImpl(monitorItemConfig);
            aMonitorItemObject.getConfig().setGlobalIndex(lastGlobalIndex);
            aMonitorItemObject.getConfig().setLocalIndex(DIMMLocalIndex);
            // Advanced before the ID and parameter name are built, so those run one above the
            // local index. With three TEMP items held, the first DIMM gets local index 3, ID
            // Item_DDRTEMP4 and parameter DDRTEMP4H.
            DIMMLocalIndex++;
            
            aMonitorItemObject.getConfig().setID("Item_DDRTEMP"+DIMMLocalIndex);
            
            aMonitorItemObject.setChip(memDIMMChipObject);
            
            String parameterName="DDRTEMP"+DIMMLocalIndex+"H";
            
            // The parameter's offset is the DIMM entry's index, while the item's offset is its
            // mux; the item refers to the parameter both by name in its config and as an object.
            IParameterConfig parameterConfig = new ParameterConfigImpl();
            parameterConfig.setName(parameterName);
            parameterConfig.setOffset((short)aByteIndexConfig.getIndex());
            
            monitorItemConfig.setParaIndex1(parameterName);
            
            IParameterObject parameterObject=new ParameterObjectImpl(parameterConfig);
            aMonitorItemObject.setParaIndex1(parameterObject);
            // The parameter goes into the board map, and the item goes into both the chip and the
            // board list, so lookups by parameter key, by chip and through the item list all find
            // them.
            addParameterObject(parameterObject);
            
            memDIMMChipObject.addMonitorItem(aMonitorItemObject);
            
            addMonitorItemObject(aMonitorItemObject);
        }
        
        //for the other items that belong to DDR3 MEM DIMM thermal sensor chip
        this.mMBConfig.setGpio(aMemDIMMConfig.getGpioString());
        logger.debug("aMemDIMMConfig.getGpioString()={}", aMemDIMMConfig.getGpioString());
        
        // An explicit iterator lets matching items be dropped with iterator.remove during the
        // walk; removing through the list inside a for-each loop would normally throw
        // ConcurrentModificationException. The TEMP items added above never match, because only
        // SWITCH items do.
        for (Iterator<IMonitorItemObject> iterator=mMonitorItems.iterator(); iterator.hasNext();)
        {
            IMonitorItemObject oneItem=iterator.next();
            if (oneItem.getCategory().equalsIgnoreCase("SWITCH") && 
                    oneItem.getChipCode()==ChipEnum.MEMDIMM_DDR3.getValue())
            {
                // Each removed switch item must have both parameters set, since both names are
                // read before anything is removed.
                String parameter1 = oneItem.getParaIndex1().getName();
                String parameter2 = oneItem.getParaIndex2().getName();
                logger.debug("Parameters=({},{})", parameter1, parameter2);
                this.mParameter.remove(parameter1);
                this.mParameter.remove(parameter2);
                oneItem.getChip().removeMonitorItem(oneItem);
                // The chip is removed only if the map still holds that exact object under its key,
                // so the DIMM chip registered above stays, because it replaced any earlier chip
                // with this key.
                if (this.mChips.get(oneItem.getChip().getKey()) == oneItem.getChip())
                {
                    this.mChips.remove(oneItem.getChip().getKey());
                }
                iterator.remove();
            }
        }
        

    }

    @Override
    public String getGpio()
    {
        return this.mMBConfig.getGpio();
    }

    @Override
    public byte getHighGpio()
    {
        return this.mMBConfig.getHighGpio();
    }

    
    @Override
    public byte getLowGpio()
    {
        return this.mMBConfig.getLowGpio();
    }

    @Override
    public String getPSModelName()
    {
        return mPSModelName;
    }

    @Override
    public void setPSModelName(String psModelName)
    {
        this.mPSModelName = psModelName;
    }

    @Override
    public void setPSModelRevision(byte slave, String revision)
    {
        mPSRevisionMap.put(slave, revision);
    }

    @Override
    public String getPSModelRevision(byte slave)
    {
        if (mPSRevisionMap.containsKey(slave))
        {
            return mPSRevisionMap.get(slave);
        }
        return "";
    }

    /**
     * Lists the distinct slaves of power supply sensor items, in item order. Each int slave is
     * cast to byte and keeps its low eight bits, so 0x1B0 and 0xB0 end up as the same entry.
     */
    @Override
    public List<Byte> getPSModelSlaveList()
    {
        List<Byte> slaveList = new ArrayList<Byte>();
        for (IMonitorItemObject aItem : mMonitorItems)
        {
            if (!aItem.isPSSensor())
            {
                continue;
            }
            
            byte slave = (byte) aItem.getSlave();
            if (slaveList.indexOf(slave) ==  -1)
            {
                slaveList.add(slave);
            }
        }
        return slaveList;
    }

    @Override
    public String getPSCategory()
    {
        return mPSCategory;
    }

    @Override
    public void setPSCategory(String category)
    {
        mPSCategory = category;
    }
    
    /**
     * Returns the live list, so callers that add to it change what getConfigList collects.
     */
    public List<IMotherboardObject> getMotherBoardObjectList()
    {
        return this.mMotherBoardObjectList;
    }

    @Override
    public String getSBRevision(byte slave) {
        if (mSBRevisionMap.containsKey(slave))
        {
            return mSBRevisionMap.get(slave);
        }
        return "";
    }
    
    @Override
    public String getSBName(byte slave) {
        if (mSBNameMap.containsKey(slave))
        {
            return mSBNameMap.get(slave);
        }
        return "";
    }

    @Override
    public void setSBRevision(byte slave, String revision) {
        mSBRevisionMap.put(slave, revision);
    }
    
    @Override
    public void setSBName(byte slave, String name) {
        mSBNameMap.put(slave, name);
    }
    
    /**
     * Same scan as getPSModelSlaveList but for SB sensor items; PowerSupplyObjectImpl takes the
     * first entry as its slave.
     */
    @Override
    public List<Byte> getSBModuleSlaveList() {
        List<Byte> slaveList = new ArrayList<Byte>();
        for (IMonitorItemObject aItem : mMonitorItems)
        {
            if (!aItem.isSBSensor())
            {
                continue;
            }
            
            byte slave = (byte) aItem.getSlave();
            if (slaveList.indexOf(slave) ==  -1)
            {
                slaveList.add(slave);
            }
        }
        return slaveList;
    }
    
    /**
     * With no cached value, reports support when any item's chip code appears in the list below;
     * once a value is cached, support means that value isn't -1.
     */
    private boolean isSupportPageReg()
    {
        if (mPageReg == null)
        {
            // chip codes of sensors that use a page register
            List<Integer> pageRegChipCodes = Arrays.asList(41);
            for (IMonitorItemObject aItem : mMonitorItems)
            {
                int chipcode = aItem.getChipCode();
                if (pageRegChipCodes.indexOf(chipcode) != -1)
                {
                    return true;
                }
            }
        }
        else if (mPageReg != -1)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Computed on the first call and cached. With support, the page register sits one below the
     * data register, so a data register of 0x2F gives 0x2E; without support it is -1. Items added
     * later don't change the cached value, and only setPageReg replaces it.
     */
    @Override
    public int getPageReg()
    {
        if (mPageReg == null)
        {
            if (isSupportPageReg())
            {
                mPageReg = getDataReg() - 1;
            }
            else
            {
                mPageReg = -1;
            }
        }
        return mPageReg;
    }
    
    @Override
    public void setPageReg(int pageReg)
    {
        mPageReg = pageReg;
    }
    
    /**
     * Collects each merged board's config files first, through their own getConfigList, then
     * appends the main ini path last; the File is built whether or not the file exists.
     */
    @Override
    public List<File> getConfigList() {
        List<File> configList = new ArrayList<File>();
        for (IMotherboardObject motherboard : getMotherBoardObjectList())
        {
            configList.addAll(motherboard.getConfigList());
        }
        configList.add(new File(TMHealthConstants.SUPERD_INI_FULL_PATH));
        return configList;
    }
}
