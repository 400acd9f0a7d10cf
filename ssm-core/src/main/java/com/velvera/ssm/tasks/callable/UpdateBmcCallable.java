/*
 * Runs a BMC firmware update through the Redfish update service by supplying the BMC-specific
 * parts of the inherited update flow: upload parameters, version text, log file and the wait for
 * the update task. The constructor reads the preserve and backup flags once. It also asks IPMI
 * whether the target is a CMM, which picks the BMC type used in the command name and messages.
 * Waiting is a small state machine: each poll hands an UpdateBmcContext to its current state,
 * which queries the Redfish task and may switch states. Losing the task or the connection leads to
 * waiting on IPMI, and once IPMI answers again the task is marked complete and polling stops.
 */
package com.velvera.ssm.tasks.callable;

import com.google.common.base.Throwables;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.FwInventoryResourceChecker;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.firmware.UpdateBMCParametersResource;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

import org.apache.http.ProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to call redfish API and update BMC via upload image file.
 */
public class UpdateBmcCallable extends UpdateFw {

	private static final Logger LOGGER = LoggerFactory.getLogger(UpdateBmcCallable.class);

	/**
	 * Filled with the BMC type name, so the command reads as that type followed by "update".
	 */
	private static final String CMD_BMC_UPDATE = "%s update";
	private static final String UPDATE_BMC_START = ">>> Start update %s";
	private static final String UPDATE_BMC_FINISH = "Update %s successfully.";

	private final UpdateBmcParams updateParams;
	private final boolean preserveCfg;
	private final boolean preserveSdr;
	private final boolean preserveSsl;
	private FwInventoryResourceChecker fwInventoryResourceChecker;
	private BmcType bmcType;
	private SsmIPMIProvider ssmIPMIProvider;

	public UpdateBmcCallable(RedfishResourceControllerProvider redfishResourceProvider, BMCCommandProvider bmcCmdProvider,
			UpdateFwParams params, SsmIPMIProvider ssmIPMIProvider) {
		super(redfishResourceProvider, bmcCmdProvider, params);
		// Only an UpdateBmcParams is accepted; any other UpdateFwParams fails here with
		// ClassCastException.
		updateParams = (UpdateBmcParams) params;
		preserveCfg = updateParams.isPreserveCfg();
		preserveSdr = updateParams.isPreserveSdr();
		preserveSsl = updateParams.isPreserveSsl();
		backupImg = updateParams.isBackupImg();

		fwInventoryResourceChecker = new FwInventoryResourceChecker(redfishResourceProvider, bmcConfig);
		this.ssmIPMIProvider = ssmIPMIProvider;
		// This IPMI query runs at construction, before any Redfish call, and fixes the type used
		// in every later message and in cmdName.
		boolean isCmm = this.ssmIPMIProvider.provide(bmcConfig).isCMM();
		bmcType = isCmm ? BmcType.CMM_BMC : BmcType.NORMAL_BMC;
		cmdName = String.format(CMD_BMC_UPDATE, bmcType.getType());
	}

	@Override
	public Void call() throws Exception {

		CallableTaskUtil.logTaskInfomation(super.logBuilder, null, String.format(UPDATE_BMC_START, bmcType.getType()));
		super.call();
		return null;
	}

	@Override
	protected void logSuccessMsg() {
		CallableTaskUtil.logTaskInfomation(super.logBuilder, String.format(UPDATE_BMC_FINISH, bmcType.getType()), null);
	}

	@Override
	protected String getVersion() {
		ManagerResourceController managerController = redfishResourceProvider.provide(ManagerResourceController.class,
				bmcConfig);
		try {
			// A Redfish request failure while reading the version is logged at debug level and
			// turned into an empty string, so a missing version does not throw out of this method.
			return String.format("The %s version: %s.", bmcType.getType(), managerController.getFirmwareVersion());
		} catch (ResourceRequestException ex) {
			LOGGER.debug("Fail to get fw version. ex: {}", ex.getMessage(), ex);
			return "";
		}
	}

	@Override
	protected UpdateParametersResource createUploadParam() {
		UpdateBMCParametersResource param = new UpdateBMCParametersResource();
		param.addTarget("/redfish/v1/Managers/1");
		param.setOperationApplyTime("OnStartUpdateRequest");
		param.setPreserveCfg(preserveCfg);
		param.setPreserveSdr(preserveSdr);
		param.setPreserveSsl(preserveSsl);
		// isRoTHost is only set by isBackupImgSupport, so that check must run before this method;
		// for hosts that are not RoT the backup flag is left out of the request.
		if (isRoTHost) {
			param.setBackupImg(backupImg);
		}
		return param;
	}

	@Override
	protected void logToFile(StringBuilder sb) throws IOException {
		Path logPath = CallableTaskUtil.generateLogPath("UpdateBmcLog", bmcConfig, workspacePath);
		LOGGER.debug("logPath: {}", logPath);
		CallableTaskUtil.logToFile(logPath, sb);
	}

	@Override
	protected void pollingUpdateStatus(int taskId) throws TimeoutException, ResourceRequestException {
		// A fresh context per update starts in InitState and carries the IPMI handle that
		// DisConnectionState uses to see when the BMC answers again.
		UpdateBmcContext context = new UpdateBmcContext(taskController, taskId);
		context.setSsmIpmi(ssmIPMIProvider.provide(bmcConfig));
		while (!isUpdateDone) {
			// Check timeout
			endTime = System.currentTimeMillis();
			// The timeout is checked before every poll, so states that can wait indefinitely, such
			// as DisConnectionState while the BMC stays silent, are still bounded by this check.
			CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

			// Handle the task state
			context.handle();

			// Get the current task information
			LOGGER.debug("current state: {}", context.getState().getClass());
			taskInfo = context.getTaskInfo();
			// Update the percentage
			if (context.getTaskInfo() != null) {
				// The task's own progress fills the upper half of the bar: task 0% gives 50, 41%
				// gives 50 + 20 = 70 with integer division, and 100% gives 100.
				int updatePercentage = 50 + (context.getTaskInfo().getPercentage() / 2);
				percentage.set(updatePercentage);
			}

			// EndState is tested right after handle, so the pass that reaches EndState stops the
			// loop without another sleep.
			if (context.getState() instanceof EndState) {
				isUpdateDone = true;
			} else {
				ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
			}
		}
	}

	public UpdateBmcParams getUpdateBmcParam() {
		return this.updateParams;
	}

	@Override
	protected boolean isBackupImgSupport() throws ResourceRequestException {
		// Runs the RoT query every time, even when no backup is asked for, because
		// createUploadParam later reads isRoTHost.
		isRoTHost = fwInventoryResourceChecker.isROT();

		// With no backup requested the update may proceed on any host; with a backup requested,
		// only a RoT host passes.
		if (!backupImg) {
			return true;
		}

		return isRoTHost;
	}

	/**
	 * Per-update mutable data shared by the states: the current state, the IPMI handle, the task
	 * controller, the task id and the last task record seen, which stays null until a poll returns
	 * one.
	 */
	private static class UpdateBmcContext {
		private UpdateTaskState state;
		private SsmIPMI ssmIpmi;
		private TaskServiceController taskController;
		private int taskId;
		private com.velvera.ssm.redfish.task.Task taskInfo;

		public UpdateBmcContext(TaskServiceController taskController, int taskId) {
			state = InitState.get();
			this.taskController = taskController;
			this.taskId = taskId;
		}

		public void handle() throws ResourceRequestException {
			this.state.handle(this);
		}

		public void setState(UpdateTaskState state) {
			this.state = state;
		}

		public UpdateTaskState getState() {
			return state;
		}

		public SsmIPMI getSsmIpmi() {
			return ssmIpmi;
		}

		public void setSsmIpmi(SsmIPMI ssmIpmi) {
			this.ssmIpmi = ssmIpmi;
		}

		public TaskServiceController getTaskController() {
			return taskController;
		}

		public int getTaskId() {
			return taskId;
		}

		public com.velvera.ssm.redfish.task.Task getTaskInfo() {
			return taskInfo;
		}

		public void setTaskInfo(com.velvera.ssm.redfish.task.Task taskInfo) {
			this.taskInfo = taskInfo;
		}
	}

	/**
	 * A state reads the context and may call setState; the next handle call then runs the new
	 * state.
	 */
	private interface UpdateTaskState {
		void handle(UpdateBmcContext context) throws ResourceRequestException;
	}

	private static boolean isProtocolException(Throwable ex) {
		return ex instanceof ProtocolException;
	}

	private static class InitState implements UpdateTaskState {

		/**
		 * States hold no data of their own, so a single shared instance per class serves every
		 * context.
		 */
		private static UpdateTaskState instance = new InitState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) throws ResourceRequestException {
			try {
				// Polls the task; while it reports any state other than RUNNING, the context stays
				// in InitState and the poll repeats.
				com.velvera.ssm.redfish.task.Task taskInfo = context.getTaskController()
						.getTaskById(context.getTaskId());
				if (taskInfo.getTaskState() == TaskState.RUNNING) {
					context.setState(RunningState.get());
				}
				context.setTaskInfo(taskInfo);
			} catch (ResourceNoResponseException ex) {
				// No response jumps straight to waiting on IPMI; a missing task goes to
				// PreDisConnectionState, which keeps polling until the connection drops.
				context.setState(DisConnectionState.get());
			} catch (ResourceNotFoundException ex) {
				context.setState(PreDisConnectionState.get());
			} catch (ResourceUnexpectedException e) {
				// An unexpected error counts as a disconnect only when its root cause is an HTTP
				// ProtocolException; any other unexpected error propagates out of polling.
				Throwable t = Throwables.getRootCause(e);
				if (isProtocolException(t)) {
					context.setState(DisConnectionState.get());
				} else {
					throw e;
				}
			}
		}
	}

	private static class RunningState implements UpdateTaskState {
		private static UpdateTaskState instance = new RunningState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) throws ResourceRequestException {
			try {
				com.velvera.ssm.redfish.task.Task taskInfo = context.getTaskController()
						.getTaskById(context.getTaskId());
				// Only COMPLETED moves on; a task that stays RUNNING keeps this state and its
				// record is refreshed on each poll.
				if (taskInfo.getTaskState() == TaskState.COMPLETED) {
					context.setState(FinishState.get());
				}
				context.setTaskInfo(taskInfo);
			} catch (ResourceNoResponseException ex) {
				context.setState(DisConnectionState.get());
			} catch (ResourceNotFoundException ex) {
				context.setState(PreDisConnectionState.get());
			} catch (ResourceUnexpectedException e) {
				Throwable t = Throwables.getRootCause(e);
				if (isProtocolException(t)) {
					context.setState(DisConnectionState.get());
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * A completed task does not end polling: this state keeps reading the task until it disappears
	 * or the BMC stops answering, and only the later reconnect reaches EndState.
	 */
	private static class FinishState implements UpdateTaskState {
		private static UpdateTaskState instance = new FinishState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) throws ResourceRequestException {
			try {
				com.velvera.ssm.redfish.task.Task taskInfo = context.getTaskController()
						.getTaskById(context.getTaskId());
				context.setTaskInfo(taskInfo);
			} catch (ResourceNoResponseException ex) {
				context.setState(DisConnectionState.get());
			} catch (ResourceNotFoundException ex) {
				context.setState(PreDisConnectionState.get());
			} catch (ResourceUnexpectedException e) {
				Throwable t = Throwables.getRootCause(e);
				if (isProtocolException(t)) {
					context.setState(DisConnectionState.get());
				} else {
					throw e;
				}
			}
		}
	}

	private static class PreDisConnectionState implements UpdateTaskState {
		private static UpdateTaskState instance = new PreDisConnectionState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) throws ResourceRequestException {
			try {
				// A successful read leaves this state unchanged, so it moves on only when the BMC
				// stops answering or a protocol error occurs.
				context.getTaskController().getTaskById(context.getTaskId());
			} catch (ResourceNoResponseException ex) {
				context.setState(DisConnectionState.get());
			} catch (ResourceNotFoundException ex) {
				// Setting the same instance keeps polling in this state.
				context.setState(get());
			} catch (ResourceUnexpectedException e) {
				Throwable t = Throwables.getRootCause(e);
				if (isProtocolException(t)) {
					context.setState(DisConnectionState.get());
				} else {
					throw e;
				}
			}
		}
	}

	private static class DisConnectionState implements UpdateTaskState {
		private static UpdateTaskState instance = new DisConnectionState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) {
			// Uses IPMI rather than Redfish to detect the BMC coming back; until isAlive returns
			// true the state is kept and the loop sleeps and retries.
			if (context.getSsmIpmi().isAlive()) {
				context.setState(ReConnectionState.get());
			}
		}
	}

	private static class ReConnectionState implements UpdateTaskState {

		private static UpdateTaskState instance = new ReConnectionState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) {
			// Reuses the last task record when one was seen, else a blank one, and marks it
			// COMPLETED at 100%, which polling turns into 50 + 100 / 2 = 100 percent.
			com.velvera.ssm.redfish.task.Task taskInfo = context.getTaskInfo() != null
					? context.getTaskInfo() : new com.velvera.ssm.redfish.task.Task();
			taskInfo.setTaskState(TaskState.COMPLETED);
			taskInfo.setPercentage(100);
			// The end time is the local clock at reconnect, in epoch milliseconds.
			taskInfo.setEndTime(Optional.of(new Date().getTime()));
			context.setTaskInfo(taskInfo);
			context.setState(EndState.get());
		}
	}

	/**
	 * Terminal state: handle only logs, and pollingUpdateStatus stops once it sees this state.
	 */
	private static class EndState implements UpdateTaskState {
		private static UpdateTaskState instance = new EndState();

		public static UpdateTaskState get() {
			return instance;
		}

		@Override
		public void handle(UpdateBmcContext context) {
			LOGGER.debug("Finish state change.");
		}
	}

}
