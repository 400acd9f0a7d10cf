/*
 * Creates a task that exports the MEL of a set of hosts, filling in the hooks of
 * AbstractCreateTaskInteractor. The execute method hands the input to the inherited launch. The
 * precheck method loads and validates the host details and packs the hosts and their type into an
 * ExportMelHostObject. The two-argument buildTask unpacks that holder and builds the task through
 * redfishTaskBuilder. The argument hooks return empty maps, both listener hooks return their
 * builder unchanged, and the implementor factory is the ExportMelImplementorFactory instance.
 */
package com.velvera.ssm.usecase.exportmel.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.ExportMelImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.exportmel.CreateExportMelTaskInteractor;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskInput;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskOutput;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateExportMelTaskInteractorImpl  extends AbstractCreateTaskInteractor implements
	CreateExportMelTaskInteractor {
	
	/**
	 * 15 * 60 = 900 seconds, and getDefaultTimeoutSec reports this value.
	 */
	private static final int DEFAULT_TIMEOUT_SEC = 15 * 60;
	
	public CreateExportMelTaskInteractorImpl( CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}
	
	private static Logger logger = LoggerFactory.getLogger(CreateExportMelTaskInteractorImpl.class);
	
	@Override
	public void execute(ExportMelTaskInput input, ExportMelTaskOutput output) throws CreateHostTaskException {
	
		// launch can throw BuildGroupTaskFailedException, which the use-case interface does not
		// declare, so it is wrapped in CreateHostTaskException.
		try {
			launch(input, output);
		} catch (BuildGroupTaskFailedException e) {
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		// The cast requires an ExportMelTaskInput; any other CreateTaskInput subtype fails here
		// with ClassCastException.
		ExportMelTaskInput exportMelTaskInput = (ExportMelTaskInput)input;
		List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(exportMelTaskInput.getHosts());
		hostCommandHelper.checkHostTypeDifference(hosts);
		// Each host's address is checked one by one, before the running-task check.
		for(SsmViewHostdetail host : hosts) {
			hostCommandHelper.checkHostAddress(host);
		}
		hostCommandHelper.checkHostInRunningTask(hosts);
		// The type is read from the first host only, which relies on checkHostTypeDifference
		// having run first. An empty list that gets past the earlier checks would throw
		// IndexOutOfBoundsException here.
		HostTypeEnum hostType = hostCommandHelper.checkRedfishHostType(hosts.get(0));
		ExportMelHostObject precheckArtifact = new ExportMelHostObject();
		precheckArtifact.setHosts(hosts);
		precheckArtifact.setHostType(hostType);
		return precheckArtifact;
	}
	
	protected int getDefaultTimeoutSec() {
		return DEFAULT_TIMEOUT_SEC;
	}
	
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
		
		StatusFutureTask<?> statusFutureTask = null;
		statusFutureTask = redfishTaskBuilder(input, hostType, hosts);
		// If the builder returned null, an empty string is logged in place of the task id.
		logger.debug("build {} task, host type: {}, task id: {}", 
				new Object[] {input.getCmdName(), hostType, (statusFutureTask != null) ? statusFutureTask.getTaskId() : ""});
		return statusFutureTask;
	}
	

	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
		// Expects exactly the holder that precheck returns; another object type throws
		// ClassCastException.
		ExportMelHostObject artifact = (ExportMelHostObject) precheckArtifact;
		return buildTask(input, artifact.getHostType(), artifact.getHosts());
	}
	
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		return taskManager.startTask(groupTask);
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {		
		return ExportMelImplementorFactory.getInstance();
	}

	@Override
	protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
		return Collections.emptyMap();
	}

	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder,
			ITaskManager taskManager) {
		return builder;
	}

	@Override
	protected Boolean isArtifact() {
		return true;
	}

	@Override
	protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) { 
		return Collections.emptyMap();
	}

	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		return builder;
	}
	
	
	/**
	 * Carries precheck's results to buildTask; both fields stay null until precheck sets them.
	 */
	private static final class ExportMelHostObject {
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
