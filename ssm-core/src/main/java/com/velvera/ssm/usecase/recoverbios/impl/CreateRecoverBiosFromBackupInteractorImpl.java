/*
 * Creates a task that recovers the BIOS from backup on a set of hosts, by filling in the hooks of
 * AbstractCreateTaskInteractor. precheck validates the hosts, sets the command name and a timeout
 * floor on the input, and returns a private holder object. buildTask casts its artifact back to
 * that holder, so the two methods must stay paired or the cast fails. The listener hooks use a
 * delay of 300 for both builder kinds: IPMI settings for the SUM builder and Redfish settings for
 * the group builder.
 */
package com.velvera.ssm.usecase.recoverbios.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiTaskListenerSetting;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.recoverbios.CreateRecoverBiosFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupInput;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CreateRecoverBiosFromBackupInteractorImpl extends AbstractCreateTaskInteractor
      implements CreateRecoverBiosFromBackupInteractor {

   /**
    * Lower bound for the task timeout; precheck raises any smaller requested value to this one.
    */
   private static final int DEFAULT_TIMEOUT_SEC = 600;

   public CreateRecoverBiosFromBackupInteractorImpl(IGenericImplementorFactory<?> callableFactory,
         CreateTaskUseCaseContext useCaseContext) {
      super(callableFactory, useCaseContext);
   }

   /**
    * Runs the inherited launch flow and rewraps a task-build failure as CreateHostTaskException,
    * the only checked exception this use case declares.
    */
   @Override
   public void execute(RecoverBiosFromBackupInput input, RecoverBiosFromBackupOutput output)
         throws CreateHostTaskException {
      try {
         launch(input, output);
      }
      catch (BuildGroupTaskFailedException ex) {
         throw new CreateHostTaskException(ex);
      }
   }

   /**
    * The host checks run before the input is changed, so when a helper throws, the command name
    * and timeout stay as the caller set them.
    */
   @Override
   protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
      RecoverBiosFromBackupInput recoverBiosFromBackupInput = (RecoverBiosFromBackupInput) input;
      // precheck 1. hosts check: authentication credentialInfo
      List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(recoverBiosFromBackupInput.getHosts());

      // precheck 1. miss check: host type mixed
      hostCommandHelper.checkHostTypeDifference(hosts);

      // host address check
      for (SsmViewHostdetail host : hosts) {
         // Each host is checked on its own; with an empty host list the loop does nothing.
         hostCommandHelper.checkHostAddress(host);
      }

      // precheck : 2. host not in running task
      hostCommandHelper.checkHostInRunningTask(hosts);

      recoverBiosFromBackupInput.setCmdName("Recover BIOS From Backup");

      // timeout
      if (input.getTimeoutSec() < DEFAULT_TIMEOUT_SEC) {
         input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
      }

      // integrate precheck arguments
      RecoverBiosFromBackupHostObject preCheckArgs = new RecoverBiosFromBackupHostObject();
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
      RecoverBiosFromBackupHostObject preCheckArgs = (RecoverBiosFromBackupHostObject) precheckArtifact;
      return super.buildTask(input, preCheckArgs.getHostType(), preCheckArgs.getHosts());
   }

   @Override
   protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
      return this.taskManager.startTask(groupTask);
   }

   @Override
   protected IGenericImplementorFactory<?> getImplementorFactory() {
      return this.callableFactory;
   }

   /**
    * This command needs no per-host arguments, so an empty immutable map is returned.
    */
   @Override
   protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
      return Collections.emptyMap();
   }

   /**
    * A rerun needs no arguments either, so this also returns an empty immutable map.
    */
   @Override
   protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
      return Collections.emptyMap();
   }

   /**
    * Carries the looked-up hosts and the chosen host type from precheck to buildTask; both fields
    * stay null until they are set.
    */
   private static final class RecoverBiosFromBackupHostObject {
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
   protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
      // The SUM path uses IPMI listener settings, while the group path below uses Redfish
      // settings; both get a delay of 300.
      TaskListenerSetting listenerSetting = new IpmiTaskListenerSetting();
      listenerSetting.setDelayDuration(300);
      // Unlike the group path, this path also hands the task manager to the builder.
      builder.setTaskListenerSetting(listenerSetting).setTaskManager(taskManager).setDomainEventBus(this.eventBus);
      return builder;
   }

   @Override
   protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
      TaskListenerSetting listenerSetting = new RedfishTaskListenerSetting();
      listenerSetting.setDelayDuration(300);
      builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(this.eventBus);
      return builder;
   }

}
