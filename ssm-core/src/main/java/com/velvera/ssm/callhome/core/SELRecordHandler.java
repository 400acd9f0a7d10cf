/*
 * Rewrites the SEL records in a request's device status before callhome. It sorts them into
 * threshold-based, discrete-based and pure groups by sensor type key, gives them severities from
 * the severity provider's mapping tables, and replaces the threshold and discrete records with
 * composite records grouped by sensor name. handle runs the helpers in a fixed order, and they
 * change the records and the device status in place. A critical fan threshold record can be
 * lowered to error when the host's supported trigger for that sensor sets error but not critical;
 * the injected trigger DAO supplies those triggers.
 */
package com.velvera.ssm.callhome.core;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.callhome.CallhomeItemMigration;
import com.velvera.ssm.callhome.SELSeverityProviderFactory;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SELRecordHandler implements ICallHomeHandler {

    private static Logger logger = LoggerFactory.getLogger(SELRecordHandler.class);
    /**
     * Log template whose two placeholders take the host object id and the sensor name; the
     * exception is passed after them.
     */
    private static final String GET_SUPPORTED_TRIIGER_FAIL_MSG = "Failed to get supported trigger items. HostOID: {}, SensorName: {}";
    private final ISupportedTriggerDao supportedTriggerDao;
    /**
     * Each handler instance has its own migration processor, which is used only on the pure
     * records.
     */
    private final CallhomeItemMigration migrationProcessor = new CallhomeItemMigration();

    public SELRecordHandler(ISupportedTriggerDao supportedTriggerDao) {
         this.supportedTriggerDao = supportedTriggerDao;
    }

    @Override
    public boolean handle(CallhomeRequest request, CallhomeResult result) {
        final DeviceStatus ds = request.getDeviceStatus();
        final Set<DeviceStatus.SelRecord> allRecords = ds.getSelRecords();
        if (null == allRecords || allRecords.isEmpty()) {
            return true;
        }

        // classifyRecords fills these three sets, and each record lands in exactly one of them
        // because the threshold check runs before the discrete one.
        final Set<DeviceStatus.SelRecord> thresholdBasedSelRecords = new HashSet<>();
        final Set<DeviceStatus.SelRecord> discreteBasedSelRecords = new HashSet<>();
        final Set<DeviceStatus.SelRecord> pureSelRecords = new HashSet<>();
        classifyRecords(allRecords, thresholdBasedSelRecords, discreteBasedSelRecords, pureSelRecords);

        // Migrate drive fault items among the pure sel records.
        handleDriveFaultItems(pureSelRecords);

        // Set severity of threshold and discrete based records from the filter configuration.
        setupFilterSelSeverityForCallhome(thresholdBasedSelRecords);
        setupFilterSelSeverityForCallhome(discreteBasedSelRecords);
        // Set severity of pure records from the full configuration, dropping unknown ones.
        setupPureSelSeverityAndKeyForCallhome(ds, pureSelRecords);

        // Remove sensor name for pure sel
        removeSensorNameForPureSEL(pureSelRecords);

        // Runs last because it needs the severities set above: fan refinement compares against
        // critical. The original threshold and discrete records are then swapped for composites in
        // the device status.
        handleCompositeItems(ds, thresholdBasedSelRecords, discreteBasedSelRecords);

        return true;
    }

    /**
     * Runs after the pure severity lookup, so that lookup still sees each record's sensor name. It
     * also clears names on records that were just removed from the device status, because they are
     * still in the local set.
     */
    private static void removeSensorNameForPureSEL(final Set<DeviceStatus.SelRecord> pureSELRecords) {
        pureSELRecords.forEach(pureSel -> pureSel.setSensorName(null));
    }

    /**
     * Classify sel records into three categories:
     * 1. Threshold based record
     * 2. Discrete based record
     * 3. Pure record
     */
    private static void classifyRecords(final Set<DeviceStatus.SelRecord> allRecords,
                                  final Set<DeviceStatus.SelRecord> thresholdBasedSelRecords,
                                  final Set<DeviceStatus.SelRecord> discreteBasedSelRecords,
                                  final Set<DeviceStatus.SelRecord> pureSELRecords) {
        // Only the sensor type key decides the group; any key that neither check accepts makes the
        // record pure.
        for (DeviceStatus.SelRecord record : allRecords) {
            String sensorTypeKey = record.getSensorTypeKey();
            if (CompositeSelRecord.ThresholdBasedItemType.isThresholdBasedType(sensorTypeKey)) {
                thresholdBasedSelRecords.add(record);
            } else if (CompositeSelRecord.DiscreteBasedItemType.isDiscreteBasedType(sensorTypeKey)) {
                discreteBasedSelRecords.add(record);
            } else {
                pureSELRecords.add(record);
            }
        }
    }

    private void setupFilterSelSeverityForCallhome(final Set<DeviceStatus.SelRecord> selRecord) {
        // The filter mapping table is fetched once per call and reused for every record in the
        // set.
        final Map<String, Object> severityFilterMap = SELSeverityProviderFactory.get().createFilterSELSeverityProvider()
                .getSelConfigItemMappingTable();

        for (DeviceStatus.SelRecord record : selRecord) {
            SELRecordBean recordBean = record.toSELRecordBean();
            SeverityEnum severity = SeveritySearcher.searchSeverity(severityFilterMap, recordBean);
            // A record with no match keeps its existing severity, and it still ends up in a
            // composite later.
            if (null != severity) {
                record.setSeverity(severity.getName());
            }
        }
    }

    /**
     * Looks each pure record up in the full mapping table. A record with no severity is removed
     * from the device status but stays in the local set, so later steps on that set still touch
     * it.
     */
    private void setupPureSelSeverityAndKeyForCallhome(DeviceStatus ds, final Set<DeviceStatus.SelRecord> pureSELRecords) {
        final Map<String, Object> severityMap = SELSeverityProviderFactory.get().createAllSELSeverityProvider()
                .getSelConfigItemMappingTable();
        for (DeviceStatus.SelRecord record : pureSELRecords) {
            SELRecordBean rb = record.toSELRecordBean();
            SeverityEnum severity = SeveritySearcher.searchSeverity(severityMap, rb);
            if (null == severity) {
                ds.removeItem(record);
            } else {
                record.setSeverity(severity.getName());
                // Copies the sensor type key from the bean used for the lookup back onto the
                // record.
                record.setSensorTypeKey(rb.getSensorTypeKey());
            }
        }
    }

    /**
     * Runs before any severity lookup, so the lookups see the migrated records.
     */
    private void handleDriveFaultItems(final Set<DeviceStatus.SelRecord> pureSelRecords) {
        migrationProcessor.migrateDriveFault(pureSelRecords);
    }

    private void handleCompositeItems(final DeviceStatus deviceStatus,
                                      final Set<DeviceStatus.SelRecord> thresholdRecords,
                                      final Set<DeviceStatus.SelRecord> discreteRecords) {
        // refineSelSeverity changes and returns the same record, so the original threshold records
        // used for removal carry the refined severity too.
        Set<ThresholdBasedSelRecord> thresholdBasedSelRecords = thresholdRecords.stream()
                .map((ele) -> refineSelSeverity(ele, deviceStatus))
                .map(ThresholdBasedSelRecord::new)
                .collect(Collectors.toSet());
        Set<DiscreteBasedSelRecord> discreteBasedSelRecords = discreteRecords.stream()
                .map(DiscreteBasedSelRecord::new)
                .collect(Collectors.toSet());

        List<CompositeSelRecord> compositeSelRecords = constructCompositeSelRecords(thresholdBasedSelRecords,
                                                                                   discreteBasedSelRecords);
        // Removal uses the union of all original records. Records with an empty sensor name are
        // skipped by constructCompositeSelRecords, so they leave the device status with no
        // composite in their place.
        removeOldRecordsByNewRecords(deviceStatus, Sets.union(thresholdRecords, discreteRecords));
        // Added only after the removal, so the composites replace their source records rather than
        // sit beside them.
        addNewRecordsToDeviceStatus(deviceStatus, compositeSelRecords);
    }

    /**
     * Threshold records are inserted before discrete ones, so in each group threshold records come
     * first, and groups follow the order in which each name was first seen. Example: threshold A
     * and discrete B, both named CPU1, plus discrete C named PSU, give two composites: [A, B] then
     * [C]. A record whose name is the empty string yields none.
     */
    private static List<CompositeSelRecord> constructCompositeSelRecords(
                                            final Set<ThresholdBasedSelRecord> thresholdBasedSelRecords,
                                            final Set<DiscreteBasedSelRecord> discreteBasedSelRecords) {
        List<CompositeSelRecord> compositeSelRecords = new ArrayList<>();
        //LinkedHashMultimap can make sure the value satisfies the original inserting order.
        Multimap<String, DeviceStatus.SelRecord> sensorNameMap = LinkedHashMultimap.create();
        thresholdBasedSelRecords.stream().forEach((record) -> sensorNameMap.put(record.getSensorName(), record));
        discreteBasedSelRecords.stream().forEach((record) -> sensorNameMap.put(record.getSensorName(), record));

        Set<String> sensorNames = sensorNameMap.keySet();
        sensorNames.stream()
                .filter((String sensorName) -> !sensorName.isEmpty())
                .forEach((String sensorName) -> {
                    // Every key from keySet has at least one value here, so
                    // combineAsCompositeSelRecord never gets an empty collection and no null
                    // composite is added.
                    Collection<DeviceStatus.SelRecord> values = sensorNameMap.get(sensorName);
                    CompositeSelRecord compositeSelRecord = combineAsCompositeSelRecord(values);
                    compositeSelRecords.add(compositeSelRecord);
                });

        return compositeSelRecords;
    }

    private static CompositeSelRecord combineAsCompositeSelRecord(final Collection<DeviceStatus.SelRecord> records) {
        if (null == records || records.isEmpty()) {
            return null;
        }

        CompositeSelRecord compositeSelRecord = new CompositeSelRecord();
        records.stream().forEach(compositeSelRecord::addRecord);
        return compositeSelRecord;
    }

    private static void addNewRecordsToDeviceStatus(final DeviceStatus deviceStatus,
                                                    final List<CompositeSelRecord> newRecords) {
        if (null == newRecords) {
            return;
        }
        newRecords.stream().forEach(deviceStatus::addItem);
    }

    private static void removeOldRecordsByNewRecords(final DeviceStatus deviceStatus,
                                                     final Set<DeviceStatus.SelRecord> oldRecords) {
        oldRecords.stream().forEach(deviceStatus::removeItem);
    }

    /**
     * Only a fan-type threshold record whose severity is currently critical is refined; every
     * other record passes through unchanged. The same instance is returned either way.
     */
    private DeviceStatus.SelRecord refineSelSeverity(DeviceStatus.SelRecord selRecord,
                                                                   final DeviceStatus deviceStatus) {
        if (CompositeSelRecord.ThresholdBasedItemType.isThresholdBasedType(selRecord.getSensorTypeKey(),
                                                        CompositeSelRecord.ThresholdBasedItemType.FAN) &&
                                                        SeverityEnum.CRITICAL.getName().equals(selRecord.getSeverity())) {
            String severity = refineSeverityByPlatformSupport(selRecord.getSeverity(), deviceStatus.getHostObjectId(),
                    selRecord.getSensorName());
            selRecord.setSeverity(severity);
            return selRecord;
        }
        return selRecord;
    }

    /**
     * Takes the first SensorTriggerBean among the host's triggers whose sensor name equals the
     * record's. If none matches, or the match fails isCritical2ErrorItem, the original severity
     * stands.
     */
    private String refineSeverityByPlatformSupport(String oriSeverity, final Integer hostOid, final String selName) {
        try {
            Optional<SensorTriggerBean> supportedTrigger = supportedTriggerDao.getTriggers(1, hostOid).stream()
                    .filter(SensorTriggerBean.class::isInstance)
                    .map(SensorTriggerBean.class::cast)
                    .filter((ele) -> ele.getSensorName().equals(selName))
                    .findFirst();

            if (supportedTrigger.isPresent() && isCritical2ErrorItem(supportedTrigger.get())) {
                return SeverityEnum.ERROR.getName();
            } else {
                return oriSeverity;
            }
        } catch (TriggerRetrieveErrorException e) {
            // A trigger lookup failure is only logged as a warning and the original severity is
            // kept, so the record still goes into its composite.
            logger.warn(GET_SUPPORTED_TRIIGER_FAIL_MSG, hostOid, selName, e);
            return oriSeverity;
        }
    }

    // Check if the supported trigger has error but no critical setting,
    // so a critical record should be downgraded to error.
    private static boolean isCritical2ErrorItem(SensorTriggerBean sensorTrigger) {
        // Example: a trigger with error set and critical unset gives true, and the critical record
        // gets ERROR's name. With critical set it gives false, whatever error is.
        return !sensorTrigger.isCritical() && sensorTrigger.isError();
    }

}
