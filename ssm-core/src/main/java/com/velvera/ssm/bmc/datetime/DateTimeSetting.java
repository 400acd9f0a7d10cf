/*
 * Serializable holder for a date-time string and its local offset string, returned by
 * GetDateTimeSettingCommand; both values stay raw strings, with no parsing or validation.
 */
package com.velvera.ssm.bmc.datetime;

import java.io.Serializable;

public class DateTimeSetting implements Serializable{
    private static final long serialVersionUID = 1L;

    private String datetime;
    private String dateTimeLocalOffset;

    public String getDatetime() {
        return this.datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDateTimeLocalOffset() {
        return this.dateTimeLocalOffset;
    }

    public void setDateTimeLocalOffset(String dateTimeLocalOffset) {
        this.dateTimeLocalOffset = dateTimeLocalOffset;
    }

}
