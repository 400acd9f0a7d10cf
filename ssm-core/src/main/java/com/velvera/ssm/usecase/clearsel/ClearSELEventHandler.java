/*
 * Reacts to an SEL-cleared event by finding the SEL health service that matches the host's type,
 * then triggering a check now on it. The handler takes the host's instance id, host name and type
 * from the event. It looks up the service through serviceDao and passes the service object id to
 * the check-now interactor. Lookup misses and check-now failures are only logged.
 */
package com.velvera.ssm.usecase.clearsel;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.usecase.checknow.CheckNowInput;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.checknow.CheckNowOutput;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearSELEventHandler {
  private static Logger logger = LoggerFactory.getLogger(ClearSELEventHandler.class);

  private final IServiceDao serviceDao;
  private final CheckNowInteractor checkNowInteractor;

  public ClearSELEventHandler(IServiceDao serviceDao, CheckNowInteractor checkNowInteractor) {
    this.serviceDao = serviceDao;
    this.checkNowInteractor = checkNowInteractor;
  }

  /**
   * AllowConcurrentEvents lets the Guava EventBus call this handler from several threads at once.
   * The handler keeps no mutable state, only final fields.
   */
  @AllowConcurrentEvents
  @Subscribe
  public void handle(SELClearedEvent event) {
    SsmViewHostdetail host = event.getHost();
    String serviceDesc = getServiceDesc(host.getHostType());
    ServiceBean service = serviceDao.getService(host.getInstanceId(), host.getHostName(), serviceDesc);
    // A host with no matching service, including one whose type matched neither branch, is skipped
    // with a warning.
    if (service == null) {
      logger.warn("Service not found");
      return;
    }
    checkNow(host.getInstanceId(), service.getServiceObjectId());
  }

  private String getServiceDesc(String hostType) {
    final String REDFISH_STRING = "redfish";
    final String IPMI_STRING = "ipmi";
    // Lower-casing with Locale.ENGLISH avoids locale-specific case rules, so "IPMI" still becomes
    // "ipmi" under a Turkish default locale.
    String type = hostType.toLowerCase(Locale.ENGLISH);
    String serviceDesc = "";
    // Redfish is checked first, so a type containing both words maps to the Redfish SEL health
    // service. A type containing neither leaves the description empty.
    if (type.contains(REDFISH_STRING)) {
      serviceDesc = ServiceEnum.REDFISH_SEL_HEALTH.getDisplayName();
    } else if (type.contains(IPMI_STRING)) {
      serviceDesc = ServiceEnum.IPMI_SEL_HEALTH.getDisplayName();
    }
    return serviceDesc;
  }

  private void checkNow(Integer instanceId, int serviceOid) {
    CheckNowInput checkNowInput = new CheckNowInput(instanceId, Arrays.asList(serviceOid));
    try {
      checkNowInteractor.execute(checkNowInput, CheckNowOutput.NO_OUTPUT);
    } catch (Exception e) {
      logger.warn("Check service now failed", e);
    }
  }
}
