/*
 * Creates the task that updates a host's firmware from its compliance result. execute delegates to
 * the inherited launch, and the overrides here supply the hook steps. The precheck loads the
 * hosts, optionally rejects busy or non-NOT_COMPLIANT hosts, fills in a default timeout and the
 * command name, and returns a holder object. The task is built through the Redfish builder with a
 * listener that posts lifecycle events, and is started only if no conflicting task is running.
 * Task arguments and builder listener settings are left empty or unchanged.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.UpdateFwByComplianceResultImplementorFactory;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.UnsupportedComplianceStatusException;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwInput;
import com.velvera.ssm.usecase.fwmgt.updatefw.UpdateFwOutput;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public class CreateUpdateFwByComplianceResultTaskInteractorImpl extends AbstractCreateTaskInteractor implements CreateUpdateFwByComplianceResultTaskInteractor {

    private static Logger logger = LoggerFactory.getLogger(CreateUpdateFwByComplianceResultTaskInteractorImpl.class);
    private final FwComplianceRepository fwComplianceRepository;
    /**
     * 43200 seconds is 12 hours. It is applied only when the input timeout is 0.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 43200;

    public CreateUpdateFwByComplianceResultTaskInteractorImpl(final UpdateFwByComplianceResultImplementorFactory factory,
                                                              final CreateTaskUseCaseContext useCaseContext,
                                                              final FwComplianceRepository fwComplianceRepository) {
        super(factory, useCaseContext);
        this.fwComplianceRepository = fwComplianceRepository;
    }

    @Override
    public void execute(final UpdateFwInput input, final UpdateFwOutput output) throws CreateHostTaskException {
        try {
            // The build failure is wrapped, so callers handle a single checked exception type.
            launch(input, output);
        } catch (final BuildGroupTaskFailedException e) {
            throw new CreateHostTaskException(e);
        }
    }

    @Override
    protected Object precheck(final CreateTaskInput input) throws CreateHostTaskException {
        final UpdateFwInput updateFwInput = (UpdateFwInput) input;
        // Later steps read hosts.get(0) for both the compliance check and the host type, so this
        // list must not be empty.
        final List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(updateFwInput.getHostOid());

        if (updateFwInput.isCheckTargetAvailable()) {
            hostCommandHelper.checkHostInRunningTask(hosts);
        }

        // Throws UnsupportedComplianceStatusException unless the host's overall status is
        // NOT_COMPLIANT.
        if (updateFwInput.isCheckFwCompliance()) {
            checkHostIsNotCompliant(hosts.get(0).getHostObjectId());
        }

        // These mutate the input, so the command name and timeout are set before buildTask logs
        // and uses them.
        initTimeout(input);
        initCommandName(input);
        final HostTypeEnum hostType = hostCommandHelper.parseHostType(hosts.get(0));

        UpdateFwByComplianceResultHostObject precheckArtifact = new UpdateFwByComplianceResultHostObject();
        precheckArtifact.setHosts(hosts);
        precheckArtifact.setHostType(hostType);

        return precheckArtifact;
    }

    @Override
    protected StatusFutureTask<?> buildTask(final CreateTaskInput input, final Object precheckArtifact) throws BuildGroupTaskFailedException {
        // The cast only holds for the holder object returned by precheck.
        final UpdateFwByComplianceResultHostObject artifact = (UpdateFwByComplianceResultHostObject)precheckArtifact;
        return buildTask(input, artifact.getHostType(), artifact.getHosts());
    }

    @Override
    protected StatusFutureTask<?> buildTask(final CreateTaskInput input, final HostTypeEnum hostType, final List<SsmViewHostdetail> hosts) throws BuildGroupTaskFailedException {
        StatusFutureTask<?> statusFutureTask = null;

        // The Redfish builder is used whatever the host type. A null result is returned as is,
        // with no listener attached.
        statusFutureTask = redfishTaskBuilder(input, hostType, hosts);

        logger.debug("build {} task, host type: {}, task id: {}", input.getCmdName(), hostType, (statusFutureTask != null? statusFutureTask.getTaskId(): ""));

        if (statusFutureTask != null) {
            // The listener is attached after building, which is why the prepareTaskListenerSetting
            // hooks below add nothing.
            statusFutureTask.addListeners((ITaskEventListener) new UpdateFwByComplianceResultTaskEventListener(eventBus, input, statusFutureTask).getTaskEventListener());
        }

        return statusFutureTask;
    }

    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) throws HostTaskIsRunningException {
        // Throws HostTaskIsRunningException instead of starting when checkRunningAndStart finds a
        // conflict.
        return TaskUtils.checkRunningAndStart(taskManager, groupTask);
    }

    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory() {
        return callableFactory;
    }

    @Override
    protected Map<Object, Object> buildTaskArguments(final CreateTaskInput input, final HostTypeEnum hostType) {
        // No per-host task arguments are supplied, either here or for a rest run again.
        return Collections.emptyMap();
    }

    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(final CreateTaskInput input) {
        return Collections.emptyMap();
    }

    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(final SUMFutureTaskBuilder<?> builder, final ITaskManager taskManager) {
        return builder;
    }

    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(final GroupFutureTaskBuilder<?> builder) {
        return builder;
    }

    private void initCommandName(final CreateTaskInput input) {
        input.setCmdName("Update Firmware By Compliance Result");
    }

    private void initTimeout(final CreateTaskInput input) {
        // Only 0 is replaced, and any other value is kept as given.
        if (input.getTimeoutSec() == 0) {
            input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
        }
    }

    /**
     * Loads every compliance record of the host in a single page of Integer.MAX_VALUE size and
     * returns the first one. An empty result returns null.
     */
    private FwCompliance findACompliance(final int hostOid) {
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.setPageable(new PageRequest(0, Integer.MAX_VALUE));
        queryRequest.addQuery(new Pair<>("hostObjectId", hostOid));

        Page<FwCompliance> pageOfCompliance = fwComplianceRepository.findAll(queryRequest);
        List<FwCompliance> compliances = pageOfCompliance.getContent();
        if (compliances.isEmpty()) {
            return null;
        }
        // A null first element raises NullPointerException with this message.
        Objects.requireNonNull(compliances.get(0), "compliances must not be null.");

        return compliances.get(0);
    }

    /**
     * A host with no compliance record also throws. Its status is reported as the text "null". A
     * COMPLIANT host throws with "COMPLIANT".
     */
    private void checkHostIsNotCompliant(final int hostOid) throws UnsupportedComplianceStatusException{
        final FwCompliance compliance = findACompliance(hostOid);
        final FwComplianceStatus hostFwComplianceStatus = compliance == null ? null : compliance.getOverallStatus();
        if (FwComplianceStatus.NOT_COMPLIANT != hostFwComplianceStatus) {
            throw new UnsupportedComplianceStatusException(String.valueOf(hostOid), String.valueOf(hostFwComplianceStatus));
        }
    }


    /**
     * Carries the host list and parsed host type from precheck to buildTask through the untyped
     * artifact.
     */
    private static final class UpdateFwByComplianceResultHostObject {

        private HostTypeEnum hostType = null;
        private List<SsmViewHostdetail> hosts = null;

        public UpdateFwByComplianceResultHostObject() {
        }

        public HostTypeEnum getHostType() {
            return hostType;
        }

        public void setHostType(final HostTypeEnum hostType) {
            this.hostType = hostType;
        }

        public List<SsmViewHostdetail> getHosts() {
            return hosts;
        }

        public void setHosts(final List<SsmViewHostdetail> hosts) {
            this.hosts = hosts;
        }

    }
}
