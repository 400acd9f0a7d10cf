package com.velvera.ssm.plugin;

/**
 * One attribute of a check's performance data (label=value[unit];warn;crit;min;max).
 * Values that the output leaves out are null.
 */
public interface IPerfAttribute {

    void setName(String name);

    String getName();

    void setCurrentValue(Double currentValue);

    Double getCurrentValue();

    void setWarnValue(Double warnValue);

    Double getWarnValue();

    void setCritValue(Double critValue);

    Double getCritValue();

    void setMinValue(Double minValue);

    Double getMinValue();

    void setMaxValue(Double maxValue);

    Double getMaxValue();

    void setUnit(String unit);

    String getUnit();
}
