/*
 * Holds the schedule part of a scheduled task setting: begin and end dates as strings, plus
 * optional one-time and weekly triggers. The class-level NON_EMPTY rule drops null fields and
 * empty strings from JSON, so a setting with only a weekly trigger has no EnableOnce key. The same
 * type is filled both by parsing stored schedule JSON and by copying from domain objects.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class ScheduledSettingRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The dates stay as strings and are not parsed or checked here.
     */
    @JsonProperty(value = "BeginDate")
    private String beginDate;
    @JsonProperty(value = "EndDate")
    private String endDate;
    @JsonProperty(value = "EnableOnce")
    private EnableOnceRestBean enableOnce;
    @JsonProperty(value = "EnableWeekly")
    private EnableWeeklyRestBean enableWeekly;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public EnableOnceRestBean getEnableOnce() {
        return enableOnce;
    }

    public void setEnableOnce(EnableOnceRestBean enableOnce) {
        this.enableOnce = enableOnce;
    }

    public EnableWeeklyRestBean getEnableWeekly() {
        return enableWeekly;
    }

    public void setEnableWeekly(EnableWeeklyRestBean enableWeekly) {
        this.enableWeekly = enableWeekly;
    }
}
