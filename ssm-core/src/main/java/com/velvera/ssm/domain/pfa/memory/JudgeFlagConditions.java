/*
 * Holds memory-judging settings as mutable fields with plain getters and setters that store values
 * as given, without validation or parsing. ECCJudgeFlagRule reads each ECC threshold string
 * together with its enabled flag in judge, and parses a string again only while building the
 * message for a critical result. So a malformed string fails only when the rule parses it, not
 * when it is set.
 */
package com.velvera.ssm.domain.pfa.memory;

/**
 * Settings for memory PFA judging. The CECC and UECC thresholds are strings parsed by
 * BiosLogUtil.createBiosLogCondition; the other thresholds are plain ints. ECCJudgeFlagRule parses
 * an ECC threshold string only while its enabled flag is set.
 */
public class JudgeFlagConditions {

    private int daysOfLifetimeThreshold;

    /**
     * Parsed into a BiosLogCondition, whose failNum is multiplied by module capacity in whole GB.
     */
    private String cECCThreshold;

    /**
     * Parsed like cECCThreshold. A failNum of 0 gives threshold 0, so with its flag on any UECC
     * event is critical and the message uses the fixed zero-time wording.
     */
    private String uECCThreshold;

    private int daysOfOverTemperatureThreshold;

    private boolean isDaysOfLifetimeThresholdEnabled;

    /**
     * When false, ECCJudgeFlagRule uses Integer.MAX_VALUE as the CECC threshold instead of parsing
     * cECCThreshold, so the string may stay null.
     */
    private boolean isCECCThresholdEnabled;

    /**
     * Same role as isCECCThresholdEnabled, for uECCThreshold.
     */
    private boolean isUECCThresholdEnabled;

    private boolean isDaysOfOverTemperatureThresholdEnabled;

    /**
     * ECCJudgeFlagRule does not read this flag. It drops ECC events evaluated before the latest
     * successful PPR record whenever such a record exists.
     */
    private boolean isPPRFailedEnabled;

    private int overTemperatureInCelsiusThreshold;

    /**
     * Until set, the string thresholds are null, the ints are 0 and the flags are false.
     */
    public JudgeFlagConditions() {
    }

    public int getDaysOfLifetimeThreshold() {
        return daysOfLifetimeThreshold;
    }

    public void setDaysOfLifetimeThreshold(final int daysOfLifetimeThreshold) {
        this.daysOfLifetimeThreshold = daysOfLifetimeThreshold;
    }

    public String getCECCThreshold() {
        return cECCThreshold;
    }

    /**
     * Stored unparsed. Parsing happens in ECCJudgeFlagRule while the CECC flag is set, so a bad
     * value surfaces there.
     */
    public void setCECCThreshold(final String cECCThreshold) {
        this.cECCThreshold = cECCThreshold;
    }

    public String getUECCThreshold() {
        return uECCThreshold;
    }

    public void setUECCThreshold(final String uECCThreshold) {
        this.uECCThreshold = uECCThreshold;
    }

    public int getDaysOfOverTemperatureThreshold() {
        return daysOfOverTemperatureThreshold;
    }

    public void setDaysOfOverTemperatureThreshold(final int daysOfOverTemperatureThreshold) {
        this.daysOfOverTemperatureThreshold = daysOfOverTemperatureThreshold;
    }

    public boolean isDaysOfLifetimeThresholdEnabled() {
        return isDaysOfLifetimeThresholdEnabled;
    }

    public void setDaysOfLifetimeThresholdEnabled(final boolean isDaysOfLifetimeThresholdEnabled) {
        this.isDaysOfLifetimeThresholdEnabled = isDaysOfLifetimeThresholdEnabled;
    }

    public boolean isCECCThresholdEnabled() {
        return isCECCThresholdEnabled;
    }

    public void setCECCThresholdEnabled(final boolean isCECCThresholdEnabled) {
        this.isCECCThresholdEnabled = isCECCThresholdEnabled;
    }

    public boolean isUECCThresholdEnabled() {
        return isUECCThresholdEnabled;
    }

    public void setUECCThresholdEnabled(final boolean isUECCThresholdEnabled) {
        this.isUECCThresholdEnabled = isUECCThresholdEnabled;
    }

    public boolean isDaysOfOverTemperatureThresholdEnabled() {
        return isDaysOfOverTemperatureThresholdEnabled;
    }

    public void setDaysOfOverTemperatureThresholdEnabled(final boolean isDaysOfOverTemperatureThresholdEnabled) {
        this.isDaysOfOverTemperatureThresholdEnabled = isDaysOfOverTemperatureThresholdEnabled;
    }

    public boolean isPPRFailedEnabled() {
        return isPPRFailedEnabled;
    }

    public void setPPRFailedEnabled(final boolean isPPRFailedEnabled) {
        this.isPPRFailedEnabled = isPPRFailedEnabled;
    }

    public int getOverTemperatureInCelsiusThreshold() {
        return overTemperatureInCelsiusThreshold;
    }

    public void setOverTemperatureInCelsiusThreshold(final int overTemperatureInCelsiusThreshold) {
        this.overTemperatureInCelsiusThreshold = overTemperatureInCelsiusThreshold;
    }
}
