/*
 * Builds a CSV attachment of a host's System Event Log for a notification. The device's host
 * object id is resolved to an instance id and then to a server model adapter. From the adapter
 * come the host's IPMI id, its decoded password and its used host types, which form a BMC
 * interface config together with the device IP. The SEL entries are fetched through the IPMI
 * provider with retries and written to the CSV path. Any failure is recorded on the callhome
 * result rather than thrown, and the path is returned either way.
 */
package com.velvera.ssm.callhome.core.notification;

import com.google.common.base.Preconditions;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.utilities.SelEventLogToFile;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.HostTypeUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SEL file attacher class
 */
public class SELAttacher implements IAttacher {

    private static Logger logger = LoggerFactory.getLogger(SELAttacher.class);

    private final IServerModelContextAdapterProvider adapterProvider;
    private final SsmIPMIProvider ssmIpmiProvider;
    private final SSMInstanceProvider ssmInstanceProvider;

    /**
     * Any of the three providers may be null here; writeEventLogToFile checks each one before use
     * and fails with a message naming the host.
     */
    public SELAttacher(IServerModelContextAdapterProvider adapterProvider,
                       SsmIPMIProvider ipmiProvider,
                       SSMInstanceProvider ssmInstanceProvider) {
        this.adapterProvider = adapterProvider;
        this.ssmIpmiProvider = ipmiProvider;
        this.ssmInstanceProvider = ssmInstanceProvider;
    }

    /**
     * Create the SEL csv file for the notification
     * @param notificationData the notification to attach the file to
     * @return the path of the attached file
     */
    @Override
    public Path createAttacheFile(NotificationData notificationData) {
        Path attachEventLogFilePath = AttachedFileHelper.getCSVFilePath("sel", notificationData);
        try {
            writeEventLogToFile(notificationData, attachEventLogFilePath);
        } catch (Throwable e) {
            logger.error("Event[{}] Create csv file failed.", notificationData.getEventId());
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), e);
        }

        return attachEventLogFilePath;
    }

    private void writeEventLogToFile(NotificationData notificationData, Path attachedLogPath) throws Throwable {

        DeviceBean device = notificationData.getDevice();

        Preconditions.checkNotNull(adapterProvider,
                "Cannot get sel log from host \"" + device.getHostName() + "\". The adapterProvider is null.");
        Preconditions.checkNotNull(ssmIpmiProvider,
                "Cannot get sel log from host \"" + device.getHostName() + "\". The ssmIpmiProvider is null.");
        Preconditions.checkNotNull(ssmInstanceProvider,
                "Cannot get sel log from host \"" + device.getHostName() + "\". The ssmInstanceProvider is null.");

        int oid = device.getHostObjectId();
        Integer instanceId = ssmInstanceProvider.getInstanceByHostOid(oid);
        // A host object with no known instance cannot be mapped to an adapter, so the lookup stops
        // here with an UnhandledException that createAttacheFile records.
        if (instanceId == null) {
            throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostOID " + oid);
        }
        ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        if (adapter == null) {
            throw new UnhandledException("Cannot get adapter from adapterProvider with InstanceId " + instanceId);
        }
        // The object key for the oid locates the host model, which holds the IPMI credentials; the
        // stored password is decoded before use.
        IHostObject host = adapter.getHost(adapter.getObjectKey(oid));
        String id = host.getIpmiId();
        String pwd = EncryptorUtil.decode(host.getIpmiPassword());
        String ip = device.getIPAddress();
        logger.debug("oid:{}, ip:{}, id:{}", oid, ip, id);

        // The BMC protocol is derived from the set of uses reported for this host, so it follows
        // the host's own configuration.
        Set<String> hostUsedSet = HostTypeUtil.getUse(host).collect(Collectors.toSet());
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(hostUsedSet);

        logger.debug("used set:{}, protocol:{}", hostUsedSet, bmcProtocol);

        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(id)
                .withPasswd(pwd)
                .withProtocol(bmcProtocol)
                .build();
        try {
            List<SELRecordBean> selList = fetchSELSELEntries(config, notificationData.getEventId());
            SelEventLogToFile eventLogToFile = new SelEventLogToFile();
            eventLogToFile.execute(selList, attachedLogPath);

        } catch (IOException ex) {
            logger.error("Event[{}] Failed to create a sel file from host \""
                    + device.getHostName() + "\". The path is \"{}\".", notificationData.getEventId(), attachedLogPath);
            throw ex;
        } catch (Throwable e) {
            logger.error("Event[{}] Get sel failed.", notificationData.getEventId());
            throw e;
        }
    }

    /**
     * Wraps the IPMI call in a RetryableTask configured with sleep times of 2000 and 5000
     * milliseconds, so the fetch can be attempted again after a wait before the last error
     * propagates to the caller.
     */
    private List<SELRecordBean> fetchSELSELEntries(BmcInterfaceConfig config, String eventId) throws Throwable {
        Callable<List<SELRecordBean>> task = new Callable<List<SELRecordBean>> () {
            @Override
            public List<SELRecordBean> call() throws Exception {
                // The provider is asked for a client for this config on every attempt, because the
                // call sits inside the retried task.
                return ssmIpmiProvider.provide(config).getSELEntries();
            }
        };

        RetryableTaskBuilder retryableTaskBuilder = new RetryableTaskBuilder();
        RetryableTask<List<SELRecordBean>> retryableTask = retryableTaskBuilder.addRetryableException()
                .setSleepTimes(new long[]{2000L, 5000L})
                .build(task);
        try {
            return retryableTask.call();
        }
        catch (Throwable t) {
            throw t;
        }
    }
}
