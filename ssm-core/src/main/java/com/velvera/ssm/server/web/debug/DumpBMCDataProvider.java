/*
 * A link in a chain of debug-info providers. For every monitored host that has a BMC address, it
 * asks the BMC over Redfish for its event subscriptions and its memory PFA alert data. It writes
 * these as text files in a per-host folder under the context's download folder. The hosts are
 * handled in parallel on a thread pool, and dumpData blocks until the pool finishes. Afterwards,
 * even if dumping threw, the same context is passed to the wrapped provider. A failed Redfish
 * request becomes the content of the affected file as a stack trace instead of stopping the dump.
 */
package com.velvera.ssm.server.web.debug;

import com.google.common.base.Strings;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provider is user for downloading all logs of all login devices. It will
 * dumpBMC data of each login device.
 */
public class DumpBMCDataProvider extends AbstractDebugInfoProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DumpBMCDataProvider.class);

    /**
     * Output file names, written into each host's folder.
     */
    private static final String ALERT_ID_FILENAME = "alertId.txt";
    private static final String SUBSCRIPTION_FILENAME = "subscription.txt";
    /**
     * Prefix of the line that comes before each subscription body in subscription.txt.
     */
    private static final String SUBSCRIPTION_TITLE = "Url: ";

    /**
     * The next provider in the chain; collectInternal always calls it, through finally.
     */
    private final IDebugInfoProvider debugInfoProvider;
    private final IMonitorInfo monitorInfoDao;
    private final RedfishResourceControllerProvider provider;
    private final int threadPoolSize;
    /**
     * Set at the start of each collect and read by getWorkDir from the worker threads. It must
     * therefore be assigned before any task is submitted.
     */
    private DebugInfoContext context;

    public DumpBMCDataProvider(IDebugInfoProvider debugInfoProvider, IMonitorInfo monitorInfo,
            RedfishResourceControllerProvider provider, int threadPoolSize) {
        super();
        this.debugInfoProvider = debugInfoProvider;
        this.monitorInfoDao = monitorInfo;
        this.provider = provider;
        this.threadPoolSize = threadPoolSize;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        LOGGER.debug(">>> dump bmc data for debug.");
        this.context = context;
        try {
            dumpData();
        } finally {
            debugInfoProvider.collect(context);
        }
    }

    private void dumpData() {
        // The pool is capped at one thread per host but has at least one thread. For example, a
        // requested size of 50 with 3 hosts gives 3 threads, and 0 hosts gives 1.
        List<HostDetailBean> hosts = monitorInfoDao.getAllOfHosts();
        // no more threads than there are hosts to dump
        ThreadPoolExecutor threadPoolExec = ThreadPoolBuilder.custom()
                .threadName("downloadAllLogDumpBmcData_")
                .poolSize(Math.min(threadPoolSize, Math.max(1, hosts.size())))
                .buildReuse();

        for (HostDetailBean hostBean : hosts) {
            // hosts without a BMC address are skipped
            if (Strings.isNullOrEmpty(hostBean.getIpmiAddress())) {
                continue;
            }
            // Each task builds its own config and folder. An IOException while writing is logged
            // for that host, and the other hosts go on.
            threadPoolExec.execute(() -> {
                var config = toBMCConfig(hostBean);
                var workDir = getWorkDir(hostBean.getHost());
                try {
                    dumpSubscription(config, workDir);
                    dumpAlertID(config, workDir);
                } catch (IOException ex) {
                    LOGGER.error("Failed to dump bmc data. ex: {}", ex.getMessage(), ex);
                }
            });
        }

        // shutdown lets the queued tasks finish but accepts no new ones. awaitTermination then
        // blocks for up to one day, and if time runs out, shutdownNow interrupts whatever is still
        // running.
        threadPoolExec.shutdown();
        try {
            if (!threadPoolExec.awaitTermination(1, TimeUnit.DAYS)) {
                threadPoolExec.shutdownNow();
            }
        } catch (InterruptedException ex) {
            // If the waiting thread is interrupted, the remaining tasks are interrupted too, and
            // collection moves on to the wrapped provider.
            LOGGER.error("DumpBMCDataProvider dumpData awaitTermination failed. ex: {}", ex.getMessage(), ex);
            threadPoolExec.shutdownNow();
        }
    }

    /**
     * The stored BMC password is decoded here before use, and the protocol is always Redfish.
     */
    private static BmcInterfaceConfig toBMCConfig(HostDetailBean host) {
        return BmcInterfaceConfig.custom()
                .withIp(host.getIpmiAddress())
                .withId(host.getIpmiId())
                .withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
                .withProtocol(BmcProtocol.REDFISH).build();
    }

    /**
     * The folder is named after the escaped host name, so each host's files stay apart. It is
     * created before anything is written into it.
     */
    private Path getWorkDir(String hostName) {
        Path workDir = Paths.get(context.getDownloadDebugInfoPath(), FileUtil.escapeFileName(hostName));
        FileUtil.createFolder(workDir.toString());
        return workDir;
    }

    private void dumpSubscription(BmcInterfaceConfig config, Path workDir) throws IOException {
        LOGGER.debug(">>> dump subscription for [{}] to [{}]", config.getIp(), workDir);
        var subscriptionLogPath = workDir.resolve(SUBSCRIPTION_FILENAME).toString();
        // The map is keyed by subscription URI, so each subscription appears once. As a HashMap,
        // its output order does not follow the BMC's member list.
        Map<String, String> dumpContents = new HashMap<>();
        String error = null;
        try {
            RedfishEventServiceResourceController controller = provider.provide(
                    RedfishEventServiceResourceController.class, config);
            MembersListResource members = controller.getSubscriptionsMembersList();
            // A failure on a single subscription is stored as that entry's content, so the other
            // subscriptions are still dumped.
            members.getMembers().forEach((ODataId oid) -> {
                var content = getSubscriptionEventByOdataId(controller, oid);
                dumpContents.put(oid.toUri().toString(), content);
            });
        } catch (ResourceRequestException ex) {
            error = getErrorMsg(ex);
        }

        // If getting the controller or the member list failed, the file holds only that stack
        // trace, and any entries already gathered are dropped.
        if (error != null) {
            FileUtil.create(error, subscriptionLogPath);
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : dumpContents.entrySet()) {
                // Each entry is written as "Url: <uri>", then the subscription body, then a blank
                // line.
                sb.append(SUBSCRIPTION_TITLE).append(entry.getKey()).append(System.lineSeparator())
                        .append(entry.getValue()).append(System.lineSeparator())
                        .append(System.lineSeparator());
            }
            FileUtil.create(sb.toString(), subscriptionLogPath);
        }
    }

    private static String getSubscriptionEventByOdataId(RedfishEventServiceResourceController controller,
            ODataId oid) {
        try {
            return controller.getSubscriptionWithURI(oid.toUri());
        } catch (ResourceRequestException exSub) {
            return getErrorMsg(exSub);
        }
    }

    /**
     * One Redfish request for the memory PFA resource. The file gets either its text or the stack
     * trace of the failure.
     */
    private void dumpAlertID(BmcInterfaceConfig config, Path workDir) throws IOException {
        LOGGER.debug(">>> dump alert id for [{}] to [{}]", config.getIp(), workDir);
        var alertIdPath = workDir.resolve(ALERT_ID_FILENAME).toString();
        String content = null;
        String error = null;
        try {
            ManagerResourceController controller = provider.provide(ManagerResourceController.class, config);
            content = controller.getMemoryPfaResource2String();
        } catch (ResourceRequestException ex) {
            error = getErrorMsg(ex);
        }

        if (error != null) {
            FileUtil.create(error, alertIdPath);
        } else {
            FileUtil.create(content, alertIdPath);
        }
    }

    /**
     * The full stack trace is turned into text so that it can be written into the dump file.
     */
    private static String getErrorMsg(Exception ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * Cleanup only delegates; the per-host files are not removed by this class.
     */
    @Override
    public void cleanUpInternal() {
        debugInfoProvider.cleanUp();
    }
}
