/*
 * Wraps an existing SEL record and passes each overridden accessor and setter through to it, so
 * the wrapper reads and writes the wrapped record's state. The wrapper's own inherited fields are
 * not used by these overrides. Equality is delegated to the wrapped record, while the hash depends
 * only on the sensor name.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.util.Arrays;
import java.util.Date;

public class ThresholdBasedSelRecord extends DeviceStatus.SelRecord 
{
    private static final long serialVersionUID = 1L;
    /**
     * Must be non-null before any other method is called, because every forwarding method
     * dereferences it.
     */
    private DeviceStatus.SelRecord originSelRecord;
    
    
    public ThresholdBasedSelRecord(DeviceStatus.SelRecord selRecord)
    {
        this.originSelRecord = selRecord;
        if(originSelRecord != null)
        {
            if(originSelRecord != null && originSelRecord.getSensorName() == null)
            {
                // This changes the wrapped record itself, so anyone else holding that record also
                // sees "" instead of null.
                originSelRecord.setSensorName("");
            }
        }
    }
    
    @Override
    public boolean equals(Object aObj) {
        // Asks the wrapped record whether it equals the argument; the wrapper's own class plays no
        // part in the comparison.
        return originSelRecord.equals(aObj);
    }
    
    @Override        
    public int hashCode() {
        // The hash uses only the sensor name read through the wrapped record. Arrays.hashCode of
        // one element is 31 plus that element's hash, so an empty sensor name gives 31 + 0 = 31.
        return Arrays.hashCode(new Object[] { getSensorName() });
    }
    
    @Override
    public String toString() {
        return originSelRecord.toString();
    }
    
    @Override
    @JsonIgnore
    public String getKey() {
        return originSelRecord.getKey();
    }
    
    @Override
    public String getSeverity()
    {
        return originSelRecord.getSeverity();
    }
    
    @Override
    public String getMessage() {
        return originSelRecord.getMessage();
    }
    
    @Override
    public DeviceStatus.Item setMessage(String message)
    {
        originSelRecord.setMessage(message);
        // Returns the wrapper rather than the wrapped record, so chained calls keep going through
        // the forwarding methods.
        return this;
    }

    /**
     * Exposes the wrapped record, the same object every accessor here reads from.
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
    public OEM0x68SetsCommand.NTPSetting getNtpSetting() 
    {
        return originSelRecord.getNtpSetting();
    }
    
    @Override
    public Byte getEventData1()
    {
        return originSelRecord.getEventData1();
    }

    @Override
    public Byte getEventData2()
    {
        return originSelRecord.getEventData2();
    }

    @Override
    public Byte getEventData3()
    {
        return originSelRecord.getEventData3();
    }

    @Override
    public Byte getEventType()
    {
        return originSelRecord.getEventType();
    }

    @Override
    public String getItemType()
    {
        return originSelRecord.getItemType();
    }


    @Override
    public void setOriginalMessage(String originalMessage)
    {
        // Writes through to the wrapped record, so the change is visible to every other holder of
        // that record.
        originSelRecord.setOriginalMessage(originalMessage);
    }

    @Override
    public String getOriginalMessage()
    {
        return originSelRecord.getOriginalMessage();
    }

    @Override
    public Byte[] getRaw()
    {
        return originSelRecord.getRaw();
    }

    @Override
    public String getSensorName()
    {
        return originSelRecord.getSensorName();
    }

    @Override
    public Byte getSensorNumber()
    {
        return originSelRecord.getSensorNumber();
    }

    @Override
    public String getSensorTypeStr()
    {
        return originSelRecord.getSensorTypeStr();
    }

    @Override
    public Byte getSensorType()
    {
        return originSelRecord.getSensorType();
    }

    @Override
    public String getSensorTypeKey()
    {
        return originSelRecord.getSensorTypeKey();
    }

    @Override
    public Byte[] getTimeStamp()
    {
        return originSelRecord.getTimeStamp();
    }

    @Override
    public Byte[] getDisplayTimestamp()
    {
        return originSelRecord.getDisplayTimestamp();
    }

    @Override
    public String getTriggeredEventId()
    {
        return originSelRecord.getTriggeredEventId();
    }

    @Override
    public void setTriggeredEventId(String eventId)
    {
        // As with the original message, the event ID is stored on the wrapped record, not on the
        // wrapper.
        originSelRecord.setTriggeredEventId(eventId);
    }
    
}
