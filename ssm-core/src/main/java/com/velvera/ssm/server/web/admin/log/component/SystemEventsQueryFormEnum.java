/*
 * Pairs each query form field with a string returned by getValue, plus a DefaultValue entry
 * carrying "All".
 */
package com.velvera.ssm.server.web.admin.log.component;

public enum SystemEventsQueryFormEnum{
    Date_Time_Field("staticTimeRange"),
    Severity_Field("severity"),
    Event_Type_Field("eventType"),
    Target_Field("queryTarget"),
    DefaultValue("All");

    private String fieldName = "";

    private SystemEventsQueryFormEnum(String name) {
        this.fieldName = name;
    }

    public String getValue() {
        return fieldName;
    }

}
