/*
 * Turns a batch of incoming external events for one host into stored memory error counts. Each
 * event is parsed into its first Redfish event object and kept only if the ECC specification
 * accepts it, and the surviving set serves only as a trigger. When that set is non-empty, the
 * host's BMC is asked for its whole System Event Log. Entries that assert a DIMM correctable or
 * uncorrectable ECC event with valid event data become one-count perf data rows, which are saved.
 * The returned CollectResult asks for an immediate check only when at least one such row was
 * built.
 */
package com.velvera.ssm.server.perfdata.ecc;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.perf.PerfDataUtil;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.pfa.memory.MetricType;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.perfdata.CollectResult;
import com.velvera.ssm.server.perfdata.CompoundEvent;
import com.velvera.ssm.server.perfdata.PerfDataCollector;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecificationConsts;
import com.velvera.ssm.server.redfish.spec.impl.ECCSpecification;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ECCEventCollector implements PerfDataCollector {
    private static Logger logger = LoggerFactory.getLogger(ECCEventCollector.class);
    /**
     * Shared by all instances; isECCEvent uses it to decide which parsed Redfish events trigger a
     * BMC read.
     */
    private static final ECCSpecification ECC_SPECIFICATION = new ECCSpecification();
    private final IServicePerfData perfDataDao;
    private final RedfishEventParser eventParser;
    private final BMCCommandProvider cmdProvider;
    private final HostsRepository hostRepository;


    public ECCEventCollector(IServicePerfData perfDataDao, RedfishEventParser eventParser
                            , BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
        this.perfDataDao = perfDataDao;
        this.eventParser = eventParser;
        this.cmdProvider = cmdProvider;
        this.hostRepository = hostRepository;
    }

    /**
     * The host is resolved first, so a host OID that is not a decimal integer fails with
     * NumberFormatException before any event is parsed. Events that parse to nothing map to null
     * and are dropped by isECCEvent.
     */
    @Override
    public CollectResult collect(CompoundEvent compoundEvent, IServiceInfoProvider.ServiceInfo serviceInfo) {
        SsmViewHostdetail host = getHost(compoundEvent);

        Set<ExternalEvent> externalEvents = compoundEvent.getEvents();
        logger.debug("Receive events from host {}, size : {}", host.getObjectId(), externalEvents.size());
        Set<RedfishEventObject> eccEvents = externalEvents.stream()
                .map(this::toRedfishEvent)
                .filter(this::isECCEvent)
                .collect(Collectors.toSet());
        return collectEvents(eccEvents, host, serviceInfo);
    }

    /**
     * An empty event set returns at once without contacting the BMC. Otherwise the BMC result
     * alone decides the outcome: a request failure is logged and turned into no immediate check
     * rather than thrown. An empty record list leaves needCheckNow as the constructor set it.
     */
    private CollectResult collectEvents(Set<RedfishEventObject> eccEvents
                                        , SsmViewHostdetail host, IServiceInfoProvider.ServiceInfo serviceInfo) {
        CollectResult result = new CollectResult(host.getHostObjectId().toString());
        result.setServiceOid(Integer.toString(serviceInfo.getOid()));
        if (eccEvents.isEmpty()) {
            result.setNeedCheckNow(false);
            return result;
        }

        BmcInterfaceConfig bmcConfig = getBmcConfig(host);
        try {
            List<ServicePerfDataBean> bmcEccPerfData = fetchPerfDataFromBmc(bmcConfig, host, serviceInfo);
            // Saving comes before the flag is set, and only BMCCommandRequestException is caught,
            // so any other exception from the save leaves collect without a result.
            savePerfData(bmcEccPerfData);
            if (!bmcEccPerfData.isEmpty()) {
                result.setNeedCheckNow(true);
            }
        } catch (BMCCommandRequestException e) {
            logger.warn("collect events from host {} failed", bmcConfig.getIp(), e);
            result.setNeedCheckNow(false);
        }
        return result;
    }

    /**
     * Reads every SEL entry, not just the ones matching the received events. It keeps DIMM ECC
     * assertions whose event data 2 and 3 pass PerfDataUtil's checks and maps each to one row, in
     * the BMC's list order.
     */
    private List<ServicePerfDataBean> fetchPerfDataFromBmc(BmcInterfaceConfig bmcConfig
                                                , SsmViewHostdetail host, IServiceInfoProvider.ServiceInfo serviceInfo)
                                                throws BMCCommandRequestException {
        List<SELRecordBean> bmcSelRecords = fetchSelLogEntry(bmcConfig);
        List<SELRecordBean> bmcEccRecords = bmcSelRecords.stream()
                                        .filter(this::isECCRecord)
                                        .filter(this::isValidEventData)
                                        .collect(Collectors.toList());
        return bmcEccRecords.stream()
                            .map(newEccEvent -> toPerfDataBean(newEccEvent, host, serviceInfo))
                            .collect(Collectors.toList());
    }

    /**
     * Both bytes must pass because fetchMemoryLocation later derives the DIMM location from
     * exactly these two values.
     */
    private boolean isValidEventData(SELRecordBean selRecordBean) {
        return PerfDataUtil.isValidEventData2(selRecordBean.getEventData2())
                && PerfDataUtil.isValidEventData3(selRecordBean.getEventData3());

    }

    /**
     * Only the first parsed object is used, and further objects from the same external event are
     * ignored; null marks an event that parsed to nothing.
     */
    private RedfishEventObject toRedfishEvent(ExternalEvent externalEvent) {
        List<RedfishEventObject> redfishEventObjects = eventParser.parseRedfishEvent(externalEvent);
        if (! redfishEventObjects.isEmpty()) {
            return redfishEventObjects.get(0);
        }
        return null;
    }

    private boolean isECCEvent(RedfishEventObject externalEvents) {
        if (externalEvents == null) {
            return false;
        }

        return ECC_SPECIFICATION.isSatisfiedBy(externalEvents);
    }

    /**
     * A record qualifies only if it is an assertion, its sensor type is DIMM and its offset
     * matches the correctable or uncorrectable ECC offset; a null entry is rejected.
     */
    private boolean isECCRecord(SELRecordBean selRecordBean) {
        if (selRecordBean == null) {
            return false;
        }
        byte eventData1 = selRecordBean.getEventData1();
        //OFFSET in byte1, bit[0-3]
        byte eventData1OffSet = (byte) (eventData1 & 0x0F);
        return RedfishEventSpecificationConsts.EVENT_DIR_AND_TYPE_ASSERT.equals(selRecordBean.getEventDir())
                && RedfishEventSpecificationConsts.SENSOR_TYPE_DIMM.equals(selRecordBean.getSensorType())
                && (RedfishEventSpecificationConsts.DIMM_CECC_EVENT_OFFSET.equals(eventData1OffSet)
                    || RedfishEventSpecificationConsts.DIMM_UECC_EVENT_OFFSET.equals(eventData1OffSet));
    }

    /**
     * Each record becomes one sample of value 1 with unit count, so totals come from counting
     * rows. Min, max, warn and crit are zero, and the DIMM location goes into ext data 1.
     */
    private ServicePerfDataBean toPerfDataBean(SELRecordBean eccRecordBean
                                            , SsmViewHostdetail host, IServiceInfoProvider.ServiceInfo serviceInfo) {
        ServicePerfDataBean servicePerfDataBean = new ServicePerfDataBean();
        servicePerfDataBean.setInstanceId(host.getInstanceId());
        servicePerfDataBean.setServiceObjectId(serviceInfo.getOid());
        servicePerfDataBean.setName(fetchMetricName(eccRecordBean));
        servicePerfDataBean.setMeasurementDate(toServerDate(eccRecordBean));
        servicePerfDataBean.setCurrentValue(1d);
        servicePerfDataBean.setMinValue(0.0);
        servicePerfDataBean.setMaxValue(0.0);
        servicePerfDataBean.setWarnValue(0.0);
        servicePerfDataBean.setCritValue(0.0);
        servicePerfDataBean.setUom("count");
        servicePerfDataBean.setIsNm(0);
        servicePerfDataBean.setType(MetricType.MEMORY.getIndex());
        servicePerfDataBean.setExtData1(fetchMemoryLocation(eccRecordBean));
        return servicePerfDataBean;
    }

    /**
     * The SEL timestamp is four bytes holding seconds, least significant byte first, and
     * multiplying by 1000 gives the milliseconds Date needs. For example, bytes 10 00 00 00 read
     * as 16 seconds and give 16000 ms.
     */
    private Date toServerDate(SELRecordBean eccRecordBean) {
        byte[] timestamp = eccRecordBean.getTimeStamp();
        long timestampMs = ByteUtility.fourBytesToLongByLSBFirst(timestamp) * 1000;
        return new Date(timestampMs);
    }

    /**
     * Uses the same low-nibble offset that isECCRecord checked, so records reaching here through
     * fetchPerfDataFromBmc always get cecc_event or uecc_event rather than the empty name.
     */
    private String fetchMetricName(SELRecordBean eccRecordBean) {
        String name = "";
        byte eventData1 = eccRecordBean.getEventData1();
        //OFFSET in byte1, bit[0-3]
        byte eventData1OffSet = (byte) (eventData1 & 0x0F);
        if (RedfishEventSpecificationConsts.DIMM_CECC_EVENT_OFFSET.equals(eventData1OffSet)) {
            name = "cecc_event";
        } else if (RedfishEventSpecificationConsts.DIMM_UECC_EVENT_OFFSET.equals(eventData1OffSet)) {
            name = "uecc_event";
        }
        return name;
    }


    private String fetchMemoryLocation(SELRecordBean eccRecordBean) {
        return PerfDataUtil.getMemoryLocationFromEcc(eccRecordBean.getEventData2(),
                                eccRecordBean.getEventData3());
    }

    /**
     * An empty list skips the DAO call, so no write is attempted when the BMC held no qualifying
     * records.
     */
    private void savePerfData(List<ServicePerfDataBean> perfData) {
        logger.debug ("save events for host size : {}", perfData.size());
        if (perfData.isEmpty()) {
            return;
        }
        perfDataDao.saveWithNew(perfData);
    }

    private SsmViewHostdetail getHost(CompoundEvent collectionEvent) {
        int hostOid = Integer.parseInt(collectionEvent.getHostOid());
        return hostRepository.findByHostObjectId(hostOid);
    }

    /**
     * Built for each collection from the host's IPMI fields: the stored password is decoded first,
     * and the protocol is chosen from the host type.
     */
    private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
        return BmcInterfaceConfig.custom()
                                .withIp(host.getIpmiAddress())
                                .withId(host.getIpmiId())
                                .withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
                                .withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType()))
                                .build();
    }

    /**
     * BMC failures surface as BMCCommandRequestException, which collectEvents catches.
     */
    private List<SELRecordBean> fetchSelLogEntry(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        GetSELEntriesCommand getSELEntriesCommand = cmdProvider.createCommand(bmcConfig, GetSELEntriesCommand.class);
        return getSELEntriesCommand.getSELEntries();
    }
}
