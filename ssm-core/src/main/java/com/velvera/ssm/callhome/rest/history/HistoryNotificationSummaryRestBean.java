package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HistoryNotificationSummaryRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the display label that the presenter derives from the notification log level, not the
     * raw level value.
     */
    @JsonProperty(value = "Level")
    private String level;

    @JsonProperty(value = "SummaryOfProblem")
    private String summaryOfProblem;

    @JsonProperty(value = "SummaryOfRecovery")
    private String summaryOfRecovery;

    /**
     * <p>getLevel.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getLevel() {
        return level;
    }

    /**
     * <p>setLevel.</p>
     *
     * @param level a {@link java.lang.String} object.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * <p>getSummaryOfProblem.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSummaryOfProblem() {
        return summaryOfProblem;
    }

    /**
     * <p>setSummaryOfProblem.</p>
     *
     * @param summaryOfProblem a {@link java.lang.String} object.
     */
    public void setSummaryOfProblem(String summaryOfProblem) {
        this.summaryOfProblem = summaryOfProblem;
    }

    /**
     * <p>Getter for the field <code>summaryOfRecovery</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSummaryOfRecovery() {
        return summaryOfRecovery;
    }

    /**
     * <p>Setter for the field <code>summaryOfRecovery</code>.</p>
     *
     * @param summaryOfRecovery a {@link java.lang.String} object.
     */
    public void setSummaryOfRecovery(String summaryOfRecovery) {
        this.summaryOfRecovery = summaryOfRecovery;
    }
}
