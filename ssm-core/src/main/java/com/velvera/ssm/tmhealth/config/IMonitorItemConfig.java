package com.velvera.ssm.tmhealth.config;

import com.velvera.ssm.observation.IQuantity;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;
import com.velvera.ssm.observation.IRange;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * The interface for the definition of monitor item config.
 *
 */
public interface IMonitorItemConfig {
    /**
     * Get Reset of BMC Event Log Item.
     *
     * @return Reset of of BMC Event Log Item.
     */
    byte getReset();

    /**
     * Set Reset of of BMC Event Log Item.
     *
     * @param reset Reset of of BMC Event Log Item.
     */
    void setReset(byte reset);

    /**
     * Gets the Bus Type of the monitor.
     *
     * @return The Bus Type of the monitor.
     */
    byte getBusType();

    /**
     * Sets the Bus Type of the monitor.
     *
     * @param busType Bus Type of the monitor.
     */
    void setBusType(byte busType);

    /**
     * Gets the name of the monitor.
     *
     * @return The name of the monitor.
     */
    String getName();

    /**
     * Sets the name of the monitor.
     *
     * @param name the name of the monitor.
     */
    void setName(String name);

    /**
     * Gets the name of component.
     *
     * @return the component's name.
     */
    String getComponentName();

    /**
     * Sets component name.
     *
     * @param componentName The component name.
     */
    void setComponentName(String componentName);

    /**
     * Gets ID.
     *
     * @return The ID.
     */
    String getID();

    /**
     * Sets ID.
     *
     * @param id ID value.
     */
    void setID(String id);

    /**
     * Gets category.
     *
     * @return The category.
     */
    String getCategory();

    /**
     * Sets category.
     *
     * @param category The category.
     */
    void setCategory(String category);

    /**
     * Gets the function of a switch item (power, chassis intrusion, watchdog, battery).
     *
     * @return The switch function; NONE for an item that is no such switch.
     */
    SwitchFunc getSwitchFunc();

    /**
     * Sets the switch function.
     *
     * @param switchFunc The switch function.
     */
    void setSwitchFunc(SwitchFunc switchFunc);

    /**
     * Gets chip code.
     *
     * @return The chip code.
     */
    int getChipCode();

    /**
     * Sets chip code.
     *
     * @param chipCode The chip code to set.
     */
    void setChipCode(int chipCode);

    /**
     * Gets chip key.
     *
     * @return The chip key.
     */
    String getChipKey();

    /**
     * Gets slave address.
     *
     * @return The slave address.
     */
    int getSlave();

    /**
     * Sets slave address.
     *
     * @param slave The slave address to set.
     */
    void setSlave(int slave);

    /**
     * Gets offset.
     *
     * @return The offset.
     */
    short getOffset();

    /**
     * Sets offset.
     *
     * @param offset the offset to set.
     */
    void setOffset(short offset);

    /**
     * Gets parameter index 1.
     *
     * @return the parameter index 1.
     */
    String getParaIndex1();

    /**
     * Sets parameter index 1.
     *
     * @param index the parameter index 1 to set.
     */
    void setParaIndex1(String index);

    /**
     * Gets parameter index 2.
     *
     * @return the parameter index 2.
     */
    String getParaIndex2();

    /**
     * Sets monitor item parameter 2.
     *
     * @param index the parameter index 2 to set.
     */
    void setParaIndex2(String index);

    /**
     * Gets a flag to indicate whether the item's readings need to be validated
     * against thresholds.
     *
     * @return True if the item's readings need to be validated against
     * thresholds.
     */
    boolean getMonitor();

    /**
     * Sets a flag to indicate whether the item's readings need to be validated
     * against thresholds or not.
     *
     * @param monitor The flag to set.
     */
    void setMonitor(boolean monitor);

    /**
     * Gets source.
     *
     * @return The source.
     */
    int getSource();

    /**
     * Sets source.
     *
     * @param source the source to set.
     */
    void setSource(int source);

    /**
     * Gets activate.
     *
     * @return the activate.
     */
    byte getActivate();

    /**
     * Sets activate.
     *
     * @param activate the activate to set.
     */
    void setActivate(byte activate);

    /**
     * Gets VOL_FUNC.
     *
     * @return the VOL_FUNC.
     */
    String getVoltFunc();

    /**
     * Sets VOL_FUNC.
     *
     * @param param the VOL_FUNC to set.
     */
    void setVoltFunc(String param);

    /**
     * Gets CUR_FUNC.
     *
     * @return the CUR_FUNC.
     */
    String getCurrentFunc();

    /**
     * Sets CUR_FUNC.
     *
     * @param param the CUR_FUNC to set.
     */
    void setCurrentFunc(String param);

    /**
     * Gets global Index.
     *
     * @return the Global Index.
     */
    int getGlobalIndex();

    /**
     * Sets global Index.
     *
     * @param param the Global Index to set.
     */
    void setGlobalIndex(int param);

    /**
     * Gets local Index.
     *
     * @return the Local Index.
     */
    int getLocalIndex();

    /**
     * Sets Local Index.
     *
     * @param param the Local Index to set.
     */
    void setLocalIndex(int param);

    /**
     * for extensive attribute.
     *
     * @param attribute attribute value.
     */
    void setAttribute(String attribute);

    /**
     * get the unique key for this config.
     *
     * @return The key.
     */
    String getKey();

    /**
     * get the type for observing.
     *
     * @return The type.
     */
    IMonitorItemObject getType();

    /**
     * get the description.
     *
     * @return The description.
     */
    String getDescription();

    /**
     * get the current reading.
     */
    IQuantity getReading();

    /**
     * get the specification value.
     *
     * @return The specification range of this item.
     */
    IRange getSpecRange();

    /**
     * get the customize config range.
     */
    IRange getConfigRange();

    /**
     * True when the Slave setting was a marker word instead of a hex number. MonitorItemConfigImpl
     * sets this only when the Slave attribute is the text #SPWSPSMI#, matched ignoring case. In
     * that case getSlave() keeps whatever value it already had, which is 0 unless set earlier, so
     * getSlave() is not a real address while this is true.
     */
    boolean containPWSPSMISlave();

    /**
     * Sets the ratio Address.
     *
     * @param ratioAddress the ratio Address.
     */
    void setRatioAddress(int ratioAddress);

    /**
     * Gets the ratio Address.
     *
     * @return the ratio Address.
     */
    int getRatioAddress();

    /**
     * Sets the data Address.
     *
     * @param dataAddress the data Address.
     */
    void setDataAddress(int dataAddress);

    /**
     * Gets the data Address.
     *
     * @return the data Address.
     */
    int getDataAddress();

    /**
     * Gets the factor of data
     *
     * @return the factor of data.
     */
    double getFactor();

    /**
     * Sets the factor of data.
     *
     * @param factor the factor of data.
     */
    void setFactor(double factor);
}
