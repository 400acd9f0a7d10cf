/*
 * Holds one module's ECC error count and limit and decides at construction whether the count is
 * within the limit; a factory builds the unknown bucket for events tied to no module.
 */
package com.velvera.ssm.dao.memory.internal;

/**
 * MemECCBean stores the ECC error count and limit of one memory module.
 */
public class MemECCBean {

    private String bank;
    private String locator;
    private String key;
    private double sizeGB;
    private int failLimit;
    private int failCount;
    /**
     * Set only by createUnknownMemECCBean; the health item uses it to keep the zero-size bucket
     * monitored.
     */
    private boolean isUnknown = false;
    private int state;

    /**
     * Serves as the bank, locator and key of the unknown bucket, so items built from it carry this
     * as their name.
     */
    public static final String UNKNOWN_KEY = "DIMM Unknown";

    public void setState(int state) {
        this.state = state;
    }

    public boolean isUnknown() {
        return isUnknown;
    }

    public void setUnknown(boolean isUnknown) {
        this.isUnknown = isUnknown;
    }

    /**
     * State is fixed here and is not recomputed by later setters: count 3 with limit 2 gives state
     * 1, and count 2 with limit 2 gives 0. The key is the bank and locator joined by a space.
     */
    public MemECCBean(String bank, String locator, double sizeGB, int failCount, int failLimit) {
        setBank(bank);
        setLocator(locator);
        setSizeGB(sizeGB);
        setFailCount(failCount);
        setFailLimit(failLimit);
        setKey(bank + " " + locator);
        // 0 = within limit, 1 = limit exceeded
        setState(failCount <= failLimit ? 0 : 1);

    }

    public static MemECCBean createUnknownMemECCBean(int failCount, int failLimit) {
        double sizeGB = 0;
        MemECCBean memECCBean = new MemECCBean(UNKNOWN_KEY, UNKNOWN_KEY, sizeGB, failCount, failLimit);
        // Replaces the constructor's bank-space-locator key with the plain constant.
        memECCBean.setKey(UNKNOWN_KEY);
        memECCBean.setUnknown(true);
        return memECCBean;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getLocator() {
        return locator;
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getSizeGB() {
        return sizeGB;
    }

    public void setSizeGB(double sizeGB) {
        this.sizeGB = sizeGB;
    }

    public int getFailLimit() {
        return failLimit;
    }

    public void setFailLimit(int failLimit) {
        this.failLimit = failLimit;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getState() {
        return state;
    }

}
