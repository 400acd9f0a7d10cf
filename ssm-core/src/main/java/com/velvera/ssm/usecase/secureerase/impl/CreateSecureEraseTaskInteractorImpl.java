/*
 * Creates a secure-erase task for one host by supplying the hooks of the shared task-creation base
 * class. execute delegates to the inherited launch. The overridden hooks provide the prechecked
 * host data, build a Redfish group task from it, start that task through the task manager and fill
 * the argument and metadata maps. Every argument map copies the controller, enclosure and slot
 * numbers from the input into insertion-ordered maps, under different keys for each purpose.
 */
package com.velvera.ssm.usecase.secureerase.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInput;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInteractor;
import com.velvera.ssm.usecase.secureerase.SecureEraseConst;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateSecureEraseTaskInteractorImpl extends AbstractCreateTaskInteractor
		implements CreateSecureEraseTaskInteractor {

	public CreateSecureEraseTaskInteractorImpl(IGenericImplementorFactory<?> callableFactory,
			CreateTaskUseCaseContext useCaseContext) {
		super(callableFactory, useCaseContext);
	}

	@Override
	public void execute(CreateSecureEraseTaskInput request, CreateTaskOutput response) throws CreateHostTaskException {
		// BuildGroupTaskFailedException from launch is wrapped in CreateHostTaskException, because
		// that is the only checked type this use case declares.
		try {
			launch(request, response);
		} catch (BuildGroupTaskFailedException e) {
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		// The input must be a CreateSecureEraseTaskInput. Any other CreateTaskInput subtype throws
		// ClassCastException here.
		CreateSecureEraseTaskInput secureEraseTaskInput = (CreateSecureEraseTaskInput) input;
		// A one-element list holding the host object id as text is looked up, so the result
		// describes that single host. For example, host 17 is queried as ["17"].
		List<SsmViewHostdetail> hosts = hostCommandHelper
				.getHostDetailList(Arrays.asList(String.valueOf(secureEraseTaskInput.getHostObjId())));

		// Only the first host's type is checked, and the returned type is kept for buildTask. The
		// running-task check is then applied to the whole list.
		HostTypeEnum hostType = hostCommandHelper.checkRedfishHostType(hosts.get(0));
		hostCommandHelper.checkHostInRunningTask(hosts);

		// Packs hosts and type into one object so buildTask can read them back from the untyped
		// precheck result.
		SecureEraseHostObject precheckArtifact = new SecureEraseHostObject();
		precheckArtifact.setHosts(hosts);
		precheckArtifact.setHostType(hostType);

		return precheckArtifact;
	}

	@Override
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
			throws BuildGroupTaskFailedException {
		// precheckArtifact must be the SecureEraseHostObject returned by precheck, or the cast
		// fails.
		SecureEraseHostObject hostObj = (SecureEraseHostObject) precheckArtifact;
		return buildRedfishTask(input, hostObj.getHostType(), hostObj.getHosts());
	}

	@Override
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		// Starts the group task through the inherited task manager and returns whatever the
		// manager returns.
		return taskManager.startTask(groupTask);
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {
		return callableFactory;
	}

	@Override
	protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
		Map<Object, Object> args = new LinkedHashMap<>();
		CreateSecureEraseTaskInput secureEraseTaskInput = (CreateSecureEraseTaskInput) input;
		args.put("secureErase.controllerId", secureEraseTaskInput.getControllerId());
		args.put("secureErase.enclosuredId", secureEraseTaskInput.getEnclosureId());
		args.put("secureErase.slotId", secureEraseTaskInput.getSlotId());
		args.put("secureErase.timeout", secureEraseTaskInput.getTimeoutSec());

		return args;
	}

	@Override
	protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
		CreateSecureEraseTaskInput input_ = (CreateSecureEraseTaskInput) input;
		Map<Object, Object> args = new LinkedHashMap<>();
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGUMENTS_ADAPTER,
				String.valueOf(input_.getControllerId()), "String");
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGUMENTS_ENCLOSURE,
				String.valueOf(input_.getEnclosureId()), "String");
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGUMENTS_SLOT,
				String.valueOf(input_.getSlotId()), "String");

		return args;
	}

	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
			ITaskManager taskManager) {
		return builder;
	}

	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		return builder;
	}

	@Override
	protected Map<Object, Object> buildTaskMetadata(CreateTaskInput input, HostTypeEnum hostType) {
		CreateSecureEraseTaskInput input_ = (CreateSecureEraseTaskInput) input;
		Map<Object, Object> args = new LinkedHashMap<>();
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGS_REDFISH_CONTROLLER_ID,
				String.valueOf(input_.getControllerId()), "String");
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGS_REDFISH_ENCLOSURE_ID,
				String.valueOf(input_.getEnclosureId()), "String");
		HostCommandArgumentHelper.addArgs(args, SecureEraseConst.TASK_META_DATA_ARGS_REDFISH_SLOT_ID,
				String.valueOf(input_.getSlotId()), "String");
		return args;
	}

	/**
	 * Carries the host list and its Redfish host type from precheck to buildTask through the base
	 * class's untyped artifact.
	 */
	private static class SecureEraseHostObject {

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

}
