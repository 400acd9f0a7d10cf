/*
 * Creates the group task that edits BMC settings on a set of hosts by overriding the hooks of
 * AbstractCreateTaskInteractor and calling its launch. precheck loads the hosts, runs the helper
 * checks, fills in the default timeout and the command name, and validates the update JSON. It
 * then returns an UpdateBMCHostObject, which buildTask casts back to get the host type and host
 * list. The argument and metadata builders put the update JSON into LinkedHashMaps under fixed
 * keys, and EditBmcSettingCallableFactory supplies the implementor factory.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.EditBmcSettingCallableFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.editbmcsetting.CreateEditBmcSettingTaskInteractor;
import com.velvera.ssm.usecase.editbmcsetting.EditBmcSettingInput;
import com.velvera.ssm.usecase.editbmcsetting.EditBmcSettingOutput;
import com.velvera.ssm.usecase.editbmcsetting.FeatureValidation;
import com.velvera.ssm.usecase.editbmcsetting.InvaildTaskArgumentException;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateEditBmcSettingTaskInteractorImpl extends AbstractCreateTaskInteractor implements CreateEditBmcSettingTaskInteractor {
    private static Logger logger = LoggerFactory.getLogger(CreateEditBmcSettingTaskInteractorImpl.class);

    private static final String OPTION_INVALID = "This BMC Setting Item is invalid.";

    /**
     * 40 * 60 = 2400 seconds, which is used only when the input's timeout is 0.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 40 * 60;

    public CreateEditBmcSettingTaskInteractorImpl(final CreateTaskUseCaseContext useCaseContext) {
        super(useCaseContext);
    }

    @Override
    public void execute(final EditBmcSettingInput input, final EditBmcSettingOutput output) throws CreateHostTaskException {
        logger.debug("Input value hosts:{}, updateJsonStr: {}, timeout: {}", input.getHosts(), input.getUpdateDataJsonStr(),
                input.getTimeoutSec());
        try {
            launch(input, output);
        } catch (BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(final CreateTaskInput input) throws CreateHostTaskException {
        EditBmcSettingInput editSettingInput = (EditBmcSettingInput) input;
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(editSettingInput.getHosts());
        hostCommandHelper.checkHostTypeDifference(hosts);
        hostCommandHelper.checkHostInRunningTask(hosts);
        // Only the first host is passed to checkRedfishHostType, and its result becomes the host
        // type for the whole task.
        HostTypeEnum hostType = hostCommandHelper.checkRedfishHostType(hosts.get(0));
        // The timeout and command name are written to the input before validation, so they stay
        // set even when validation then throws.
        initTimeout(input);
        initCommandName(input);
        validateInputArgs(editSettingInput);
        UpdateBMCHostObject precheckArtifact = new UpdateBMCHostObject();
        precheckArtifact.setHosts(hosts);
        precheckArtifact.setHostType(hostType);
        return precheckArtifact;
    }

    @Override
    protected StatusFutureTask<?> buildTask(final CreateTaskInput input, Object precheckArtifact)
            throws BuildGroupTaskFailedException {
        // precheckArtifact must be the UpdateBMCHostObject that precheck returned; any other
        // object fails this cast with ClassCastException.
        UpdateBMCHostObject artifact = (UpdateBMCHostObject) precheckArtifact;
        return super.buildTask(input, artifact.getHostType(), artifact.getHosts());
    }

    @Override
    protected StatusFutureTask<?> startTask(final StatusFutureTask<?> groupTask) {
        return taskManager.startTask(groupTask);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        return EditBmcSettingCallableFactory.getInstance();
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(final CreateTaskInput input, final HostTypeEnum hostType) {
        Map<Object, Object> args = new LinkedHashMap<>();
        // String.valueOf turns a null JSON string into the text "null", not a null map value.
        args.put("editBMCSetting.bmcFeature", String.valueOf(((EditBmcSettingInput) input).getUpdateDataJsonStr()));
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskMetadata(final CreateTaskInput input, final HostTypeEnum hostType) {
        // IPMI hosts reuse the plain argument map as metadata. Other host types store the original
        // update JSON, from getOriUpdateDataJsonStr, under the bmcFeatureJson key, tagged with
        // type "String".
        if (HostTypeEnum.IPMI_HOST.equals(hostType)) {
            return buildTaskArguments(input, hostType);
        }
        Map<Object, Object> args = new LinkedHashMap<>();
        HostCommandArgumentHelper.addArgs(args, "editBMCSetting.bmcFeatureJson",
                String.valueOf(((EditBmcSettingInput) input).getOriUpdateDataJsonStr()), "String");
        return args;
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(final CreateTaskInput input) {
        Map<Object, Object> args = new LinkedHashMap<>();
        // A run-again uses the current update JSON, not the original one that non-IPMI metadata
        // records.
        HostCommandArgumentHelper.addArgs(args, "editBMCSetting.bmcFeatureJson",
                String.valueOf(((EditBmcSettingInput) input).getUpdateDataJsonStr()), "String");
        return args;
    }

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(final SUMFutureTaskBuilder<?> builder,
            final ITaskManager taskManager) {
        // No listeners are attached; the builder is returned unchanged.
        return builder;
    }

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(final GroupFutureTaskBuilder<?> builder) {
        // Same as the other overload: the builder is returned unchanged.
        return builder;
    }

    /**
     * Mutable carrier for what precheck finds and buildTask needs. Both fields stay null until
     * precheck sets them.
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

    /**
     * A null JSON string is rejected with OPTION_INVALID. Parse and category errors from the
     * factory come out as IllegalArgumentException, not InvaildTaskArgumentException. All
     * validators run even after one fails, so the thrown message covers every entry.
     */
    private void validateInputArgs(final EditBmcSettingInput input) throws InvaildTaskArgumentException {
        if (input.getUpdateDataJsonStr() == null) {
            throw new InvaildTaskArgumentException(OPTION_INVALID);
        }

        List<BmcFeatureValidator> validator = BmcFeatureValidatorFactory.create(input.getUpdateDataJsonStr());
        List<FeatureValidation> validateResult = validator.stream()
                .map(BmcFeatureValidator::validate)
                .collect(Collectors.toList());

        if (!isValid(validateResult)) {
            String errorMessage = getFeaturesInvalidMessage(validateResult);
            logger.debug("validate result:{}", errorMessage);
            throw new InvaildTaskArgumentException(errorMessage);
        }
    }

    private static String getFeaturesInvalidMessage(List<FeatureValidation> validateResult) {
        StringBuilder sb = new StringBuilder();
        // Joins the messages of all results in order, valid ones included, with no separator added
        // here.
        validateResult.stream().forEach(result -> sb.append(result.getMessage()));
        return sb.toString();
    }

    private void initCommandName(CreateTaskInput input) {
        input.setCmdName("Edit BMC Setting");
    }

    private void initTimeout(CreateTaskInput input) {
        // A timeout of 0 means unset. For example, 0 becomes 2400, while 300 stays 300.
        if (input.getTimeoutSec() == 0) {
            input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
        }
    }

    private boolean isValid(List<FeatureValidation> validateResult) {
        // An empty result list counts as invalid, so a JSON array "[]" is rejected even though no
        // validator failed, and the message is then empty.
        if (validateResult.isEmpty()) return false;
        return validateResult.stream().allMatch(FeatureValidation::isValid);
    }
}
