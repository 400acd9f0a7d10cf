package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.core.DeviceStatus.Item;
import com.velvera.ssm.callhome.core.notification.NotificationData;
import com.velvera.ssm.callhome.dao.vo.EventLogBean.ErrorResult;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Callhome process result.
 */
public class CallhomeResult {

  /** Device status. */
  private DeviceStatus deviceStatus;

  /** Notify data. */
  private Set<NotificationData> notifications = new LinkedHashSet<>();

  /** Occur errors. */
  private List<ErrorResult> errors = new CopyOnWriteArrayList<>();

  /** Trigger results. */
  private Map<Integer, TriggerResult> triggerResultMap;

  /** Total item list. */
  private List<Item> totalItems;

  /** Total recovered item list. */
  private List<Item> recoverItems;

  /** Total problem item list. */
  private List<Item> problemItems;

  /** Flag that indicate whether notification is performed. (default false) */
  private boolean isNotified = false;

  /** Event source */
  private String eventSource;

  /** Device firmware version */
  private String version;

  /**
   * Callhome result constructor
   *
   * @param aDeviceStatus Device status
   */
  public CallhomeResult(DeviceStatus aDeviceStatus) {
    // Only the device status is set here. The item lists and the trigger map stay null until their
    // setters run, and until then the getters fall back to the device status.
    this.deviceStatus = aDeviceStatus;
  }

  /**
   * Device status setter.
   *
   * @param deviceStatus Device status
   */
  public void setDeviceStatus(DeviceStatus deviceStatus) {
    this.deviceStatus = deviceStatus;
  }

  /**
   * Notify data setter.
   *
   * @param notifications Notify data
   */
  public void setNotifications(Set<NotificationData> notifications) {
    // This replaces the set reference itself, so later addNotificationData calls write into the
    // caller's set.
    this.notifications = notifications;
  }

  /**
   * Setter.
   *
   * @param isNotified Whether notification is performed
   */
  public void setNotified(boolean isNotified) {
    this.isNotified = isNotified;
  }

  /**
   * Event source getter.
   *
   * @return Event source
   */
  public String getEventSource() {
    return eventSource;
  }

  /**
   * Event source setter.
   *
   * @param eventSource Event source
   */
  public void setEventSource(String eventSource) {
    this.eventSource = eventSource;
  }

  /**
   * Set error information.
   *
   * @param aLevel Error level
   * @param aThrowable Throwable
   *
   * @return This callhome result
   */
  public CallhomeResult addError(int aLevel, Throwable aThrowable) {
    // An ErrorResult carries either a throwable or a message, and the other is null. The errors
    // list is copy-on-write, so adds may happen while another thread iterates it.
    this.errors.add(new ErrorResult(aLevel, null, aThrowable));

    return this;
  }

  /**
   * Set error information.
   *
   * @param aLevel Error level
   * @param aErrorMessage Error message
   *
   * @return This callhome result
   */
  public CallhomeResult addError(int aLevel, String aErrorMessage) {
    this.errors.add(new ErrorResult(aLevel, aErrorMessage, null));

    return this;
  }

  /**
   * Put notify data.
   *
   * @param aNotificationDatas Notify data
   *
   * @return This callhome result
   */
  public CallhomeResult addNotificationData(NotificationData... aNotificationDatas) {
    // The set drops duplicates and keeps the order of first insertion.
    this.notifications.addAll(Arrays.asList(aNotificationDatas));
    return this;
  }

  /**
   * Put notify data.
   *
   * @param aNotificationDatas Notify data
   *
   * @return This callhome result
   */
  public CallhomeResult addNotificationData(Collection<NotificationData> aNotificationDatas) {
    this.notifications.addAll(aNotificationDatas);
    return this;
  }

  /**
   * Set total checked items.
   *
   * @param aTotalItems Total items
   *
   * @return This callhome result
   */
  public CallhomeResult setTotalItems(List<Item> aTotalItems) {

    // The lists are created once and then cleared and refilled, so references handed out by
    // getNativeTotalItems and getNativeProblemItems keep seeing the current content.
    if (this.totalItems == null) {
      this.totalItems = new ArrayList<>();
    }

    this.totalItems.clear();
    // Only the elements are copied, so later changes to the argument list do not reach this
    // result.
    this.totalItems.addAll(aTotalItems);

    // Problem items are always rederived from the total items here. An item counts as a problem
    // when its parsed severity value is greater than 1. Removals made earlier by removeProblemItem
    // are overwritten.
    if (this.problemItems == null) {
      this.problemItems = new ArrayList<>();
    }

    // Set problem items from total checked items.
    List<Item> tmpProbs =
        this.totalItems
            .stream()
            .filter(i -> SeverityEnum.parse(i.getSeverity()).getValue() > 1)
            .collect(Collectors.toList());

    this.problemItems.clear();
    this.problemItems.addAll(tmpProbs);

    return this;
  }

  /**
   * Set recovered items.
   *
   * @param aRecoverItems Recovered items
   *
   * @return This callhome result
   */
  public CallhomeResult setRecoverItems(List<Item> aRecoverItems) {

    if (this.recoverItems == null) {
      this.recoverItems = new ArrayList<>();
    }

    this.recoverItems.clear();
    this.recoverItems.addAll(aRecoverItems);

    return this;
  }

  /**
   * Get problem items.
   *
   * @return Problem items
   */
  public List<Item> getProblemItems() {
    // Null means setTotalItems was never called. In that case the device status's not-OK items
    // stand in, or an empty list if there is no device status. Otherwise a copy is returned, so
    // caller edits do not reach this result.
    if (problemItems == null) {
      return deviceStatus != null ? deviceStatus.getNotOKItems() : Collections.emptyList();
    }

    return new ArrayList<>(problemItems);
  }

  /**
   * Remove item from total item list.
   *
   * @param item Device status item
   */
  public void removeItem(Item item) {
    if (item == null) {
      return;
    }

    // This touches only the total list; problem items and trigger results keep the item.
    if (totalItems != null && totalItems.contains(item)) {
      totalItems.remove(item);
    }
  }

  /**
   * Remove item from problem item list and related info.
   *
   * @param item Device status item
   */
  public void removeProblemItem(Item item) {
    if (problemItems != null) {
      problemItems.remove(item);
    }

    // The item is also removed from every trigger result, so the per-level lists match the overall
    // one.
    if (triggerResultMap != null) {
      triggerResultMap.values().forEach(tr -> tr.removeProblemItem(item));
    }
  }

  /**
   * Remove item from recovered item list and related info.
   *
   * @param item Device status item
   */
  public void removeRecoverItem(Item item) {
    if (recoverItems != null) {
      recoverItems.remove(item);
    }

    if (triggerResultMap != null) {
      triggerResultMap.values().forEach(tr -> tr.removeRecoverItem(item));
    }
  }

  /**
   * Get recovered items.
   *
   * @return Recovered items
   */
  public List<Item> getRecoverItems() {
    if (recoverItems == null) {
      return deviceStatus != null ? deviceStatus.getOKItems() : Collections.emptyList();
    }

    return new ArrayList<>(this.recoverItems);
  }

  /**
   * Get total checked items.
   *
   * @return Total checked items
   */
  public List<Item> getTotalItems() {
    if (totalItems == null) {
      return deviceStatus != null ? deviceStatus.getItems() : Collections.emptyList();
    }

    return new ArrayList<>(this.totalItems);
  }

  /**
   * Get trigger result depend on trigger level.
   *
   * @param aLevel Callhome trigger level
   *
   * @return Trigger result
   */
  public TriggerResult getTriggerResult(int aLevel) {
    // Returns null both when no trigger results were set and when none has this level.
    if (triggerResultMap == null) {
      return null;
    }

    return triggerResultMap.get(aLevel);
  }

  /**
   * Get trigger result list.
   *
   * @return Trigger result list
   */
  public List<TriggerResult> getTriggerResults() {
    if (this.triggerResultMap == null) {
      return Collections.emptyList();
    }

    return new ArrayList<>(this.triggerResultMap.values());
  }

  /**
   * Set all trigger results.
   *
   * @param aTriggerResults Trigger Results
   *
   * @return This callhome result
   */
  public CallhomeResult setTriggerResults(List<TriggerResult> aTriggerResults) {

    if (triggerResultMap == null) {
      triggerResultMap = new LinkedHashMap<>();
    }

    // Results are keyed by level. Of several results with the same level the last one wins, and
    // map order follows first insertion.
    triggerResultMap.clear();
    aTriggerResults
        .stream()
        .forEach(
            r -> {
              triggerResultMap.put(r.getLevel(), r);
            });

    return this;
  }

  /**
   * Add exist trigger results.
   *
   * @param aTriggerResults Exist trigger result
   *
   * @return This callhome result
   */
  public CallhomeResult addTriggerResults(List<TriggerResult> aTriggerResults) {

    if (triggerResultMap == null) {
      triggerResultMap = new LinkedHashMap<>();
    }

    aTriggerResults
        .stream()
        .forEach(
            r -> {
              // Removing before put moves a replaced level to the end of the iteration order; a
              // plain put would keep its old position.
              if (triggerResultMap.containsKey(r.getLevel())) {
                triggerResultMap.remove(r.getLevel());
              }

              triggerResultMap.put(r.getLevel(), r);
            });

    return this;
  }

  /**
   * Is notification performed or not in callhome progress.
   *
   * @return Whether notification is performed
   */
  boolean isNotified() {
    return isNotified;
  }

  /**
   * Get notification.
   *
   * @return notification list
   */
  Set<NotificationData> getNotifications() {
    return notifications;
  }

  /**
   * Get error result.
   *
   * @return Error result list
   */
  List<ErrorResult> getErrorResults() {
    // These package-private getters return the live internal objects, not copies, so changes
    // through them alter this result.
    return errors;
  }

  /**
   * Get native total item list.
   *
   * @return Total item list
   */
  List<Item> getNativeTotalItems() {
    return totalItems;
  }

  /**
   * Get native recovered item list.
   *
   * @return Recovered item list
   */
  List<Item> getNativeRecoverItems() {
    return recoverItems;
  }

  /**
   * Get native problem item list.
   *
   * @return Problem item list
   */
  List<Item> getNativeProblemItems() {
    return problemItems;
  }

  /**
   * Get trigger results map.
   *
   * @return Trigger result map
   */
  Map<Integer, TriggerResult> getTriggerResultMap() {
    return triggerResultMap;
  }

  /**
   * getter for device firmware version
   *
   * @return Device firmware version
   */
  public String getVersion() {
    return version;
  }

  /**
   * setter for device firmware version
   *
   * @param version Device firmware version
   */
  public void setVersion(String version) {
    this.version = version;
  }
}
