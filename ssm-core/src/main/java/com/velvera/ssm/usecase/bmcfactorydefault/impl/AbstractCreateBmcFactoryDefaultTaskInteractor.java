/*
 * Shared base for the factory-default interactors, whose subclasses supply only the command name
 * and the implementor factory. execute passes the input to the inherited launch. precheck resolves
 * and checks the hosts, takes the host type from the first host, fills in a missing command name
 * and returns a holder that the two-argument buildTask unpacks. The three-argument buildTask
 * always goes through the inherited redfishTaskBuilder, and the group builder receives a
 * BmcFactoryDefaultTaskListenerSetting and the event bus.
 */
package com.velvera.ssm.usecase.bmcfactorydefault.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.listener.setting.impl.BmcFactoryDefaultTaskListenerSetting;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultInput;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultOutput;
import com.velvera.ssm.usecase.bmcfactorydefault.CreateBmcFactoryDefaultTaskInteractor;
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

public abstract class AbstractCreateBmcFactoryDefaultTaskInteractor extends AbstractCreateTaskInteractor
		implements CreateBmcFactoryDefaultTaskInteractor {

	/**
	 * Default task timeout in seconds, reported through getDefaultTimeoutSec for both subclasses.
	 */
	private final static int DEFAULT_TIMEOUT_SEC = 900; // 15m
	private static Logger logger = LoggerFactory.getLogger(AbstractCreateBmcFactoryDefaultTaskInteractor.class);

	protected AbstractCreateBmcFactoryDefaultTaskInteractor(CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}

	/**
	 * Name each subclass supplies; initCommandName copies it into the input only when the caller
	 * left the name null.
	 */
	public abstract String getCommandName();

	/**
	 * A BuildGroupTaskFailedException from the inherited launch is wrapped, so execute throws only
	 * CreateHostTaskException.
	 */
	@Override
	public void execute(BmcFactoryDefaultInput input, BmcFactoryDefaultOutput output) throws CreateHostTaskException {
		try {
			launch(input, output);
		} catch (BuildGroupTaskFailedException e) {
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		// The cast requires a BmcFactoryDefaultInput; any other CreateTaskInput subtype fails with
		// ClassCastException.
		BmcFactoryDefaultInput factoryDefaultInput = (BmcFactoryDefaultInput)input;
		
		List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(factoryDefaultInput.getHosts());		
        
		hostCommandHelper.checkHostTypeDifference(hosts);
        hostCommandHelper.checkHostInRunningTask(hosts);
        
        // The first host's type becomes the type of the whole task, so the type-difference check
        // above has to run before this single read.
        HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));
		
        // This mutates input, so later readers of getCmdName on the same object, such as the debug
        // log in buildTask, see the default name.
        initCommandName(input);
        
        BMCFactoryDefaultHostObject precheckArtifact = new BMCFactoryDefaultHostObject();
        precheckArtifact.setHosts(hosts);
        precheckArtifact.setHostType(hostType);
		return precheckArtifact;
	}
	
	/**
	 * A non-null caller-supplied name is kept; for example, a null cmdName on the CMM interactor
	 * becomes "Load Factory CMM Setting".
	 */
	private void initCommandName(CreateTaskInput input) {
		if(input.getCmdName() == null)
			input.setCmdName(this.getCommandName());
	}

	@Override
	protected int getDefaultTimeoutSec() {
		return DEFAULT_TIMEOUT_SEC;
	}

	/**
	 * hostType is passed to redfishTaskBuilder and logged, but no branch picks a different builder
	 * by type.
	 */
	@Override
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, HostTypeEnum hostType, List<SsmViewHostdetail> hosts)
			throws BuildGroupTaskFailedException {
		
		StatusFutureTask<?> statusFutureTask = null;
		statusFutureTask = redfishTaskBuilder(input, hostType, hosts);
		
		// A null task is logged with an empty task id instead of being dereferenced.
		logger.debug("build {} task, host type: {}, task id: {}", input.getCmdName(), hostType,
				(statusFutureTask != null) ? statusFutureTask.getTaskId() : "");
		return statusFutureTask;
	}

	/**
	 * precheckArtifact must be the BMCFactoryDefaultHostObject that precheck returns, or the cast
	 * fails.
	 */
	@Override
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
			throws BuildGroupTaskFailedException {
		BMCFactoryDefaultHostObject artifact = (BMCFactoryDefaultHostObject)precheckArtifact;
		return buildTask(input, artifact.getHostType(), artifact.getHosts());
	}

	@Override
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		return taskManager.startTask(groupTask);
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

	/**
	 * Only the group builder gets a listener setting and the inherited eventBus; the SUM builder
	 * variant above returns its builder untouched.
	 */
	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		BmcFactoryDefaultTaskListenerSetting setting = new BmcFactoryDefaultTaskListenerSetting();
       
		builder
           .setTaskListenerSetting(setting)
           .setDomainEventBus(eventBus);
        return builder;
	}
	
	/**
	 * Carries precheck's host list and host type to buildTask; both fields stay null until
	 * precheck sets them.
	 */
	private final static class BMCFactoryDefaultHostObject {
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
