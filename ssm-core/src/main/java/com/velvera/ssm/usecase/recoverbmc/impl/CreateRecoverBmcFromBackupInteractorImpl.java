/*
 * Creates a task that recovers the BMC from backup on a set of hosts, by filling in the hooks of
 * AbstractCreateTaskInteractor. precheck validates the hosts, sets the command name and a timeout
 * floor on the input, and returns a private holder object. buildTask casts its artifact back to
 * that holder, so the two methods must stay paired. Only the group builder gets a listener
 * setting, Redfish with a delay of 120; the SUM builder hook returns its builder untouched.
 */
package com.velvera.ssm.usecase.recoverbmc.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.recoverbmc.CreateRecoverBmcFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupInput;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CreateRecoverBmcFromBackupInteractorImpl extends AbstractCreateTaskInteractor
      implements CreateRecoverBmcFromBackupInteractor {

   /**
    * Lower bound for the task timeout; precheck resets any value at or below it to this one.
    */
   private static final int DEFAULT_TIMEOUT_SEC = 600;

   public CreateRecoverBmcFromBackupInteractorImpl(IGenericImplementorFactory<?> callableFactory,
         CreateTaskUseCaseContext useCaseContext) {
      super(callableFactory, useCaseContext);
   }

   /**
    * Runs the inherited launch flow and rewraps a task-build failure as CreateHostTaskException,
    * the only checked exception this use case declares.
    */
   @Override
   public void execute(RecoverBmcFromBackupInput input, RecoverBmcFromBackupOutput output)
         throws CreateHostTaskException {
      try {
         launch(input, output);
      }
      catch (BuildGroupTaskFailedException e) {
         throw new CreateHostTaskException(e);
      }
   }

   /**
    * The host checks run before the input is changed, so when a helper throws, the command name
    * and timeout are left as the caller set them.
    */
   @Override
   protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
      RecoverBmcFromBackupInput recoverBmcFromBackupInput = (RecoverBmcFromBackupInput) input;
      // precheck 1. hosts check: authentication credentialInfo
      List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(recoverBmcFromBackupInput.getHosts());

      // precheck 1. miss check: host type mixed
      hostCommandHelper.checkHostTypeDifference(hosts);

      // host address check
      for (SsmViewHostdetail host : hosts) {
         // Each host is checked on its own; with an empty host list the loop does nothing.
         hostCommandHelper.checkHostAddress(host);
      }

      // precheck : 2. host not in running task
      hostCommandHelper.checkHostInRunningTask(hosts);

      recoverBmcFromBackupInput.setCmdName("Recover BMC From Backup");

      // timeout
      if (input.getTimeoutSec() <= DEFAULT_TIMEOUT_SEC) {
         input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
      }

      // integrate precheck arguments
      RecoverBmcFromBackupHostObject preCheckArgs = new RecoverBmcFromBackupHostObject();
      preCheckArgs.setHosts(hosts);
      // The type is fixed to REDFISH_HOST no matter what type the looked-up hosts carry.
      preCheckArgs.setHostType(HostTypeEnum.REDFISH_HOST);
      return preCheckArgs;
   }

   @Override
   protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
         throws BuildGroupTaskFailedException {
      // The artifact must be the holder built by precheck; any other object throws
      // ClassCastException here.
      RecoverBmcFromBackupHostObject preCheckArgs = (RecoverBmcFromBackupHostObject) precheckArtifact;
      return super.buildTask(input, preCheckArgs.getHostType(), preCheckArgs.getHosts());
   }

   @Override
   protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
      return taskManager.startTask(groupTask);
   }

   @Override
   protected IGenericImplementorFactory<?> getImplementorFactory() {
      return callableFactory;
   }

   /**
    * No per-host arguments are needed, for a first run or a rerun, so both hooks return an empty
    * immutable map.
    */
   @Override
   protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
      return Collections.emptyMap();
   }

   @Override
   protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
      return Collections.emptyMap();
   }

   /**
    * Carries the looked-up hosts and the chosen host type from precheck to buildTask; both fields
    * stay null until they are set.
    */
   private static class RecoverBmcFromBackupHostObject {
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

   @Override
   protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
      ITaskManager taskManager) {
      // No listener setting, task manager or event bus is set on this builder, unlike the group
      // path below.
      return builder;
   }

   @Override
   protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
      TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
      // The delay here is 120, against 300 in the BIOS recovery interactor.
      listenerSetting.setDelayDuration(120);
      builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(eventBus);
      return builder;
   }

}
