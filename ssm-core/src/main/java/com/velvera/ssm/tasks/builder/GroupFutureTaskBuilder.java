/*
 * Collects hosts, arguments, an optional task id, workspace, timeout, listener setting, event bus
 * and host type through chained setters. build then turns them into one task. With exactly one
 * host, it wraps that host's callable directly. Otherwise it creates a GroupFutureTask and fills
 * its sub-task list with one task per host. Each callable comes from the injected factory, with
 * BMC credentials taken from the host record. Each task gets the host address as metadata, and
 * gets event listeners when both the bus and the setting are set.
 */
package com.velvera.ssm.tasks.builder;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.GetArtifactFutureTask;
import com.velvera.ssm.tasks.GroupFutureTask;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.TaskConstants;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.factory.CreateImplementorFailedException;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.redfish.AsyncTaskImpl;
import com.velvera.ssm.usecase.bmc.BmcInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>GroupFutureTaskBuilder</code> help setup the task data (include workspace, timeout, command)
 * <code>GroupFutureTask</code> support single host and multiple host, for each host, the builder creates a
 * Callable through the given <code>IGenericImplementorFactory</code>.
 * 
 */
public class GroupFutureTaskBuilder<V> {
	private static Logger logger = LoggerFactory.getLogger(GroupFutureTaskBuilder.class);
	private final IGenericImplementorFactory<V> callableFactory;

	/**
	 * Only setHosts sets this list, and build needs it non-null because isSingleHost calls size on
	 * it.
	 */
	private List<SsmViewHostdetail> mHostRestList;
	private Map<Object, Object> args;
	/**
	 * A given task id is used as-is, and it also stops the workspace from getting an id suffix.
	 */
	private Optional<Long> taskId = Optional.empty();
	/**
	 * build may replace this value with the workspace plus File.separator plus the id, so
	 * afterwards it holds the extended path.
	 */
	private Optional<String> optWorkSpace = Optional.empty();
	private Optional<Integer> optTimeoutSec = Optional.empty();
	private Optional<TaskListenerSetting> setting = Optional.empty();
	private Optional<EventBus> eventBus = Optional.empty();
	/**
	 * Only IPMI_HOST changes behaviour here, by choosing RMCP+ instead of Redfish.
	 */
	private Optional<HostTypeEnum> hostType = Optional.empty();

	private GroupFutureTaskBuilder(IGenericImplementorFactory<V> callableFactory) {
		this.callableFactory = callableFactory;
	}

	/**
	 * Create the builder.
	 * @param callableFactory The callable factory to create a Callable while one host in <code>setHosts</code>
	 *
	 * @param <V> The return type of the task
	 * @return a builder
	 */
	public static <V> GroupFutureTaskBuilder<V> create(IGenericImplementorFactory<V> callableFactory) {
		return new GroupFutureTaskBuilder<>(callableFactory);
	}

	public GroupFutureTaskBuilder<V> setTaskId(long taskId) {
		this.taskId = Optional.of(taskId);
		return this;
	}

	public GroupFutureTaskBuilder<V> setWorkSpace(String workSpace) {
		this.optWorkSpace = Optional.of(workSpace);
		return this;
	}
	
	public GroupFutureTaskBuilder<V> setTimeout(int timeoutSec) {
		this.optTimeoutSec = Optional.of(timeoutSec);
		return this;
	}
	
	/**
	 * Set multiple hosts for multiple task.
	 * @param aHosts hosts for generated task
	 * @return this builder for chain call methods
	 */
	public GroupFutureTaskBuilder<V> setHosts(SsmViewHostdetail... aHosts) {
		// Arrays.asList gives a fixed-size list over the varargs array. With no hosts the list is
		// empty, and build takes the multiple-host path, producing a group with no sub-tasks.
		mHostRestList = Arrays.asList(aHosts);
		return this;
	}
	
	/**
	 * Set argument metadata.
	 * 	format of args :
	 * 		<pre> {@code 
	 * 			{"targetArgument_1" : { "type": "file", "value": "path"}, 
	 * 			 "targetArgument_2" : { "type": "string", "value": "password"}}
	 *      }
	 *      </pre>
	 * @param args arguments metadata
	 * @return this builder for chain call methods
	 */
	public GroupFutureTaskBuilder<V> setArgs(Map<Object, Object> args) {
		// The same map is handed to every host's callable.
		this.args = args;
		return this;
	}
	
	public GroupFutureTaskBuilder<V> setTaskListenerSetting(TaskListenerSetting setting) {
		this.setting = Optional.of(setting);
		return this;
	}

	public GroupFutureTaskBuilder<V> setDomainEventBus(EventBus eventBus) {
		this.eventBus = Optional.of(eventBus);
		return this;
	}

	public GroupFutureTaskBuilder<V> setHostType(HostTypeEnum hostType) {
		this.hostType = Optional.of(hostType);
		return this;
	}

	private boolean isSingleHost() {
		return this.mHostRestList.size() == 1;
	}

	public StatusFutureTask<V> build() throws BuildGroupTaskFailedException {
		try {
			if (isSingleHost()) {
				return setupSingleTask();
			} else {
				return setupMultipleTask();
			}
		} catch (com.velvera.ssm.tasks.factory.InvalidArgsException ex) {
			throw new InvalidArgsException(ex.getMessage());
		} catch (com.velvera.ssm.tasks.factory.InvalidWorkSpaceException ex) {
			throw new InvalidWorkSpaceException(ex.getMessage());
		} catch (com.velvera.ssm.tasks.factory.InvalidTimeoutException ex) {
			throw new InvalidTimeoutException(ex.getMessage());
		} catch (CreateImplementorFailedException ex) {
			throw new BuildGroupTaskFailedException(ex.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private StatusFutureTask<V> setupMultipleTask() throws CreateImplementorFailedException {
		List<StatusFutureTask<V>> subTasks = new ArrayList<>();

		StatusFutureTask<V> task = null;
		if (taskId.isPresent()) {
			long specialTaskId = taskId.get();
			// The group is constructed with the still-empty list, and buildFromSsmView fills that
			// list afterwards.
			task = (StatusFutureTask<V>) new GroupFutureTask(subTasks, specialTaskId);
		} else {
			task = (StatusFutureTask<V>) new GroupFutureTask(subTasks);
			// Without a given id, the group's generated id extends the workspace before any
			// callable is created.
			long groupTaskId = task.getTaskId();
			setWorkSpaceWithGroupTaskId(groupTaskId);
		}

		// This runs after the workspace update, so every host's callable receives the extended
		// workspace.
		buildFromSsmView(subTasks);

		return task;
	}

	@SuppressWarnings("unchecked")
	private StatusFutureTask<V> setupSingleTask() throws CreateImplementorFailedException {
		SsmViewHostdetail webObj = mHostRestList.get(0);
		long id;
		if (taskId.isPresent()) {
			id = taskId.get();
		} else {
			// A single host has no group, so a fresh id from UniqueIdUtil serves both as the task
			// id and as the workspace suffix.
			id = UniqueIdUtil.getLongId();
			setWorkSpaceWithGroupTaskId(id);
		}

		// genCallable reads optWorkSpace, so the workspace must be updated before this call.
		Callable<V> callable = genCallableWithBmcInfo(webObj);
		return genTask(callable, webObj, id);
	}

	private void setWorkSpaceWithGroupTaskId(long groupTaskId) {
		if (!taskId.isPresent()) {
			// With no workspace set, nothing changes, and callables receive a null workspace.
			if(optWorkSpace.isPresent()) {
				setWorkSpace(StringUtil.apendStrings(optWorkSpace.get(),File.separator, groupTaskId));
			}
		}
	}

	private Callable<V> genCallableWithBmcInfo(SsmViewHostdetail webObj) throws CreateImplementorFailedException {
		String hostIP = webObj.getIpmiAddress();
		String hostID = webObj.getIpmiId();
		String hostPW = webObj.getIpmiPassword();

		BmcProtocol protocol;
		// Any other host type, or none, falls back to Redfish.
		if (hostType.isPresent() && hostType.get().equals(HostTypeEnum.IPMI_HOST)) {
			protocol = BmcProtocol.RMCPPLUS;
		} else {
			protocol = BmcProtocol.REDFISH;
		}
		// The stored password passes through EncryptorUtil.decode before it goes into BmcInfo.
		BmcInfo bmcInfo = new BmcInfo(hostIP, hostID, EncryptorUtil.decode(hostPW), protocol);
		return genCallable(webObj.getInstanceId(), webObj.getHostObjectId(), webObj.getHostName(), bmcInfo, args);
	}

	@SuppressWarnings("unchecked")
	private boolean buildFromSsmView(List<StatusFutureTask<V>> emptySubTasks) throws CreateImplementorFailedException {
		// With no hosts, it returns false and leaves the list empty. A null list cannot get here
		// through build, because isSingleHost would throw first.
		if (mHostRestList == null || mHostRestList.isEmpty()) {
			return false;
		}

		for (SsmViewHostdetail webObj : mHostRestList) {
			Callable<V> callable = genCallableWithBmcInfo(webObj);
			// Sub-tasks are built with the constructors that take no id.
			emptySubTasks.add(genTask(callable, webObj));
		}

		return true;
	}

	private StatusFutureTask<V> genTask(Callable<V> callable, SsmViewHostdetail hostDetail) {
		return genTask(callable, hostDetail, null);
	}

	private StatusFutureTask<V> genTask(Callable<V> callable, SsmViewHostdetail hostDetail, Long id) {
		StatusFutureTask<V> task;
		// Callables that report artifacts get a GetArtifactFutureTask, so artifact queries reach
		// them, while others get an AsyncTaskImpl. A null id selects the constructor without an
		// id.
		if (callable instanceof TaskArtifactAware) {
			task = id == null ? new GetArtifactFutureTask<V>(callable) : new GetArtifactFutureTask<V>(callable, id);
		} else {
			task = id == null ? new AsyncTaskImpl<V>(callable) : new AsyncTaskImpl<V>(callable, id);
		}
		assignSubTaskAddress(task, hostDetail.getIpmiAddress());
		assignSubTaskEventListener(task, hostDetail);
		return task;
	}
	
	private Callable<V> genCallable(final Integer instanceId, final Integer hostOid, final String hostName, BmcInfo bmcInfo,
									Map<Object, Object> args) throws CreateImplementorFailedException {
		String strWorkSpace = optWorkSpace.isPresent() ? optWorkSpace.get() : null;
		// An unset workspace and timeout reach the factory as null and 0.
		Integer timeoutSec = optTimeoutSec.isPresent() ? optTimeoutSec.get() : 0;

		return callableFactory.create(new HostImplementorInfo()
														.setInstanceId(instanceId)
														.setHostOid(hostOid)
														.setHostName(hostName)
														.setBmcInfo(bmcInfo)
														.setArgs(args)
														.setWorkSpace(strWorkSpace)
														.setTimeoutSec(timeoutSec));
	}

	private void assignSubTaskAddress(StatusFutureTask<V> subTask, String address) {
		// The host's IPMI address is stored under TASK_META_DATA_ADDRESS on every task this
		// builder makes, single or sub-task.
		subTask.putData(TaskConstants.TASK_META_DATA_ADDRESS, address);
	}
	
	private void assignSubTaskEventListener(StatusFutureTask<V> subTask, SsmViewHostdetail hostDetail) {
		// Listeners need both the event bus and the setting. If either is missing, the task gets
		// no listeners.
		if (!eventBus.isPresent() || !setting.isPresent()) {
			return;
		}

		try {
			List<ICmdTaskEventListener> listeners = TaskEventListenerBuilder.create().setDomainEventBus(eventBus.get())
					.setHostName(hostDetail.getHostName()).setInstanceId(hostDetail.getInstanceId())
					.setTaskListenerSetting(setting.get()).build();
			// Each listener is cast to ITaskEventListener. If building the listeners fails, the
			// failure is only logged, and the task is still returned without them.
			listeners.stream().map(l -> (ITaskEventListener) l).forEach(subTask::addListeners);
		} catch (BuildTaskEventListenerFailedException e) {
			logger.warn("Can't build task event listener, ", e);
		}
	}
}
