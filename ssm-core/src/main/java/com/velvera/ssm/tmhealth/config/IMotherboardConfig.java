package com.velvera.ssm.tmhealth.config;

import java.util.List;

/**
 * The interface of the motherboard config. It could get information about
 * motherboard.
 *
 */
public interface IMotherboardConfig {
    /**
     * Gets i2c adapter connected status.
     *
     * @return The i2c adapter connected status.
     */
    boolean getI2CConnector();

    /**
     * Sets i2c connector parameter.
     *
     * @param param The i2c connector parameter to set.
     */
    void setI2CConnector(boolean param);

    /**
     * Gets the bus type of the motherboard.
     *
     * @return The bus type of the motherboard.
     */
    short getBusType();

    /**
     * Sets the bus type of the motherboard.
     *
     * @param busType The bus type to set.
     */
    void setBusType(short busType);

    /**
     * Gets Super I/O index register.
     *
     * @return The Super I/O index register.
     */
    int getIndexReg();

    /**
     * Sets Super I/O index register.
     *
     * @param indexReg The Super I/O index register to set.
     */
    void setIndexReg(int indexReg);

    /**
     * Gets Super I/O data register.
     *
     * @return The Super I/O data register.
     */
    int getDataReg();

    /**
     * Sets Super I/O data register.
     *
     * @param dataReg The Super I/O data register to set.
     */
    void setDataReg(int dataReg);

    /**
     * Gets the name of system firmware.
     *
     * @return The name of the system firmware.
     */
    String getSystem();

    /**
     * Sets the name of system firmware.
     *
     * @param system The name of the system firmware to set.
     */
    void setSystem(String system);

    /**
     * Gets all of the defined monitor items.
     *
     * @return the defined monitor items.
     */
    List<IMonitorItemConfig> getMonitorItems();

    /**
     * Gets the monitor item by name.
     *
     * @param name the name of monitor item to be found.
     * @return The found monitor item.
     */
    IMonitorItemConfig getMonitorItem(String name);

    /**
     * Adds the monitor item config.
     *
     * @param item the monitor item config to be added.
     */
    void addMonitorItem(IMonitorItemConfig item);

    /**
     * Gets the parameter list.
     *
     * @return the parameter list.
     */
    List<IParameterConfig> getParameters();

    /**
     * Gets the parameter by key.
     *
     * @param key the key of the parameter to be found.
     * @return The found parameter.
     */
    IParameterConfig getParameter(String key);

    /**
     * Adds the parameter on config.
     *
     * @param param the parameter to be added on.
     */
    void addParameter(IParameterConfig param);

    /**
     * for extensive configuration attribute.
     *
     * @param attribute the extensive attribute.
     */
    void setAttribute(String attribute);

    /**
     * get the string of this motherboard.
     */
    @Override
    String toString();

    /**
     * Sets MB name.
     *
     * @param param the MB name to set.
     */
    void setName(String param);

    /**
     * Gets MB name.
     *
     * @return the MB name.
     */
    String getName();

    /**
     * Sets MB Description.
     *
     * @param param the MB Description to set.
     */
    void setDescription(String param);

    /**
     * Gets MB Description.
     *
     * @return the MB Description.
     */
    String getDescription();

    /**
     * Sets CPU_CORE_TEMP ChipCode.
     *
     * @param param the CPU_CORE_TEMP ChipCode to set.
     */
    void setCoreTempChipCode(int param);

    /**
     * Gets CPU_CORE_TEMP ChipCode.
     *
     * @return the CPU_CORE_TEMP ChipCode.
     */
    int getCoreTempChipCode();

    /**
     * Sets THERMAL used chip.
     *
     * @param param the THERMAL chip to set.
     */
    void setThermalGuideChipType(int param);

    /**
     * Gets THERMAL used chip.
     *
     * @return the THERMAL chip.
     */
    int getThermalGuideChipType();

    /**
     * Sets the temperature's level type of the W83793G chip.
     *
     * @param param the level type of temperature to set.
     */
    void setW83793GTempLevelType(int param);

    /**
     * Gets the temperature's level type of the W83793G chip.
     *
     * @return the temperature's level type of the W83793G chip.
     */
    int getW83793GTempLevelType();

    /**
     * Sets GPIO name.
     *
     * @param param the GPIO name to set.
     */
    void setGpio(String param);

    /**
     * Gets GPIO name.
     *
     * @return the GPIO name list.
     */
    String getGpio();

    /**
     * Gets the GPIO high byte.
     *
     * @return the GPIO high byte.
     */
    byte getHighGpio();

    /**
     * Gets the GPIO low byte.
     *
     * @return the GPIO low byte.
     */
    byte getLowGpio();

    boolean isSupportDDR3DIMM();

}
