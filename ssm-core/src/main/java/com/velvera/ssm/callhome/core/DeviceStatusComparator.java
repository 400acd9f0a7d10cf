/*
 * Decides which previously triggered items have recovered by comparing them with a new device
 * status. compare() runs three passes over the same stored set, each filtered by item type: Other
 * items gone from the new status, non-INFO sensors with no matching new SEL record, and SEL
 * records missing after conversion and DIMM migration. Each recovered item is added to one shared
 * RecoverCheckResult, and a status with an ignored Other item yields an empty result.
 */
package com.velvera.ssm.callhome.core;

import com.google.common.collect.Sets;
import com.velvera.ssm.callhome.CallhomeItemMigration;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class DeviceStatusComparator {
  private final DeviceStatus nowStatus;
  private final RecoverCheckResult recoverResult;
  private final Set<DeviceStatus.Item> triggeredItems;
  
  public DeviceStatusComparator(DeviceStatus nowStatus, Set<DeviceStatus.Item> triggeredItems) {
    this.nowStatus = nowStatus;
    this.recoverResult = RecoverCheckResult.create();
    this.triggeredItems = triggeredItems;
  }
  
  public RecoverCheckResult compare() {
    if (nowStatus.hasIgnoredOtherItem())
      return recoverResult;

    this.compareOther(recoverResult);
    this.compareSensor(recoverResult);
    this.compareSelRecord(recoverResult);
    return recoverResult;
  }
  
  private void compareOther(RecoverCheckResult aResult) {
    Set<DeviceStatus.Other> prevSet = getPreviousOthers();
    Set<DeviceStatus.Other> newSet = nowStatus.getOthers();

    // Previous minus new: e.g. stored {X, Y} and new {Y} report X as recovered; new items that
    // were not stored are not reported here.
    Set<DeviceStatus.Other> removeSet = Sets.difference(prevSet, newSet);
    removeSet.forEach(removed -> aResult.addRecoverItems(removed));
  }
  
  private void compareSensor(RecoverCheckResult aResult) {
    Set<DeviceStatus.Sensor> prevSDRSet = getPreviousSdrs();
    // Skipped when nothing was stored as a sensor, or when the new status is itself a sensor
    // status.
    if (prevSDRSet.isEmpty() || nowStatus.isSensorStatus()) {
      return;
    }

    Set<DeviceStatus.SelRecord> nowSELSet = nowStatus.getSelRecords();
    for (DeviceStatus.Sensor preSDR : prevSDRSet) {
      // A stored sensor counts as still present when some new SEL record equals it.
      Set<DeviceStatus.SelRecord> hitNowSelRecords = nowSELSet.stream()
          .filter(selRecord -> selRecord.equals(preSDR))
          .collect(Collectors.toCollection(LinkedHashSet::new));

      if (hitNowSelRecords.isEmpty()) {
        // INFO-level sensors are not reported as recovered.
        SeverityEnum preSDRSeverity = SeverityEnum.parse(preSDR.getSeverity());
        if (preSDRSeverity != SeverityEnum.INFO)
          aResult.addRecoverItems(preSDR);
      }
    }
  }
  private void compareSelRecord(RecoverCheckResult aResult) {
    if (!nowStatus.isSelRecordStatus())
      return;
    
    // Stored records are converted with toCompositeSelRecord and then DIMM-migrated, so equality
    // is checked on the converted, migrated records.
    Set<DeviceStatus.SelRecord> prevSet = getPreviousSels().stream()
                                            .map(CompositeSelRecord::toCompositeSelRecord)
                                            .collect(Collectors.toSet());
    Set<DeviceStatus.SelRecord> newSet = nowStatus.getSelRecords();

    // Migrate previous DIMM error records before comparing.
    CallhomeItemMigration migrationProcessor = new CallhomeItemMigration();
    migrationProcessor.mirgrateDIMMError(prevSet);

    // Stored records with no equal record in the new status are reported as recovered.
    Set<DeviceStatus.SelRecord> removeSet = Sets.difference(prevSet, newSet);
    for (DeviceStatus.SelRecord recoverSelRecord : removeSet) {
      aResult.addRecoverItems(recoverSelRecord);
    }
  }
  
  private Set<DeviceStatus.Sensor> getPreviousSdrs() {
    return this.triggeredItems.stream()
                              .filter(DeviceStatus.Sensor.class::isInstance)
                              .map(DeviceStatus.Sensor.class::cast)
                              .collect(Collectors.toSet());
  }
  
  private Set<DeviceStatus.SelRecord> getPreviousSels() {
    return this.triggeredItems.stream()
                              .filter(DeviceStatus.SelRecord.class::isInstance)
                              .map(DeviceStatus.SelRecord.class::cast)
                              .collect(Collectors.toSet());
  }
  
  private Set<DeviceStatus.Other> getPreviousOthers() {
    return this.triggeredItems.stream()
                              .filter(DeviceStatus.Other.class::isInstance)
                              .map(DeviceStatus.Other.class::cast)
                              .collect(Collectors.toSet());
  }
  
}
