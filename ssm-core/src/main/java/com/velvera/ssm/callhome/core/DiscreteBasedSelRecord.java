/*
 * Wraps a SEL record whose sensor type key is discrete-based and passes almost every getter and
 * setter through to the wrapped record. The message is the exception: it is replaced by a fixed
 * word chosen from the severity and the sensor type key. The static factory decides whether to
 * wrap at all, and getBaddestRecord hands the underlying record back. Equality comes from the
 * wrapped record, while the hash comes from the sensor name alone.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.Arrays;
import java.util.Date;

public class DiscreteBasedSelRecord extends DeviceStatus.SelRecord
{
    private static final long serialVersionUID = 1L;

    /**
     * The record that the accessors delegate to; it is assigned once in the constructor and not
     * replaced anywhere in this class.
     */
    private DeviceStatus.SelRecord originSelRecord;

    public static DeviceStatus.SelRecord toDiscreteBasedSelRecord(DeviceStatus.SelRecord selRecord)
    {
        // Records whose key is not discrete-based come back as the same instance, so callers
        // cannot assume the result is a DiscreteBasedSelRecord.
        if (CompositeSelRecord.DiscreteBasedItemType.isDiscreteBasedType(selRecord.getSensorTypeKey())) {
            return new DiscreteBasedSelRecord(selRecord);
        }

        return selRecord;
    }

    public DiscreteBasedSelRecord(DeviceStatus.SelRecord selRecord) {
        this.originSelRecord = selRecord;
        // A null sensor name on the wrapped record is overwritten with an empty string, which
        // changes the caller's object as well; a null record is accepted and skips this step.
        if (originSelRecord != null && originSelRecord.getSensorName() == null) {
            originSelRecord.setSensorName("");
        }
    }

    @Override
    public boolean equals(Object aObj)
    {
        return originSelRecord.equals(aObj);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the sensor name, so wrappers with the same name land in the same bucket even
        // when their other fields differ.
        return Arrays.hashCode(new Object[] { getSensorName()});
    }

    @Override
    public String toString()
    {
        return originSelRecord.toString();
    }

    @JsonIgnore
    @Override
    public String getKey()
    {
        return originSelRecord.getKey();
    }

    @Override
    public String getSeverity()
    {
        return originSelRecord.getSeverity();
    }

    @Override
    public String getMessage()
    {
        // Warning severity is checked first, so a warning on key 05_00 reads "Warning"; otherwise
        // key 05_00 gives "Triggered", and any other severity on another key gives "Bad".
        SeverityEnum severity = SeverityEnum.parse(getSeverity());
        if (severity == SeverityEnum.WARNING) {
            return "Warning";
        }
        else if (isChassisIntru()) {
            return "Triggered";
        }
        else {
            return "Bad";
        }
    }

    private boolean isChassisIntru() {
        return getSensorTypeKey().equals("05_00");
    }

    @Override
    public DeviceStatus.Item setMessage(String message)
    {
        // Writes through to the wrapped record; getMessage above never reads this stored value
        // back, and the wrapper rather than the wrapped record is returned for chaining.
        originSelRecord.setMessage(message);
        return this;
    }

    /**
     * Returns the wrapped record itself, not a copy.
     */
    public DeviceStatus.SelRecord getBaddestRecord()
    {
        return originSelRecord;
    }

    @Override
    public Date getDatetime() {
        return originSelRecord.getDatetime();
    }

    @Override
    public OEM0x68SetsCommand.NTPSetting getNtpSetting() {
        return originSelRecord.getNtpSetting();
    }

    @Override
    public Byte getEventData1() {
        return originSelRecord.getEventData1();
    }

    @Override
    public Byte getEventData2() {
        return originSelRecord.getEventData2();
    }

    @Override
    public Byte getEventData3() {
        return originSelRecord.getEventData3();
    }

    @Override
    public Byte getEventType() {
        return originSelRecord.getEventType();
    }

    @Override
    public String getItemType() {
        return originSelRecord.getItemType();
    }

    @Override
    public void setOriginalMessage(String originalMessage) {
        originSelRecord.setOriginalMessage(originalMessage);
    }

    @Override
    public String getOriginalMessage() {
        return originSelRecord.getOriginalMessage();
    }

    @Override
    public Byte[] getRaw() {
        return originSelRecord.getRaw();
    }

    @Override
    public String getSensorName() {
        return originSelRecord.getSensorName();
    }

    @Override
    public Byte getSensorNumber() {
        return originSelRecord.getSensorNumber();
    }

    @Override
    public String getSensorTypeStr() {
        return originSelRecord.getSensorTypeStr();
    }

    @Override
    public Byte getSensorType() {
        return originSelRecord.getSensorType();
    }

    @Override
    public String getSensorTypeKey() {
        return originSelRecord.getSensorTypeKey();
    }

    @Override
    public Byte[] getTimeStamp() {
        return originSelRecord.getTimeStamp();
    }

    @Override
    public Byte[] getDisplayTimestamp() {
        return originSelRecord.getDisplayTimestamp();
    }

    @Override
    public String getTriggeredEventId() {
        return originSelRecord.getTriggeredEventId();
    }

    @Override
    public void setTriggeredEventId(String eventId) {
        originSelRecord.setTriggeredEventId(eventId);
    }

}
