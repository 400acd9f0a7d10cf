/*
 * Command-line and embedded entry point for the CDU health check. It builds a REST API gateway and
 * a syslog gateway, hands them in that order to a CduInfoGatewayFactory, and lets CheckCduPlugin
 * parse the arguments and produce the plugin state. When run through main, the state's exit code
 * value becomes the process exit status, after the exit code and summary are logged.
 */
package com.velvera.ssm.cdu;

import com.velvera.ssm.cdu.gateway.CduInfoGateway;
import com.velvera.ssm.cdu.gateway.restapi.CduRestApiInfoGateway;
import com.velvera.ssm.cdu.gateway.restapi.resource.CduResourceController;
import com.velvera.ssm.cdu.gateway.syslog.CduSyslogInfoGateway;
import com.velvera.ssm.cdu.gateway.syslog.analyzer.CduHealthAnalyzer;
import com.velvera.ssm.cdu.gateway.syslog.analyzer.DeviceStatusGenerator;
import com.velvera.ssm.cdu.gateway.syslog.analyzer.SensorStatusGenerator;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduAlertSettingGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduInfomationHealthGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.impl.CduAlertSettingGatewayImpl;
import com.velvera.ssm.cdu.gateway.syslog.gateway.impl.CduInfomationHealthGatewaySyslogImpl;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckCdu implements IEmbeddedJava {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckCdu.class);

    public static void main(String[] args) {
        CheckCdu checkCmd = new CheckCdu();
        IPluginState status = checkCmd.execute(args);
        LOGGER.info("Execute CheckCdu, exitcode: {}, result: {}", status.getExitCode().getValue(), status.getSummary());
        // Ends the JVM, so main must stay the last thing run in the process; execute is the entry
        // point for callers that keep running.
        System.exit(status.getExitCode().getValue());
    }

    @Override
    public IPluginState execute(String[] args) {
        // Arguments are logged only after the password value is replaced, because they carry the
        // account password.
        LOGGER.debug("args: {}", CheckCduPlugin.maskPassword(args));
        CduInfoGateway syslogGateway = getCduSyslogInfoGateway();
        CduInfoGateway restApiGateway = getCduRestApiInfoGateway();
        // Order matters: the factory returns the first gateway that accepts the credential, so the
        // syslog gateway is used only when the REST API gateway's canExecute rejects it.
        CduInfoGatewayFactory gatewayFactory = new CduInfoGatewayFactory(Arrays.asList(restApiGateway, syslogGateway));
        CheckCduPlugin checkCduPlugin = new CheckCduPlugin(gatewayFactory);
        
        return checkCduPlugin.execute(args);
    }


    /**
     * Builds the syslog route: a health gateway and an alert-setting gateway, both rooted at the
     * JVM temporary directory, plus an analyzer that derives device and sensor statuses.
     */
    private static CduInfoGateway getCduSyslogInfoGateway()
    {
        // java.io.tmpdir is read on each call, so a change to that property before execute takes
        // effect.
        Path tempDirPath = Paths.get(System.getProperty("java.io.tmpdir"));
        CduInfomationHealthGateway cduInfomationHealthGateway
                = new CduInfomationHealthGatewaySyslogImpl(tempDirPath);
        CduAlertSettingGateway cduAlertSettingGateway = new CduAlertSettingGatewayImpl(tempDirPath);
        CduHealthAnalyzer analyzer = new CduHealthAnalyzer(new DeviceStatusGenerator(), new SensorStatusGenerator());

        return new CduSyslogInfoGateway( cduInfomationHealthGateway, cduAlertSettingGateway, analyzer);
    }

    /**
     * Each call creates a new resource controller, so no controller state is shared between
     * executions.
     */
    private static CduInfoGateway  getCduRestApiInfoGateway() {
        CduResourceController cduResourceController = new CduResourceController();
        return new CduRestApiInfoGateway(cduResourceController);
    }

}
