/*
 * Handles incoming Redfish external events for one monitoring instance, reacting only to AMT and
 * PPR (DIMM repair) message ids. process parses the raw event into event objects and passes each
 * AMT or PPR object to eventLogger. For each PPR object it also appends the DIMM location to the
 * caller's success or failure list and builds one ppr_status perf record per memory PFA service on
 * the event's host. All records from one event are written in a single servicePerfDataDao.save
 * call.
 */
package com.velvera.ssm.web.externalevent.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.perf.PerfDataUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.sel.CheckSELUtil;
import com.velvera.ssm.repository.pfa.memory.MetricType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class AMTAndPPREventListenerImpl implements ExternalEventListener {

    private final RedfishEventParser redfishEventParser;

    private final IServicePerfData servicePerfDataDao;

    private final IServerModelContextAdapterProvider adapterProvider;

    /**
     * The monitoring instance that tags every perf record and selects the server model adapter.
     */
    private int instanceId;

    /**
     * The constructor replaces this initializer, so DIMM names go into the caller's own list
     * objects, and the caller sees them once process returns.
     */
    private List<String> successPPRs = new ArrayList<>();

    private List<String> failedPPRs = new ArrayList<>();

    private Consumer<RedfishEventObject> eventLogger;

    public AMTAndPPREventListenerImpl(RedfishEventParser redfishEventParser,
                                      IServicePerfData servicePerfDataDao,
                                      IServerModelContextAdapterProvider adapterProvider,
                                      int instanceId,
                                      List<String> successPPRs,
                                      List<String> failedPPRs,
                                      Consumer<RedfishEventObject> eventLogger) {

        this.redfishEventParser = redfishEventParser;
        this.servicePerfDataDao = servicePerfDataDao;
        this.adapterProvider = adapterProvider;
        this.instanceId = instanceId;
        this.successPPRs = successPPRs;
        this.failedPPRs = failedPPRs;
        this.eventLogger = eventLogger;
    }

    /**
     * Records from all event objects are gathered first and saved once. For example, two PPR
     * objects on a host with three memory PFA services give one save of six beans. An event with
     * no PPR object saves nothing.
     */
    @Override
    public void process(ExternalEvent event) {
        List<ServicePerfDataBean> servicePerfDataBeanList = new ArrayList<>();

        List<RedfishEventObject> redfishEventObjects = redfishEventParser.parseRedfishEvent(event);
        for (RedfishEventObject eventObject : redfishEventObjects) {
            if (isAMT(eventObject) || isPPR(eventObject)) {
                eventLogger.accept(eventObject);

                //1. handle PPR event and collect its perf data
                handlePPREvent(event, servicePerfDataBeanList, eventObject);

            }
        }

        //2. save ppr_status perf data
        if (!servicePerfDataBeanList.isEmpty()){
            servicePerfDataDao.save(servicePerfDataBeanList);
        }

    }

    /**
     * AMT objects also reach this method but fail the isPPR check, so they are only logged. The
     * DIMM name comes from the message text, while the success or failure choice comes from the
     * message id.
     */
    private void handlePPREvent(ExternalEvent event, List<ServicePerfDataBean> servicePerfDataBeanList, RedfishEventObject eventObject) {
        if (isPPR(eventObject)) {
            String dimmName = parseDimmLocation(eventObject);
            List<String> dimmList = isPPRSuccess(eventObject) ? successPPRs : failedPPRs;
            // The event oid is parsed with Integer.parseInt next. A non-numeric oid therefore
            // throws NumberFormatException out of process after the DIMM name was added and before
            // anything is saved.
            dimmList.add(dimmName);

            //2. collect data to persist
            List<ServicePerfDataBean> perfDataBeanList = convertToPerfDataBeanList(eventObject,
                    Integer.parseInt(event.getOid()));

            servicePerfDataBeanList.addAll(perfDataBeanList);
        }
    }

    /**
     * One Date is taken before the service lookup, so all beans of one event share the same
     * measurement time.
     */
    private List<ServicePerfDataBean> convertToPerfDataBeanList(RedfishEventObject event, int hostOid) {
        //1、get all memory pfa services
        Date now = new Date();
        List<IServiceObject> services = getPFAServices(hostOid);

        return services.stream()
                .map(service -> toServicePerfDataBean(event, now, service.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Only the service id, current value and memory location vary. Min, max, warn and crit are all
     * zero and the unit is exit_code, so the record holds a status code rather than a measurement.
     */
    private ServicePerfDataBean toServicePerfDataBean(RedfishEventObject event, Date date, int serviceOid) {
        ServicePerfDataBean servicePerfDataBean = new ServicePerfDataBean();
        servicePerfDataBean.setInstanceId(instanceId);
        servicePerfDataBean.setServiceObjectId(serviceOid);
        servicePerfDataBean.setName("ppr_status");
        servicePerfDataBean.setMeasurementDate(date);
        // For example, message id 0x35ff0a matches the PPR pattern but not the success pattern, so
        // it stores CRITICAL's value.
        servicePerfDataBean.setCurrentValue(isPPRSuccess(event) ? (double)ExitCodeEnum.OK.getValue() : (double)ExitCodeEnum.CRITICAL.getValue());
        servicePerfDataBean.setMinValue(0.0D);
        servicePerfDataBean.setMaxValue(0.0D);
        servicePerfDataBean.setWarnValue(0.0D);
        servicePerfDataBean.setCritValue(0.0D);
        servicePerfDataBean.setUom("exit_code");
        servicePerfDataBean.setIsNm(0);
        servicePerfDataBean.setType(MetricType.MEMORY.getIndex());
        servicePerfDataBean.setExtData1(getMemoryLocation(event));
        return servicePerfDataBean;
    }

    /**
     * This is only reached for PPR objects, so the id being decoded has already matched the PPR
     * pattern.
     */
    private String getMemoryLocation(RedfishEventObject event) {
        String messageid = event.getMessageId();
        //the memory position is the third byte of the parsed message id
        byte[] eventData = ByteUtil.parseHextringtoBytes(messageid);
        return PerfDataUtil.getMemoryLocationForPPREventData(eventData[2]);
    }

    /**
     * Resolves the numeric oid to an object key, then the key to the host object. It keeps that
     * host's services whose first use entry is redfish_memory_pfa. A host with none yields no
     * records for the event.
     */
    private List<IServiceObject> getPFAServices(int hostOid) {
        ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        String hostName = adapter.getObjectKey(hostOid);
        IHostObject hostObj = adapter.getHost(hostName);

        return (List) adapter.getServicesByHost(hostObj, adapter.getServices()).stream()
                .filter(AMTAndPPREventListenerImpl::isMemoryPFAService)
                .collect(Collectors.toList());
    }

    private static boolean isMemoryPFAService(IServiceObject serviceObject) {
        // Only the first entry of getUse() is compared; later entries are ignored.
        return "redfish_memory_pfa".equals(serviceObject.getUse().get(0).getKey());
    }

    private boolean isAMT(RedfishEventObject event) {
        //AMT event: MessageID is 0xa090[0-9a-e][1-2]
        return isMatchPattern(event.getMessageId(), "0xa090[0-9a-e][1-2]");
    }

    /**
     * The whole lower-cased id must match, so 0x3FFF0A and 0x35ff0a both count as PPR, but an id
     * with extra trailing characters does not.
     */
    private boolean isPPR(RedfishEventObject event) {

        //DIMM repair event, failed (0x35ff..) or successful (0x3fff..)
        return isMatchPattern(event.getMessageId(), "0x3[5f]ff[0-9a-e]{2}");
    }

    private boolean isPPRSuccess(RedfishEventObject event) {

        //DIMM repair event succeeded: 0x3fff[0-9a-e]{2}
        return isMatchPattern(event.getMessageId(), "0x3fff[0-9a-e]{2}");
    }

    /**
     * A null id returns false for every pattern instead of throwing. Lower-casing lets upper-case
     * hex digits match the lower-case patterns.
     */
    private boolean isMatchPattern(String messageId, String pattern) {
        if (messageId == null) {
            return false;
        }

        return messageId.toLowerCase().matches(pattern);
    }

    private String parseDimmLocation(RedfishEventObject event) {
        return CheckSELUtil.parseDimmLocation(event.getMessage());
    }
}
