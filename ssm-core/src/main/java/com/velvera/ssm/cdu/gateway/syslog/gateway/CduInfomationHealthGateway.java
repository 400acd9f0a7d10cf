/*
 * Fetches a CDU's latest health reading for a credential; the result may be empty when no record
 * exists.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

import com.velvera.ssm.cdu.gateway.CduCredential;
import com.velvera.ssm.cdu.gateway.syslog.po.CduReading;

import java.util.Optional;

public interface CduInfomationHealthGateway {

  Optional<CduReading> getCduReading(CduCredential credential)
      throws CduGatewayGeneralFailedException;
}
