/*
 * Creates firmware update tasks for BMC or CMM controllers on a group of hosts. The precheck step
 * checks that the hosts are of one type and, if asked, not busy. It then checks the uploaded image
 * and copies it into the task directory. It also fills in a default timeout and command name and
 * packs the hosts and host type into a holder that buildTask unpacks. Task arguments depend on the
 * host type: IPMI gets overwrite flags that invert the preserve options, with the file placed
 * first. Redfish gets preserve flags whose key prefix depends on the command name, so subclasses
 * steer both the task name and the Redfish keys through getCommandName.
 */
package com.velvera.ssm.usecase.updatebmc.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.UpdateBmcCallableFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiUpdateBMCTaskListenerSetting;
import com.velvera.ssm.tasks.listener.setting.impl.RedfishUpdateBMCTaskListenerSetting;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.hostcommand.HostTaskWithUploadFileInput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.task.createtask.UploadFileNotFoundException;
import com.velvera.ssm.usecase.updatebmc.CreateUpdateBmcTaskInteractor;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcInput;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcOutput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCreateUpdateBmcTaskInteractor extends AbstractCreateTaskInteractor implements CreateUpdateBmcTaskInteractor {
	private static Logger   logger                 = LoggerFactory.getLogger(AbstractCreateUpdateBmcTaskInteractor.class);
	/**
	 * Used by initTimeout only when the input's timeout is 0; 2400 seconds is 40 minutes.
	 */
	private final static int DEFAULT_TIMEOUT_SEC   = 2400;
	private final static String FILE                 = "file";
	private final static String OVERWRITE_CFG        = "overwrite_cfg";
	private final static String OVERWRITE_SDR        = "overwrite_sdr";
	private final static String OVERWRITE_SSL        = "overwrite_ssl";
	private final static String BACKUP_IMG           = "backup_img";
	/**
	 * Message thrown by validateInputArgs, which runs for Redfish hosts only.
	 */
	private final static String OPTION_INVALID       = "If you do not preserve BMC configurations, you can't preserve SDR data and SSL data.";

	public AbstractCreateUpdateBmcTaskInteractor(CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}

	@Override
	public void execute(UpdateBmcInput input, UpdateBmcOutput output) throws CreateHostTaskException {
		logger.debug("Input value isPreserveConfig:{}, isPreserveSDR: {}, isPreserveSsl: {}", input.isPreserveConfig(), input.isPreserveSdr(), input.isPreserveSsl());
		// A missing upload is rethrown unchanged so callers can tell it apart; group build
		// failures are wrapped in CreateHostTaskException.
		try {
			launch(input, output);
		}
		catch (UploadFileNotFoundException e) {
			throw e;
		}
		catch (BuildGroupTaskFailedException e) {
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		// Precondition: every input reaching this interactor is an UpdateBmcInput, otherwise the
		// cast throws ClassCastException.
		UpdateBmcInput updateBmcInput = (UpdateBmcInput) input;

		List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(updateBmcInput.getHosts());
		// Only the first host's type is read below, so the list must hold a single host type.
		hostCommandHelper.checkHostTypeDifference(hosts);
		if (input.isCheckTargetAvailable()) {
			hostCommandHelper.checkHostInRunningTask(hosts);
		}
		HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));

		// The check must come before the copy, which reads the image file's name and path and
		// cannot handle a null file.
		checkImageFile(updateBmcInput);
		// On a fresh copy this repoints the input's image file at the task-directory copy, so
		// arguments built later use that path.
		copyImageFileToTaskDir(updateBmcInput);

		// Runs before task building so the default timeout is already in the input.
		initTimeout(input);
		// An explicit command name is kept; otherwise the subclass name is used, which later
		// selects the CMM or BMC keys for Redfish.
		initCommandName(input);

		UpdateBMCHostObject precheckArtifact = new UpdateBMCHostObject();
		precheckArtifact.setHosts(hosts);
		precheckArtifact.setHostType(hostType);
		return precheckArtifact;
	}

	private void initCommandName(CreateTaskInput input) {
		if (input.getCmdName() == null) {
			input.setCmdName(getCommandName());
		}
	}

	@Override
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
		// Precondition: the artifact is the UpdateBMCHostObject returned by precheck.
		UpdateBMCHostObject artifact = (UpdateBMCHostObject) precheckArtifact;
		return super.buildTask(input, artifact.getHostType(), artifact.getHosts());
	}

	@Override
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		return taskManager.startTask(groupTask);
	}

	@Override
	protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
		// A LinkedHashMap keeps arguments in the order they are added.
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		switch (hostType) {
		case IPMI_HOST:
			// IPMI takes overwrite flags, so preserveConfig=true becomes overwrite_cfg="false";
			// SSL is not passed for IPMI.
			HostCommandArgumentHelper.addArgs(args, OVERWRITE_CFG, String.valueOf(!((UpdateBmcInput) input).isPreserveConfig()), "boolean");
			HostCommandArgumentHelper.addArgs(args, OVERWRITE_SDR, String.valueOf(!((UpdateBmcInput) input).isPreserveSdr()), "boolean");
			HostCommandArgumentHelper.addArgs(args, BACKUP_IMG, String.valueOf(((UpdateBmcInput) input).isBackupImg()), "boolean");
			// The helper's returned map replaces args, so the image file argument ends up at the
			// head.
			args = HostCommandArgumentHelper.putFileArgAtHead(args, ((HostTaskWithUploadFileInput) input).getImageFile());
			break;
		case REDFISH_HOST:
			// Throws the unchecked IllegalArgumentException, which execute does not catch or wrap.
			validateInputArgs((UpdateBmcInput) input);
			HostCommandArgumentHelper.addArgs(args, "updateBMC.preserveSDR", String.valueOf(((UpdateBmcInput) input).isPreserveSdr()), "boolean");
			HostCommandArgumentHelper.addArgs(args, "updateBMC.preserveSSL", String.valueOf(((UpdateBmcInput) input).isPreserveSsl()), "boolean");
			HostCommandArgumentHelper.addArgs(args, "updateBMC.backupImg", String.valueOf(((UpdateBmcInput) input).isBackupImg()), "boolean");
			// Only config and image keys switch to the updateCMM prefix; the SDR, SSL and backup
			// keys keep updateBMC for both commands.
			if( "Update CMM".equals(input.getCmdName())) {
				HostCommandArgumentHelper.addArgs(args, "updateCMM.preserveConfig", String.valueOf(((UpdateBmcInput) input).isPreserveConfig()), "boolean");
				HostCommandArgumentHelper.addArgs(args, "updateCMM.imageFile", String.valueOf(((HostTaskWithUploadFileInput) input).getImageFile().getAbsolutePath()), "file");
			}else {
				HostCommandArgumentHelper.addArgs(args, "updateBMC.preserveConfig", String.valueOf(((UpdateBmcInput) input).isPreserveConfig()), "boolean");
				HostCommandArgumentHelper.addArgs(args, "updateBMC.imageFile", String.valueOf(((HostTaskWithUploadFileInput) input).getImageFile().getAbsolutePath()), "file");
			}
			break;
		// Other host types get an empty argument map.
		default:
			break;
		}
		return args;
	}

	@Override
	protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
		// Unlike buildTaskArguments, this ignores host type and always sends all three overwrite
		// flags plus the image path under "file".
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		HostCommandArgumentHelper.addArgs(args, OVERWRITE_CFG, String.valueOf(!((UpdateBmcInput) input).isPreserveConfig()), "boolean");
		HostCommandArgumentHelper.addArgs(args, OVERWRITE_SDR, String.valueOf(!((UpdateBmcInput) input).isPreserveSdr()), "boolean");
		HostCommandArgumentHelper.addArgs(args, OVERWRITE_SSL, String.valueOf(!((UpdateBmcInput) input).isPreserveSsl()), "boolean");
		HostCommandArgumentHelper.addArgs(args, BACKUP_IMG, String.valueOf(((UpdateBmcInput) input).isBackupImg()), "boolean");
		HostCommandArgumentHelper.addArgs(args, FILE, String.valueOf(((HostTaskWithUploadFileInput) input).getImageFile().getAbsolutePath()), "file");
		return args;
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {
		return UpdateBmcCallableFactory.getInstance();
	}

	/**
	 * A null file or one that does not exist on disk both count as missing.
	 */
	private void checkImageFile(HostTaskWithUploadFileInput input) throws UploadFileNotFoundException {
		if (input.getImageFile() == null || !input.getImageFile().exists()) {
			throw new UploadFileNotFoundException("The uploaded BMC file is not found.");
		}
		logger.debug("Upload file path: {}", input.getImageFile().getAbsolutePath());
	}

	private void copyImageFileToTaskDir(HostTaskWithUploadFileInput input) throws CreateHostTaskException {
		String fileName = input.getImageFile().getName();
		String taskDir = getTaskDirPath(input);
		// Target is taskDir + "/" + fileName, e.g. dir "/t/42" and "bmc.bin" give "/t/42/bmc.bin".
		String taskImageFilePath = StringUtil.apendStrings(taskDir, "/", fileName);
		Path taskImageFileFile = Paths.get(taskImageFilePath);

		// When the copy already exists the method returns without repointing the input, so it
		// keeps its original image file.
		if (Files.exists(taskImageFileFile)) {
			logger.debug("upload file already exist. path: {}", taskImageFileFile.toFile().getAbsolutePath());
			return;
		}

		try {
			// createDirectories does nothing if the directory already exists.
			Files.createDirectories(Paths.get(taskDir));
			Path resourceFile = Paths.get(input.getImageFile().getAbsolutePath());
			// Files.copy without options fails if the target exists, which the check above avoids
			// in the usual case.
			Files.copy(resourceFile, taskImageFileFile);
			input.setImageFile(taskImageFileFile.toFile());
		} catch (IOException e) {
			// Any copy or directory failure becomes a CreateHostTaskException.
			throw new CreateHostTaskException(e);
		}
	}

	private void validateInputArgs(UpdateBmcInput input) {
		// SDR or SSL can be preserved only with the config: preserveConfig=false with
		// preserveSdr=true throws, while all three false passes.
		if (!input.isPreserveConfig() && (input.isPreserveSdr() || input.isPreserveSsl())) {
			throw new IllegalArgumentException(OPTION_INVALID);
		}
	}

	private void initTimeout(CreateTaskInput input) {
		if (input.getTimeoutSec() == 0) {
			input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
		}
	}

	/**
	 * Carries the hosts and their common type from precheck to buildTask through the Object-typed
	 * artifact.
	 */
	private static final class UpdateBMCHostObject {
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

	public String getCommandName() {
		// Fallback name when a subclass does not override; it also becomes the task's command name
		// when the input has none.
		return "Load Factory BMC Setting";
	}

	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
		// The IPMI listener goes on the SUM builder together with the task manager; both builders
		// use the same delay of 120.
		TaskListenerSetting listenerSetting = new IpmiUpdateBMCTaskListenerSetting();
		listenerSetting.setDelayDuration(120);
		builder.setTaskListenerSetting(listenerSetting).setTaskManager(taskManager).setDomainEventBus(this.eventBus);
		return builder;
	}

	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		TaskListenerSetting listenerSetting = new RedfishUpdateBMCTaskListenerSetting();
		listenerSetting.setDelayDuration(120);
		// The Redfish group builder gets the listener and event bus but no task manager.
		builder.setTaskListenerSetting(listenerSetting).setDomainEventBus(this.eventBus);
		return builder;
	}

}
