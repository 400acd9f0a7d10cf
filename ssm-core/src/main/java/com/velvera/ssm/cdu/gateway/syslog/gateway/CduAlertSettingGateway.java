/*
 * Fetches a CDU's alert threshold settings for a credential; failures surface as
 * CduGatewayGeneralFailedException or a subclass.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.gateway.CduCredential;

import java.util.List;

public interface CduAlertSettingGateway {

  List<CduAlertSetting> getAlertSetting(CduCredential credential)
      throws CduGatewayGeneralFailedException;

}
