/*
 * Holds one status report from a monitored device: host identity fields, the raw output and exit
 * code, and a list of typed items (Sensor, SelRecord or Other) that carry the severities. A status
 * is built either from a RawMessage, where mapItem picks each item's subtype from the keys of its
 * value, or from JSON through create, whose Gson instance sends every Item through
 * JSON_DESERIALIZER so that the subtype is chosen by the keys it finds. The counting, filtering
 * and is…Status methods read the shared item list and parse each item's severity string with
 * SeverityEnum. The static fetch helpers split any item collection by subtype or by OK, problem or
 * error state. isBecomeMoreProblem compares a previous item with a new one to detect a rise in
 * severity.
 */
package com.velvera.ssm.callhome.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.callhome.rest.RawMessage;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a representation of the messages sent from any monitored agent/device towards the CallHome functionality.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DeviceStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read only in toString, to decide whether the not-OK items are appended there as JSON.
     */
    private static Logger logger = LoggerFactory.getLogger(DeviceStatus.class);

    // top level aggregation fields
    private String id;
    /**
     * Creation time of this status in epoch milliseconds
     */
    private long datetime = System.currentTimeMillis();

    private Integer iid;
    /**
     * Reference to the software identifier of a monitored agent/device
     */
    private Integer hostObjectId;

    /**
     * Reference to a human/machine name of a monitored agent/device
     */
    private String hostName;

    /**
     * Reference to a device identifier of the monitored agent/device
     */
    private Integer deviceId;

    /**
     * Raw output returned by the monitoring agent. Can be a multiline output.
     */
    private String output;

    /**
     * Raw performance data coming from the monitored agent.
     */
    private String perfData;

    private String exitCode;

    /**
     * e.g. bmc-psu-2-SENSOR.
     */
    private String source;

    /**
     * Gson reads this list under either key, "items" or "entries". A CopyOnWriteArrayList copies
     * its array on each add, and its iterators walk a snapshot, so the counting streams below can
     * run while items are being added.
     */
    @SerializedName(value = "items", alternate = "entries")
    private List<Item> items = new CopyOnWriteArrayList<>();

    /**
     * Gson builds statuses through this no-argument constructor, so datetime is stamped with the
     * current time and items starts as an empty list unless the JSON supplies them.
     */
    public DeviceStatus() {

    }

    /**
     * Copies the host fields, then the id, output and perfData from the summary, which must be
     * non-null. deviceId stays null and datetime keeps this object's creation time. Each raw item
     * is converted by mapItem, and null results are dropped before they reach the list.
     */
    public DeviceStatus(RawMessage aRawMessage) {
        this.iid = aRawMessage.getIid();
        this.hostObjectId = aRawMessage.getHostObjectId();
        this.hostName = aRawMessage.getHostName();
        this.exitCode = aRawMessage.getExitCode();
        this.source = aRawMessage.getSource();
        final RawMessage.Summary summary = aRawMessage.getSummary();
        this.id = summary.getId();
        this.output = summary.getOutput();
        this.perfData = summary.getPerfData();

        summary.getItems().stream()
                .map(this::mapItem)
                .filter(Objects::nonNull)
                .forEach(e -> getInnerItems().add(e));
    }

    /**
     * The keys of the raw value decide the branch, and "name" is tested first, so a value that
     * carries both "name" and "recordID" becomes a Sensor. The first two branches turn the value
     * into JSON text and read it back with the class-wide gson, so JSON_DESERIALIZER makes the
     * final choice of subtype. When the raw item has a severity, it overrides any severity parsed
     * from the value.
     */
    private Item mapItem(RawMessage.RawItem aRawItem) {
        if (aRawItem.getValueMap().containsKey("name")) {
            final String json = gson.toJson(aRawItem.getValue());
            final Sensor sensor = gson.fromJson(json, Sensor.class);
            if (aRawItem.getSeverity() != null) sensor.setSeverity(aRawItem.getSeverity());
            return sensor;
        } else if (aRawItem.getValueMap().containsKey("recordID")) {
            final String json = gson.toJson(aRawItem.getValue());
            // Through the hierarchy adapter, this parse goes through
            // JSON_DESERIALIZER. There a SelRecord is produced only when the value also carries
            // "sensorTypeKey"; the branch here is chosen by "recordID".
            final Item sel = gson.fromJson(json, Item.class);
            if (aRawItem.getSeverity() != null) sel.setSeverity(aRawItem.getSeverity());
            return sel;
        } else {
            // Any value without "name" or "recordID", including one with "sensorTypeKey" alone,
            // becomes an Other whose type and message come straight from the raw item.
            return new Other(aRawItem);
        }
    }

    /**
     * Returns the live list, so adds and removes made through it change this status. getItems, by
     * contrast, hands out a copy.
     */
    private List<DeviceStatus.Item> getInnerItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    public DeviceStatus setId(String aId) {
        this.id = aId;
        return this;
    }

    public long getDatetime() {
        return datetime;
    }

    public DeviceStatus setDatetime(long aDatetime) {
        this.datetime = aDatetime;
        return this;
    }

    public Integer getIid() {
        return iid;
    }

    public DeviceStatus setIid(Integer aIid) {
        this.iid = aIid;
        return this;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public DeviceStatus setHostObjectId(Integer aHostObjectId) {
        this.hostObjectId = aHostObjectId;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public DeviceStatus setHostName(String aHostName) {
        this.hostName = aHostName;
        return this;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public DeviceStatus setDeviceId(Integer aDeviceId) {
        this.deviceId = aDeviceId;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DeviceStatus setSource(String aSource) {
        this.source = aSource;
        return this;
    }

    public String getOutput() {
        return output;
    }

    public DeviceStatus setOutput(String aOutput) {
        this.output = aOutput;
        return this;
    }

    public String getPerfData() {
        return perfData;
    }

    public DeviceStatus setPerfData(String aPerfData) {
        this.perfData = aPerfData;
        return this;
    }

    public String getExitCode() {
        return exitCode;
    }

    public DeviceStatus setExitCode(String aExitCode) {
        this.exitCode = aExitCode;
        return this;
    }

    /**
     * Returns a new ArrayList, so callers can reorder or clear it without touching this status.
     * The Item objects inside are the same instances, though.
     */
    public List<Item> getItems() {
        return new ArrayList<>(this.items);
    }

    /**
     * Appends to the existing items and does not replace them; calling it twice with the same list
     * doubles the entries.
     */
    public DeviceStatus setItems(List<Item> aItems) {
        getInnerItems().addAll(aItems);
        return this;
    }

    public DeviceStatus addItem(Item aItem) {
        getInnerItems().add(aItem);
        return this;
    }

    /**
     * Removes the first element equal to the argument, using Item.equals. For Other items that
     * equality looks only at itemType, so passing any Other with the same type removes the first
     * one listed, even if its message differs.
     */
    public DeviceStatus removeItem(Item aItem) {
        getInnerItems().remove(aItem);
        return this;
    }

    public DeviceStatus addItems(Item... aItems) {
        Stream.of(aItems).forEach(e -> getInnerItems().add(e));
        return this;
    }

    /**
     * Null severities are filtered out before parsing. Each remaining item counts when its
     * severity parses to ERROR. The stream count is a long and is narrowed with intValue.
     */
    @JsonIgnore
    public int getErrorNum() {
        final Long num = getInnerItems().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> SeverityEnum.ERROR == SeverityEnum.parse(e.getSeverity()))
                .count();
        return num.intValue();
    }

    /**
     * Draws from getSelRecords, a set, so records equal under SelRecord.equals are counted once.
     * The stored sensor type is a signed byte widened to int before the comparison. A type stored
     * as 0x0C matches 12, but one stored as 0xC0 is the byte -64, so callers must pass -64 and not
     * 192 to match it.
     */
    @JsonIgnore
    public int getSelRecordsErrorNum(int sensorType) {
        final Long num = getSelRecords().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> SeverityEnum.ERROR == SeverityEnum.parse(e.getSeverity()))
                .filter(e -> e.getSensorType().byteValue() == sensorType)
                .count();
        return num.intValue();
    }

    @JsonIgnore
    public int getCriticalNum() {
        final Long num = getInnerItems().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> SeverityEnum.CRITICAL == SeverityEnum.parse(e.getSeverity()))
                .count();
        return num.intValue();
    }

    @JsonIgnore
    public int getWarningNum() {
        final Long num = getInnerItems().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> SeverityEnum.WARNING == SeverityEnum.parse(e.getSeverity()))
                .count();
        return num.intValue();
    }

    /**
     * An empty list is OK. Otherwise only ERROR, CRITICAL and WARNING count against the status, so
     * items with a null or unparsed severity leave it OK.
     */
    @JsonIgnore
    public boolean isOK() {
        if (items.isEmpty()) return true;
        return getErrorNum() + getCriticalNum() + getWarningNum() == 0;
    }

    /**
     * Keeps items whose parsed severity value is above 1. Items with a null severity or one that
     * SeverityEnum cannot parse are excluded, which differs from Item.isNotOK, where both count as
     * problems.
     */
    @JsonIgnore
    public List<Item> getNotOKItems() {
        return getInnerItems().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> {
                    SeverityEnum s = SeverityEnum.parse(e.getSeverity());
                    return s != null && s.getValue() > 1;
                })
                .collect(Collectors.toList());
    }

    /**
     * The counterpart of getNotOKItems, taking values of 1 or less. Unlike Item.isOK, it does not
     * exclude SeverityEnum.ALL.
     */
    @JsonIgnore
    public List<Item> getOKItems() {
        return getInnerItems().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> {
                    SeverityEnum s = SeverityEnum.parse(e.getSeverity());
                    return s != null && s.getValue() <= 1;
                })
                .collect(Collectors.toList());
    }

    /**
     * Keeps list order and duplicates, since it filters the list directly instead of building a
     * set.
     */
    @JsonIgnore
    public List<Item> getErrorItems() {
        return getInnerItems().stream()
                .filter(Item::isError)
                .collect(Collectors.toList());
    }

    /**
     * Works on the set from getSensors, so order is not kept, and sensors sharing both name and
     * sensorType appear once.
     */
    @JsonIgnore
    public List<Sensor> getNotOKSensors() {
        return getSensors().stream()
                .filter(e -> e.getSeverity() != null)
                .filter(e -> {
                    SeverityEnum s = SeverityEnum.parse(e.getSeverity());
                    return s != null && s.getValue() > 1;
                })
                .collect(Collectors.toList());
    }

    /**
     * A LinkedHashSet keeps the list order and merges records that SelRecord.equals treats as the
     * same event.
     */
    @JsonIgnore
    public Set<SelRecord> getSelRecords() {
        return fetchSelRecords(getInnerItems());
    }

    /**
     * A HashSet merges sensors with equal name and sensorType and loses list order.
     */
    @JsonIgnore
    public Set<Sensor> getSensors() {
        return fetchSensors(getInnerItems());
    }

    /**
     * Other inherits Item.equals, so this set keeps only one Other per itemType.
     */
    @JsonIgnore
    public Set<Other> getOthers() {
        return fetchOthers(getInnerItems());
    }

    /**
     * Identity is id, hostObjectId, hostName, source and the item list, compared in order.
     * datetime, deviceId, iid, output, perfData and exitCode do not take part, so two reports that
     * differ only in those fields are equal.
     */
    @Override
    public boolean equals(final Object aObj) {
        if (aObj == null) return false;
        if (aObj == this) return true;
        if (!(aObj instanceof DeviceStatus)) return false;

        final DeviceStatus other = (DeviceStatus) aObj;

        if (!Objects.equals(this.id, other.id)) return false;
        if (!Objects.equals(this.hostObjectId, other.hostObjectId)) return false;
        if (!Objects.equals(this.hostName, other.hostName)) return false;
        if (!Objects.equals(this.source, other.source)) return false;
        if (!Objects.equals(this.items, other.items)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal statuses hash alike.
        return Arrays.hashCode(new Object[]{id, hostObjectId, hostName, source, items});
    }

    /**
     * Builds one summary line: the id, the host, then counts e (errors), c (criticals), w
     * (warnings), t (total items) and ok (getOKItems size), then the creation time. Output, source
     * and, at debug level, the not-OK items follow on indented lines.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName())
                .append(" [").append(id).append("]");
        if (hostName != null) sb.append(" host: " + hostName);
        if (hostObjectId != null) sb.append("(oid:").append(hostObjectId);
        if (deviceId != null) sb.append(",deviceId:").append(deviceId).append(")");

        sb.append("{");
        sb.append("e:").append(getErrorNum()).append(",");
        sb.append("c:").append(getCriticalNum()).append(",");
        sb.append("w:").append(getWarningNum()).append(",");
        sb.append("t:").append(items.size()).append(",");
        sb.append("ok:").append(getOKItems().size());
        sb.append("}");

        // %1$tF and %1$tT print the one Date argument as year-month-day and hour:minute:second in
        // the default time zone.
        sb.append(String.format("(%1$tF %1$tT)", new Date(datetime)));

        // exitCode is printed only inside this branch, so a status with a null output shows no
        // exit code.
        if (output != null) sb.append("\n  exitCode:").append(exitCode).append(", output:\"").append(output).append("\"");
        if (source != null) sb.append("\n  source:" + source);

        // The not-OK items are rendered through toJsonElement, giving a short form with severity,
        // class name and message plus the subtype's extra fields.
        if (logger.isDebugEnabled()) {
            final List<Item> notOkItems = getNotOKItems();
            if (!notOkItems.isEmpty()) {
                final JsonArray arr = new JsonArray();
                notOkItems.stream().filter(Objects::nonNull).forEach(i -> arr.add(i.toJsonElement()));
                sb.append("\n    problems items:\n").append(arr.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Check if the current object contains any sensor items.
     *
     * @return yes/no
     */
    boolean isSensorStatus() {
        return !getSensors().isEmpty();
    }

    /**
     * Check if the current object contains any {@link DeviceStatus.SelRecord} items
     * or its output mentions SEL.
     *
     * @return yes/no
     */
    boolean isSelRecordStatus() {
        // The || stops at the first true test, so when SEL records are present the output is not
        // read.
        return !getSelRecords().isEmpty() || getOutput().contains("SEL");
    }

    /**
     * Looks only at Other items; a status that has none returns false at once.
     */
    boolean hasIgnoredOtherItem() {
        if (getOthers().isEmpty()) {
            return false;
        }

        ArrayList<Other> others = new ArrayList<>(getOthers());
        // The set is a HashSet, so with several Other items the one taken here depends on hash
        // order; only that one itemType is checked for the marker text.
        String itemType = others.get(0).getItemType();
        return itemType.contains("BMC.IgnoredException");
    }

    /**
     * Check if the current object contains any {@link DeviceStatus.Other} items,
     * or otherwise reports a non-OK exit code without SEL or check output.
     *
     * @return yes/no
     */
    boolean isOtherStatus() {
        // The checks run in a fixed order. Any Other item decides true first. Then an output that
        // mentions "SEL" decides false, whatever the exit code. Only after that does a non-OK exit
        // code, with an output that lacks "Checked:", give true.
        if (!getOthers().isEmpty()) {
            return true;
        }

        if (getOutput().contains("SEL")) {
            return false;
        }

        ExitCodeEnum exCode = ExitCodeEnum.parseString(getExitCode());
        // Needs output to be set, since contains is called on it; the exit code string is parsed
        // by ExitCodeEnum.parseString.
        return (exCode != ExitCodeEnum.OK) && !getOutput().contains("Checked:");
    }

    /**
     * It represents different object types that are sent via the CallHome item.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static abstract class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Gson accepts "itemType" or "entryType". Other uses this value as its key, and the base
         * equals compares it.
         */
        @SerializedName(value = "itemType", alternate = "entryType")
        protected String itemType;

        /**
         * The severity of this message
         */
        private String severity;

        /**
         * Epoch milliseconds it was generated
         */
        private Long datetime = System.currentTimeMillis();

        private String message;

        private String triggeredEventId;

        private String originalMessage;

        public Item() {
            // Every subclass constructor runs this, so the default itemType is the full runtime
            // class name, for example com.velvera.ssm.callhome.core.DeviceStatus$Sensor. Gson and
            // the Other constructor may overwrite it afterwards.
            this.itemType = getClass().getName();
        }

        /**
         * Sensor returns its index as text, SelRecord its sensorTypeKey, and Other its itemType.
         */
        abstract public String getKey();

        public String getItemType() {
            return itemType;
        }

        public Item setItemType(final String aItemType) {
            this.itemType = aItemType;
            return this;
        }

        public String getSeverity() {
            return severity;
        }

        public Item setSeverity(String aSeverity) {
            this.severity = aSeverity;
            return this;
        }

        public Date getDatetime() {
            // A null datetime yields the current time, freshly created on each call, so repeated
            // reads are not stable.
            if (datetime == null) return new Date();
            return new Date(datetime.longValue());
        }

        public Item setDatetime(long aDatetime) {
            this.datetime = aDatetime;
            return this;
        }

        public Item setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return this.message;
        }

        /**
         * Base identity is the itemType alone. Severity, message and time are ignored, so two
         * Others of the same type are equal even with different messages; isBecomeMoreProblem
         * relies on this to pair items.
         */
        @Override
        public boolean equals(final Object aObj) {
            if (aObj == null) return false;
            if (aObj == this) return true;
            if (!(aObj instanceof Item)) return false;

            final Item other = (Item) aObj;
            return Objects.equals(this.itemType, other.itemType);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{itemType});
        }

        @Override
        public String toString() {
            // A plain Gson without the hierarchy adapter serializes the runtime class, so subclass
            // fields appear in the output as well.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        /**
         * Gives a short form used by DeviceStatus.toString. itemType here is the simple class name
         * and not the itemType field. A null severity or message is stored as JSON null.
         */
        protected JsonObject toJsonElement() {
            JsonObject obj = new JsonObject();
            obj.addProperty("severity", getSeverity());
            obj.addProperty("itemType", getClass().getSimpleName());
            obj.addProperty("message", getMessage());
            return obj;
        }

        /**
         * Check if the current item is OK.
         *
         * @return yes/no
         */
        @JsonIgnore
        public boolean isOK() {
            // A null or unparsed severity counts as not OK, and ALL is excluded even though its
            // value passes the <= 1 test.
            SeverityEnum s = SeverityEnum.parse(getSeverity());
            if (s == null) return false;
            return (s.getValue() <= 1) && (s != SeverityEnum.ALL);
        }

        /**
         * Check if the current item has a problem.
         *
         * @return yes/no
         */
        @JsonIgnore
        public boolean isNotOK() {
            return !isOK();
        }

        /**
         * Check if the current item has a error.
         *
         * @return yes/no
         */
        @JsonIgnore
        public boolean isError() {
            // A null or unparsed severity is never an error.
            final SeverityEnum s = SeverityEnum.parse(getSeverity());
            if (s == null) return false;
            return (s == SeverityEnum.ERROR);
        }

        public String getTriggeredEventId() {
            return triggeredEventId;
        }

        public void setTriggeredEventId(String aTriggeredEventId) {
            triggeredEventId = aTriggeredEventId;
        }

        public String getOriginalMessage() {
            return originalMessage;
        }

        public void setOriginalMessage(String originalMessage) {
            this.originalMessage = originalMessage;
        }
    }

    /**
     * It represents sensor information from a monitored agent/device.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static class Sensor extends Item {

        private static final long serialVersionUID = 1L;

        /**
         * A human/machine sensor name like `ambient` or `cpu1temp`
         */
        private String name;

        /**
         * A sensor value
         */
        private Double reading;

        /**
         * A string describing the unit of the sensor value, i.e. `degrees celsius`
         */
        private String unit;

        // high and low limits
        private Double hiLimit;
        private Double lowLimit;

        private Double factoryHiLimit;
        private Double factoryLowLimit;

        // upper non-critical, critical, and non-recoverable levels
        private Double hiNCLimit;
        private Double hiCLimit;
        private Double hiNRLimit;

        // lower non-critical, critical, and non-recoverable levels
        private Double lowNCLimit;
        private Double lowCLimit;
        private Double lowNRLimit;

        private Integer state;

        private Boolean isMonitored;

        /**
         * An integer representing a type of sensor
         */
        private Integer sensorType;

        private Integer index;
        /**
         * source and slave default to 0, so Gson leaves them at 0 when the JSON omits them, while
         * every other Sensor field stays null.
         */
        private Integer source  = 0;
        private Byte slave      = 0;

        @Override
        @JsonIgnore
        public String getKey() {
            // String.valueOf turns a null index into the text "null", not a null key.
            return String.valueOf(index);
        }

        public Integer getIndex() {
            return index;
        }

        public Sensor setIndex(Integer aIndex) {
            this.index = aIndex;
            return this;
        }

        public String getName() {
            return name;
        }

        public Sensor setName(String aName) {
            this.name = aName;
            return this;
        }

        public Double getReading() {
            return reading;
        }

        public Sensor setReading(Double aReading) {
            this.reading = aReading;
            return this;
        }

        public String getUnit() {
            return unit;
        }

        public Sensor setUnit(String aUnit) {
            this.unit = aUnit;
            return this;
        }

        public Double getHiLimit() {
            return hiLimit;
        }

        public Sensor setHiLimit(Double aHiLimit) {
            this.hiLimit = aHiLimit;
            return this;
        }

        public Double getLowLimit() {
            return lowLimit;
        }

        public Sensor setLowLimit(Double aLowLimit) {
            this.lowLimit = aLowLimit;
            return this;
        }

        public Double getFactoryHiLimit() {
            return factoryHiLimit;
        }

        public Sensor setFactoryHiLimit(Double aFactoryHiLimit) {
            this.factoryHiLimit = aFactoryHiLimit;
            return this;
        }

        public Double getFactoryLowLimit() {
            return factoryLowLimit;
        }

        public Sensor setFactoryLowLimit(Double aFactoryLowLimit) {
            this.factoryLowLimit = aFactoryLowLimit;
            return this;
        }

        public Double getHiNCLimit() {
            return hiNCLimit;
        }

        public Sensor setHiNCLimit(Double aHiNCLimit) {
            this.hiNCLimit = aHiNCLimit;
            return this;
        }

        public Double getHiCLimit() {
            return hiCLimit;
        }

        public Sensor setHiCLimit(Double aHiCLimit) {
            this.hiCLimit = aHiCLimit;
            return this;
        }

        public Double getHiNRLimit() {
            return hiNRLimit;
        }

        public Sensor setHiNRLimit(Double aHiNRLimit) {
            this.hiNRLimit = aHiNRLimit;
            return this;
        }

        public Double getLowNCLimit() {
            return lowNCLimit;
        }

        public Sensor setLowNCLimit(Double aLowNCLimit) {
            this.lowNCLimit = aLowNCLimit;
            return this;
        }

        public Double getLowCLimit() {
            return lowCLimit;
        }

        public Sensor setLowCLimit(Double aLowCLimit) {
            this.lowCLimit = aLowCLimit;
            return this;
        }

        public Double getLowNRLimit() {
            return lowNRLimit;
        }

        public Sensor setLowNRLimit(Double aLowNRLimit) {
            this.lowNRLimit = aLowNRLimit;
            return this;
        }

        public Integer getState() {
            return state;
        }

        public Sensor setState(Integer aState) {
            this.state = aState;
            return this;
        }

        public Boolean getIsMonitored() {
            return isMonitored;
        }

        public Sensor setIsMonitored(Boolean aIsMonitored) {
            this.isMonitored = aIsMonitored;
            return this;
        }

        public Integer getSensorType() {
            return sensorType;
        }

        public Sensor setSensorType(Integer aSensorType) {
            this.sensorType = aSensorType;
            return this;
        }

        public Integer getSource() {
            return source;
        }

        public Sensor setSource(Integer aSource) {
            this.source = aSource;
            return this;
        }

        public Byte getSlave() {
            return slave;
        }

        public Sensor setSlave(Byte aSlave) {
            this.slave = aSlave;
            return this;
        }

        /**
         * Check if the sensor instances are equal...
         * If the other object is a {@link SelRecord} instance, then this sensor's name is
         * compared with the record's sensor name. If it is a
         * {@link DeviceStatus.Sensor} instance, then it performs a Name and
         * the Sensor Type comparison.
         *
         * @param aObj The other object.
         * @return The check result.
         */
        @Override
        public boolean equals(final Object aObj) {
            if (aObj == null) return false;
            if (aObj == this) return true;

            // Sensor-to-Sensor equality needs the same name and the same sensorType. Limits,
            // reading and index are ignored.
            if (aObj instanceof DeviceStatus.Sensor) {
                final Sensor other = (Sensor) aObj;
                return Objects.equals(this.name, other.name)
                        && Objects.equals(this.sensorType, other.sensorType);
            } else {
                // Any other type, including another Item subtype, falls through to the SelRecord
                // name check. SelRecord.equals rejects every Sensor, so this match holds only when
                // the Sensor is the receiver.
                return compareWithNotSdr(aObj);
            }
        }

        private boolean compareWithNotSdr(final Object item) {
            // Calls equals on this sensor's own name, so the name must be set for the comparison
            // to run.
            return item instanceof SelRecord
                    && this.getName().equals(((SelRecord) item).getSensorName());
        }

        @Override
        public int hashCode() {
            // Note: this will conflict with the SelRecord#hashCode() method when comparing instances
            return Arrays.hashCode(new Object[]{name});
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        @Override
        protected JsonObject toJsonElement() {
            // Adds the two fields that Sensor.equals uses to the base summary.
            JsonObject obj = super.toJsonElement().getAsJsonObject();
            obj.addProperty("name", name);
            obj.addProperty("sensorType", sensorType);
            return obj;
        }
    }

    /**
     * It represents CallHome entry information that is coming from a monitored agent/device.
     * This type of object can be compared with the {@link DeviceStatus.Sensor} items.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static class SelRecord extends Item {

        private static final long serialVersionUID = 1L;

        private static final String SELRECORD_MUST_BE_NOT_NULL = "The SELRecord must be not null.";

        /**
         * The four-byte event time; setTimeStamp and JSON_DESERIALIZER derive the item's datetime
         * from it.
         */
        private Byte[] timeStamp;
        private Byte sensorType;
        private Byte sensorNumber;
        private String sensorName;
        private Byte eventType;
        private Byte eventData1;
        private Byte eventData2;
        private Byte eventData3;
        /**
         * When set, toSELRecordBean rebuilds the bean from these bytes and ignores the separate
         * fields.
         */
        private Byte[] raw;

        private String sensorTypeStr;
        private String sensorTypeKey;
        private OEM0x68SetsCommand.NTPSetting ntpSetting;

        private Byte[] displayTimestamp;

        @Override
        @JsonIgnore
        public String getKey() {
            // JSON_DESERIALIZER only produces a SelRecord when sensorTypeKey is present, so a
            // parsed record has this key.
            return sensorTypeKey;
        }

        public SelRecord setSensorStr(String sensor) {
            this.sensorTypeStr = sensor;
            return this;
        }

        public String getSensorName() {
            return this.sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public OEM0x68SetsCommand.NTPSetting getNtpSetting() {
            return ntpSetting;
        }

        public SelRecord setNtpSetting(OEM0x68SetsCommand.NTPSetting ntpSetting) {
            this.ntpSetting = ntpSetting;
            return this;
        }

        public String getSensorTypeStr() {
            return sensorTypeStr;
        }

        public SelRecord setSensorTypeKey(String sensorTypeKey) {
            this.sensorTypeKey = sensorTypeKey;
            return this;
        }

        public Byte getSensorNumber() {
            return sensorNumber;
        }

        public SelRecord setSensorNumber(Byte aSensorNumber) {
            this.sensorNumber = aSensorNumber;
            return this;
        }

        public String getSensorTypeKey() {
            return this.sensorTypeKey;
        }

        public Byte[] getTimeStamp() {
            return timeStamp;
        }

        /**
         * Only a four-byte stamp updates datetime. The bytes are turned into a count by
         * ByteUtility and multiplied by 1000, so a count of 16 gives a datetime of 16000. A null
         * stamp or any other length keeps the previous datetime.
         */
        public SelRecord setTimeStamp(Byte[] aTimeStamp) {
            this.timeStamp = aTimeStamp;
            if ((timeStamp != null) && (timeStamp.length == 4)) {
                super.setDatetime(
                        ByteUtility.fourBytesToLongByLSBFirst(ArrayUtils.toPrimitive(this.timeStamp)) * 1000L);
            }
            return this;
        }

        public Byte[] getDisplayTimestamp() {
            return displayTimestamp;
        }

        public void setDisplayTimestamp(Byte[] displayTimestamp) {
            this.displayTimestamp = displayTimestamp;
        }

        public Byte getSensorType() {
            return sensorType;
        }

        public SelRecord setSensorType(Byte aSensorType) {
            this.sensorType = aSensorType;
            return this;
        }

        public Byte getEventType() {
            return eventType;
        }

        public SelRecord setEventType(Byte aEventType) {
            this.eventType = aEventType;
            return this;
        }

        public Byte getEventData1() {
            return eventData1;
        }

        public SelRecord setEventData1(Byte aEventData1) {
            this.eventData1 = aEventData1;
            return this;
        }

        public Byte getEventData2() {
            return eventData2;
        }

        public SelRecord setEventData2(Byte aEventData2) {
            this.eventData2 = aEventData2;
            return this;
        }

        public Byte getEventData3() {
            return eventData3;
        }

        public SelRecord setEventData3(Byte aEventData3) {
            this.eventData3 = aEventData3;
            return this;
        }

        public Byte[] getRaw() {
            return raw;
        }

        public SelRecord setRaw(Byte[] aRaw) {
            this.raw = aRaw;
            return this;
        }

        @Override
        public boolean equals(final Object aObj) {
            if (aObj == null) return false;
            if (aObj == this) return true;
            if (!(aObj instanceof SelRecord)) return false;

            final SelRecord other = (SelRecord) aObj;

            // A record's identity is its sensor fields and the three event data bytes. timeStamp,
            // displayTimestamp, raw and eventType are left out, so the same event logged at two
            // times counts as one record in the sets built by getSelRecords.
            if (!Objects.equals(this.sensorName, other.getSensorName())) return false;
            if (!Objects.equals(this.sensorType, other.getSensorType())) return false;
            if (!Objects.equals(this.sensorNumber, other.getSensorNumber())) return false;
            if (!Objects.equals(this.sensorTypeKey, other.getSensorTypeKey())) return false;
            if (!Objects.equals(this.sensorTypeStr, other.getSensorTypeStr())) return false;
            if (!Objects.equals(this.eventData1, other.getEventData1())) return false;
            if (!Objects.equals(this.eventData2, other.getEventData2())) return false;

            return Objects.equals(this.eventData3, other.getEventData3());
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields that equals compares, so equal records always share a
            // hash.
            return Arrays.hashCode(new Object[]{sensorType, sensorNumber, sensorTypeKey, eventData1, eventData2, eventData3});
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public SELRecordBean toSELRecordBean() {
            // With raw bytes present, the bean comes from SELRecord.fromRaw alone. sensorTypeStr,
            // sensorTypeKey, ntpSetting and displayTimestamp are not copied on this path. A null
            // parse result throws NullPointerException carrying SELRECORD_MUST_BE_NOT_NULL.
            if (this.getRaw() != null) {
                return new SELRecordBean(
                        Objects.requireNonNull(SELRecord.fromRaw(ArrayUtils.toPrimitive(this.getRaw())),
                                SELRECORD_MUST_BE_NOT_NULL));
            }

            // Without raw bytes, each field is copied one by one. ArrayUtils.toPrimitive returns
            // null for a null array, but it throws if an array holds a null element.
            SELRecordBean rb = new SELRecordBean();
            rb.setTimeStamp(ArrayUtils.toPrimitive(this.getTimeStamp()));
            rb.setSensorType(this.getSensorType());
            rb.setSensorNumber(this.getSensorNumber());
            rb.setEventType(this.getEventType());
            rb.setEventData1(this.getEventData1());
            rb.setEventData2(this.getEventData2());
            rb.setEventData3(this.getEventData3());
            // raw is known to be null on this path, so the bean's raw is set to null.
            rb.setRaw(ArrayUtils.toPrimitive(this.getRaw()));
            rb.setSensorStr(this.getSensorTypeStr());
            rb.setSensorTypeKey(this.getSensorTypeKey());
            rb.setNTPSetting(this.getNtpSetting());
            rb.setDisplayTimestamp(ArrayUtils.toPrimitive(this.getDisplayTimestamp()));
            return rb;
        }

        @Override
        protected JsonObject toJsonElement() {
            JsonObject obj = super.toJsonElement().getAsJsonObject();
            obj.addProperty("sensorType", this.getSensorType());
            obj.addProperty("sensorNumber", this.getSensorNumber());
            obj.addProperty("sensorTypeKey", this.getSensorTypeKey());
            obj.addProperty("sensorTypeStr", this.getSensorTypeStr());
            obj.addProperty("eventData1", this.getEventData1());
            obj.addProperty("eventData2", this.getEventData2());
            obj.addProperty("eventData3", this.getEventData3());
            // Byte arrays are written as comma-separated signed decimals, so the bytes 0x01, 0xFE,
            // 0x03 appear as "1,-2,3". Each of the three arrays is written only when it is
            // non-null.
            if (this.getTimeStamp() != null) {
                StringBuilder sb = new StringBuilder();
                for (Byte b : this.getTimeStamp()) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(String.valueOf(b));
                }
                obj.addProperty("timeStamp", sb.toString());
            }

            if (this.getDisplayTimestamp() != null) {
                StringBuilder sb = new StringBuilder();
                for (Byte b : this.getDisplayTimestamp()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(String.valueOf(b));
                }
                obj.addProperty("displayTimestamp", sb.toString());
            }

            if (this.getRaw() != null) {
                StringBuilder sb = new StringBuilder();
                for (Byte b : this.getRaw()) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(String.valueOf(b));
                }
                obj.addProperty("raw", sb.toString());
            }
            return obj;
        }
    }

    /**
     * It represents a generic item record that is coming from a monitored agent/device.
     * This type of object can be compared with other {@link DeviceStatus.Other} items.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static class Other extends Item {

        private static final long serialVersionUID = 1L;

        public Other() {
        }

        /**
         * Item() first sets itemType to the class name, and then the raw type replaces it. When
         * the raw item has no value, the type text also serves as the message.
         */
        public Other(RawMessage.RawItem aRawItem) {
            super.severity = aRawItem.getSeverity();
            this.itemType = aRawItem.getType();
            if (aRawItem.getValue() != null){
                super.message = aRawItem.getValue().toString();
            }else{
                super.message = aRawItem.getType();
            }
        }

        @Override
        @JsonIgnore
        public String getKey() {
            // itemType is both the key and, through Item.equals, the identity, so Others differ
            // only by type.
            return itemType;
        }
    }

    /**
     * Chooses the Item subtype from the keys of a JSON object and ignores the requested aTypeOfT.
     * "name" gives a Sensor and is checked first. "sensorTypeKey" gives a SelRecord. Anything
     * else, including non-object JSON, is parsed as Other.
     */
    public static final JsonDeserializer<Item> JSON_DESERIALIZER = new JsonDeserializer<Item>() {

        // A plain Gson without the hierarchy adapter, so these inner fromJson calls parse the
        // concrete class directly and do not re-enter this deserializer.
        private Gson g = new Gson();

        @Override
        public Item deserialize(JsonElement aJson, Type aTypeOfT, JsonDeserializationContext aContext) throws JsonParseException {
            if (aJson.isJsonObject()) {
                JsonObject obj = aJson.getAsJsonObject();
                if (obj.has("name")) {
                    return g.fromJson(aJson, Sensor.class);
                } else if (obj.has("sensorTypeKey")) {
                    Function<JsonObject, SelRecord> convertToSelRecord = aObj -> g.fromJson(aJson, SelRecord.class);
                    SelRecord sel = convertToSelRecord.apply(obj);
                    // Gson fills fields directly and never calls setTimeStamp, so datetime is
                    // rebuilt here from a four-byte stamp and replaces any datetime read from the JSON. The value is
                    // taken as seconds; 1000L keeps the product in long, since 1,700,000,000
                    // seconds is 1,700,000,000,000 ms, beyond int range.
                    if (sel.getTimeStamp() != null && sel.getTimeStamp().length == 4) {
                        long datetimeMs = ByteUtility.fourBytesToLongByLSBFirst(ArrayUtils.toPrimitive(sel.getTimeStamp())) * 1000L;
                        sel.setDatetime(datetimeMs);
                    }
                    return sel;
                }
            }
            // Objects without "name" or "sensorTypeKey", such as an SEL value whose branch in
            // mapItem was chosen by "recordID" alone, end up here as Other.
            return g.fromJson(aJson, Other.class);
        }
    };
    /**
     * Must stay below JSON_DESERIALIZER, since static fields initialize in textual order; placed
     * above it, the builder would receive null. Every Item type, including Sensor.class requests,
     * goes through the adapter.
     */
    private static Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Item.class, JSON_DESERIALIZER).create();

    /**
     * Gson returns null for empty input, and the null check passes that through. Gson fills the
     * declared List field with a plain list of its own, so the items are copied back into a
     * CopyOnWriteArrayList to restore the concurrent behaviour.
     */
    public static DeviceStatus create(String aJson) {
        final DeviceStatus status = gson.fromJson(aJson, DeviceStatus.class);
        if (status != null && status.items != null) status.items = new CopyOnWriteArrayList<>(status.items);
        return status;
    }

    /**
     * Parses a single item through the hierarchy adapter, so the returned subtype depends on the
     * JSON keys as in JSON_DESERIALIZER.
     */
    public static DeviceStatus.Item createItem(String aJson) {
        return gson.fromJson(aJson, Item.class);
    }

    /**
     * Copies only id, deviceId, hostName and hostObjectId, plus the items. The Item objects are
     * shared, not cloned. source, output, exitCode, perfData and iid stay null and datetime
     * becomes now. Because source takes part in equals, a copy of a status with a source set is
     * not equal to the original.
     */
    static DeviceStatus create(DeviceStatus aSourceStatus) {
        final DeviceStatus newStatus = new DeviceStatus();
        newStatus.setId(aSourceStatus.getId());
        newStatus.setDeviceId(aSourceStatus.getDeviceId());
        newStatus.setHostName(aSourceStatus.getHostName());
        newStatus.setHostObjectId(aSourceStatus.getHostObjectId());

        // getItems gives a snapshot, so the source list can change during the copy without
        // affecting this loop.
        aSourceStatus.getItems().forEach(newStatus::addItem);

        return newStatus;
    }

    /**
     * Returns a HashSet, so order is lost and sensors equal by name and sensorType collapse to
     * one.
     */
    public static Set<DeviceStatus.Sensor> fetchSensors(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream()
                .filter((i) -> (i instanceof DeviceStatus.Sensor))
                .map((i) -> (DeviceStatus.Sensor) i)
                .collect(Collectors.toSet());
    }

    /**
     * A LinkedHashSet, unlike the two sibling helpers, keeps input order while merging equal
     * records.
     */
    public static Set<DeviceStatus.SelRecord> fetchSelRecords(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream()
                .filter(i -> (i instanceof DeviceStatus.SelRecord))
                .map(i -> (DeviceStatus.SelRecord) i)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Others equal by itemType collapse to one entry in the resulting HashSet.
     */
    public static Set<DeviceStatus.Other> fetchOthers(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream()
                .filter(i -> (i instanceof DeviceStatus.Other))
                .map(i -> (DeviceStatus.Other) i)
                .collect(Collectors.toSet());
    }

    /**
     * Membership follows Item.isOK, so items with a null, unparsed or ALL severity are left out
     * here.
     */
    public static Set<DeviceStatus.Item> fetchOK(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream().filter(Item::isOK).collect(Collectors.toSet());
    }

    /**
     * The complement of fetchOK under Item.isNotOK: null and unparsed severities are counted as
     * problems here.
     */
    public static Set<DeviceStatus.Item> fetchProblems(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream().filter(Item::isNotOK).collect(Collectors.toSet());
    }

    /**
     * Keeps only items whose severity parses to ERROR, gathered in a HashSet.
     */
    public static Set<DeviceStatus.Item> fetchErrors(final Collection<DeviceStatus.Item> aItems) {
        return aItems.stream().filter(Item::isError).collect(Collectors.toSet());
    }

    /**
     * Check if the new status item has more problem then the prev item.
     *
     * @param pi The previous item
     * @param ni The new item
     * @return The check result.
     */
    public static boolean isBecomeMoreProblem(Item pi, Item ni) {
        // Items that are not equal are not compared at all: for Sensors that means a different
        // name or sensorType, for Others a different itemType.
        if (!pi.equals(ni)) return false;

        SeverityEnum ps = SeverityEnum.parse(pi.getSeverity());
        SeverityEnum ns = SeverityEnum.parse(ni.getSeverity());
        // ALL has no place in an escalation, so either side parsing to ALL is rejected with
        // IllegalStateException instead of returning a result.
        if ((ps == SeverityEnum.ALL || ns == SeverityEnum.ALL)) {
            throw new IllegalStateException("CallHome previous/new status severity can't be ALL (" + ps + ":" + ns + ")");
        }

        // Equal severities, including both sides null, are never an escalation. Otherwise the new
        // value must exceed 1 and the old one: 2 then 3 gives true, 3 then 2 gives false, and 0
        // then 1 gives false because 1 is not above 1.
        if (ps == ns) {
            return false;
        }

        // OK -> Warning, Critical
        // Warning -> Critical
        return (ns.getValue() > 1 && ps.getValue() < ns.getValue());
    }
}
