/*
 * Implements CduInfoGateway by fetching a CDU reading first and then the alert settings for the
 * same credential. It fails fast if either is missing and otherwise passes both to the analyzer.
 * Failures raised by the two lower gateways are translated into the CheckCduHealthException
 * family, so callers handle that hierarchy instead of the syslog gateway types.
 */
package com.velvera.ssm.cdu.gateway.syslog;

import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.domain.CduHealth;
import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.CduHealthNotFoundException;
import com.velvera.ssm.cdu.gateway.CduInfoGateway;
import com.velvera.ssm.cdu.gateway.CheckCduHealthException;
import com.velvera.ssm.cdu.gateway.syslog.analyzer.CduHealthAnalyzer;
import com.velvera.ssm.cdu.gateway.syslog.gateway.BadCredentialException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduAlertSettingGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduGatewayGeneralFailedException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.CduInfomationHealthGateway;
import com.velvera.ssm.cdu.gateway.syslog.gateway.GetAlertSettingFailedException;
import com.velvera.ssm.cdu.gateway.syslog.gateway.GetCduHealthFailedException;
import com.velvera.ssm.cdu.gateway.syslog.po.CduReading;

import java.util.List;
import java.util.Optional;

/**
 * Reads the CDU readings and alert settings and analyses them into a CDU health.
 */
@SuppressWarnings({ "squid:S1948" })
public class CduSyslogInfoGateway implements CduInfoGateway {
    private final CduInfomationHealthGateway cduInfoHealthGateway;
    private final CduAlertSettingGateway cduAlertSettingGateway;
    private final CduHealthAnalyzer analyzer;

    public CduSyslogInfoGateway(CduInfomationHealthGateway cduInfoHealthGateway,
                                CduAlertSettingGateway cduAlertSettingGateway,
                                CduHealthAnalyzer analyzer) {
        this.cduInfoHealthGateway = cduInfoHealthGateway;
        this.cduAlertSettingGateway = cduAlertSettingGateway;
        this.analyzer = analyzer;
    }

    @Override
    public CduHealth getCduHealth(CduCredential credential) throws CheckCduHealthException {
        try {
            Optional<CduReading> optCduReading = cduInfoHealthGateway.getCduReading(credential);
            // Checked before the settings call, so a missing reading means the alert-setting
            // gateway is never asked.
            if (!optCduReading.isPresent()) {
                throw new CduHealthIsEmptyException();
            }
            List<CduAlertSetting> alertSettings = cduAlertSettingGateway.getAlertSetting(credential);
            // A null list and an empty list are treated alike.
            if (alertSettings == null || alertSettings.isEmpty()) {
                throw new CduAlertSettingIsEmptyException();
            }
            CduReading cduReading = optCduReading.get();
            return analyzer.analyse(alertSettings, cduReading);
        } catch (BadCredentialException e) {
            // The same simple name exists in two packages, so the outgoing exception is fully
            // qualified.
            throw new com.velvera.ssm.cdu.gateway.BadCredentialException(e);
        } catch (GetAlertSettingFailedException e) {
            throw new CduAlertSettingNotFoundException(e);
        } catch (GetCduHealthFailedException e) {
            throw new CduHealthNotFoundException(e);
        } catch (CduGatewayGeneralFailedException e) {
            // The catches are tried in order, so this general gateway failure is reached only
            // after the specific ones are ruled out.
            throw new CheckCduHealthException(e);
        }
    }

    @Override
    public boolean canExecute(CduCredential cduCredential) {
        // Accepts every credential; the argument is not examined.
        return true;
    }
}
