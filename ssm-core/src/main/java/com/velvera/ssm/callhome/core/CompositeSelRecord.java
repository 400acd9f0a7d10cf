/*
 * Groups SEL records that belong to one sensor under a single item whose identity is the sensor
 * name. toCompositeSelRecord turns a plain record with a non-empty sensor name into a composite
 * only when its sensor type key starts with a threshold or discrete prefix, and otherwise hands
 * back its argument unchanged. Records are kept in a caching holder, and nearly every getter and
 * setter forwards to the "baddest" record, which is picked by walking SERIOUS_ORDER and recomputed
 * only after addRecord. The forwarding members need at least one record whose severity appears in
 * SERIOUS_ORDER, since the holder yields null otherwise.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.callhome.core.DeviceStatus.Item;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.core.DeviceStatus.Sensor;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand.NTPSetting;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/** Composite record of {@link SelRecord} */
public class CompositeSelRecord extends SelRecord {

  private static final long serialVersionUID = 1L;

  /** Type of the SEL record that needs to merge. */
  public enum ThresholdBasedItemType {

    /** Temperature */
    TEMPERATURE("01"),

    /** Voltage */
    VOLTAGE("02"),

    /** Fan */
    FAN("04"),

    ;
    /**
     * Prefix that a record's sensor type key must start with to count as this type.
     */
    private String sensorTypeKey;

    private ThresholdBasedItemType(String sensorTypeKey) {
      this.sensorTypeKey = sensorTypeKey;
    }

    public String getSensorTypeKey() {
      return sensorTypeKey;
    }

    /**
     * Any type whose prefix starts the key counts, so "04_1F" matches FAN. Unlike the two-argument
     * overload there is no empty check, and a null key raises NullPointerException.
     */
    public static boolean isThresholdBasedType(String sensorTypeKey) {
      for (ThresholdBasedItemType item : ThresholdBasedItemType.values()) {
        if (sensorTypeKey.startsWith(item.getSensorTypeKey())) {
          return true;
        }
      }
      return false;
    }

    /**
     * Tests only the given type and treats a null or empty key as no match.
     */
    public static boolean isThresholdBasedType(
        String sensorTypeKey, ThresholdBasedItemType type) {
      return !StringUtil.isEmpty(sensorTypeKey) && sensorTypeKey.startsWith(type.getSensorTypeKey());
    }
  }

  /**
   * These keys carry a suffix after the underscore as well as a leading part, so "EF_87" and
   * "EF_85" select different members.
   */
  public enum DiscreteBasedItemType {
    CHASSIS_INTRU("05_00"),
    POWERSUPPLY("@6F_08"),
    FANCx_STATU_AC_LOST("EF_85"),
    FANCx_STATUS_FAILURE_DETECTED("EF_87"),
    POWERSUPPLY_AC_LOST("ED_85"),
    POWERSUPPLY_FAILURE_DETECTED("ED_87"),
    SWH_SYSTEM_ERROR("EC_85"),
    ;

    private String sensorTypeKey;

    DiscreteBasedItemType(String sensorTypeKey) {
      this.sensorTypeKey = sensorTypeKey;
    }

    public String getSensorTypeKey() {
      return sensorTypeKey;
    }

    public static boolean isDiscreteBasedType(String sensorTypeKey) {
      // Only the input is upper-cased before the prefix test, so the constants must stay
      // upper-case: "ef_87_01" becomes "EF_87_01" and matches FANCx_STATUS_FAILURE_DETECTED.
      String upperSensorTypeKey = sensorTypeKey.toUpperCase();
      for (DiscreteBasedItemType item : DiscreteBasedItemType.values()) {
        if (upperSensorTypeKey.startsWith(item.getSensorTypeKey())) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Convert a SEL record to a composite SEL record.
   *
   * @param selRecord SEL record.
   * @return Composite SEL record or original SEL record.
   */
  public static SelRecord toCompositeSelRecord(SelRecord selRecord) {
    // Records that are already composite or have an empty sensor name are returned unchanged.
    if (!isCompatible(selRecord)) {
      return selRecord;
    }

    CompositeSelRecord compositeSelRecord = new CompositeSelRecord();
    // Threshold prefixes are tested before discrete ones, and each wrapper record is built from
    // the source record before it is added.
    if (ThresholdBasedItemType.isThresholdBasedType(selRecord.getSensorTypeKey())) {
      compositeSelRecord.addRecord(new ThresholdBasedSelRecord(selRecord));
      return compositeSelRecord;
    } else if (DiscreteBasedItemType.isDiscreteBasedType(selRecord.getSensorTypeKey())) {
      compositeSelRecord.addRecord(new DiscreteBasedSelRecord(selRecord));
      return compositeSelRecord;
    }

    // A sensor type key that matches neither family also gives back the original record.
    return selRecord;
  }

  /**
   * Convert a SEL record to a composite SEL record.
   *
   * @param item Sensor, general item, or SEL record.
   * @return Composite SEL record or original SEL record.
   */
  public static Item toCompositeSelRecord(Item item) {
    // Allocated before the type check, but returned only when a SEL record converts. Other items,
    // such as a Sensor, come back as given.
    CompositeSelRecord compositeSelRecord = new CompositeSelRecord();

    if (item instanceof SelRecord) {
      SelRecord selRecord = (SelRecord) item;
      if (!isCompatible(selRecord)) {
        return selRecord;
      }

      if (ThresholdBasedItemType.isThresholdBasedType(selRecord.getSensorTypeKey())) {
        compositeSelRecord.addRecord(new ThresholdBasedSelRecord(selRecord));
        return compositeSelRecord;
      } else if (DiscreteBasedItemType.isDiscreteBasedType(selRecord.getSensorTypeKey())) {
        compositeSelRecord.addRecord(new DiscreteBasedSelRecord(selRecord));
        return compositeSelRecord;
      }
    }

    return item;
  }

  /**
   * Is a SEL record compatible.
   *
   * @param selRecord SEL record.
   * @return Be compatible.
   */
  private static boolean isCompatible(SelRecord selRecord) {
    // Equality and hashing of composites depend on the sensor name, hence the non-empty rule.
    // Rejecting existing composites keeps them from nesting inside one another.
    return !StringUtil.isEmpty(selRecord.getSensorName())
        && !(selRecord instanceof CompositeSelRecord);
  }

  /** SEL records store holder */
  private static class RecordsHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A HashSet drops records that are equal under their own equals and has no iteration order.
     * When several records share the worst severity, the one returned is not fixed.
     */
    private Set<SelRecord> records = new HashSet<>();

    void addRecord(SelRecord record) {
      records.add(record);
    }

    Set<SelRecord> getAllRecords() {
      return records;
    }

    /**
     * Severities are tried in SERIOUS_ORDER, so ERROR wins over CRITICAL, then WARNING and INFO.
     * The names are matched without regard to case. For records rated WARNING and ERROR the ERROR
     * one is returned, and null comes back when no severity matches.
     */
    SelRecord getBaddestRecord() {
      for (SeverityEnum severityOrder : SERIOUS_ORDER) {
        Optional<SelRecord> optSelRecord =
            records
                .stream()
                .filter(
                    record ->
                        severityOrder.getName().equalsIgnoreCase(record.getSeverity()))
                .findFirst();

        if (optSelRecord.isPresent()) {
          return optSelRecord.get();
        }
      }
      return null;
    }
  }

  /** Cache SEL records store holder */
  private static class RecordHolderCache extends RecordsHolder {
    private static final long serialVersionUID = 1L;

    /**
     * Last computed result. The flag starts true, so the first lookup always computes it.
     */
    private SelRecord cacheBaddestRecord = null;
    private boolean isAllRecordsChanged = true;

    @Override
    void addRecord(SelRecord record) {
      isAllRecordsChanged = true;
      super.addRecord(record);
    }

    @Override
    SelRecord getBaddestRecord() {
      // Only addRecord marks the cache stale. Edits made through the set from getAllRecords are
      // not seen until the next addRecord.
      if (isAllRecordsChanged) {
        cacheBaddestRecord = super.getBaddestRecord();
      }

      isAllRecordsChanged = false;
      return cacheBaddestRecord;
    }
  }

  private RecordsHolder recordsHolder = null;

  /**
   * Every composite uses the caching holder, because each forwarding getter asks for the baddest
   * record again.
   */
  public CompositeSelRecord() {
    recordsHolder = new RecordHolderCache();
  }

  @Override
  public boolean equals(Object aObj) {
    // Another SEL record is first converted, so a plain record for sensor "FAN1" with a matching
    // key equals a composite whose baddest record names "FAN1". Records that stay plain never
    // compare equal.
    if (aObj instanceof SelRecord) {
      SelRecord result = CompositeSelRecord.toCompositeSelRecord((SelRecord) aObj);
      if (result instanceof CompositeSelRecord) {
        return getSensorName().equals(result.getSensorName());
      }

      return false;
    }

    return compareWithNotSel(aObj);
  }

  private boolean compareWithNotSel(Object aObj) {
    // A Sensor is matched by its name against this composite's sensor name.
    if (aObj instanceof Sensor) {
      return getSensorName().equals(((Sensor) aObj).getName());
    }

    // Any other object is compared with the current baddest record.
    return recordsHolder.getBaddestRecord().equals(aObj);
  }

  @Override
  public int hashCode() {
    // Only the sensor name is hashed, matching the name-based equality that holds between
    // composites.
    return Arrays.hashCode(new Object[] {getSensorName()});
  }

  @Override
  public String toString() {
    return recordsHolder.getBaddestRecord().toString();
  }

  @Override
  @JsonIgnore
  public String getKey() {
    return recordsHolder.getBaddestRecord().getKey();
  }

  @Override
  public String getSeverity() {
    return recordsHolder.getBaddestRecord().getSeverity();
  }

  @Override
  public String getMessage() {
    // A message set through setMessage takes precedence. Without one, the baddest record's message
    // is used.
    if (super.getMessage() == null) {
      return recordsHolder.getBaddestRecord().getMessage();
    }

    return super.getMessage();
  }

  @Override
  public Item setMessage(String message) {
    // Stores the message on the composite itself rather than on a member record, and returns this
    // so calls can be chained.
    super.setMessage(message);
    return this;
  }

  /**
   * Returns the holder's live set rather than a copy.
   */
  @JsonIgnore
  public Set<SelRecord> getAllRecords() {
    return recordsHolder.getAllRecords();
  }

  public void addRecord(SelRecord record) {
    recordsHolder.addRecord(record);
  }

  @JsonIgnore
  public SelRecord getBaddestRecord() {
    return recordsHolder.getBaddestRecord();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getDatetime()
   */
  @Override
  public Date getDatetime() {
    // The value forwarded here and by the getters below comes from the current baddest record. It
    // can change after addRecord brings in a more serious one.
    return recordsHolder.getBaddestRecord().getDatetime();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getNtpSetting()
   */
  @Override
  public NTPSetting getNtpSetting() {
    return recordsHolder.getBaddestRecord().getNtpSetting();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getEventData1()
   */
  @Override
  public Byte getEventData1() {
    return recordsHolder.getBaddestRecord().getEventData1();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getEventData2()
   */
  @Override
  public Byte getEventData2() {
    return recordsHolder.getBaddestRecord().getEventData2();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getEventData3()
   */
  @Override
  public Byte getEventData3() {
    return recordsHolder.getBaddestRecord().getEventData3();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getEventType()
   */
  @Override
  public Byte getEventType() {
    return recordsHolder.getBaddestRecord().getEventType();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getItemType()
   */
  @Override
  public String getItemType() {
    return recordsHolder.getBaddestRecord().getItemType();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#setOriginalMessage(java.lang.String)
   */
  @Override
  public void setOriginalMessage(String originalMessage) {
    // Writes to whichever record is baddest at call time. A later, more serious record will not
    // carry this value.
    recordsHolder.getBaddestRecord().setOriginalMessage(originalMessage);
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getOriginalMessage()
   */
  @Override
  public String getOriginalMessage() {
    return recordsHolder.getBaddestRecord().getOriginalMessage();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getRaw()
   */
  @Override
  public Byte[] getRaw() {
    return recordsHolder.getBaddestRecord().getRaw();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getSensorName()
   */
  @Override
  public String getSensorName() {
    return recordsHolder.getBaddestRecord().getSensorName();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getSensorNumber()
   */
  @Override
  public Byte getSensorNumber() {
    return recordsHolder.getBaddestRecord().getSensorNumber();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getSensorTypeStr()
   */
  @Override
  public String getSensorTypeStr() {
    return recordsHolder.getBaddestRecord().getSensorTypeStr();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getSensorType()
   */
  @Override
  public Byte getSensorType() {
    return recordsHolder.getBaddestRecord().getSensorType();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getSensorTypeKey()
   */
  @Override
  public String getSensorTypeKey() {
    return recordsHolder.getBaddestRecord().getSensorTypeKey();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getTimeStamp()
   */
  @Override
  public Byte[] getTimeStamp() {
    return recordsHolder.getBaddestRecord().getTimeStamp();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getDisplayTimestamp()
   */
  @Override
  public Byte[] getDisplayTimestamp() {
    return recordsHolder.getBaddestRecord().getDisplayTimestamp();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#getTriggeredEventId()
   */
  @Override
  public String getTriggeredEventId() {
    return recordsHolder.getBaddestRecord().getTriggeredEventId();
  }

  /* (non-Javadoc)
   * @see com.velvera.ssm.callhome.core.DeviceStatus.SelRecord#setTriggeredEventId(java.lang.String)
   */
  @Override
  public void setTriggeredEventId(String eventId) {
    // Like setOriginalMessage, this sets the id only on the record that is currently baddest.
    recordsHolder.getBaddestRecord().setTriggeredEventId(eventId);
  }

  /** Serious order of value {@link SeverityEnum} */
  final static transient SeverityEnum[] SERIOUS_ORDER = {
      SeverityEnum.ERROR, SeverityEnum.CRITICAL, SeverityEnum.WARNING, SeverityEnum.INFO, SeverityEnum.ALL, SeverityEnum.UNKNOWN};
}
