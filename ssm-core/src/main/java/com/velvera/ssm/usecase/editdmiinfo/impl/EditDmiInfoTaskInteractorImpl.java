/*
 * Validates and starts an "Edit DMI Info" task for a group of hosts. precheck loads the host
 * details, checks them, sets the command name and validates the JSON list of DMI fields. It
 * returns a private holder with the hosts and host type, and buildTask casts that holder back, so
 * the two methods must agree on its type. The argument and metadata maps differ by host type: IPMI
 * hosts get typed string entries with single-quoted JSON, while other hosts get the raw JSON and a
 * Boolean reboot flag.
 */
package com.velvera.ssm.usecase.editdmiinfo.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.bmc.dmi.DmiInfoField;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.editdmiinfo.ArgumentRequiredException;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoInput;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoOutput;
import com.velvera.ssm.usecase.editdmiinfo.EditDmiInfoTaskInteractor;
import com.velvera.ssm.usecase.editdmiinfo.InvalidArgumentFormatException;
import com.velvera.ssm.usecase.editdmiinfo.validator.DmiInfoFieldValidator;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditDmiInfoTaskInteractorImpl extends AbstractCreateTaskInteractor implements EditDmiInfoTaskInteractor {
	
	/**
	 * The factory is kept in the inherited callableFactory field, which getImplementorFactory
	 * hands back when implementors are needed.
	 */
	public EditDmiInfoTaskInteractorImpl(IGenericImplementorFactory<?> editDmiInfoImplementorFactory, CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
		this.callableFactory = editDmiInfoImplementorFactory;
	}
	

	/**
	 * Failures from building the group task are wrapped, so callers only have to handle
	 * CreateHostTaskException.
	 */
	public void execute(EditDmiInfoInput input, EditDmiInfoOutput output) throws CreateHostTaskException {
		try {
			launch(input, output);
		} catch (BuildGroupTaskFailedException e) {
			throw new CreateHostTaskException(e);
		}
	}

	@Override
	protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
		EditDmiInfoInput editSettingInput = (EditDmiInfoInput)input;
		List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(editSettingInput.getHosts());
		hostCommandHelper.checkHostTypeDifference(hosts);
		for (SsmViewHostdetail host : hosts) {
			hostCommandHelper.checkHostAddress(host);
		}
		hostCommandHelper.checkHostInRunningTask(hosts);
		// The first host's type stands for the whole list, which relies on the type-difference
		// check above; the list must hold at least one host.
		HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));
		
		// The name is set before argument validation, so the input carries it even when validation
		// then throws.
		initCommandName(input);
		
		this.validateInputArgs(editSettingInput);
		
		UpdateDmiInfoHostObject precheckArtifact = new UpdateDmiInfoHostObject();
		precheckArtifact.setHosts(hosts);
		precheckArtifact.setHostType(hostType);
		return precheckArtifact;
	}
	
	@Override
	protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
		UpdateDmiInfoHostObject artifact = (UpdateDmiInfoHostObject) precheckArtifact;
		return super.buildTask(input, artifact.getHostType(), artifact.getHosts());
	}

	@Override
	protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
		return taskManager.startTask(groupTask);
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {
		return callableFactory;
	}
	
	@Override
	protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
		EditDmiInfoInput editDmiInput = (EditDmiInfoInput)input;
		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		// For IPMI hosts the JSON's double quotes become single quotes, so [{"a":"b"}] is passed
		// as [{'a':'b'}] and the reboot flag as the string "true" or "false"; other hosts get the
		// JSON unchanged and a Boolean.
		if(HostTypeEnum.IPMI_HOST == hostType) {
			HostCommandArgumentHelper.addArgs(args, "editDmiInfo.json", editDmiInput.getUpdateDataJsonStr().replace("\"", "'"), "String");
			HostCommandArgumentHelper.addArgs(args, "editDmiInfo.reboot", String.valueOf(editDmiInput.isReboot()), "boolean");
		}else {
			args.put("editDmiInfo.json", editDmiInput.getUpdateDataJsonStr());
			args.put("editDmiInfo.reboot", editDmiInput.isReboot());
		}
		return args;
	}
	
	@Override
	protected Map<Object, Object> buildTaskMetadata(CreateTaskInput input, HostTypeEnum hostType) {
		// IPMI metadata is the same map as the IPMI arguments, including the quote replacement;
		// other hosts get typed entries holding the unaltered JSON.
		if (HostTypeEnum.IPMI_HOST.equals(hostType)) {
			return buildTaskArguments(input, hostType);
		} else {
			Map<Object, Object> args = new LinkedHashMap<>();
			HostCommandArgumentHelper.addArgs(args, "editDmiInfo.json",String.valueOf(((EditDmiInfoInput)input).getUpdateDataJsonStr()), "String");
			HostCommandArgumentHelper.addArgs(args, "editDmiInfo.reboot", String.valueOf(((EditDmiInfoInput)input).isReboot()), "boolean");
			return args;
		}

	}
	
	@Override
	protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {

		Map<Object, Object> args = new LinkedHashMap<Object, Object>();
		// The keys new_json and reboot differ from the editDmiInfo.* keys used for a first run.
		HostCommandArgumentHelper.addArgs(args, "new_json",((EditDmiInfoInput)input).getUpdateDataJsonStr(), "String");
		HostCommandArgumentHelper.addArgs(args, "reboot", String.valueOf(((EditDmiInfoInput)input).isReboot()), "boolean");

		return args;
	}

	@Override
	protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
		// No listener setup is needed for this task
		return builder;
	}

	@Override
	protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
		// No listener setup is needed for this task
		return builder;
	}
	
	private void validateInputArgs(EditDmiInfoInput input) throws CreateHostTaskException {
		// Null, empty or whitespace-only JSON is reported as a missing new_json argument.
		if(null == input.getUpdateDataJsonStr() || input.getUpdateDataJsonStr().trim().isEmpty()) {
			throw new ArgumentRequiredException(Arrays.asList(new String[]{"new_json"}));
		}
		
		try {
			// Jackson's default ObjectMapper rejects single-quoted names and strings, so input
			// like [{'a':'b'}] fails here with an IOException and becomes a format error before
			// any field is mapped.
			validateNonSingleQuoteJsonFormat(input.getUpdateDataJsonStr());
			Type collectionType = new TypeToken<List<DmiInfoField>>(){}.getType();
			List<DmiInfoField> fields = JsonUtil.fromJson(input.getUpdateDataJsonStr(), collectionType);
			// A null list is turned into a format error instead of reaching the loop.
			if (fields == null) {
				throw new InvalidArgumentFormatException(Arrays.asList(new String[]{"new_json"}));
			}
			// Fields are checked in order, and the first invalid one stops validation with its
			// exception.
			for(DmiInfoField field : fields) {
				DmiInfoFieldValidator.validate(field);
			}
		} catch (JsonSyntaxException | IOException e) {
			throw new InvalidArgumentFormatException(Arrays.asList(new String[]{"new_json"}));
		}
		
	}
	
	private void validateNonSingleQuoteJsonFormat(String jsonStr) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.readTree(jsonStr);
	}
	
	private void initCommandName(CreateTaskInput input) {
		input.setCmdName("Edit DMI Info");
	}
	
	/**
	 * 60 * 15 gives 900 seconds, that is 15 minutes.
	 */
	private static final int DEFAULT_TIMEOUT_SEC = 60 * 15;
	
	@Override
	protected int getDefaultTimeoutSec() {
		return DEFAULT_TIMEOUT_SEC;
	}
	
	/**
	 * Holder that carries precheck's hosts and host type through to buildTask.
	 */
	private static final class UpdateDmiInfoHostObject{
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
