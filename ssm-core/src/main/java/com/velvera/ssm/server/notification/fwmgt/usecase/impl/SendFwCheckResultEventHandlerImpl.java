/*
 * Tells every known web front end to refresh its host firmware compliance data once a compliance
 * check finishes. The handler collects the ids of the event's plans once. For each web info it
 * then posts a JSON body holding those ids to that front end's refresh command, using an HTTP
 * client built for that web info. Each post is independent: a failed request or a serialization
 * error is logged as a warning, and the remaining front ends are still contacted.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.server.discovery.SSMWebInfo;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.notification.BasicHttpClientProvider;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwComplianceDone;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.SendFwCheckResultEventHandler;

import java.io.Serializable;

import javax.ws.rs.client.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendFwCheckResultEventHandlerImpl implements SendFwCheckResultEventHandler {
  public static final Logger logger = LoggerFactory.getLogger(SendFwCheckResultEventHandlerImpl.class);

  private static final String HOST_FW_COMPLIANCES_URI = "/api/fwCompliancePlans/commands/refreshHostFwCompliances";

  private final SSMWebInfoManager webInfoManager;
  private final BasicHttpClientProvider basicHttpClientProvider;
  /**
   * Skips transient-marked properties and omits null fields, so a SendPlans with no ids set
   * serializes as an empty object.
   */
  private final ObjectMapper objectMapper = new ObjectMapper()
      .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

  public SendFwCheckResultEventHandlerImpl(BasicHttpClientProvider basicHttpClientProvider, SSMWebInfoManager webInfoManager) {
    this.webInfoManager = webInfoManager;
    this.basicHttpClientProvider = basicHttpClientProvider;
  }

  @Override
  public void handle(CheckHostFwComplianceDone event) {
    logger.debug("SendFwCheckResultEventHandler handle CheckHostFwComplianceDone");
    // With no plans this yields an empty array, which NON_NULL does not drop, so the body becomes
    // {"PlanIDs":[]}.
    String[] planIds = event.getPlans().stream().map(FwCompliancePlan::getId).toArray(String[]::new);
    webInfoManager.listWebInfos().forEach(info -> doPost(info, planIds));
  }

  private void doPost(SSMWebInfo webInfo, String[] planIds) {
    // For a context path of "/ssm" the target becomes
    // "/ssm/api/fwCompliancePlans/commands/refreshHostFwCompliances".
    String invokePath = webInfo.getContextPath() + HOST_FW_COMPLIANCES_URI;
    HttpClient httpClient = basicHttpClientProvider.createClient(webInfo);
    try {
      HttpResponse<String> rep = httpClient.doPost(invokePath, Entity.json(objectMapper.writeValueAsString(convert(planIds))));
      int status = rep.getStatus();
      // A response without a body is logged as an empty string.
      String message = rep.getEntity().orElse("");
      logger.info("\nResponse ExitCode:{}\nBody: {}", status, message);
    } catch (HttpClientException | JsonProcessingException e) {
      logger.warn("\n========[REST Send FwCheckResult Exception]=====================", e);
    }
  }

  private SendPlans convert(String[] planIds) {
    SendPlans sendPlans = new SendPlans();
    sendPlans.setPlanIDs(planIds);
    return sendPlans;
  }

  /**
   * Request body; the JsonProperty name makes the field appear as "PlanIDs" in the JSON.
   */
  public static class SendPlans implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("PlanIDs")
    private String[] planIDs;

    public String[] getPlanIDs() {
      return planIDs;
    }

    public void setPlanIDs(String[] planIDs) {
      this.planIDs = planIDs;
    }
  }
}
