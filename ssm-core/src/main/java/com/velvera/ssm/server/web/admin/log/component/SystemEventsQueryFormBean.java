/*
 * Holds the query form's selections as strings and converts the severity and event type selections
 * to numeric codes, with -1 meaning no filter. Every field starts at the form's "ALL" option
 * except filterTarget, which starts empty.
 */
package com.velvera.ssm.server.web.admin.log.component;

import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;

import java.io.Serializable;

public class SystemEventsQueryFormBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String DefaultValue = SystemEventsQueryForm.DEFAULT_VALUE;

    private String severity = DefaultValue;

    private String eventType = DefaultValue;

    private String queryTarget = DefaultValue;

    private String resultSize = DefaultValue;

    private String filterTarget = "";

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * Returns -1 for null, empty or "ALL". Any other value must be the exact name of a
     * SeverityEnum constant, or Enum.valueOf throws IllegalArgumentException.
     */
    public int valueOfSeverity() {
        if (severity == null || severity.isEmpty() || severity.equals(DefaultValue)) {
            return -1;
        } else {
            return SeverityEnum.valueOf(severity).getValue();
        }
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Same rule as valueOfSeverity, applied to SystemEventEnum constant names.
     */
    public int valueOfEventType() {
        if (eventType == null || eventType.isEmpty() || eventType.equals(DefaultValue)) {
            return -1;
        } else {
            return SystemEventEnum.valueOf(eventType).getValue();
        }
    }

    public String getQueryTarget() {
        return queryTarget;
    }

    public void setQueryTarget(String target) {
        this.queryTarget = target;
    }

    public String getResultSize() {
        return resultSize;
    }

    public void setResultSize(String size) {
        this.resultSize = size;
    }

    public String getFilterTarget() {
        // Turns null into "" so callers can call isEmpty on the result without checking for null
        // first.
        return (filterTarget == null || filterTarget.isEmpty() ? "" : filterTarget); 
    }

    public void setFilterTarget(String filterTarget) {
        this.filterTarget = filterTarget;
    }
}
