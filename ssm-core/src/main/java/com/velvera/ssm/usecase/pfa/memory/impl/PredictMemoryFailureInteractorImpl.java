/*
 * Predicts memory failure for one host by first asking its BMC whether memory PFA is supported and
 * then running the analyzer with a judge rule. The rule is built once, in the constructor, from a
 * properties file under the SSM home. execute never throws. Every outcome is written to the
 * output, either as judge results or as an exception: not supported, metrics not ready, or a
 * general prediction failure.
 */
package com.velvera.ssm.usecase.pfa.memory.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.pfa.memory.IsMemoryPFASupportedCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.domain.pfa.memory.JudgeFlagConditions;
import com.velvera.ssm.domain.pfa.memory.JudgeFlagRule;
import com.velvera.ssm.domain.pfa.memory.JudgeResult;
import com.velvera.ssm.domain.pfa.memory.MemoryInfoUnavailableException;
import com.velvera.ssm.domain.pfa.memory.MemoryMetricNotReadyException;
import com.velvera.ssm.domain.pfa.memory.MemoryPFANotSupportedException;
import com.velvera.ssm.domain.pfa.memory.MemoryPFAnalyzer;
import com.velvera.ssm.domain.pfa.memory.PredictMemoryFailureException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureInput;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureInteractor;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureOutput;

import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PredictMemoryFailureInteractorImpl implements PredictMemoryFailureInteractor {
    private static final Logger logger = LoggerFactory.getLogger(PredictMemoryFailureInteractorImpl.class);

    /**
     * Static and shared by every instance; each construction overwrites its values from the file
     * before building that instance's judgeRule.
     */
    private static final JudgeFlagConditions CONDITIONS = new JudgeFlagConditions();
    private static final String FAILED_TO_READ_PROPERTY = "Failed to read Memory PFA configurations.";
    private static final String PROPERTY = "shared/builtin/config/judgeFlagConditions.properties";
    /**
     * Resolved once when the class loads, so a later change to the SSM home does not affect it.
     */
    private static String judgeFlagConditionsPropPath = SsmHomeUtil.getPath(PROPERTY);

    private final MemoryPFAnalyzer pfaAnalyzer;
    private final IServerModelContextAdapterProvider adapterProvider;
    private final BMCCommandProvider cmdProvider;
    private JudgeFlagRule judgeRule;

    public PredictMemoryFailureInteractorImpl(MemoryPFAnalyzer pfaAnalyzer,
    BMCCommandProvider cmdProvider,
    IServerModelContextAdapterProvider adapterProvider) {
        this.pfaAnalyzer = pfaAnalyzer;
        this.cmdProvider = cmdProvider;
        this.adapterProvider = adapterProvider;
        // Construction fails with UnhandledException if the file cannot be read, and fails with
        // NumberFormatException if an integer property is missing or malformed.
        initialize();
    }

    @Override
    public void execute(PredictMemoryFailureInput input, PredictMemoryFailureOutput output) {
        logger.info("check memory health on host {}, instance id {} and service oid {}",
                input.getHostOid(), input.getInstanceId(), input.getServiceOid());
        int hostOid = input.getHostOid();
        int serviceOid = input.getServiceOid();
        int instanceId = input.getInstanceId();
        try {
            // A false answer from the BMC is reported as MemoryPFANotSupportedException and the
            // analyzer is never called.
            if (!isMemoryPFASupported(hostOid, instanceId)) {
                MemoryPFANotSupportedException exception = new MemoryPFANotSupportedException();
                output.setException(exception);
                return;
            }
        } catch (Exception ex) {
            PredictMemoryFailureException exception = new PredictMemoryFailureException(ex);
            output.setException(exception);
            return;
        }

        try {
            List<JudgeResult> judgeResults = pfaAnalyzer.execute(hostOid, serviceOid, judgeRule);
            output.setJudgeResults(judgeResults);
            return;
        } catch (MemoryInfoUnavailableException ex) {
            MemoryMetricNotReadyException exception = new MemoryMetricNotReadyException(ex);
            output.setException(exception);
            return;
        } catch (Exception ex) {
            PredictMemoryFailureException exception = new PredictMemoryFailureException(ex);
            output.setException(exception);
            return;
        }
    }

    private void initialize() {
        Properties prop = FileUtil.getProperties(judgeFlagConditionsPropPath);
        // A null from FileUtil is treated as a missing or unreadable file.
        if (prop == null) {
            throw new UnhandledException(FAILED_TO_READ_PROPERTY);
        }
        initJudgeCondition(prop);
        initJudgeRule();
    }

    private void initJudgeCondition(Properties prop) {
        // Error-count thresholds are passed through as raw strings, possibly null, while day and
        // temperature limits are parsed into ints.
        CONDITIONS.setUECCThreshold(prop.getProperty("ueccThreshold"));
        CONDITIONS.setUECCThresholdEnabled(getBoolean(prop, "ueccCheckEnabled"));
        CONDITIONS.setCECCThreshold(prop.getProperty("ceccThreshold"));
        CONDITIONS.setCECCThresholdEnabled(getBoolean(prop, "ceccCheckEnabled"));
        CONDITIONS.setDaysOfLifetimeThreshold(getInt(prop, "daysOfLifetimeThreshold"));
        CONDITIONS.setDaysOfLifetimeThresholdEnabled(getBoolean(prop, "lifetimeCheckEnabled"));
        CONDITIONS.setDaysOfOverTemperatureThreshold(getInt(prop, "daysOfOverTemperatureThreshold"));
        CONDITIONS.setDaysOfOverTemperatureThresholdEnabled(getBoolean(prop, "overTemperatureCheckEnabled"));
        CONDITIONS.setPPRFailedEnabled(getBoolean(prop, "pprFailureCheckEnabled"));
        CONDITIONS.setOverTemperatureInCelsiusThreshold(getInt(prop, "overTemperatureInCelsiusThreshold"));
    }

    private boolean getBoolean(Properties prop, String propName) {
        // A missing key gives null, which parses to false, so an absent flag disables its check;
        // only "true", in any case, enables it.
        return Boolean.parseBoolean(prop.getProperty(propName));
    }

    private int getInt(Properties prop, String propName) {
        // Unlike getBoolean, a missing key throws here, since Integer.parseInt rejects null.
        return Integer.parseInt(prop.getProperty(propName));
    }

    private void initJudgeRule() {
        // Must run after initJudgeCondition so the rule sees the values just loaded.
        judgeRule = new JudgeFlagRule(CONDITIONS);
    }

    private boolean isMemoryPFASupported(int hostOid, int instanceId) throws BMCCommandRequestException {
        IsMemoryPFASupportedCommand isSupportedCmd = getIsSupportedCommand(hostOid, instanceId);
        return isSupportedCmd.isSupported();
    }

    private IsMemoryPFASupportedCommand getIsSupportedCommand(int hostOid, int instanceId) {
        // The instance id chooses the model context in which the host is looked up.
        ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        BmcInterfaceConfig bmcConfig = getBmcConfigByAdapter(adapter, hostOid);
        return cmdProvider.createCommand(bmcConfig, IsMemoryPFASupportedCommand.class);
    }

    private static BmcInterfaceConfig getBmcConfigByAdapter(ServerModelContextAdapter adapter, int hostId) {
        IHostObject hostObj = getHostObj(adapter, hostId);
        String bmcAddrress = hostObj.getIpmiAddress();
        String bmcId = hostObj.getIpmiId();
        // The stored IPMI password is decoded before it goes into the BMC config.
        String bmcPassword = EncryptorUtil.decode(hostObj.getIpmiPassword());
        Set<String> uses = HostTypeUtil.getUse(hostObj).collect(Collectors.toSet());
        // The BMC protocol is chosen from the set of host uses reported by HostTypeUtil.
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(uses);
        return createBmcConfig(bmcAddrress, bmcId, bmcPassword, bmcProtocol);
    }

    private static IHostObject getHostObj(ServerModelContextAdapter adapter, int hostId) {
        // The numeric host oid is first turned into the adapter's object key, which the host
        // lookup needs.
        String objKey = adapter.getObjectKey(hostId);
        return adapter.getHost(objKey);
    }

    private static BmcInterfaceConfig createBmcConfig(String address, String id, String password,
            BmcProtocol protocol) {
        return BmcInterfaceConfig.custom()
                .withIp(address)
                .withId(id)
                .withPasswd(password)
                .withProtocol(protocol)
                .build();
    }
}
