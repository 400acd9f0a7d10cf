/*
 * Turns Redfish DIMM temperature events for one host into memory perf-data rows and decides
 * whether the alert check must run at once. collect parses each external event and keeps the
 * objects that satisfy the DIMM temperature specification. It decodes each into a location and a
 * degree reading from the message id bytes and the sensor name, then wraps it in a
 * ServicePerfDataBean. collectResult compares these with earlier "dimm_temp" rows for the same
 * service: a DIMM with no history triggers the check when it reads 60 or more, and a known DIMM
 * triggers it when its newest stored reading and the new one lie on opposite sides of 60. The new
 * rows are saved only after the history has been read.
 */
package com.velvera.ssm.server.perfdata.dimmtemp;

import com.google.common.collect.ImmutableSetMultimap;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.pfa.memory.MetricType;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider.ServiceInfo;
import com.velvera.ssm.server.perfdata.CollectResult;
import com.velvera.ssm.server.perfdata.CompoundEvent;
import com.velvera.ssm.server.perfdata.PerfDataCollector;
import com.velvera.ssm.server.redfish.spec.impl.DIMMTemperatureCurrentValueEventSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DIMMTemperatureEventCollector implements PerfDataCollector {

    private static final Logger LOGGER = LoggerFactory.getLogger(DIMMTemperatureEventCollector.class);
    private final IServicePerfData servicePerfData;
    private final RedfishEventParser redfishEventParser;
    private final HostsRepository hostRepository;

    /**
     * Highest accepted location index; GROUP_LOCATION has 16 entries, so only indexes 0 to 15 can
     * be looked up.
     */
    private static final byte MAX_LOCATION = 15;
    /**
     * Group 2 captures the single processor digit 1-9 that follows a leading P, and "DIMM" must
     * appear later in the sensor name; for example "P2_CH DIMM" yields "2".
     */
    private static final String PATTERN = "^(P)([1-9]).+?(DIMM)";
    private static final Pattern PROCESSOR_PATTERN = Pattern.compile(PATTERN);
    /**
     * Maps the location index to a "group.slot" suffix; for example index 5 gives "2.1" and index
     * 14 gives "7.0".
     */
    private static final String[] GROUP_LOCATION = { "0.0", "0.1", "1.0", "1.1", "2.0", "2.1", "3.0", "3.1",
            "4.0", "4.1", "5.0", "5.1", "6.0", "6.1", "7.0", "7.1" };
    /**
     * Degrees C; a reading counts as overheated at or above this value, so exactly 60.0 is already
     * over.
     */
    private static final double DIMM_TEMP_THRESHOLD = 60.0;

    private static final int PROCESSOR_INDEX = 2;
    /**
     * Byte positions in the decoded message id: event data 2 carries the location bits and event
     * data 3 carries the temperature.
     */
    private static final int EVENT_DATA_2_INDEX = 1;
    private static final int EVENT_DATA_3_INDEX = 2;

    public DIMMTemperatureEventCollector(IServicePerfData servicePerfData,
            RedfishEventParser redfishEventParser,
            HostsRepository hostRepository) {
        this.servicePerfData = servicePerfData;
        this.redfishEventParser = redfishEventParser;
        this.hostRepository = hostRepository;
    }

    @Override
    public CollectResult collect(CompoundEvent collectionEvent, ServiceInfo serviceInfo) {
        Set<ExternalEvent> events = collectionEvent.getEvents();
        String hostOid = collectionEvent.getHostOid();
        // The host oid string must parse as an int, otherwise Integer.parseInt throws before any
        // event is handled.
        SsmViewHostdetail host = getHost(hostOid);
        // One external event can yield several Redfish objects, so they are flattened; collecting
        // to a set drops duplicates that compare equal.
        Set<RedfishEventObject> eventObjs = events.stream()
                .map(redfishEventParser::parseRedfishEvent)
                .flatMap(Collection::stream)
                .filter(this::isDIMMTempEvent)
                .collect(Collectors.toSet());
        List<ServicePerfDataBean> currentDimmTemps = analyze(host, eventObjs, serviceInfo);

        return collectResult(serviceInfo, hostOid, currentDimmTemps);
    }

    private CollectResult collectResult(
            ServiceInfo serviceInfo,
            String hostOid,
            List<ServicePerfDataBean> currentDimmTemps) {
        // If memory dimm temperature has changed, run alert check now
        List<ServicePerfDataBean> prevDimmTemps = getDimmTempEventPerfData(serviceInfo);
        // needCheckNow starts false and is only ever switched to true, so either trigger below is
        // enough.
        CollectResult result = new CollectResult(hostOid);
        result.setNeedCheckNow(false);
        result.setServiceOid(String.valueOf(serviceInfo.getOid()));

        // Works on a copy so that removing known DIMMs leaves currentDimmTemps intact for the full
        // save at the end.
        List<ServicePerfDataBean> newCurrentDimmTemps = new ArrayList<>(currentDimmTemps);

        // A DIMM counts as known when any earlier row has the same location string in extData1.
        List<ServicePerfDataBean> exsitDIMMWithNewCurrentTemps = newCurrentDimmTemps.stream()
                .filter(current -> isDIMMExistBefore(current, prevDimmTemps)).collect(Collectors.toList());

        // Keep only the DIMMs that have no previous temperature data.
        newCurrentDimmTemps.removeAll(exsitDIMMWithNewCurrentTemps);

        // If any dimm overheat, the alert check will run now.
        Optional<ServicePerfDataBean> dimmOverheat = newCurrentDimmTemps.stream()
                .filter(cur -> cur.getCurrentValue() >= DIMM_TEMP_THRESHOLD)
                .findFirst();

        if (dimmOverheat.isPresent()) {
            result.setNeedCheckNow(true);
        }

        // If any known DIMM crossed the threshold in either direction, the alert check will also run now.
        Map<String, Double> previousNewestTemperatureMap = getLatestTemperatureData(prevDimmTemps,
                exsitDIMMWithNewCurrentTemps);
        // Every DIMM in this list has at least one earlier row, so the map built above holds a
        // latest temperature for each of them.
        Optional<ServicePerfDataBean> findChange = exsitDIMMWithNewCurrentTemps.stream()
                .filter(current -> isTempChange(previousNewestTemperatureMap, current))
                .findFirst();

        if (findChange.isPresent()) {
            result.setNeedCheckNow(true);
        }

        // All readings are saved whether or not a check was requested, which makes them the
        // history for the next call.
        servicePerfData.save(currentDimmTemps);
        return result;
    }

    private static boolean isDIMMExistBefore(ServicePerfDataBean current,
            List<ServicePerfDataBean> prevDimmTemps) {
        return prevDimmTemps
                .stream()
                .anyMatch(prev -> prev.getExtData1().equals(current.getExtData1()));
    }

    /**
     * True only when the reading crosses the threshold. For example, previous 58 and current 61
     * gives true, previous 61 and current 65 gives false, and previous 60 and current 59 gives
     * true.
     */
    private static boolean isTempChange(
            Map<String, Double> previousNewestTemperatureMap,
            ServicePerfDataBean current) {
        double prevTemp = previousNewestTemperatureMap.get(current.getExtData1());
        return ((prevTemp < DIMM_TEMP_THRESHOLD) && (current.getCurrentValue() >= DIMM_TEMP_THRESHOLD))
                || ((prevTemp >= DIMM_TEMP_THRESHOLD) && (current.getCurrentValue() < DIMM_TEMP_THRESHOLD));
    }

    /**
     * Groups all earlier rows by location, then keeps one temperature per location that appears
     * among the current readings.
     */
    private static Map<String, Double> getLatestTemperatureData(
            List<ServicePerfDataBean> allTemperatureData,
            List<ServicePerfDataBean> currentDimmTemps) {
        ImmutableSetMultimap<String, ServicePerfDataBean> prevTemperatureByDimmLocation = allTemperatureData.stream()
                .collect(ImmutableSetMultimap.toImmutableSetMultimap(
                        SsmServicePerfdataRaw::getExtData1, bean -> bean));

        Map<String, Double> latestTemperatures = new HashMap<>();
        currentDimmTemps.stream()
                .forEach(bean -> findLatestTemp(prevTemperatureByDimmLocation, latestTemperatures, bean));

        return latestTemperatures;
    }

    private static void findLatestTemp(
            ImmutableSetMultimap<String, ServicePerfDataBean> prevTemperatureByDimmLocation,
            Map<String, Double> latestTemperatures,
            ServicePerfDataBean bean) {
        String location = bean.getExtData1();
        Set<ServicePerfDataBean> beans = prevTemperatureByDimmLocation.get(location);
        ServicePerfDataBean latestTemperature = getLatestTemperature(beans);
        if (latestTemperature != null) {
            latestTemperatures.put(location, latestTemperature.getCurrentValue());
        }
    }

    /**
     * Picks the row with the latest measurement date; an empty set, as Guava returns for an absent
     * key, gives null, and findLatestTemp then skips that location.
     */
    private static ServicePerfDataBean getLatestTemperature(
            Set<ServicePerfDataBean> prevTemperatureDataByDimm) {
        return prevTemperatureDataByDimm
                .stream()
                .max(Comparator.comparing(SsmServicePerfdataRaw::getMeasurementDate))
                .orElse(null);
    }

    /**
     * Every bean from one call shares the same nowDate as its measurement date. Events whose
     * location cannot be decoded are dropped.
     */
    private static List<ServicePerfDataBean> analyze(SsmViewHostdetail host,  Set<RedfishEventObject> eventObjs,
            ServiceInfo serviceInfo) {

        Date nowDate = new Date();
        return eventObjs
            .stream()
            .map(event -> convertEventToPerfDataBean(host, serviceInfo, nowDate, event))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

    }

    /**
     * Returns null when no location can be derived and logs the host name and raw message, so the
     * caller must filter out nulls.
     */
    private static ServicePerfDataBean convertEventToPerfDataBean(
            SsmViewHostdetail host,
            ServiceInfo serviceInfo,
            Date nowDate,
            RedfishEventObject event) {
        Optional<DIMMTemperature> dimmTemp = covertToDIMMTemp(
            host.getHostObjectId().toString(),
            nowDate, event);
        if (!dimmTemp.isPresent()) {
            LOGGER.warn("Failed to get DIMM location with host name : {},  message : {}",
                host.getHostName(), event.getRawMessage());
            return null;
        }
        return createServicePerfDateBean(
            host, serviceInfo, dimmTemp.get());
    }

    private boolean isDIMMTempEvent(RedfishEventObject event) {
        // A new specification instance is created for every event tested.
        DIMMTemperatureCurrentValueEventSpecification spec = new DIMMTemperatureCurrentValueEventSpecification();
        return spec.isSatisfiedBy(event);
    }

    private static ServicePerfDataBean createServicePerfDateBean(
            SsmViewHostdetail host,
            ServiceInfo serviceInfo,
            DIMMTemperature dimmTemp) {
        ServicePerfDataBean sBean = covertDIMMTempToServicePerfDataBean(dimmTemp);
        sBean.setInstanceId(host.getInstanceId());
        sBean.setServiceObjectId(serviceInfo.getOid());
        // Thresholds stored on the row are all zero; the 60-degree comparison is applied only
        // inside this class.
        sBean.setMinValue(0.0);
        sBean.setMaxValue(0.0);
        sBean.setWarnValue(0.0);
        sBean.setCritValue(0.0);

        return sBean;
    }

    private SsmViewHostdetail getHost(String hostOidString) {
        int hostOid = Integer.parseInt(hostOidString);
        return hostRepository.findByHostObjectId(hostOid);
    }

    private static ServicePerfDataBean covertDIMMTempToServicePerfDataBean(
            DIMMTemperature dimmTemp) {
        ServicePerfDataBean sBean = new ServicePerfDataBean();
        sBean.setCurrentValue(dimmTemp.getValue());
        sBean.setExtData1(dimmTemp.getLocation());
        sBean.setName("dimm_temp");
        sBean.setType(dimmTemp.getType());
        sBean.setUom("degree C");
        sBean.setMeasurementDate(dimmTemp.getMeasurementDate());

        return sBean;
    }

    private static Optional<DIMMTemperature> covertToDIMMTemp(
            String hostOid,
            Date nowDate,
            RedfishEventObject event) {
        // Only bytes 1 and 2 of the decoded message id are read. The temperature byte is read
        // unsigned, so 0xC8 gives 200 rather than -56.
        byte[] messageIdBytes = ByteUtil.parseHextringtoBytes(event.getMessageId());

        byte eventData2 = messageIdBytes[EVENT_DATA_2_INDEX];
        String sensorName = event.getOem().getVelvera().getSensorName();
        Optional<String> location = getLocation(eventData2, sensorName);
        if (!location.isPresent()) {
            return Optional.empty();
        }

        byte eventData3 = messageIdBytes[EVENT_DATA_3_INDEX];
        int degree = Byte.toUnsignedInt(eventData3);

        DIMMTemperature dimmTemp = new DIMMTemperature();
        dimmTemp.setLocation(location.get());
        dimmTemp.setValue(degree);
        dimmTemp.setHostOid(hostOid);
        dimmTemp.setType(MetricType.MEMORY.getIndex());
        dimmTemp.setMeasurementDate(nowDate);

        return Optional.of(dimmTemp);
    }

    /**
     * Builds a location string from the processor number minus one, a dot, and the GROUP_LOCATION
     * entry for the low six bits of event data 2.
     */
    private static Optional<String> getLocation(byte eventData2, String sensorName) {
        // bit[5-0]
        byte locationByte = (byte) (eventData2 & 0x3f);
        // After the 0x3f mask the byte is 0 to 63 and never negative, so the signed compare
        // rejects exactly 16 to 63.
        if (Byte.compare(locationByte, MAX_LOCATION) > 0) {
            return Optional.empty();
        }

        int index = Byte.toUnsignedInt(locationByte);

        // For a sensor name that starts with "P2" and later contains "DIMM", with index 3, the
        // result is "1.1.1". A name that does not match falls back to a "0." prefix, giving
        // "0.1.1" for the same index.
        Matcher match = PROCESSOR_PATTERN.matcher(sensorName);
        if (match.find()) {
            String p = match.group(PROCESSOR_INDEX);
            int processNum = Integer.valueOf(p) - 1;
            return Optional.of(StringUtil.apendStrings(
                    processNum,
                    ".",
                    GROUP_LOCATION[index]));
        }

        return Optional.of(StringUtil.apendStrings(
                "0.",
                GROUP_LOCATION[index]));
    }

    /**
     * Reads earlier rows for this service with the memory metric type and name "dimm_temp", the
     * same type and name this class gives to the rows it writes.
     */
    private List<ServicePerfDataBean> getDimmTempEventPerfData(
            ServiceInfo serviceInfo) {
        return servicePerfData.getServicePerfDatas(
                serviceInfo.getOid(),
                MetricType.MEMORY.getIndex(),
                "dimm_temp");
    }

}
