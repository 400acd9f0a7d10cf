/*
 * RawMessage holds one incoming JSON message, which Jackson or Gson can build: host identity
 * fields, an exit code, a source and a nested Summary whose list of RawItem entries each carry a
 * type, a severity and an untyped value. Every setter returns the object itself, so calls can be
 * chained. A message's equality uses only iid, hostObjectId, hostName and source; a Summary's uses
 * id and items; a RawItem's uses all three of its fields. Summary accepts its item list under
 * either "items" or "entries" in both libraries.
 */
package com.velvera.ssm.callhome.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * unmarshall from incoming json string
 * 
 */
public class RawMessage implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Starts as the creation time in epoch milliseconds, so it keeps that value unless setDatetime
   * or a deserializer overwrites it.
   */
  private long datetime = System.currentTimeMillis();
  private Integer iid;
  private Integer hostObjectId;
  private String hostName;
  private String exitCode;
  private String source;
  private Summary summary;

  public long getDatetime() {
    return datetime;
  }

  public RawMessage setDatetime(final long aDatetime) {
    datetime = aDatetime;
    return this;
  }

  public Integer getIid() {
    return iid;
  }

  public RawMessage setIid(final Integer aIid) {
    iid = aIid;
    return this;
  }

  public Integer getHostObjectId() {
    return hostObjectId;
  }

  public RawMessage setHostObjectId(final Integer aHostObjectId) {
    hostObjectId = aHostObjectId;
    return this;
  }

  public String getHostName() {
    return hostName;
  }

  public RawMessage setHostName(String aHostName) {
    hostName = aHostName;
    return this;
  }

  public String getSource() {
    return source;
  }

  public RawMessage setSource(String aSource) {
    source = aSource;
    return this;
  }

  public String getExitCode() {
    return exitCode;
  }

  public RawMessage setExitCode(String aExitCode) {
    exitCode = aExitCode;
    return this;
  }

  public Summary getSummary() {
    return summary;
  }

  public RawMessage setSummary(Summary aSummary) {
    summary = aSummary;
    return this;
  }

  @Override
  public String toString() {

    // Builds a one-line label such as "RawMessage [host1] 0 >> [s1][SEL][Sensor](num:3),
    // output=ok". It reads summary.items directly rather than through getItems, so a null list
    // skips the tags and the count entirely.
    StringBuffer sb = new StringBuffer();
    sb.append(this.getClass().getSimpleName());
    sb.append(" [").append(hostName).append("] ");
    sb.append(exitCode);
    if (summary != null) {
      sb.append(" >> ").append("[").append(summary.id).append("]");
      if (summary.items != null) {
        // The match is a case-sensitive substring test, so a type of "SEL-log" adds the tag and
        // "sel" does not. One matching item is enough, and each tag is appended at most once.
        if (summary.items.stream().filter(i -> i.getType() != null && i.getType().contains("SEL")).findFirst().isPresent()) {
          sb.append("[SEL]");
        }
        if (summary.items.stream().filter(i -> i.getType() != null && i.getType().contains("Sensor")).findFirst().isPresent()) {
          sb.append("[Sensor]");
        }
        sb.append("(num:").append(summary.items.size()).append(")");
      }
      sb.append(", output=").append(summary.output);
    }
    return sb.toString();
  }

  @Override
  public boolean equals(Object aObj) {
    if (aObj == null)
      return false;
    if (aObj == this)
      return true;
    if (!(aObj instanceof RawMessage))
      return false;

    RawMessage other = (RawMessage) aObj;
    // datetime, exitCode and summary play no part in equality, so two messages from the same host
    // and source with different summaries are equal. hashCode hashes the same four fields, which
    // keeps the two methods consistent.
    if (!Objects.equals(iid, other.iid))
      return false;
    if (!Objects.equals(hostObjectId, other.hostObjectId))
      return false;
    if (!Objects.equals(hostName, other.hostName))
      return false;
    if (!Objects.equals(source, other.source))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] { iid, hostObjectId, hostName, source });
  }

  public static class Summary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String output;
    private String perfData;

    /**
     * Gson reads the list from "items" or "entries" through SerializedName, while Jackson reaches
     * this field through the two JsonSetter methods below.
     */
    @JsonProperty("items") // name for jackson
    @SerializedName(value = "items", alternate = "entries") // name for gson
    private List<RawItem> items;

    public String getId() {
      return id;
    }

    public Summary setId(final String aId) {
      id = aId;
      return this;
    }

    public String getOutput() {
      return output;
    }

    public Summary setOutput(final String aOutput) {
      output = aOutput;
      return this;
    }

    public String getPerfData() {
      return perfData;
    }

    public Summary setPerfData(final String aPerfData) {
      perfData = aPerfData;
      return this;
    }

    public List<RawItem> getItems() {
      // A null list gives an immutable empty list, and adding to it throws
      // UnsupportedOperationException. Otherwise the live list is returned, so changes made by the
      // caller show up in this Summary.
      if (items == null) {
        return Collections.emptyList();
      }
      return items;
    }

    public Summary addItem(final String severity, final String type, final Map<?, ?> aValue) {
      // The list is created on the first add, so a Summary built only through addItem never holds
      // null items.
      if (items == null) {
        items = new ArrayList<>();
      }
      RawItem entry = new RawItem();
      entry.severity = severity;
      entry.type = type;
      entry.value = aValue;
      items.add(entry);
      return this;
    }

    @Override
    public boolean equals(Object aObj) {
      if (aObj == null)
        return false;
      if (aObj == this)
        return true;
      if (!(aObj instanceof Summary))
        return false;

      Summary other = (Summary) aObj;
      if (!Objects.equals(id, other.id))
        return false;
      // The lists are compared in order, element by element, using RawItem.equals. A null list and
      // an empty list are unequal here, even though getItems returns an empty list for both.
      if (!Objects.equals(items, other.items))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(new Object[] { id, items });
    }

    /**
     * custom setter for jackson: gson items has name "entries"
     */
    @JsonSetter("entries") // name for jackson
    public void setEntries(List<RawItem> aItems) {
      // Jackson calls this setter when the JSON uses "entries", so it fills the same field as
      // "items".
      this.items = aItems;
    }

    @JsonSetter("items") // name for jackson
    public void setItems(List<RawItem> aItems) {
      this.items = aItems;
    }

  }

  public static class RawItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String severity;
    private Object value;

    public String getType() {
      return type;
    }

    public RawItem setType(String aType) {
      type = aType;
      return this;
    }

    public String getSeverity() {
      return severity;
    }

    public RawItem setSeverity(final String aSeverity) {
      severity = aSeverity;
      return this;
    }

    public Object getValue() {
      return value;
    }

    public Map<?, ?> getValueMap() {
      // A null value or one that is not a map gives an immutable empty map, so callers can look up
      // keys without checking the type first.
      if (value instanceof Map) {
        return (Map<?, ?>) value;
      }
      return Collections.emptyMap();
    }

    public RawItem setValue(final Object aValue) {
      value = aValue;
      return this;
    }

    @Override
    public boolean equals(Object aObj) {
      if (aObj == null)
        return false;
      if (aObj == this)
        return true;
      if (!(aObj instanceof RawItem))
        return false;

      RawItem other = (RawItem) aObj;
      if (!Objects.equals(type, other.type))
        return false;
      if (!Objects.equals(severity, other.severity))
        return false;
      if (!Objects.equals(value, other.value))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(new Object[] { type, severity, value });
    }

    @Override
    public String toString() {
      // Builds a new Gson instance on each call and pretty-prints type, severity and value as
      // multi-line JSON.
      Gson gson = new GsonBuilder().setPrettyPrinting().create();
      return gson.toJson(this);
    }

  }

}
