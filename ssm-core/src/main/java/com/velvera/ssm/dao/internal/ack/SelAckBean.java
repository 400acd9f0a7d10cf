/*
 * Carries one system event log entry of one host together with its acknowledgement state, as a
 * serializable value bean filled through setters. getId joins the host object id and record id, so
 * both must be set before it is called. Setting a severity also fills its display string, which a
 * later call to setSeverityStr can overwrite.
 */
package com.velvera.ssm.dao.internal.ack;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * SEL ACK VO bean.
 */
public class SelAckBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer hostObjectId;
    private String hostName;
    private String ipmiAddress;
    private Integer recordId;
    /**
     * Raw timestamp bytes of the log entry; timestampStr holds their display form and starts as an
     * empty string rather than null when no timestamp is set.
     */
    private byte[] timestamp;
    private String timestampStr = "";
    private SeverityEnum severity;
    private String severityStr;
    private String sensorType;
    private String eventType;
    private AckedEnum ack;

    /**
     * Builds an id from the host object id and the record id.
     * 
     * @return String unique id
     */
    public String getId() {
        // For host object id 7 and record id 42 this returns "7_42"; if either field is null,
        // toString throws NullPointerException.
        return String.join("_", hostObjectId.toString(), recordId.toString());
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpmiAddress() {
        return ipmiAddress;
    }

    public void setIpmiAddress(String ipmiAddress) {
        this.ipmiAddress = ipmiAddress;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public byte[] getTimestamp() {
        return timestamp;
    }

    public String getTimestampStr() {
        return timestampStr;
    }

    public void setTimestampStr(String timestampStr) {
        this.timestampStr = timestampStr;
    }

    public void setTimestamp(byte[] timestamp) {
        this.timestamp = timestamp;
    }

    public SeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(SeverityEnum severity) {
        this.severity = severity;
        // A null severity leaves severityStr unchanged; otherwise the name is lowercased and its
        // first letter uppercased, so a name such as WARNING becomes "Warning".
        if (severity != null)
            severityStr = StringUtils.capitalize(severity.getName().toLowerCase());
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public AckedEnum getAck() {
        return ack;
    }

    public void setAck(AckedEnum ack) {
        this.ack = ack;
    }

    public String getSeverityStr() {
        return severityStr;
    }

    public void setSeverityStr(String severityStr) {
        this.severityStr = severityStr;
    }
}
