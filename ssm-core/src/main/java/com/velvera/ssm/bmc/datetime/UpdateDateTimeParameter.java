/*
 * Input for UpdateDateTimeSettingCommand that holds the new date-time and local offset as strings;
 * unlike DateTimeSetting it is not Serializable and does no validation.
 */
package com.velvera.ssm.bmc.datetime;

public class UpdateDateTimeParameter {
    private String datetime;
    private String dateTimeLocalOffset;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDateTimeLocalOffset() {
        return dateTimeLocalOffset;
    }

    public void setDateTimeLocalOffset(String dateTimeLocalOffset) {
        this.dateTimeLocalOffset = dateTimeLocalOffset;
    }

}
