/*
 * Turns a device status item into a flat report row of severity, time, sensor name and message,
 * and can later split such a row back into its parts. create dispatches on the item's runtime
 * type. Sensors first have their own message rewritten from thresholds or state, and then a
 * reading string is put in front of it. SEL records take their time from either a display
 * timestamp or the raw timestamp bytes, and other items are labelled BMC. toString joins the row
 * with ", ". setOriginalFullMessage either writes that joined text onto the item or parses the
 * item's stored text back into four fields, depending on the flag set by setNew, so setNew must be
 * called first.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.callhome.core.CompositeSelRecord;
import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.ItemType;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Notification report entry built from a device status item (sensor, SEL record or other).
 */
@SuppressWarnings("serial")
public class SensorItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Threshold layouts: fans show only the three low limits and temperatures only the three high
     * limits, both as whole numbers. Current, voltage and watt sensors show all six limits with
     * three decimals.
     */
    private static final String FAN_FORMAT = "LNR=%.0f;LCR=%.0f;LNC=%.0f";
    private static final String N_FORMAT = "LNR=%.3f;LCR=%.3f;LNC=%.3f;HNC=%.3f;HCR=%.3f;HNR=%.3f";
    private static final String TEMP_FORMAT = "HNC=%.0f;HCR=%.0f;HNR=%.0f";
    /**
     * Indexed by the thermal reading. Readings outside 1..5 fall back to index 0 ("NA"), and index
     * 4 yields an empty message.
     */
    private static final String THERMAL_TEXT[] = { "NA", "Low", "Middle", "High", "", "OverHeat" };
    private static final String SENSOR_TYPE_ENUM_MUST_BE_NOT_NULL = "The SensorTypeEnum must be not null.";

    /**
     * Set only for SEL records, both plain and composite.
     */
    private String sensorTypeKey;

    /**
     * Set only for sensor items.
     */
    private Integer sensorIndex;
    /**
     * Set only for items of type Other, in create.
     */
    private String key;
    private String severity;
    private String time;
    private String sensorType;
    private String message;

    /**
     * When false, toString leaves out the leading severity.
     */
    private boolean showSeverity = true;
    /**
     * Chooses which branch setOriginalFullMessage takes.
     */
    private boolean isNew = false;
    /**
     * Filled by create only when the item carries a triggered event id.
     */
    private String sourceEventId;
    /**
     * Reading text without the threshold or state message. It is null for switch-type and
     * thermal-text sensors, and empty when the sensor has no type.
     */
    private String sensorReading;

    /**
     * These original* fields are filled only by setOriginalFullMessage.
     */
    private String originalFullMessage;
    private String originalSeverity;
    private String originalTime;
    private String originalSensorType;
    private String originalMessage;

    private ItemType itemType;

    private SensorItemBean() {
    }

    /**
     * The checks are separate ifs rather than else-ifs, so an item matching more than one type
     * keeps the bean from the last matching check. An item matching none of them yields null.
     */
    public static SensorItemBean create(DeviceStatus.Item item) {
        SensorItemBean sensorItemBean = null;
        // for Sensor
        if (item instanceof DeviceStatus.Sensor) {
            sensorItemBean = convertSensorItemBean((DeviceStatus.Sensor) item);
        }

        // for SelRecord
        if (item instanceof DeviceStatus.SelRecord) {
            // The composite check must come before the plain SEL conversion because a
            // CompositeSelRecord is also a SelRecord. The composite path uses the sensor name
            // instead of the sensor type string.
            if (item instanceof CompositeSelRecord) {
                sensorItemBean = convertSensorItemBean((CompositeSelRecord) item);
            } else {
                sensorItemBean = convertSensorItemBean((DeviceStatus.SelRecord) item);
            }
        }
        // for other
        if (item instanceof DeviceStatus.Other) {
            sensorItemBean = convertSensorItemBean((DeviceStatus.Other) item);
            sensorItemBean.setKey(item.getKey());
        }
        // The null check covers items that matched none of the three types.
        if (sensorItemBean != null && item.getTriggeredEventId() != null) {
            sensorItemBean.setSourceEventId(item.getTriggeredEventId());
        }

        return sensorItemBean;
    }

    /**
     * Returns "" when the sensor has no type and null for switch types and THERMALTEXT. Otherwise
     * it returns the reading and unit: for example a fan reading 3450.0 in RPM gives "3450 RPM",
     * and a voltage reading 12.056 in V gives "12.06 V".
     */
    private static String getReadingFieldStr(DeviceStatus.Sensor aSensor) {
        if (aSensor.getSensorType() == null) {
            return "";
        }

        SensorTypeEnum typeEnum = SensorTypeEnum.valueOf(aSensor.getSensorType().intValue());
        String msg = null;

        // Throws NullPointerException when the type code maps to no enum constant.
        typeEnum = Objects.requireNonNull(typeEnum, SENSOR_TYPE_ENUM_MUST_BE_NOT_NULL);
        if (!SensorTypeEnum.isSwitchType(typeEnum)) {
            switch (typeEnum) {
            case THERMALTEXT:
                break;
            case TEMPERATURE:
            case FAN:
                msg = String.format("%.0f %s", aSensor.getReading(), aSensor.getUnit());
                break;
            default:
                msg = String.format("%.2f %s", aSensor.getReading(), aSensor.getUnit());
                break;
            }
        }
        return msg;
    }

    /**
     * Writes the new message back into the sensor item itself, so the caller's DeviceStatus.Sensor
     * is changed as a side effect.
     */
    private static void setupMessage(DeviceStatus.Sensor aSensor) {
        if (aSensor.getSensorType() == null) {
            return;
        }

        SensorTypeEnum typeEnum = SensorTypeEnum.valueOf(aSensor.getSensorType().intValue());
        typeEnum = Objects.requireNonNull(typeEnum, SENSOR_TYPE_ENUM_MUST_BE_NOT_NULL);
        switch (typeEnum) {
        case THERMALTEXT:
            // Example: a reading of 3.0 gives index 3 and "High", while a reading of 7.0 or 0.5
            // gives index 0 and "NA".
            int reading = (1 <= aSensor.getReading() && aSensor.getReading() <= 5) ? aSensor.getReading().intValue() : 0;
            aSensor.setMessage(THERMAL_TEXT[reading]);
            break;
        case TEMPERATURE:
            // Thresholds are formatted only when the source is 0. Any other source gives "no
            // threshold".
            if (aSensor.getSource() == 0) {
                // Example: high limits of 80, 90 and 100 give "HNC=80;HCR=90;HNR=100".
                aSensor.setMessage(String.format(TEMP_FORMAT, aSensor.getHiNCLimit(), aSensor.getHiCLimit(), aSensor.getHiNRLimit()));
            } else {
                aSensor.setMessage("no threshold");
            }
            break;
        case FAN:
            if (aSensor.getSource() == 0) {
                aSensor.setMessage(String.format(FAN_FORMAT, aSensor.getLowNRLimit(), aSensor.getLowCLimit(), aSensor.getLowNCLimit()));
            } else {
                aSensor.setMessage("no threshold");
            }
            break;
        case CURRENT:
        case VOLTAGE:
        case WATT:
            if (aSensor.getSource() == 0) {
                aSensor.setMessage(String.format(N_FORMAT, aSensor.getLowNRLimit(), aSensor.getLowCLimit(), aSensor.getLowNCLimit(),
                        aSensor.getHiNCLimit(), aSensor.getHiCLimit(), aSensor.getHiNRLimit()));
            } else {
                aSensor.setMessage("no threshold");
            }
            break;
        case CHASSIS:
            // State 0 gives "Good" and any other state gives "Triggered".
            aSensor.setMessage(aSensor.getState() == 0 ? "Good" : "Triggered");
            break;
        default:
            // Non-switch types that no case above handles keep whatever message the sensor already
            // had.
            if (SensorTypeEnum.isSwitchType(typeEnum)) {
                String msg = null;
                switch (aSensor.getState()) {
                case 0:
                    msg = "Good";
                    break;
                // The wording for state 1 depends on the source: 1 gives "Missing", 2 gives
                // "Discharging" and anything else gives "Warning".
                case 1:
                    if (aSensor.getSource() == 1) {
                        msg = "Missing";
                    } else if (aSensor.getSource() == 2) {
                        msg = "Discharging";
                    } else {
                        msg = "Warning";
                    }

                    break;
                case 2:
                    msg = "Bad";
                    break;
                default:
                    msg = "Unkown";
                    break;
                }
                aSensor.setMessage(msg);
            }
            break;
        }

    }

    private static SensorItemBean convertSensorItemBean(DeviceStatus.Sensor aSensor) {
        // Must run before getMessage is read below, because it replaces the sensor's message.
        setupMessage(aSensor);
        SensorItemBean sensorBean = new SensorItemBean();
        sensorBean.setSensorType(aSensor.getName());
        sensorBean.setItemType(ItemType.SDR);
        sensorBean.setSensorIndex(aSensor.getIndex());
        String message = getReadingFieldStr(aSensor);
        sensorBean.sensorReading = message;
        // A null reading means a switch or thermal-text sensor, so the row message is just the
        // state text. Otherwise the two parts are joined, for example "3450 RPM,
        // LNR=300;LCR=500;LNC=700".
        if (message == null) {
            sensorBean.setMessage(aSensor.getMessage());
        } else {
            sensorBean.setMessage(StringUtil.apendStrings(message, ", ", aSensor.getMessage()));
        }
        sensorBean.setSeverity(aSensor.getSeverity());
        sensorBean.setTime(convertDateStr(aSensor.getDatetime()));
        return sensorBean;
    }

    private static SensorItemBean convertSensorItemBean(DeviceStatus.SelRecord aSelRecord) {
        SensorItemBean sensorBean = new SensorItemBean();
        sensorBean.setMessage(aSelRecord.getMessage());
        sensorBean.setSeverity(aSelRecord.getSeverity());
        sensorBean.setSensorType(aSelRecord.getSensorTypeStr());
        sensorBean.setSensorTypeKey(aSelRecord.getSensorTypeKey());
        sensorBean.setItemType(ItemType.SEL);

        setupTime(sensorBean, aSelRecord);
        return sensorBean;
    }

    private static SensorItemBean convertSensorItemBean(CompositeSelRecord aSelRecord) {
        SensorItemBean sensorBean = new SensorItemBean();
        sensorBean.setMessage(aSelRecord.getMessage());
        sensorBean.setSeverity(aSelRecord.getSeverity());
        sensorBean.setSensorType(aSelRecord.getSensorName());
        sensorBean.setSensorTypeKey(aSelRecord.getSensorTypeKey());
        sensorBean.setItemType(ItemType.SEL);

        setupTime(sensorBean, aSelRecord);
        return sensorBean;
    }

    /**
     * The display timestamp is used only when it is present and NTP is enabled. Otherwise the raw
     * timestamp bytes are formatted.
     */
    private static void setupTime(SensorItemBean sensorBean, DeviceStatus.SelRecord aSelRecord) {

        final OEM0x68SetsCommand.NTPSetting ntpSetting = aSelRecord.getNtpSetting();
        final Byte[] displayTimestamp = aSelRecord.getDisplayTimestamp();
        if (null != displayTimestamp && ntpSetting != null && ntpSetting.isEnable()) {
            sensorBean.setTime(
                    DateUtil.displayTimestampToUTCFormat(ArrayUtils.toPrimitive(displayTimestamp), ntpSetting));
        } else {
            sensorBean.setTime(
                    ByteUtility.fourByteToDateFormat2(ArrayUtils.toPrimitive(aSelRecord.getTimeStamp())));
        }
    }

    private static SensorItemBean convertSensorItemBean(DeviceStatus.Other aOther) {
        SensorItemBean sensorBean = new SensorItemBean();
        // Every Other item is reported under the fixed sensor name "BMC".
        sensorBean.setSensorType("BMC");
        sensorBean.setMessage(aOther.getMessage());
        sensorBean.setSeverity(aOther.getSeverity());
        sensorBean.setTime(convertDateStr(aOther.getDatetime()));
        sensorBean.setItemType(ItemType.OTHER);
        return sensorBean;
    }

    private static String convertDateStr(Date aDate) {
        // Formats the date using the time zone from TimeZoneUtils.getCurrentTimeZone.
        return com.velvera.ssm.common.DateUtil.toUTCDateTimeString(aDate, TimeZoneUtils.getCurrentTimeZone());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (showSeverity) {
            sb.append(severity).append(", ");
        }
        sb.append(time).append(", ");
        sb.append(sensorType).append(", ");
        sb.append(message);
        return sb.toString();
    }

    public String getSeverity() {
        return severity;
    }

    public SensorItemBean setSeverity(String aSeverity) {
        this.severity = aSeverity;
        return this;
    }

    public String getTime() {
        return time;
    }

    public SensorItemBean setTime(String aTime) {
        this.time = aTime;
        return this;
    }

    public String getSensorType() {
        return sensorType;
    }

    public SensorItemBean setSensorType(String aSensorType) {
        this.sensorType = aSensorType;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SensorItemBean setMessage(String aMessage) {
        this.message = aMessage;
        return this;
    }

    public boolean isShowSeverity() {
        return showSeverity;
    }

    public SensorItemBean setShowSeverity(boolean aShowSeverity) {
        this.showSeverity = aShowSeverity;
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Must be set before setOriginalFullMessage, which branches on this flag.
     */
    public SensorItemBean setNew(boolean aIsAdd) {
        this.isNew = aIsAdd;
        return this;
    }

    public String getSourceEventId() {
        return sourceEventId;
    }

    public void setSourceEventId(String aSourceEventId) {
        this.sourceEventId = aSourceEventId;
    }

    public String getOriginalFullMessage() {
        return originalFullMessage;
    }

    /**
     * A new bean records its current row as the original and stores it on the item. A bean that is
     * not new reads the stored text back from the item.
     */
    public void setOriginalFullMessage(DeviceStatus.Item aItem) {
        if (isNew) {
            String messages = StringUtil.apendStrings(getSeverity(), ", ", this.time, ", ", getSensorType(), ", ",
                    getMessage());
            // Storing the text on the item lets a later, non-new bean for the same item recover
            // the original fields.
            aItem.setOriginalMessage(messages);
            this.originalFullMessage = messages;
            this.originalSeverity = getSeverity();
            this.originalTime = this.time;
            this.originalSensorType = getSensorType();
            this.originalMessage = getMessage();
        } else {
            this.originalFullMessage = aItem.getOriginalMessage();

            // The first three commas separate severity, time and sensor type, and everything after
            // the third comma is the message, so commas inside the message survive. Example:
            // "Warning, T, Fan1, 3450 RPM, LNR=300" gives "Warning", "T", "Fan1" and "3450 RPM,
            // LNR=300".
            int originalSeverityIndex = StringUtils.ordinalIndexOf(this.originalFullMessage, ",", 1);
            this.originalSeverity = this.originalFullMessage.substring(0, originalSeverityIndex).trim();

            int originalTimeIndex = StringUtils.ordinalIndexOf(this.originalFullMessage, ",", 2);
            this.originalTime = this.originalFullMessage.substring(originalSeverityIndex + 1, originalTimeIndex).trim();

            int originalSensorTypeIndex = StringUtils.ordinalIndexOf(this.originalFullMessage, ",", 3);
            this.originalSensorType = this.originalFullMessage.substring(originalTimeIndex + 1, originalSensorTypeIndex)
                    .trim();

            this.originalMessage = this.originalFullMessage.substring(originalSensorTypeIndex + 1,
                    this.originalFullMessage.length()).trim();
        }
    }

    public String getOriginalSeverity() {
        return originalSeverity;
    }

    public String getOriginalSensorType() {
        return originalSensorType;
    }

    public String getOriginalTime() {
        return originalTime;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    public String getSensorReading() {
        return sensorReading;
    }

    public void setSensorReading(String aSensorReading) {
        sensorReading = aSensorReading;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType aItemType) {
        itemType = aItemType;
    }

    public String getSensorTypeKey() {
        return sensorTypeKey;
    }

    public void setSensorTypeKey(String aSensorTypeKey) {
        sensorTypeKey = aSensorTypeKey;
    }

    public Integer getSensorIndex() {
        return sensorIndex;
    }

    public void setSensorIndex(Integer aSensorIndex) {
        sensorIndex = aSensorIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String aKey) {
        key = aKey;
    }
}
