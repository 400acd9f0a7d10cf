/*
 * Creates a task that exports the BMC SEL of a set of hosts, filling in the hooks of
 * AbstractCreateTaskInteractor. The execute method hands the input to the inherited launch. The
 * precheck method loads the hosts, checks that their types match and that none is in a running
 * task, and takes the type from the first host. It also sets a default command name, then packs
 * the hosts and type into an ExportSelHostObject that the two-argument buildTask unpacks for
 * redfishTaskBuilder. Unlike the MEL variant, it checks no host addresses and uses checkHostType.
 */
package com.velvera.ssm.usecase.exportsel.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.callable.ExportSelImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.exportsel.CreateExportSelTaskInteractor;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskInput;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskOutput;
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

public class CreateExportSelTaskInteractorImpl extends AbstractCreateTaskInteractor implements CreateExportSelTaskInteractor {
	
	/**
	 * 15 * 60 = 900 seconds, and getDefaultTimeoutSec reports this value.
	 */
	private static final int DEFAULT_TIMEOUT_SEC = 15 * 60;
	
	public CreateExportSelTaskInteractorImpl( CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}
	
	private static Logger logger = LoggerFactory.getLogger(CreateExportSelTaskInteractorImpl.class);
	
	@Override
	public void execute(ExportSelTaskInput input, ExportSelTaskOutput output) throws CreateHostTaskException {
	
		try {
			launch(input, output);
		} catch (BuildGroupTaskFailedException e) {
			// Rewraps the build failure as the CreateHostTaskException that the interface
			// declares.
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		// The cast requires an ExportSelTaskInput; any other subtype throws ClassCastException.
		ExportSelTaskInput exportSelTaskInput = (ExportSelTaskInput)input;
		List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(exportSelTaskInput.getHosts());
		hostCommandHelper.checkHostTypeDifference(hosts);
		hostCommandHelper.checkHostInRunningTask(hosts);
		// Only the first host decides the type, which relies on the earlier type-difference check;
		// an empty list that gets past the earlier checks fails at get(0).
		HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));
		// This changes the caller's input object, so the debug line in buildTask logs "Export BMC
		// SEL" when no name was given.
		initCommandName(input);
		ExportSelHostObject precheckArtifact = new ExportSelHostObject();
		precheckArtifact.setHosts(hosts);
		precheckArtifact.setHostType(hostType);
		return precheckArtifact;
	}
	
	private void initCommandName(CreateTaskInput input) {
		// Only null is replaced; an empty name is kept as it is.
		if(input.getCmdName() == null)
			input.setCmdName("Export BMC SEL");
	}

	protected StatusFutureTask<?> buildTask(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
		
		StatusFutureTask<?> statusFutureTask = null;
		statusFutureTask = redfishTaskBuilder(input, hostType, hosts);
		logger.debug("build {} task, host type: {}, task id: {}", 
				new Object[] {input.getCmdName(), hostType, (statusFutureTask != null) ? statusFutureTask.getTaskId() : ""});
		return statusFutureTask;
	}

	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
		// Expects exactly the holder that precheck returns; another object type throws
		// ClassCastException.
		ExportSelHostObject artifact = (ExportSelHostObject) precheckArtifact;
		return buildTask(input, artifact.getHostType(), artifact.getHosts());
	}
	
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		return taskManager.startTask(groupTask);
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {
		return ExportSelImplementorFactory.getInstance();
	}

	@Override
	protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
		return Collections.emptyMap();
	}

	@Override
	protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) { 
		return Collections.emptyMap();
	}
	

	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
		return builder;
	}

	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		return builder;
	}

	@Override
	protected int getDefaultTimeoutSec() {
		return DEFAULT_TIMEOUT_SEC;
	}
	
	/**
	 * Carries precheck's hosts and type to buildTask; both fields are null until precheck sets
	 * them.
	 */
	private static final class ExportSelHostObject {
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
