/*
 * Reacts to an AMT with PPR success event by running a check-now for the host's Memory PFA
 * services. handle resolves the event's instance id to a server model adapter, finds the host by
 * name, and keeps every service whose display name contains the Memory PFA text. It hands each of
 * those services to checkNow, which wraps the single service id in a CheckNowInput. checkNow then
 * copies the delay from the event's listener setting and runs the interactor with no output.
 */
package com.velvera.ssm.tasks.listener;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.usecase.checknow.CheckNowInput;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.checknow.CheckNowOutput;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AMTWithPPRTaskStatusEventHandler
 *
 */
public class AMTWithPPRTaskStatusEventHandler {

  private static Logger logger = LoggerFactory.getLogger(AMTWithPPRTaskStatusEventHandler.class);

  /**
   * Matched with contains, so display names that merely include this text are selected too.
   */
  private static final String MEMORY_PFA_SERVICE = "Memory PFA";

  private CheckNowInteractor checkNowInteractor;

  private IServerModelContextAdapterProvider serverModelContextAdapterProvider;


  /**
   *  Constructor
   * @param checkNowInteractor checkNowInteractor.
   * @param serverModelContextAdapterProvider serverModelContextAdapterProvider.
   */
  public AMTWithPPRTaskStatusEventHandler(
      CheckNowInteractor checkNowInteractor,
      IServerModelContextAdapterProvider serverModelContextAdapterProvider
  ) {
    this.checkNowInteractor = checkNowInteractor;
    this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
  }

  /**
   * Guava's Subscribe and AllowConcurrentEvents mark this as the handler for
   * AMTWithPPRTaskIsSuccessEvent and allow concurrent calls; the method itself writes no fields.
   */
  @Subscribe
  @AllowConcurrentEvents
  /**
   * handle AMTWithPPRTaskIsSuccess event.
   * @param event AMTWithPPRTaskIsSuccessEvent.
   */
  public void handle(AMTWithPPRTaskIsSuccessEvent event) {
    String hostName = event.getHostName();
    Integer instanceId = event.getInstanceId();
    ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider
        .provide(instanceId);
    IHostObject hostObj = adapter.getHost(hostName);
    // An unknown host ends handling with an info log, and nothing is checked.
    if (hostObj == null) {
      logger.info("Host object not found for checking Memory PFA service after performing AMT with PPR task. Host name: {}", hostName);
      return;
    }

    // find all services based on name
    List<IServiceObject> services = hostObj.getServices().stream()
        .filter(s -> s.getDisplayName().contains(MEMORY_PFA_SERVICE))
        .collect(Collectors.toList());

    // Finding no matching service is not an error: it is logged at info level and handling stops.
    if ( services.isEmpty() ) {
      logger.info("Service object not found for checking Memory PFA service after performing AMT with PPR task. Host ID: {}", hostObj.getId());
      return;
    }

    services.forEach((service)->{
      logger.debug("Host name: {} Check Memory PFA service via instanceId: {}, serviceId: {}",
          hostName,
          instanceId,
          service.getId());
      // One interactor call per service, so three matching services give three separate checks.
      checkNow(instanceId, service.getId(), event);
    });
  }

  /**
   * check now with input
   * @param instanceId instance id
   * @param serviceOid serviceId
   * @param event AMTWithPPRTaskIsSuccessEvent
   */
  private void checkNow(Integer instanceId, int serviceOid, AMTWithPPRTaskIsSuccessEvent event) {
    CheckNowInput checkNowInput = new CheckNowInput(instanceId, Arrays.asList(serviceOid));

    // Without a listener setting there is no delay to apply, so this service is skipped with a
    // warning.
    if ( event.getTaskListenerSetting() == null ) {
      logger.warn("TaskEventListnerSetting not found for checking Memory PFA service after performing AMT with PPR task.");
      return;
    }
    checkNowInput.setDelayDuration(event.getTaskListenerSetting().getDelayDuration());
    // Failures are logged and swallowed, so one failed check does not stop the remaining services
    // in handle's loop.
    try {
      this.checkNowInteractor.execute(checkNowInput, CheckNowOutput.NO_OUTPUT);
    } catch (Exception e) {
      logger.warn("Failed to check Memory PFA service.", e);
    }
  }
}
