/*
 * Turns a scheduled discovery task's JSON parameter string into the input object for an IPMI or a
 * Redfish discovery task. Each builder walks the top-level JSON members once. Credential, flag and
 * search-range members go straight into setters, and recognised override members are collected
 * into a flat name/value list. At the end that list is joined with commas into a single override
 * string. Members with any other key are ignored, and one shared helper reduces the flag strings
 * to booleans.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInput;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInput;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.util.string.Strings;

public class DiscoverySettingInputCreator {
    /**
     * Output names written into the override string. Each sits just above the incoming JSON key it
     * stands for, so an Override.MaxPsOutput member is emitted under MAX_PS_OUTPUT.
     */
    private static final String MAX_PS_OUTPUT = "max_ps_output";
    private static final String OVERRIDE_MAX_PS_OUTPUT = "Override.MaxPsOutput";
    private static final String DERATED_DC_POWER = "derated_dc_power";
    private static final String OVERRIDE_DERATED_DC_POWER = "Override.DeratedDcPower";
    private static final String DERATED_AC_POWER = "derated_ac_power";
    private static final String OVERRIDE_DERATED_AC_POWER = "Override.DeratedAcPower";
    private static final String RETRY_INTERVAL = "retry_interval";
    private static final String OVERRIDE_RETRY_INTERVAL = "Override.RetryInterval";
    private static final String MAX_CHECK_ATTEMPTS = "max_check_attempts";
    private static final String OVERRIDE_MAX_CHECK_ATTEMPTS = "Override.MaxCheckAttempts";
    private static final String CHECK_INTERVAL = "check_interval";
    private static final String OVERRIDE_CHECK_INTERVAL = "Override.CheckInterval";
    /**
     * Keys copied directly into setters of the task input. DiscoverySettingValidator checks the
     * same key strings before validateParams calls these builders.
     */
    private static final String SEARCH_RANGE = "SearchRange";
    private static final String USE_DNS_NAME = "UseDnsName";
    private static final String CLEAR_POLICY = "ClearPolicy";
    private static final String DETECT_NM = "DetectNm";
    private static final String BMC_PASSWORD = "BmcPassword";
    private static final String BMC_ID = "BmcID";

    /**
     * Not instantiable; every member is static.
     */
    private DiscoverySettingInputCreator() {
    }

    /**
     * Builds an IPMI discovery input from the JSON string, sending BmcID and BmcPassword to the
     * IPMI id and password setters. getAsJsonObject requires the parsed value to be a JSON object.
     * Each recognised member is read with getAsString, so it must hold a value Gson can return as
     * a string.
     */
    public static CreateDiscoveryIpmiTaskInput createIpmiInput(String params) {
        final var paramObj = JsonUtil.parse(params).getAsJsonObject();
        var input = new CreateDiscoveryIpmiTaskInput();
        // Holds alternating name and value entries, so each override member adds exactly two
        // elements.
        final List<String> overrideParams = new ArrayList<>();
        // Gson keeps members in document order, so the override pairs appear in the same order as
        // in params.
        paramObj.entrySet().forEach(entry -> {
            if (entry.getKey().equals(BMC_ID)) {
                input.setIpmiId(entry.getValue().getAsString());
            } else if (entry.getKey().equals(BMC_PASSWORD)) {
                input.setIpmiPassword(entry.getValue().getAsString());
            } else if (entry.getKey().equals(DETECT_NM)) {
                input.setDetectNm(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(CLEAR_POLICY)) {
                input.setClearPolicy(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(USE_DNS_NAME)) {
                input.setUseDnsName(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(SEARCH_RANGE)) {
                input.setSearchRange(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_CHECK_INTERVAL)) {
                overrideParams.add(CHECK_INTERVAL);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_MAX_CHECK_ATTEMPTS)) {
                overrideParams.add(MAX_CHECK_ATTEMPTS);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_RETRY_INTERVAL)) {
                overrideParams.add(RETRY_INTERVAL);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_DERATED_AC_POWER)) {
                overrideParams.add(DERATED_AC_POWER);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_DERATED_DC_POWER)) {
                overrideParams.add(DERATED_DC_POWER);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_MAX_PS_OUTPUT)) {
                overrideParams.add(MAX_PS_OUTPUT);
                overrideParams.add(entry.getValue().getAsString());
            }
        });
        // The pairs are joined with commas. For example,
        // {"Override.CheckInterval":"5","Override.RetryInterval":"2"} becomes
        // "check_interval,5,retry_interval,2". With no override members the list is empty.
        input.setOverride(Strings.join(",", overrideParams));
        return input;
    }

    /**
     * Same walk as createIpmiInput, except that BmcID and BmcPassword go to the Redfish BMC id and
     * password setters. When adding a key, add it to both branches.
     */
    public static CreateDiscoveryRedfishTaskInput createRedfishInput(String params) {
        final var paramObj = JsonUtil.parse(params).getAsJsonObject();
        var input = new CreateDiscoveryRedfishTaskInput();
        final List<String> overrideParams = new ArrayList<>();
        paramObj.entrySet().forEach(entry -> {
            if (entry.getKey().equals(BMC_ID)) {
                input.setBmcId(entry.getValue().getAsString());
            } else if (entry.getKey().equals(BMC_PASSWORD)) {
                input.setBmcPassword(entry.getValue().getAsString());
            } else if (entry.getKey().equals(DETECT_NM)) {
                input.setDetectNm(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(CLEAR_POLICY)) {
                input.setClearPolicy(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(USE_DNS_NAME)) {
                input.setUseDnsName(toBoolean(entry.getValue().getAsString()));
            } else if (entry.getKey().equals(SEARCH_RANGE)) {
                input.setSearchRange(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_CHECK_INTERVAL)) {
                overrideParams.add(CHECK_INTERVAL);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_MAX_CHECK_ATTEMPTS)) {
                overrideParams.add(MAX_CHECK_ATTEMPTS);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_RETRY_INTERVAL)) {
                overrideParams.add(RETRY_INTERVAL);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_DERATED_AC_POWER)) {
                overrideParams.add(DERATED_AC_POWER);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_DERATED_DC_POWER)) {
                overrideParams.add(DERATED_DC_POWER);
                overrideParams.add(entry.getValue().getAsString());
            } else if (entry.getKey().equals(OVERRIDE_MAX_PS_OUTPUT)) {
                overrideParams.add(MAX_PS_OUTPUT);
                overrideParams.add(entry.getValue().getAsString());
            }
        });
        input.setOverride(Strings.join(",", overrideParams));
        return input;
    }

    /**
     * Compares ignoring case, so "Yes" and "TRUE" give true, while "no", "false" and any other
     * text give false. The validator rejects empty and unlisted flag values before this runs.
     */
    private static boolean toBoolean(String value) {
        return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
    }
}
