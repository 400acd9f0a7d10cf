package com.velvera.ssm.tmhealth.config;

/**
 * A named register parameter of a motherboard config. IMotherboardConfig.getParameter looks it up
 * by the value of getKey().
 */
public interface IParameterConfig {
    /**
     * Get slave address.
     *
     * @return The slave address.
     */
    int getSlave();

    /**
     * Set slave address.
     *
     * @param slave The slave address to set.
     */
    void setSlave(int slave);

    /**
     * Get offset.
     *
     * @return The offset.
     */
    short getOffset();

    /**
     * Set offset.
     *
     * @param offset the offset to set.
     */
    void setOffset(short offset);

    /**
     * Get BitMask.
     *
     * @return The BitMask.
     */
    byte getBitMask();

    /**
     * Set BitMask.
     *
     * @param bitMask the BitMask to set.
     */
    void setBitMask(byte bitMask);

    /**
     * Get Name.
     *
     * @return The parameter name.
     */
    String getName();

    /**
     * Set Name.
     *
     * @param name the name to set.
     */
    void setName(String name);

    /**
     * for extensive attribute.
     *
     * @param attribute attribute value.
     */
    void setAttribute(String attribute);

    /**
     * get the unique key for this parameter.
     *
     * @return The key.
     */
    String getKey();

    /**
     * Same name and flag as IMonitorItemConfig.containPWSPSMISlave; what sets it is up to the
     * implementation.
     */
    boolean containPWSPSMISlave();

    /**
     * Gets the factory threshold.
     *
     * @return the factory threshold.
     */
    Double getFactoryThreshold();

    /**
     * Gets threshold.
     *
     * @return the threshold.
     */
    Double getThreshold();

    /**
     * Sets the factory threshold.
     *
     * @param factoryThreshold the factory threshold to set.
     */
    void setFactoryThreshold(Double factoryThreshold);

    /**
     * Sets threshold.
     *
     * @param threshold the threshold to set.
     */
    void setThreshold(Double threshold);

    /**
     * Primitive overload of setFactoryThreshold(Double). Unlike the boxed form, it cannot be given
     * null.
     */
    void setFactoryThreshold(double factoryThreshold);

    /**
     * Primitive overload of setThreshold(Double). Unlike the boxed form, it cannot be given null.
     */
    void setThreshold(double threshold);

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
}
