/*
 * Holds one serializable SEL configuration entry as strings and converts it into a SELRecordBean.
 * Callers fill it through setters, and severity starts as the name of SeverityEnum.UNKNOWN until
 * set.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.sel.SeverityEnum;

import java.io.Serializable;

public class SelConfigItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String severity;
    private String sensorTypeKey;
    private String sensorTypeStr;
    private String message;
    private String matchType;
    private String deassertKey;
    private String eventId;

    public SelConfigItem() {
        severity = SeverityEnum.UNKNOWN.getName();
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setSensorTypeKey(String sensorTypeKey) {
        this.sensorTypeKey = sensorTypeKey;
    }

    public void setSensorTypeStr(String sensorTypeStr) {
        this.sensorTypeStr = sensorTypeStr;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public void setDeassertKey(String deassertKey) {
        this.deassertKey = deassertKey;
    }

    public String getSeverity() {
        return severity;
    }

    public String getSensorTypeKey() {
        return sensorTypeKey;
    }

    public String getSensorTypeStr() {
        return sensorTypeStr;
    }

    public String getMessage() {
        return message;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getDeassertKey() {
        return deassertKey;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Copies severity, sensor type key, sensor type string, message and event id, with
     * sensorTypeStr going to setSensorStr. matchType and deassertKey are not carried into the
     * record.
     */
    public SELRecordBean toSELRecordBean(){
        SELRecordBean selRecord = new SELRecordBean();
        selRecord.setSeverity(severity);
        selRecord.setSensorTypeKey(sensorTypeKey);
        selRecord.setSensorStr(sensorTypeStr);
        selRecord.setMessage(message);
        selRecord.setEventID(eventId);
        return selRecord;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Starts with Object's default text of class name and hash code, then prints one line per
        // field; sensorTypeKey is not printed.
        sb.append(super.toString());
        sb.append("SensorType    = ").append(this.getSensorTypeStr()).append("\n");
        sb.append("Message       = ").append(this.getMessage()).append("\n");
        sb.append("Severity      = ").append(this.getSeverity()).append("\n");
        sb.append("MatchType     = ").append(this.getMatchType()).append("\n");
        sb.append("DeassertKey   = ").append(this.getDeassertKey()).append("\n");
        sb.append("EventId   \t = ").append(this.getEventId()).append("\n");
        return sb.toString();
    }
}
