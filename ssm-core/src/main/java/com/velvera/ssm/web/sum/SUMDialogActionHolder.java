/*
 * Connects SUM commands from the host command panel to tasks. setupSUMActions builds a holder from
 * the panel's event bus, credential provider, action-log interactor, remote address and listener
 * factories, then registers processObj as the per-host check and runJobAfter as the after-job
 * hook. runJobAfter gathers the hosts whose earlier step succeeded and builds one SUMFutureTask
 * for all of them. It then attaches target metadata and the action-log and task-history listeners,
 * saves a STARTED action log for each host and hands the task to the task manager. The
 * collaborators are transient, so a deserialized holder has them all null.
 */
package com.velvera.ssm.web.sum;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.PassiveCheckTaskEnum;
import com.velvera.ssm.tasks.TargetResourceType;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiTaskListenerSetting;
import com.velvera.ssm.tasks.listener.setting.impl.IpmiUpdateBMCTaskListenerSetting;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.hostcommand.HostTargetResource;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SUMDialogActionHolder implements Serializable {
    private static final long serialVersionUID = 1;
    private static Logger logger = LoggerFactory.getLogger(SUMDialogActionHolder.class);
    private static final String IMPORT = "Import";
    private static final String TPM = "TPM";
    private static final String LOAD = "Load";
    private static final String UPDATE = "Update";
    private static final String EXPORT = "Export";
    private static final String EDIT = "Edit";
    private transient EventBus eventBus;
    private transient CurrentCredentialProvider credentialProvider;
    private transient SaveActionLogInteractor saveActionLogInteractor;
    private transient String remoteAddress;
    private transient TaskEventListenerFactory actionLogListenerFactory;
    private transient TaskEventListenerFactory taskHistoryListenerFactory;

    public IPluginState processObj(WebCmdDialogObj obj) {
        // Returns the state from HostCommandCheckAction.checkHostTaskNotExist for the given host
        // without change.
        return HostCommandCheckAction.checkHostTaskNotExist(obj);
    }

    public IStatusFutureTask<?> runJobAfter(IExecResultCollector collector, WebCommandBean aWcb, Map<Object, Object> aArgsData) {
        // When no host succeeded, no task is created and null is returned.
        if (collector.getSuccessResult().isEmpty()) {
            return null;
        }
        SSMServerApplication ssmApp = SSMServerApplication.getSSMApp();
        List<WebCmdDialogObj> execList = new ArrayList<>();
        // Each success entry's key is cast to WebCmdDialogObj, so the collector must key its
        // results by the dialog host objects.
        collector.getSuccessResult().forEach(execResult -> {
            execList.add((WebCmdDialogObj) execResult.getKey());
        });
        logger.info("Create Task: {}, host num: {}", aWcb.getCommandName(), Integer.valueOf(execList.size()));
        // The builder chain sets the command, arguments, task resource base path and target hosts,
        // then refines file paths against the temporary upload path.
        SUMFutureTaskBuilder<WebCommandBean> builder = SUMFutureTaskBuilder.create(aWcb).setArgs(aArgsData).setBasepath(ssmApp.getTaskResourcesPath()).setHosts(execList.toArray(new WebCmdDialogObj[0])).refineFilePath(SSMServerApplication.getSSMApp().getTempUploadPath());
        // This must run before build so that any passive-check listener setting, task manager and
        // event bus are already on the builder.
        checkCommandListenerSupported(aWcb.getCommandName(), builder, ssmApp);
        SUMFutureTask finalTask = builder.build();
        List<TargetResource> targetResources = execList.stream().map(webObj -> {
            // Each target resource pairs the host object's id, as a string, with its getHost
            // value.
            return new HostTargetResource(String.valueOf(webObj.getId()), webObj.getHost());
        }).collect(Collectors.toList());
        finalTask.putData("targetResourceType", TargetResourceType.HOST);
        finalTask.putData("targetResources", targetResources);
        ListenerTargetInfo targetInfo = new ListenerTargetInfo();
        targetInfo.setCommandName(aWcb.getCommandName());
        // The argument map is read back from the built task's "args" metadata rather than taken
        // from aArgsData.
        targetInfo.setArgument((Map) finalTask.getData("args"));
        // Both listeners are attached before startTask so that they are in place when the task
        // begins.
        finalTask.addListeners(new ITaskEventListener[]{(ITaskEventListener) this.actionLogListenerFactory.createListener(targetInfo, finalTask)});
        finalTask.addListeners(new ITaskEventListener[]{(ITaskEventListener) this.taskHistoryListenerFactory.createListener(targetInfo, finalTask)});
        execList.stream().forEach(obj -> {
            // Each host gets the built task's id before its STARTED action log is saved.
            obj.setTaskId(finalTask.getTaskId());
            saveActionLog(obj, aWcb, aArgsData);
        });
        ssmApp.getTaskManager().startTask(finalTask);
        return finalTask;
    }

    /**
     * Builds a STARTED action log for one host with the panel's remote address and the current
     * credential. An unsupported command is only logged at debug level and a failed save only
     * produces a warning, so neither stops the task.
     */
    private void saveActionLog(WebCmdDialogObj hostObj, WebCommandBean wcb, Map<Object, Object> argsData) {
        ActionLogInput input = ActionLogClientUtil.genFireCommandActionLogInput(hostObj.getHost(), (int) hostObj.getId(), hostObj.getAddress(), this.remoteAddress, wcb.getCommandName(), argsData, this.credentialProvider.getCurrentCredential(), StatusTypeEnum.STARTED);
        try {
            this.saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (UnsupportCommandException e) {
            logger.debug("{} command is not supported by the action log.", wcb.getCommandName());
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    public static boolean isSUMWebCommand(WebCommandBean aWcb) {
        // A command counts as SUM when its name contains TPM, Import, Load, Update, Export or
        // Edit, but any name containing "Update Agent" is excluded first; for example "Update
        // BIOS" gives true and "Update Agent" gives false.
        if (aWcb.getCommandName().contains("Update Agent")) {
            return false;
        }
        return aWcb.getCommandName().contains(TPM) || aWcb.getCommandName().contains("Import") || aWcb.getCommandName().contains("Load") || aWcb.getCommandName().contains(UPDATE) || aWcb.getCommandName().contains(EXPORT) || aWcb.getCommandName().contains(EDIT);
    }

    public static void setupSUMActions(WebCommandExecPanel aExecPanel) {
        // A fresh holder is created for each panel, and all collaborators are copied into it
        // before the two callbacks are registered, so the callbacks find them set.
        SUMDialogActionHolder sumAction = new SUMDialogActionHolder();
        sumAction.setDomainEventBus(aExecPanel.getDomainEventBus());
        sumAction.setCredentialProvider(aExecPanel.getCredentialProvider());
        sumAction.setSaveActionLogInteractor(aExecPanel.getSaveActionLogInteractor());
        sumAction.setRemoteAddress(aExecPanel.getRemoteAddress());
        sumAction.setActionLogListenerFactory(aExecPanel.getActionLogListenerFactory());
        sumAction.setTaskHistoryListenerFactory(aExecPanel.getTaskHistoryListenerFactory());
        aExecPanel.processObj(sumAction::processObj);
        aExecPanel.afterJob(sumAction::runJobAfter);
    }

    private void setDomainEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    private void setCredentialProvider(CurrentCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    private void setSaveActionLogInteractor(SaveActionLogInteractor saveActionLogInteractor) {
        this.saveActionLogInteractor = saveActionLogInteractor;
    }

    private void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    private SUMFutureTaskBuilder<WebCommandBean> checkCommandListenerSupported(String commandName, SUMFutureTaskBuilder<WebCommandBean> builder, SSMServerApplication ssmApp) {
        // Looks up the command's passive-check kind twice with complementary filters. UPDATE_BMC
        // and UPDATE_CMM get an IpmiUpdateBMCTaskListenerSetting, and any other supported kind
        // gets an IpmiTaskListenerSetting. At most one branch applies, and an unsupported command
        // leaves the builder unchanged.
        PassiveCheckTaskEnum.checkCommandSupport(commandName).filter(this::isUpdateBmc).ifPresent(e -> {
            setBuilder(e, new IpmiUpdateBMCTaskListenerSetting(), builder, ssmApp);
        });
        PassiveCheckTaskEnum.checkCommandSupport(commandName).filter(e -> {
            return !isUpdateBmc(e);
        }).ifPresent(e -> {
            setBuilder(e, new IpmiTaskListenerSetting(), builder, ssmApp);
        });
        return builder;
    }

    private boolean isUpdateBmc(PassiveCheckTaskEnum passiveCheckTaskEnum) {
        return PassiveCheckTaskEnum.UPDATE_BMC.equals(passiveCheckTaskEnum) || PassiveCheckTaskEnum.UPDATE_CMM.equals(passiveCheckTaskEnum);
    }

    private void setBuilder(PassiveCheckTaskEnum e, TaskListenerSetting listenerSetting, SUMFutureTaskBuilder<WebCommandBean> builder, SSMServerApplication ssmApp) {
        // Copies the kind's delay duration into the setting and gives the builder the task manager
        // and event bus along with it.
        listenerSetting.setDelayDuration(e.getDelayDuration());
        builder.setTaskManager(ssmApp.getTaskManager()).setDomainEventBus(this.eventBus).setTaskListenerSetting(listenerSetting);
    }

    private void setActionLogListenerFactory(TaskEventListenerFactory actionLogListenerFactory) {
        this.actionLogListenerFactory = actionLogListenerFactory;
    }

    private void setTaskHistoryListenerFactory(TaskEventListenerFactory taskHistoryListenerFactory) {
        this.taskHistoryListenerFactory = taskHistoryListenerFactory;
    }
}
