/*
 * Starts a reset-chassis-intrusion task for a set of hosts by filling in the hooks of
 * AbstractCreateTaskInteractor, with execute handing the work to the inherited launch. precheck
 * looks up the hosts, rejects any already in a running task, and takes a host type from the first
 * host. It packs the hosts and type into a private holder object. buildTask casts its artifact
 * back to that holder and passes both values to redfishTaskBuilder, and startTask hands the result
 * to the shared taskManager. No extra task arguments or listener settings are added.
 */
package com.velvera.ssm.usecase.chassis.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.ResetChassisIntrusionImplementorFactory;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInput;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInteractor;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionOutput;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetChassisIntrusionInteractorImpl extends AbstractCreateTaskInteractor implements ResetChassisIntrusionInteractor {

  private static Logger logger = LoggerFactory.getLogger(ResetChassisIntrusionInteractorImpl.class);
  /**
   * 15 * 60 = 900 seconds, so the default timeout reported by getDefaultTimeoutSec is fifteen
   * minutes.
   */
  private static final int DEFAULT_TIMEOUT_SEC = 15 * 60;
  
  public ResetChassisIntrusionInteractorImpl(CreateTaskUseCaseContext context) {
    super(context);
  }

  @Override
  public void execute(ResetChassisIntrusionInput input, ResetChassisIntrusionOutput output)
      throws CreateHostTaskException {
    // launch can throw BuildGroupTaskFailedException, which is wrapped here so that callers only
    // ever see the CreateHostTaskException the method declares.
    try {
      launch(input, output);
    } catch (BuildGroupTaskFailedException e) {
      throw new CreateHostTaskException(e);
    }
  }

  @Override
  protected int getDefaultTimeoutSec() {
    return ResetChassisIntrusionInteractorImpl.DEFAULT_TIMEOUT_SEC;
  }

  @Override
  protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {

    // The input must be a ResetChassisIntrusionInput; any other CreateTaskInput makes this cast
    // throw ClassCastException.
    ResetChassisIntrusionInput resetChasisIntrusionInput = (ResetChassisIntrusionInput) input;
    
    // check host exists
    List<SsmViewHostdetail> hosts =
        hostCommandHelper.getHostDetailList(resetChasisIntrusionInput.getHosts());

    // check if the host running other task
    hostCommandHelper.checkHostInRunningTask(hosts);

    // use first host to check host type
    HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));

    // The holder carries a single host type, taken from the first host, and buildTask uses that
    // one type for the whole host list.
    ResetChasisIntrusionObject hostObj = new ResetChasisIntrusionObject();
    hostObj.setHosts(hosts);
    hostObj.setHostType(hostType);

    return hostObj;
  }

  @Override
  protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
      throws BuildGroupTaskFailedException {
    // The artifact must be the holder that precheck returns; any other object makes this cast
    // fail.
    ResetChasisIntrusionObject hostObj = (ResetChasisIntrusionObject) precheckArtifact;
    StatusFutureTask<?> statusFutureTask = redfishTaskBuilder(input, hostObj.getHostType(), hostObj.getHosts());
    // The null check keeps the debug line from throwing when no task was built, logging an empty
    // task id instead.
    logger.debug("build {} task, host type: {}, task id: {}", input.getCmdName(), hostObj.getHostType(),
        statusFutureTask != null ? statusFutureTask.getTaskId() : "");
    return statusFutureTask;
  }

  @Override
  protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
    return taskManager.startTask(groupTask);
  }

  @Override
  protected IGenericImplementorFactory<?> getImplementorFactory() {
    return ResetChassisIntrusionImplementorFactory.getInstance();
  }
  
  /**
   * A fresh empty map is returned on each call, so this command adds no task arguments of its own.
   */
  @Override
  protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
	  return new LinkedHashMap<>();
  }
  
  /**
   * A run-again request also gets a new empty argument map.
   */
  @Override
  protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
	  return new LinkedHashMap<>();
  }
  
  /**
   * Carries the host details and host type from precheck to buildTask; both fields stay null until
   * the setters run.
   */
  private static class ResetChasisIntrusionObject {

    private HostTypeEnum hostType = null;
    private List<SsmViewHostdetail> hosts = null;

    public HostTypeEnum getHostType() {
      return hostType;
    }

    public void setHostType(HostTypeEnum hostType) {
      this.hostType = hostType;
    }

    public List<SsmViewHostdetail> getHosts() {
      return hosts;
    }

    public void setHosts(List<SsmViewHostdetail> hosts) {
      this.hosts = hosts;
    }
  }

	/**
	 * Returns the builder unchanged, so no listener settings are added to the builder.
	 */
	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
			ITaskManager taskManagerArg) {
		return builder;
	}

	/**
	 * The group builder is likewise passed through without changes.
	 */
	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builderArg) {
		return builderArg;
	}
}
