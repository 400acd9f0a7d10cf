/*
 * Reads and updates the acknowledgement state of system event log entries kept in a per-host file
 * store. Queries resolve hosts through the server model of the given instance, read each host's
 * entries through a SelFileStore built from its host object id, and convert every entry into a
 * SelAckBean. The all-hosts query fans out over hosts on a shared fork-join pool and then filters
 * by severity and ack code. Saving sets the ack state on the bean and writes it back to the store
 * under a key made of record id and raw timestamp.
 */
package com.velvera.ssm.dao.internal.ack;

import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.ack.ISelDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.sel.ISelStore;
import com.velvera.ssm.plugin.sel.SelFileStore;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SelAckDaoImpForFile implements ISelDao {

    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    private static Logger logger = LoggerFactory.getLogger(SelAckDaoImpForFile.class);

    @Override
    public List<SelAckBean> getAllAcks(int instanceId) {

        // The ALL value of each enum switches off the matching filter in getInternalSelAcks.
        return getInternalSelAcks(instanceId, SeverityEnum.ALL.getValue(), SelAckEnum.ALL.getValue());
    }

    @Override
    public List<SelAckBean> getAcks(int instanceId, int severity, int acked) {

        return getInternalSelAcks(instanceId, severity, acked);
    }

    @Override
    public List<SelAckBean> getAcks(int instanceId, int hostObjectId) {

        return getInternalSingleSelAck(instanceId, hostObjectId);
    }

    @Override
    public SelAckBean getAck(int instanceId, int hostObjectId, int recordId) {

        // Reads every entry of the host and keeps the first one with the requested record id, or
        // null when none matches; getRecordId is unboxed here, so a null record id throws.
        return getInternalSingleSelAck(instanceId, hostObjectId).stream()
                .filter(bean -> bean.getRecordId() == recordId)
                .findFirst()
                .orElse(null);
    }

    private List<SelAckBean> getInternalSelAcks(int instanceId, int aSeverity, int aAcked) {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        List<IHostObject> hosts = adapter.getHosts();
        // Running the parallel streams inside a task of this pool makes them use its threads; join
        // blocks until the list is complete and rethrows any failure unchecked.
        ForkJoinPool sharedPool = SharedThreadPoolProvider.get().getForkJoinPool();

        // Hosts without an IPMI address are skipped. A non-ALL severity keeps only beans whose
        // severity value equals it; a non-ALL ack code is parsed by SelAckEnum.parse, which throws
        // IllegalArgumentException for an unknown code, and matched against the bean's AckedEnum
        // by name ignoring case.
        return sharedPool.submit(() ->
            hosts.parallelStream()
            .filter(host -> null != host.getIpmiAddress())
            .map(host -> this.getInternalSingleSelAck(host))
            .flatMap(beans -> beans.parallelStream())
            .filter(bean -> aSeverity == SeverityEnum.ALL.getValue() || bean.getSeverity().getValue() == aSeverity)
            .filter(bean -> aAcked == SelAckEnum.ALL.getValue() || bean.getAck().getName().equalsIgnoreCase(SelAckEnum.parse(aAcked).getName()))
            .collect(Collectors.toList())
        ).join();
    }

    private List<SelAckBean> getInternalSingleSelAck(IHostObject host) {
        int hostObjectId = host.getId();
        String hostName = host.getHostName();
        String ipmiAddress = host.getIpmiAddress();
        return this.createSelAckBean(hostObjectId, hostName, ipmiAddress);
    }

    private List<SelAckBean> getInternalSingleSelAck(int instanceId, int hostObjectId) {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        // The host is found through the object key that the model maps to the given object id.
        IHostObject host = adapter.getHost(adapter.getObjectKey(hostObjectId));
        return this.getInternalSingleSelAck(host);
    }

    private List<SelAckBean> createSelAckBean(int hostObjectId, String hostName, String ipmiAddress) {

        // Any failure while reading the store or converting an entry is logged and yields an empty
        // list, so one unreadable host does not fail a query over all hosts.
        try {
            ISelStore store = new SelFileStore(hostObjectId);

            return store.getSels().parallelStream().map(entry -> {
                AckedEnum ack = entry.getAck();
                Integer recordId = entry.getRecordID();
                String severity = entry.getSeverity();
                byte[] timestamp = entry.getTimeStamp();
                String sensorType = entry.getSensorStr();
                String eventType = entry.getMessage();

                SelAckBean bean = new SelAckBean();
                bean.setHostObjectId(hostObjectId);
                bean.setHostName(hostName);
                bean.setIpmiAddress(ipmiAddress);
                bean.setRecordId(recordId);
                bean.setSeverity(SeverityEnum.parse(severity));
                // A missing timestamp is only logged, leaving the bean's timestamp null and its
                // display string empty.
                if (timestamp == null) {
                    logger.error("timestamp is null. host Object id={}, host name={}", hostObjectId, hostName);
                } else {
                    bean.setTimestamp(timestamp);
                    bean.setTimestampStr(CheckSelUtil.getDisplayTimestampFromSELRecordBean(entry));
                }
                bean.setSensorType(sensorType);
                bean.setEventType(eventType);
                bean.setAck(ack);

                return bean;
            }

            ).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("convert ack bean failed. host object id={}, host name={}", hostObjectId, hostName, e);

            return Collections.emptyList();
        }
    }

    @Override
    public void saveAcks(SelAckBean ack) {
        // The caller's bean is changed in place before it is written.
        ack.setAck(AckedEnum.ACKED);
        saveInternalAck(ack);
    }

    @Override
    public void clearAcks(SelAckBean ack) {
        ack.setAck(AckedEnum.UNACKED);
        saveInternalAck(ack);
    }

    private void saveInternalAck(SelAckBean ack) {
        int hostObjectId = ack.getHostObjectId();
        // The store finds the entry by record id together with its raw timestamp bytes, so the
        // bean must still hold the timestamp it was read with.
        ISelStore.SelKey selKey = new ISelStore.SelKey(ack.getRecordId(), ack.getTimestamp());
        ISelStore store = new SelFileStore(hostObjectId);
        store.updateAck(selKey, ack.getAck());

        logger.debug("save acks new items={}", ack.toString());
    }
}
