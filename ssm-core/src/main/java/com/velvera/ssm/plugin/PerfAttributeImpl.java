/*
 * Mutable holder for one performance attribute: a name, a unit and five boxed Double values
 * (current, warning, critical, minimum, maximum). The values start at 0.0 and are filled in by
 * PerfDataImpl during parsing. toString writes the fields back in a semicolon-separated form.
 */
package com.velvera.ssm.plugin;

public class PerfAttributeImpl implements IPerfAttribute {

    private String mName = null;

    /**
     * Boxed values, so a setter can store null, which toString then prints as "null".
     */
    private Double mCurrentValue = 0d;

    private Double mWarnValue = 0d;

    private Double mCritValue = 0d;

    private Double mMinValue = 0d;

    private Double mMaxValue = 0d;

    private String mUnit = null;

    @Override
    public void setName(String name) {
        mName = name;        
    }

    @Override
    public void setCurrentValue(Double currentValue) {
        mCurrentValue = currentValue;
    }

    @Override
    public void setWarnValue(Double warnValue) {
        mWarnValue = warnValue;
    }

    @Override
    public void setCritValue(Double critValue) {
        mCritValue = critValue;
    }

    @Override
    public void setMinValue(Double minValue) {
        mMinValue = minValue;
    }

    @Override
    public void setMaxValue(Double maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Double getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    public Double getWarnValue() {
        return mWarnValue;
    }

    @Override
    public Double getCritValue() {
        return mCritValue;
    }

    @Override
    public Double getMinValue() {
        return mMinValue;
    }

    @Override
    public Double getMaxValue() {
        return mMaxValue;
    }

    @Override
    public void setUnit(String unit) {
        mUnit = unit;
    }

    @Override
    public String getUnit() {
        return mUnit;
    }

    /**
     * Example: name "load", current 1.5, unit "%", warn 80, crit 90, min 0 and max 100 give
     * "load=1.5%;80.0;90.0;0.0;100.0". Double formatting adds ".0", and a null unit appends
     * "null".
     */
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(mName);
        output.append("=");
        output.append(mCurrentValue);
        output.append(mUnit);
        output.append(";");
        output.append(mWarnValue);
        output.append(";");
        output.append(mCritValue);
        output.append(";");
        output.append(mMinValue);
        output.append(";");
        output.append(mMaxValue);
        return output.toString();
    }
}
