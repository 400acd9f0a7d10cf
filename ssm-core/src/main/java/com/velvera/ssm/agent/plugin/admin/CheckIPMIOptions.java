/*
 * Parses check_ipmi settings, given as key=value strings, into three boolean flags that default to
 * false.
 */
package com.velvera.ssm.agent.plugin.admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckIPMIOptions {
    private static Logger logger = LoggerFactory.getLogger(CheckIPMIOptions.class);

    private boolean mIsCheckIPMI = false;
    private boolean mIsCheckNM = false;
    private boolean mIsClearPolicies = false;

    /**
     * An entry without exactly two parts, e.g. "isCheckNM" or "a=b=c", is logged and skipped.
     * Unknown keys are ignored, and a repeated key keeps its last value.
     */
    public CheckIPMIOptions(String[] checkIpmiArray) {
        if (checkIpmiArray == null || checkIpmiArray.length == 0) {
            return;
        }
        for (String string : checkIpmiArray) {
            String[] data = string.split("=");
            if (data.length != 2) {
                logger.warn("CheckIPMIOptions error: {}", string);
                continue;
            }

            if (data[0].equals("isCheckIpmi")) {
                // parseBoolean gives true only for "true" in any case, so a value such as "yes"
                // sets false.
                mIsCheckIPMI = Boolean.parseBoolean(data[1]);
            } else if (data[0].equals("isCheckNM")) {
                mIsCheckNM = Boolean.parseBoolean(data[1]);
            } else if (data[0].equals("isClearPolicies")) {
                mIsClearPolicies = Boolean.parseBoolean(data[1]);
            }
        }
    }

    public boolean isCheckIPMI() {
        return mIsCheckIPMI;
    }

    public boolean isCheckNM() {
        return mIsCheckNM;
    }

    public boolean isClearPolicies() {
        return mIsClearPolicies;
    }
}
