/*
 * Gathers extra diagnostics for hosts whose SEL or out-of-band system-info services report a
 * non-OK status, then always hands the same context to a wrapped provider. collectInternal stores
 * the context and looks up non-OK services through monitorInfo for instanceId. It groups them into
 * one HostInfo per host, carrying BMC settings, and runs one pool task per host. Each task writes
 * its output into a folder for that host under the context's download path. setInstance and
 * setMonitorInfo must be called before collecting, and cleanUpInternal passes cleanup on to the
 * wrapped provider.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.web.commands.diagnostic.handler.DiagnosticContext;
import com.velvera.ssm.web.commands.diagnostic.handler.DiagnosticHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.ExportFileDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishChassisDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishComputerSystemDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishEthernetDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishManagerDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishStorageDiagHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * collect debug info for the services with NOK status
 */
public class ServiceDebugInfoProvider extends AbstractDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(ServiceDebugInfoProvider.class);

    /**
     * Wrapped provider; it runs after the non-OK collection on every call and is cleaned up by
     * cleanUpInternal.
     */
    private IDebugInfoProvider debugInfoProvider;

    private int instanceId;

    private IMonitorInfo monitorInfo;

    private String scriptExt;
    private String checkIpmiDiag;
    /**
     * Worker count for the per-host pool built in executeCmd.
     */
    private int threadPoolSize;

    /**
     * For each host needing system info, every handler class is created anew through its
     * no-argument constructor and run in this order against one shared DiagnosticContext.
     */
    private final List<Class<? extends DiagnosticHandler>> systemInfoHandlers = Arrays.asList(
            ExportFileDiagHandler.class,
            RedfishStorageDiagHandler.class,
            RedfishEthernetDiagHandler.class,
            RedfishChassisDiagHandler.class,
            RedfishManagerDiagHandler.class,
            RedfishComputerSystemDiagHandler.class
    );

    /**
     * Replaced on each collectInternal call and read by getWorkDir from pool threads, so one
     * instance should not run two collections at once.
     */
    private DebugInfoContext context;

    {
        // Instance initializer: it picks the script suffix for the platform and builds the script
        // path under the SSM home in shared/builtin.
        scriptExt = PlatformUtil.isLinux() ? ".sh" : ".bat";

        checkIpmiDiag = Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "builtin")
                .resolve("check_ipmi_diag" + scriptExt).toString();
    }

    ServiceDebugInfoProvider(IDebugInfoProvider debugInfoProvider, int threadPoolSize) {
        this.debugInfoProvider = debugInfoProvider;
        this.threadPoolSize = threadPoolSize;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        this.context = context;
        try {
            // The finally block makes the wrapped provider run even when this step throws.
            collectDebugInfoForNokServices();
        } finally {
            // collect the rest debug info
            debugInfoProvider.collect(context);
        }
    }

    /**
     * Collect Debug info for the services with NOK status.
     */
    private void collectDebugInfoForNokServices() {
        List<Pair<Integer, String>> nokServiceList = fetchNOKServices();
        if (nokServiceList.isEmpty()) {
            // With nothing non-OK, neither the download folder nor a thread pool is created.
            return;
        }

        Collection<HostInfo> hostWithNokServcieList = filterHostInfoWithNokServcie(nokServiceList);

        executeCmd(hostWithNokServcieList);
    }

    private Collection<HostInfo> filterHostInfoWithNokServcie(List<Pair<Integer, String>> nokServiceList) {

        // Distinct host ids let all host details be fetched in one lookup, however many services a
        // host has.
        Integer[] hoids = nokServiceList.stream().map(pair -> pair.getFirst()).distinct().toArray(Integer[]::new);

        // Keyed by host object id; Collectors.toMap throws IllegalStateException if two beans
        // share an id.
        Map<Integer, HostDetailBean> hostDetailBeanMap = monitorInfo.getHostDetailWithIds(hoids).stream()
                .collect(Collectors.toMap(HostDetailBean::getHostObjectId, hdb -> hdb));

        Map<Integer, HostInfo> hostInfoMap = new HashMap<Integer, HostInfo>();

        nokServiceList.forEach(pair -> {
            int hostOid = pair.getFirst();
            String serviceName = pair.getSecond();

            HostInfo hostInfo = hostInfoMap.get(hostOid);
            // The first service seen for a host builds its HostInfo, so that service's name alone
            // picks the BMC protocol. For example, if host 7 first lists the IPMI SEL service and
            // then the Redfish system-info one, both run over RMCPPLUS.
            if (hostInfo == null) {
                HostDetailBean hdb = hostDetailBeanMap.get(hostOid);

                hostInfo = new HostInfo();
                hostInfo.setHostName(hdb.getHost());

                BmcInterfaceConfig bmcConfig = getBmcInterfaceConfig(hdb, serviceName);

                hostInfo.setBmcConfig(bmcConfig);
            }

            // Flags add up across services, so one host can end up with both SEL and system-info
            // work.
            setHostInfoService(hostInfo, serviceName);

            // Re-putting an existing entry is harmless; for a new host this is what adds it.
            hostInfoMap.put(hostOid, hostInfo);
        });

        return hostInfoMap.values();
    }

    /**
     * Get the list of SEL and sysinfo services with NOK status.
     *
     * @return pairs of hostObjectId and serviceName
     */
    private List<Pair<Integer, String>> fetchNOKServices() {
        // Only the four SEL and system-info display names pass the filter, so each later check can
        // assume one of them.
        return monitorInfo.getServices(instanceId).stream()
                .filter(sd -> sd.getStatus() > 0) // Only keep services with a non-OK status
                .filter(sd -> filterSelOrSysService(sd.getServiceDisplayName()))
                .map(sd -> new Pair<Integer, String>(sd.getHostObjectId(), sd.getServiceDisplayName()))
                .collect(Collectors.toList());
    }

    /**
     * Submits one task per host, then blocks the caller until all finish or one day passes.
     */
    private void executeCmd(Collection<HostInfo> hostWithNokServcieList) {
        // create folder if it doesn't exist
        FileUtil.createFolder(Consts.DOWNLOADDEBUGINFO_FOLDER_PATH);

        ThreadPoolExecutor threadPoolExec = ThreadPoolBuilder.custom()
                .threadName("downloadAllLogServiceDebug_")
                .poolSize(threadPoolSize)
                .buildReuse();

        hostWithNokServcieList.forEach(hostInfo -> threadPoolExec.execute(() -> {
            try {
                String workDir = getWorkDir(hostInfo.getHostName());
                checkSelIfServiceNok(hostInfo, workDir);
                checkSysinfoIfServiceNok(hostInfo, workDir);
            } catch (IOException e) {
                // An IOException is logged for that host only, so other hosts' tasks still run.
                logger.error("ServiceInfoProvider executeCmd failed : {}", e.getMessage(), e);
            }
        }));

        // shutdown lets queued tasks finish but accepts no new ones, and awaitTermination then
        // waits for them.
        threadPoolExec.shutdown();
        try {
            // Wait up to one day for the tasks to finish
            if (!threadPoolExec.awaitTermination(1, TimeUnit.DAYS)) {
                threadPoolExec.shutdownNow();
            }
        } catch (InterruptedException e) {
            logger.error("ServiceDebugInfoProvider executeCmd awaitTermination failed", e);
            // If the wait is interrupted, it stops waiting and asks running tasks to stop.
            threadPoolExec.shutdownNow();
        }
    }

    /**
     * Invoke check_ipmi_diag to export the SEL.
     */
    private void checkSelIfServiceNok(HostInfo hostInfo, String workDir) throws IOException {
        // Runs the script with the host folder as its working directory and records the summary in
        // SEL_result.log there.
        if (hostInfo.isExistSel()) {
            IPluginState selCmdState = PluginInvocater.execute(getSelCmd(hostInfo), workDir);

            FileUtil.create(StringUtil.apendStrings("Execution result: ", selCmdState.getSummary()),
                    workDir + File.separator + "SEL_result.log");
        }
    }

    /**
     * Invoke DiagnosticHandler to export the system info
     */
    private void checkSysinfoIfServiceNok(HostInfo hostInfo, String workDir) {
        // Only failures to instantiate a handler are caught here. An exception thrown by process
        // ends the loop and leaves this host's task.
        if (hostInfo.isExistSysinfo()) {
            DiagnosticContext diagnosticContext = new DiagnosticContext();
            diagnosticContext.setWorkingDir(workDir);
            diagnosticContext.setBmcConfig(hostInfo.getBmcConfig());
            systemInfoHandlers.stream().forEach(handler -> {
                try {
                    DiagnosticHandler diagnosticHandler = handler.newInstance();
                    diagnosticHandler.process(diagnosticContext);
                } catch (InstantiationException | IllegalAccessException e) {
                    logger.error("ServiceInfoProvider execute sysinfo handler failed : {}", e.getMessage(), e);
                }
            });
        }
    }

    /**
     * Any name that is not a SEL service counts as system info, which holds because
     * fetchNOKServices keeps only four names.
     */
    private static void setHostInfoService(HostInfo hostInfo, String service) {
        if (isSel(service)) {
            hostInfo.setExistSel(true);
        } else {
            hostInfo.setExistSysinfo(true);
        }
    }

    /**
     * The stored IPMI password is decoded here. An IPMI service name selects RMCPPLUS, and any
     * other name selects REDFISH.
     */
    private static BmcInterfaceConfig getBmcInterfaceConfig(HostDetailBean hostDetailBean, String serviceName) {
        return BmcInterfaceConfig.custom()
                .withIp(hostDetailBean.getIpmiAddress())
                .withId(hostDetailBean.getIpmiId())
                .withPasswd(EncryptorUtil.decode(hostDetailBean.getIpmiPassword()))
                .withProtocol(isIpmi(serviceName) ? BmcProtocol.RMCPPLUS : BmcProtocol.REDFISH)
                .build();
    }


    public void setInstance(int instance) {
        this.instanceId = instance;
    }

    public void setMonitorInfo(IMonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    private static boolean isSel(String service) {
        return service.equals(ServiceEnum.IPMI_SEL_HEALTH.getDisplayName())
                || service.equals(ServiceEnum.REDFISH_SEL_HEALTH.getDisplayName());
    }

    private static boolean isIpmi(String service) {
        return service.equals(ServiceEnum.IPMI_HEALTH_ALL.getDisplayName())
                || service.equals(ServiceEnum.IPMI_SEL_HEALTH.getDisplayName())
                || service.equals(ServiceEnum.IPMI_SYSINFO_OOB.getDisplayName());
    }

    /**
     * Accepts exactly the IPMI and Redfish SEL health services and the IPMI and Redfish
     * out-of-band system-info services.
     */
    private boolean filterSelOrSysService(String displayName) {
        return displayName.equals(ServiceEnum.IPMI_SEL_HEALTH.getDisplayName())
                || displayName.equals(ServiceEnum.REDFISH_SEL_HEALTH.getDisplayName())
                || displayName.equals(ServiceEnum.REDFISH_SYSINFO_OOB.getDisplayName())
                || displayName.equals(ServiceEnum.IPMI_SYSINFO_OOB.getDisplayName());
    }

    /**
     * The arguments are the script path, then -sh, then the BMC address, user id, password and
     * protocol name, each after its flag.
     */
    private List<String> getSelCmd(HostInfo hostInfo) {
        BmcInterfaceConfig bmcConfig = hostInfo.getBmcConfig();

        return Arrays.asList(checkIpmiDiag, "-sh",
                "-i", bmcConfig.getIp(),
                "-a", bmcConfig.getId(),
                "-p", bmcConfig.getPasswd(),
                "-protocol", bmcConfig.getProtocol().getName());
    }

    /**
     * The host name is escaped before it is used as a folder name, and the folder is created under
     * the current context's download path.
     */
    private String getWorkDir(String hostName) {
        String workDir = Paths.get(context.getDownloadDebugInfoPath(), FileUtil.escapeFileName(hostName)).toString();

        // create folder if it doesn't exist
        FileUtil.createFolder(workDir);

        return workDir;
    }

    /**
     * Work needed for one host. It is filled on the calling thread before any task is submitted,
     * and the pool threads only read it.
     */
    private static class HostInfo {
        private String hostName;

        private boolean existSel = false;

        private boolean existSysinfo = false;

        private BmcInterfaceConfig bmcConfig;

        public boolean isExistSel() {
            return existSel;
        }

        public void setExistSel(boolean existSel) {
            this.existSel = existSel;
        }

        public boolean isExistSysinfo() {
            return existSysinfo;
        }

        public void setExistSysinfo(boolean existSysinfo) {
            this.existSysinfo = existSysinfo;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public BmcInterfaceConfig getBmcConfig() {
            return bmcConfig;
        }

        public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
            this.bmcConfig = bmcConfig;
        }
    }

    @Override
    public void cleanUpInternal() {
        debugInfoProvider.cleanUp();
    }
}
