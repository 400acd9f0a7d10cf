/*
 * Turns a byte count into a value scaled to TB, GB, MB or KB with a matching unit suffix, then
 * formats both into one string; getUnit and getResultNumber test the same thresholds in the same
 * order, so a change to one must be mirrored in the other.
 */
package com.velvera.ssm.dao.util;

import java.text.DecimalFormat;

public class NumberUnit {

    private double resultNumber;
    private double number;
    private String resultString;

    public NumberUnit(double number) {
        this.number = number;
    }

    public NumberUnit(long number) {
        this.number = number;
    }

    /**
     * For example, 209715200 bytes gives 0.1953125 in GB, which passes 0.1, so the unit is " GB".
     */
    public String getUnit() {
        if (number / 1024 / 1024 / 1024 / 1024 > 0.9) {
            return " TB";
        }
        if (number / 1024 / 1024 / 1024 > 0.1) {
            return " GB";
        }
        if (number / 1024 / 1024 > 0.1) {
            return " MB";
        }
        if (number / 1024 > 0.1) {
            return " KB";
        }
        return " Byte";
    }

    /**
     * Recomputes and overwrites resultNumber on each call; zero or negative input passes no
     * threshold and is returned unscaled.
     */
    public double getResultNumber() {
        resultNumber = number / 1024 / 1024 / 1024 / 1024;
        if (resultNumber > 0.9) {
            return resultNumber;
        }
        resultNumber = number / 1024 / 1024 / 1024;
        if (resultNumber > 0.1) {
            return resultNumber;
        }
        resultNumber = number / 1024 / 1024;
        if (resultNumber > 0.1) {
            return resultNumber;
        }
        resultNumber = number / 1024;
        if (resultNumber > 0.1) {
            return resultNumber;
        }
        // too small for KB: report plain bytes, matching the " Byte" unit
        resultNumber = number;
        return resultNumber;
    }

    public String getResultString() {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 0.1953125 GB prints as
        // "0.2 GB".
        resultString = new DecimalFormat("#.##").format(getResultNumber()) + getUnit();
        return resultString;
    }

    @Override
    public String toString() {
        return getResultString();
    }

}
