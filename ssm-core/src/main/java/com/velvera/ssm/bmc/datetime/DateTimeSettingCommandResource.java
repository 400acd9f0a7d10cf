/*
 * Jackson-mapped body that carries the same two strings as DateTimeSetting under the JSON keys
 * DateTime and DateTimeLocalOffset.
 */
package com.velvera.ssm.bmc.datetime;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL drops every null field when serializing, so setting only one value emits only that key.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DateTimeSettingCommandResource {

    @JsonProperty(value = "DateTime")
    private String datetime;
    
    @JsonProperty(value = "DateTimeLocalOffset")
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
