package com.velvera.ssm.usecase.unmountIso.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.UnmountIsoCallableFactory;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.usecase.unmountIso.CreateUnmountIsoTaskInteractor;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoInput;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoOutput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *   * <p>
 *  *   * This class defines the concrete use case class for creating
 *  *   * a group task and trigger thread work with the input parameters to unmount ISO images.
 *  *   * </p>
 *   *
 *   */
public class CreateUnmountIsoTaskInteractorImpl extends AbstractCreateTaskInteractor implements
        CreateUnmountIsoTaskInteractor {

    /**
     * 15 * 60 = 900 seconds.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 15 * 60; //15 minutes

    public CreateUnmountIsoTaskInteractorImpl(CreateTaskUseCaseContext useCaseContext) {
        super(useCaseContext);
    }

    /**
     *   * <p>
     *  *   * The method starts the long running task to unmount ISO.
     *  *   * </p>
     *   *
     *   * @param input     the input object of Unmount Iso.
     *   * @param output    the output object of Unmount Iso. No data will be outputted.   
     *   * @throws CreateHostTaskException if the group task cannot be built
     */
    @Override
    public void execute(UnmountIsoInput input, UnmountIsoOutput output) throws CreateHostTaskException {
        try {
            // starts the thread for background task
            launch(input, output);
        } catch (BuildGroupTaskFailedException e) {
            // Wraps the build failure in the only checked exception this use case declares.
            throw new CreateHostTaskException(e);
        }  
    }

    /**
     *   * <p>
     *  *   * The method sets the command name.
     *  *   * </p>
     *   *
     *   * @param input the input object for create command task.
     *   */
    private void initCommandName(CreateTaskInput input) {
        input.setCmdName("Unmount ISO Image");
    }

    /**
     *   * <p>
     *  *   * The method is to init timeout if not specify.
     *  *   * </p>
     *   *
     *   * @param input the input object for create unmount iso task.
     *   */
    private void initTimeout(CreateTaskInput input) {
        // Zero or a negative value means none was given and becomes 900 seconds, while a positive
        // value is kept.
        if (input.getTimeoutSec() <= 0) {
            input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
        }
    }

    /**
     *   * <p>
     *  *   * The method is to execute some prechecks.
     *  *   * </p>
     *   *
     *   */
    @Override
    protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
        // Host type difference checking should be separated performed ahead of time before 
        // constructing object UnmountIsoHostObject.
        UnmountIsoInput unmountIsoInput = (UnmountIsoInput) input;
        // Every host goes through these checks before any task object is built, so a single
        // failing host rejects the whole request.
        List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(unmountIsoInput.getHosts());

        hostCommandHelper.checkHostTypeDifference(hosts);

        for (SsmViewHostdetail host : hosts) {
            hostCommandHelper.checkHostAddress(host);
        }

        hostCommandHelper.checkHostInRunningTask(hosts);

        // Reading the type from the first host depends on the difference check above having passed
        // for the whole list.
        HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));

        // Both values are written onto the shared input here, so the task built later sees the
        // command name and a positive timeout.
        initCommandName(unmountIsoInput);
        initTimeout(unmountIsoInput);

        UnmountIsoHostObject hostObj = new UnmountIsoHostObject();
        hostObj.setHosts(hosts);
        hostObj.setHostType(hostType);

        return hostObj;
    }

    /**
     *   * <p>
     *  *   * The method calls parent class method to build task for every host.
     *  *   * </p>
     *   *
     *   */
    @Override
    protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact) throws BuildGroupTaskFailedException {
        // This cast holds because precheck always returns an UnmountIsoHostObject.
        UnmountIsoHostObject hostObj = (UnmountIsoHostObject) precheckArtifact;

        return super.buildTask(input, hostObj.getHostType(), hostObj.getHosts());
    }

    /**
     *   * <p>
     *  *   * The method asks the task manager to start the task thread.
     *  *   * </p>
     *   *
     *   */
    @Override
    protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {       
        // Returns whatever task object the manager hands back, not necessarily the one passed in.
        return taskManager.startTask(groupTask);
    }
    
    /**
     *   * <p>
     *  *   * The method returns the singleton UnmountIsoCallableFactory object.
     *  *   * </p>
     *   *
     *   * @return factory     the UnmountIsoCallableFactory object
     *   */
    @Override
    protected IGenericImplementorFactory<?> getImplementorFactory(){
        return UnmountIsoCallableFactory.getInstance();
    }
    
    /**
     *   * <p>
     *  *   * The method returns no task arguments.
     *  *   * </p>
     *   */
    @Override
    protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
        // Unmounting takes no per-task arguments, and the returned map cannot be modified.
        return Collections.emptyMap();
    }

    /**
     *   * <p>
     *  *   * The method returns no task arguments.
     *  *   * </p>
     *   */
    @Override
    protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
        return Collections.emptyMap();
    }


    /**
     * Carries the checked hosts and their common type from precheck to buildTask. Both fields stay
     * null until precheck sets them.
     */
    private static class UnmountIsoHostObject {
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
     * The builder is returned unchanged, so these tasks get no extra listeners.
     */
    @Override
    protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
        // no listener settings added
        return builder;
    }

    /**
     * The group builder is returned unchanged as well.
     */
    @Override
    protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(GroupFutureTaskBuilder<?> builder) {
        // no listener settings added
        return builder;
    }    

}
