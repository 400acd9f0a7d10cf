/*
 * Holds the settings of one monitor item in plain fields and moves them to and from a "key=value"
 * text form. setAttribute takes one such line, matches its key without regard to case, parses most
 * numbers as hexadecimal and calls the matching setter. toString writes an "[Item]" block with the
 * same keys, leaving out some lines by category or when a value is still at its default.
 * getChipKey and getSwitchFunc derive their values from the stored fields at call time.
 */
package com.velvera.ssm.tmhealth.config.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.observation.IQuantity;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;
import com.velvera.ssm.observation.IRange;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of definition about Monitor Item.
 *
 */
public class MonitorItemConfigImpl implements IMonitorItemConfig {
    private static Logger logger = LoggerFactory.getLogger(MonitorItemConfigImpl.class);
    private String mName = "";
    private byte mBusType = 0;
    private String mCategory = "";
    private int mChipCode = 0;
    private String mComponentName = "";
    private String mID = "";
    private int mSlave = 0;
    private short mOffset = 0;
    private String mParaIndex1 = "";
    private String mParaIndex2 = "";
    private int mSource = 0;
    private boolean mMonitor = false;
    /**
     * Stays null until setSwitchFunc is called; while it is null, getSwitchFunc derives the
     * function from the name.
     */
    private SwitchFunc mSwitchFunc = null;

    private static final int HEX_VALUE = 16;

    private byte mActivate = 0;
    private String mVoltFunc = "";
    private String mCurrentFunc = "";

    /**
     * Both indexes start at -1 and change only through their setters, because setAttribute has no
     * key for them.
     */
    private int mGlobalIndex = -1;
    private int mLocalIndex = -1;

    /**
     * toString treats -1 as unset; "Reset=FF" also parses to (byte) -1, so it is left out of the
     * output as well.
     */
    private byte mReset = -1;

    /**
     * Set only by setAttribute, when the Slave value is the literal token "#SPWSPSMI#" instead of
     * a hex number.
     */
    private boolean mPWSPSMISlave = false;

    private int mDataAddress = 0;
    private int mRatioAddress = 0;
    /**
     * Starts at 1, and toString prints it only for VOLTAGE items, as a decimal double such as
     * "1.0".
     */
    private double mFactor = 1;

    @Override
    public void setAttribute(String attribute) {
        // The line is split at "="; when no value comes back the line is ignored, and a key that
        // matches none of the branches below is ignored as well.
        String value = StringUtil.getSecond(attribute, "=");
        String key = StringUtil.getFirst(attribute, "=");

        if (null == value) {
            return;
        }

        if (key.equalsIgnoreCase("BusType")) {
            // The hex text is parsed as a short and then narrowed, so "FF" gives 255 and is stored
            // as the byte -1; text above 7FFF, or text that is not hex, throws
            // NumberFormatException to the caller.
            setBusType((byte) Short.parseShort(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("Item_Name")) {
            // The name is rewritten by the translator's rules before it is stored, so "Power
            // Supply Temperature" is stored as "PS Temp".
            MontorItemNameTranslator translator = MontorItemNameTranslator.createMontorItemNameTranslator();
            setName(translator.translate(value));
        } else if (key.equalsIgnoreCase("Comp_Name")) {
            setComponentName(value);
        } else if (key.equalsIgnoreCase("Item_ID")) {
            setID(value);
        } else if (key.equalsIgnoreCase("Item_Cat")) {
            // The log shows the name already set, so it is empty when Item_Cat comes before
            // Item_Name.
            logger.debug("{}={}", getName(), attribute);
            setCategory(value);
        } else if (key.equalsIgnoreCase("ChipCode")) {
            setChipCode(Integer.parseInt(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("Slave")) {
            try {
                setSlave(Integer.parseInt(value, HEX_VALUE));
            } catch (NumberFormatException ex) {
                // Any Slave text that is not hex is swallowed: the slave keeps its earlier value,
                // and only the exact token, with case ignored, raises the flag.
                if (value.equalsIgnoreCase("#SPWSPSMI#")) {
                    mPWSPSMISlave = true;
                }
            }
        } else if (key.equalsIgnoreCase("Offset")) {
            setOffset(Short.parseShort(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("ParaIndex1")) {
            setParaIndex1(value);
        } else if (key.equalsIgnoreCase("ParaIndex2")) {
            setParaIndex2(value);
        } else if (key.equalsIgnoreCase("Monitor")) {
            // Boolean.parseBoolean gives true only for "true" in any case; any other text, such as
            // "1" or "yes", turns monitoring off.
            setMonitor(Boolean.parseBoolean(value));
        } else if (key.equalsIgnoreCase("Source")) {
            setSource(Integer.parseInt(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("Activate")) {
            setActivate((byte) Short.parseShort(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("VOL_FUNC")) {
            setVoltFunc(value);
        } else if (key.equalsIgnoreCase("CUR_FUNC")) {
            setCurrentFunc(value);
        } else if (key.equalsIgnoreCase("Reset")) {
            setReset((byte) Short.parseShort(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("DataAddress")) {
            // Parsing as a long and then narrowing lets eight hex digits through: "FFFFFFFF" is
            // 4294967295 as a long and is stored as the int -1, where Integer.parseInt would
            // throw.
            setDataAddress((int) Long.parseLong(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("RatioAddress")) {
            setRatioAddress((int) Long.parseLong(value, HEX_VALUE));
        } else if (key.equalsIgnoreCase("Factor")) {
            // Unlike the other numeric keys, Factor is read as a decimal number.
            setFactor(Double.parseDouble(value));
        }
    }

    @Override
    public byte getBusType() {
        return mBusType;
    }

    @Override
    public String getCategory() {
        return mCategory;
    }

    @Override
    public int getChipCode() {
        return mChipCode;
    }

    @Override
    public String getComponentName() {
        return mComponentName;
    }

    @Override
    public IRange getConfigRange() {
        throw new RuntimeException("Not implement");
    }

    @Override
    public String getDescription() {
        throw new RuntimeException("Not implement");
    }

    @Override
    public String getID() {
        return mID;
    }

    @Override
    public boolean getMonitor() {
        return mMonitor;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public short getOffset() {
        return mOffset;
    }

    @Override
    public IQuantity getReading() {
        throw new RuntimeException("Not implement");
    }

    @Override
    public int getSlave() {
        return mSlave;
    }

    @Override
    public int getSource() {
        return mSource;
    }

    @Override
    public IRange getSpecRange() {
        throw new RuntimeException("Not implement");
    }

    @Override
    public IMonitorItemObject getType() {
        throw new RuntimeException("Not implement");
    }

    @Override
    public void setBusType(byte busType) {
        mBusType = busType;
    }

    @Override
    public void setCategory(String category) {
        this.mCategory = category;
    }

    /**
     * A function set by the item's builder wins; otherwise it is told from the item name.
     */
    @Override
    public SwitchFunc getSwitchFunc() {
        return null != mSwitchFunc ? mSwitchFunc : SwitchFunc.parse(mName);
    }

    @Override
    public void setSwitchFunc(SwitchFunc switchFunc) {
        this.mSwitchFunc = switchFunc;
    }

    @Override
    public void setChipCode(int chipCode) {
        mChipCode = chipCode;
    }

    @Override
    public void setComponentName(String componentName) {
        mComponentName = componentName;
    }

    @Override
    public void setID(String id) {
        mID = id;
    }

    @Override
    public void setMonitor(boolean monitor) {
        this.mMonitor = monitor;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public void setOffset(short offset) {
        this.mOffset = offset;
    }

    @Override
    public void setSlave(int slave) {
        this.mSlave = slave;
    }

    @Override
    public void setSource(int source) {
        this.mSource = source;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Item]\n");
        // Masking with 0xFF limits a byte to two hex digits, so a bus type of -1 prints as "ff"
        // and not "ffffffff".
        sb.append("BusType=").append(Integer.toHexString(getBusType() & 0xFF)).append("\n");
        sb.append("Item_Name=").append(getName()).append("\n");
        sb.append("Comp_Name=").append(getComponentName()).append("\n");
        sb.append("Item_ID=").append(getID()).append("\n");
        sb.append("Item_Cat=").append(getCategory()).append("\n");
        sb.append("ChipCode=").append(Integer.toHexString(getChipCode())).append("\n");
        sb.append("Slave=").append(Integer.toHexString(getSlave())).append("\n");
        sb.append("Offset=").append(Integer.toHexString(getOffset())).append("\n");

        // Activate is written only for items whose category is SWITCH, with case ignored.
        if (mCategory.equalsIgnoreCase("SWITCH")) {
            sb.append("Activate=").append(Integer.toHexString(getActivate() & 0xFF)).append("\n");
        }
        if (mCategory.equalsIgnoreCase("SWITCH")) {
            // Reset is written only for SWITCH items whose reset is not -1, the unset default.
            if (getReset() != -1) {
                sb.append("Reset=").append(Integer.toHexString(getReset() & 0xFF)).append("\n");
            }
        }
        sb.append("ParaIndex1=").append(getParaIndex1()).append("\n");
        sb.append("ParaIndex2=").append(getParaIndex2()).append("\n");
        sb.append("Monitor=").append(getMonitor()).append("\n");
        sb.append("Source=").append(Integer.toHexString(getSource())).append("\n");

        // VOL_FUNC and Factor appear only for VOLTAGE items.
        if (mCategory.equalsIgnoreCase("VOLTAGE")) {
            sb.append("VOL_FUNC=").append(getVoltFunc()).append("\n");
            sb.append("Factor=").append(getFactor()).append("\n");
        }

        String curFunc = getCurrentFunc();

        // An empty CUR_FUNC, which is the default, is left out.
        if (!curFunc.isEmpty()) {
            sb.append("CUR_FUNC=").append(curFunc).append("\n");
        }

        // A zero data or ratio address is treated as the default and left out, so an item read
        // with "DataAddress=0" writes no such line.
        if (getDataAddress() != 0) {
            String hexAddr = Integer.toHexString(getDataAddress());
            sb.append("DataAddress=").append(hexAddr).append("\n");
        }

        if (getRatioAddress() != 0) {
            String hexAddr = Integer.toHexString(getRatioAddress());
            sb.append("RatioAddress=").append(hexAddr).append("\n");
        }

        return sb.toString();
    }

    @Override
    public String getParaIndex1() {
        return mParaIndex1;
    }

    @Override
    public String getParaIndex2() {
        return mParaIndex2;
    }

    @Override
    public void setParaIndex1(String paraIndex1) {
        mParaIndex1 = paraIndex1;
    }

    @Override
    public void setParaIndex2(String paraIndex2) {
        mParaIndex2 = paraIndex2;
    }

    @Override
    public String getKey() {
        // The item ID serves as the key, so items that share an Item_ID share a key.
        return getID();
    }

    @Override
    public byte getActivate() {
        return mActivate;
    }

    @Override
    public void setActivate(byte activate) {
        mActivate = activate;
    }

    @Override
    public String getVoltFunc() {
        return mVoltFunc;
    }

    @Override
    public void setVoltFunc(String param) {
        mVoltFunc = param;
    }

    @Override
    public String getCurrentFunc() {
        return mCurrentFunc;
    }

    @Override
    public void setCurrentFunc(String param) {
        mCurrentFunc = param;
    }

    @Override
    public String getChipKey() {
        // The chip code is looked up for every bus type, even though the bus type 0 branch does
        // not use the result.
        ChipEnum chipName = ChipEnum.valueOf(getChipCode());

        // Bus type 0 maps every item to the IPMI chip name, whatever its chip code.
        if (0 == mBusType) {
            return ChipEnum.IPMI_CHIP.getName();
        } else if (2 == mBusType || ChipEnum.MEMDIMM_DDR3 == chipName) {
            return chipName.getName();
        } else {
            return chipName.getName() + "." + Integer.toHexString(getSlave());
        }
    }

    @Override
    public int getGlobalIndex() {
        return mGlobalIndex;
    }

    @Override
    public void setGlobalIndex(int globalIndex) {
        mGlobalIndex = globalIndex;
    }

    @Override
    public int getLocalIndex() {
        return mLocalIndex;
    }

    @Override
    public void setLocalIndex(int localIndex) {
        mLocalIndex = localIndex;
    }

    @Override
    public byte getReset() {
        return mReset;
    }

    @Override
    public void setReset(byte reset) {
        mReset = reset;
    }

    @Override
    public boolean containPWSPSMISlave() {
        return mPWSPSMISlave;
    }

    @Override
    public void setRatioAddress(int ratioAddress) {
        mRatioAddress = ratioAddress;
    }

    @Override
    public int getRatioAddress() {
        return mRatioAddress;
    }

    @Override
    public void setDataAddress(int dataAddress) {
        mDataAddress = dataAddress;
    }

    @Override
    public int getDataAddress() {
        return mDataAddress;
    }

    @Override
    public double getFactor() {
        return mFactor;
    }

    @Override
    public void setFactor(double factor) {
        mFactor = factor;
    }
}
