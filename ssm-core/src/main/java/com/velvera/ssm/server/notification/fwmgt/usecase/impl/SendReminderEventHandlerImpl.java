/*
 * Turns a finished firmware compliance check into reminders for administrators and posts each
 * reminder to every known web front end. Checks of the default type produce nothing. Otherwise
 * each plan with results gets an OK or WARNING reminder, and each plan that failed gets a CRITICAL
 * one carrying the failure message. Every reminder records the plan's id, name and description,
 * plus the task id taken from the event's plan-task list. Posting sends one request per front end
 * and reminder, and a failed request is only logged.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.server.discovery.SSMWebInfo;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.notification.BasicHttpClientProvider;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwComplianceDone;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInput;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.SendReminderEventHandler;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.client.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendReminderEventHandlerImpl implements SendReminderEventHandler {
  public static final Logger logger = LoggerFactory.getLogger(SendReminderEventHandlerImpl.class);

  /**
   * Keys of the ReminderData map; they become JSON object keys in the posted body.
   */
  private static final String KEY_FAILURE_MESSAGE = "FailureMessage";

  private static final String KEY_PLAN_ID = "PlanID";
  private static final String KEY_PLAN_NAME = "PlanName";
  private static final String KEY_DESCRIPTION = "Description";
  private static final String KEY_TASK = "TaskID";

  private final SSMWebInfoManager webInfoManager;
  private final BasicHttpClientProvider basicHttpClientProvider;
  /**
   * Ignores transient-marked properties and leaves out null fields of SendReminder when
   * serializing.
   */
  private ObjectMapper objectMapper = new ObjectMapper()
      .configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true)
      .setSerializationInclusion(JsonInclude.Include.NON_NULL);

  public SendReminderEventHandlerImpl(BasicHttpClientProvider basicHttpClientProvider, SSMWebInfoManager webInfoManager) {
    this.webInfoManager = webInfoManager;
    this.basicHttpClientProvider = basicHttpClientProvider;
  }

  @Override
  public void handle(CheckHostFwComplianceDone event) {
    logger.debug("SendReminderEventHandler handle CheckHostFwComplianceDone");
    if (event.getCheckType() == CheckHostFwCompliancesInput.CheckType.DEFAULT) {
      return;
    }

    // Collectors.toMap throws IllegalStateException if two entries share a plan id and
    // NullPointerException if a task id is null, ending the handler before anything is posted.
    Map<String, String> taskIdOfPlanIdMap = event
        .getPlanTaskInfoList()
        .stream().collect(Collectors.toMap(PlanTaskInfo::getPlanId, PlanTaskInfo::getTaskId));

    List<SendReminder> reminders = event
        .getFwComplianceOfPlans()
        .entrySet()
        .stream()
        .map(entry -> createReminder(entry.getKey(), entry.getValue(), taskIdOfPlanIdMap.get(entry.getKey().getId())))
        .collect(Collectors.toList());

    List<SendReminder> errorReminders = event.getErrorPlans()
        .entrySet()
        .stream()
        .map(entry -> createErrorReminder(entry.getKey(), entry.getValue(), taskIdOfPlanIdMap.get(entry.getKey().getId())))
        .collect(Collectors.toList());
    // Result reminders are placed before error reminders, so each front end receives them in that
    // order.
    List<SendReminder> allReminders = new ArrayList<>(reminders);
    allReminders.addAll(errorReminders);
    invokeReminder(allReminders);
  }

  private SendReminder createReminder(FwCompliancePlan plan, Collection<FwCompliance> compliances, String taskId) {
    // One NOT_COMPLIANT host makes the whole plan a WARNING; an empty result list has no match and
    // yields OK.
    if (compliances.stream().anyMatch(compliance -> compliance.getOverallStatus() == FwComplianceStatus.NOT_COMPLIANT)) {
      return createReminder(plan, SeverityEnum.WARNING, ReminderType.FW_COMPLIANCE_CHECKED_WARNING, taskId);
    }
    return createReminder(plan, SeverityEnum.OK, ReminderType.FW_COMPLIANCE_CHECKED_OK, taskId);
  }

  private SendReminder createErrorReminder(FwCompliancePlan plan, Exception exception, String taskId) {
    SendReminder reminder = createReminder(plan, SeverityEnum.CRITICAL, ReminderType.FW_COMPLIANCE_CHECKED_FAIL, taskId);
    // Added after the shared fields, so only error reminders carry FailureMessage; a null
    // exception message is stored as a null value.
    reminder.getReminderData().put(KEY_FAILURE_MESSAGE, exception.getMessage());
    return reminder;
  }

  private SendReminder createReminder(FwCompliancePlan fwCompliancePlan, SeverityEnum severity,
                                      ReminderType reminderType, String taskId) {
    SendReminder reminder = new SendReminder();
    reminder.setSeverity(severity.getName());
    reminder.setReminderType(reminderType.toString());
    // Every reminder, whatever its severity, targets the administrator role.
    reminder.setTargetRole(RoleEnum.ADMINISTRATOR.getName());
    Map<String, Object> reminderData = new HashMap<>();
    reminderData.put(KEY_PLAN_ID, fwCompliancePlan.getId());
    reminderData.put(KEY_PLAN_NAME, fwCompliancePlan.getName());
    reminderData.put(KEY_DESCRIPTION, fwCompliancePlan.getDescription());
    reminderData.put(KEY_TASK, taskId);
    reminder.setReminderData(reminderData);
    return reminder;
  }

  private void invokeReminder(List<SendReminder> reminders) {
    // The same reminder objects are serialized once per front end; for example, two web infos and
    // three reminders produce six POST requests.
    webInfoManager.listWebInfos().forEach(info -> reminders.stream().forEach(reminder -> doPost(info, reminder)));
  }

  private void doPost(SSMWebInfo webInfo, SendReminder reminder) {
    // A context path of "/ssm" posts to "/ssm/api/reminders".
    String invokePath = webInfo.getContextPath() + "/api/reminders";
    HttpClient httpClient = basicHttpClientProvider.createClient(webInfo);
    try {
      HttpResponse<String> rep = httpClient.doPost(invokePath, Entity.json(objectMapper.writeValueAsString(reminder)));
      int status = rep.getStatus();
      String message = rep.getEntity().orElse("");
      logger.info("\nResponse ExitCode:{}\nBody: {}", status, message);
    } catch (HttpClientException | JsonProcessingException e) {
      // Catching per request lets the remaining reminders and front ends proceed after one
      // failure.
      logger.warn("\n========[REST Send Reminder Exception]=====================", e);
    }
  }

  /**
   * JSON body of one reminder; the JsonProperty annotations name its keys Severity, ReminderType,
   * ReminderData and TargetRole.
   */
  public static class SendReminder implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Severity")
    private String severity;
    @JsonProperty("ReminderType")
    private String reminderType;
    @JsonProperty("ReminderData")
    private Map<String, Object> reminderData;
    @JsonProperty("TargetRole")
    private String targetRole;

    public String getSeverity() {
      return severity;
    }

    public void setSeverity(String severity) {
      this.severity = severity;
    }

    public String getReminderType() {
      return reminderType;
    }

    public void setReminderType(String reminderType) {
      this.reminderType = reminderType;
    }

    public Map<String, Object> getReminderData() {
      return reminderData;
    }

    public void setReminderData(Map<String, Object> reminderData) {
      this.reminderData = reminderData;
    }

    public String getTargetRole() {
      return targetRole;
    }

    public void setTargetRole(String targetRole) {
      this.targetRole = targetRole;
    }
  }

}
