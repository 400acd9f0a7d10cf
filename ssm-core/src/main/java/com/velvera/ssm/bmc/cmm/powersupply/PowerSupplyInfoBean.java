/*
 * Holds one power-supply record: an index, a presence flag, a model, a name and two wattage
 * figures. It can be filled through the six-argument constructor or field by field through
 * setters. PowerSupplyInfoCommand returns a list of these beans.
 */
package com.velvera.ssm.bmc.cmm.powersupply;

public class PowerSupplyInfoBean {
    private int index;
    private boolean present;
    private String model;
    /**
     * Maximum and current wattage are plain ints, so a value that was never set reads as 0 rather
     * than null.
     */
    private int maxWatt;
    private int curWatt;
    private String name;

    /**
     * The no-argument constructor leaves the strings null, the numbers 0 and present false, for
     * callers that fill the bean through setters.
     */
    public PowerSupplyInfoBean () {
    }

    public PowerSupplyInfoBean (int index, boolean present, String model
            , int maxWatt
            , int curWatt
            , String name) {
        this.index = index;
        this.present = present;
        this.model = model;
        this.maxWatt = maxWatt;
        this.curWatt = curWatt;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getMaxWatt() {
        return maxWatt;
    }

    public void setMaxWatt(int maxWatt) {
        this.maxWatt = maxWatt;
    }

    public int getCurWatt() {
        return curWatt;
    }

    public void setCurWatt(int curWatt) {
        this.curWatt = curWatt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
