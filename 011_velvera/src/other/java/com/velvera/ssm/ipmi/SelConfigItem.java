/*
 * Holds one SEL configuration entry as mutable string properties and turns it into a SELRecordBean
 * through toSELRecordBean. Only the severity, sensor type key, sensor type string and message
 * carry over into that record. The match type and deassert key stay on this item alone, and
 * toString prints a labelled multi-line dump of the item.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.sel.SeverityEnum;

import java.io.Serializable;

public class SelConfigItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to the name of UNKNOWN from the sel SeverityEnum, so an item never given a severity
	 * still converts with a severity string.
	 */
	private String severity = SeverityEnum.UNKNOWN.getName();
	private String sensorTypeKey;
	private String sensorTypeStr;
	private String message;
	private String matchType;
	private String deassertKey;
	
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
	
	public SELRecordBean toSELRecordBean() {
		SELRecordBean selRecord = new SELRecordBean();
		selRecord.setSeverity(severity);
		selRecord.setSensorTypeKey(sensorTypeKey);
		// The record calls this property sensorStr, so the sensor type string is copied across
		// under a different setter name.
		selRecord.setSensorStr(sensorTypeStr);
		selRecord.setMessage(message);
		return selRecord;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("SensorType    = ").append(getSensorTypeStr()).append("\n");
        sb.append("Message       = ").append(getMessage()).append("\n");
        sb.append("Severity      = ").append(getSeverity()).append("\n");
        sb.append("MatchType     = ").append(getMatchType()).append("\n");
        sb.append("DeassertKey   = ").append(getDeassertKey()).append("\n");
        return sb.toString();
    }
	
}
