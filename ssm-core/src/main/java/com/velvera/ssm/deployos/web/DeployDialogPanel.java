/*
 * Submits OS deployment for a batch of selected hosts and shows each host's outcome in the
 * concurrent result grid inherited from ConcurrentExecResultPanel. For each host, processObj calls
 * startDeployOS. That method turns the host away if it already has a live deploy task, builds a
 * command-line argument array from the host's BMC credentials and the arguments map from the
 * previous dialog step, registers the host with the ISO provider and hands a StatusFutureTask to
 * the deploy task manager. An action-log entry is written when the task is handed over, and a
 * second one when the manager rejects it. The Previous button rebuilds the arguments dialog from
 * the same map and host list.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.deployos.DeployCallable;
import com.velvera.ssm.deployos.DeployOS;
import com.velvera.ssm.deployos.iso.provider.IIsoProvider;
import com.velvera.ssm.deployos.iso.provider.impl.IsoProviderImp;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.server.web.util.CheckHostTypeUtil;
import com.velvera.ssm.tasks.FailedStatusFutureTask;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.ITaskEvent;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.listener.ListenerTargetInfo;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployDialogPanel extends ConcurrentExecResultPanel<HostBean> {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(DeployDialogPanel.class);

    @SpringBean(name = "hostDao") private static IHostDao mHostDao;
    /**
     * Arguments from the previous dialog step. The keys read here are isIPMI, ks, iso, isUEFI and
     * ticket. It stays null when the constructor receives null.
     */
    private Map<Object, Object> mArgsData;
    private Dialog mDialog;
    private List<HostBean> mHostList;

    /**
     * Set by onSubmitEventAfter and returned by getTaskId. It is 0 until a submit has happened.
     */
    private long mUniqId;

    @SpringBean
    private SSMWebConfig ssmwebConfig;

    @SpringBean (name = "deployTaskManager")
    protected ITaskManager deployTaskManager;

    @SpringBean(name = "deployOSListener")
    private ISyslogListener mDeployOSListener;

    @SpringBean(name = "serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    @SpringBean
    private CurrentCredentialProvider credentialProvider;

    @SpringBean
    private SaveActionLogInteractor saveActionLogInteractor;
    @SpringBean(name = "actionLogListenerFactory")
    private TaskEventListenerFactory taskEventListenerFactory;

    public DeployDialogPanel(Dialog aDialog, ILayoutPage aLayout, List<HostBean> aHostList,
            Map<Object, Object> aArgsData) {
        super(aDialog.getContentId(), aLayout, aDialog, aHostList,
                Arrays.asList("hostObjectId", "hostName", "address", "alias"));
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        this.add(feedback);
        // A null map leaves mArgsData null, which makes isPreviousButtonVisible return false.
        if (null != aArgsData) {
            mArgsData = aArgsData;
            logger.debug("mArgsData={}", mArgsData);
        }

        mDialog = aDialog;
        mHostList = aHostList;
    }

    public long getTaskId() { return mUniqId; }

    /**
     * The current dialog is torn down first, and onClickPreviousAfter then reuses the same Dialog
     * object for the arguments panel.
     */
    protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
        mDialog.destroy(aTarget);
        onClickPreviousAfter(aTarget);
    }

    protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
        DeployDialogArgumentsPanel panel = new DeployDialogArgumentsPanel(mDialog, mLayout, mHostList, mArgsData);
        // Boolean.TRUE.equals treats a missing or null isIPMI entry as false, so such hosts get
        // the Redfish title. The third getString argument is the text used when the resource key
        // is absent.
        if (Boolean.TRUE.equals(mArgsData.get("isIPMI"))){
            mDialog.setTitle(getString("deployos.arg.dialog.title", null, "IPMI - Deploy OS Arguments"));
        }
        else {
            mDialog.setTitle(getString("DeployDialogArgumentsPanel.dialog.title", null, "Redfish - Deploy OS Arguments"));
        }
        // Every visual setting is reset explicitly because the Dialog instance still carries the
        // settings used for this panel.
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    protected void onSubmitEventAfter(AjaxRequestTarget aTarget, long aUniqId) {
        mUniqId = aUniqId;
    }

    /**
     * The button shows only when there is a non-empty argument map to go back to.
     */
    protected boolean isPreviousButtonVisible() {
        if (null != mArgsData && mArgsData.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Any exception that escapes startDeployOS becomes a CRITICAL state carrying the exception
     * message. The finally block still logs in that case. The first logged figure is the time
     * spent in startDeployOS, and the second is the total time since entry.
     */
    @Override
    protected IPluginState processObj(HostBean obj) {
        long init = System.currentTimeMillis();
        long begin = 0L, end = 0L, fin = 0L;
        IPluginState state = null;

        try {
            begin = System.currentTimeMillis();
            state = startDeployOS(obj);
            end = System.currentTimeMillis();
        } catch (Exception e) {
            logger.error("Fail={}", e.getMessage());
            state = new PluginStateImpl();
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(e.getMessage());
            return state;
        } finally {
            if (logger.isInfoEnabled()) {
                fin = System.currentTimeMillis();
                logger.info("\nWeb Command Result=\n{} ({}ms, {}ms)",
                        new Object[] { ((null != state) ? state.getOutputData() : ""),
                                       (end - begin), (fin - init) });
            }
        }

        return state;
    }

    /**
     * Never throws: every failure is folded into the returned state. WARNING means a deploy is
     * already running for this host name, OK means the task was handed to the manager (not that
     * installation finished), and CRITICAL means an error occurred.
     */
    private IPluginState startDeployOS(HostBean hostBean) {
        IPluginState pState = new PluginStateImpl();
        try {
            if(checkExistDeployTask(hostBean)){
                pState.setExitCode(ExitCodeEnum.WARNING);
                pState.setSummary("SSM already has a deploying task of " + hostBean.getHostName() );
                return pState;
            }
            List<String> cmdList = new ArrayList<>();
            cmdList.add("-i");
            cmdList.add(hostBean.getIpmiAddress());
            cmdList.add("-a");
            cmdList.add(hostBean.getIpmiId());
            cmdList.add("-p");
            // If decoding the stored password throws, the literal default above is sent instead
            // and a warning is logged.
            String ipmiPwd = "ADMIN";
            try {
                ipmiPwd = EncryptorUtil.decode(hostBean.getIpmiPassword());
            } catch (Exception e) {
                logger.warn("decode ipmi password fail {}", e);
            }
            cmdList.add(ipmiPwd);
            cmdList.add("-protocol");
            // The BMC protocol is looked up by host name in the server model for this SSM
            // instance.
            BmcProtocol protocol = CheckHostTypeUtil.getBmcProtocol(getAdapter(), hostBean.getHostName());
            cmdList.add(protocol.getName());

            cmdList.add("-k");
            // A missing ks or iso entry makes toString throw, and a missing isUEFI entry fails the
            // unboxing cast. Both are caught below and reported as CRITICAL.
            cmdList.add(mArgsData.get("ks").toString());
            cmdList.add("-s");
            cmdList.add(mArgsData.get("iso").toString());
            cmdList.add("-e");
            cmdList.add(Boolean.toString((boolean) mArgsData.get("isUEFI")));

            // With all values present, args holds 14 entries in the order -i addr -a id -p pwd
            // -protocol name -k ks -s iso -e true|false, so the password is at index 5.
            String[] args = cmdList.toArray(new String[0]);
            // the password follows "-p" at index 5 and must not reach the log
            String[] logArgs = args.clone();
            logArgs[5] = "******";
            String argsStr = StringUtil.arrayToDelimitedString(logArgs, ",");
            logger.debug("deploy OS args={}", argsStr);
            DeployCallable callable = DeployOS.createDeployCallable(args, ssmwebConfig, mDeployOSListener);
            IIsoProvider isoProvider = IsoProviderImp.getInstance();
            // The ISO provider receives the unmasked args, keyed by the ticket entry.
            isoProvider.registerHost((String) mArgsData.get("ticket"), args);

            StatusFutureTask<IPluginState> futureTask = createFutureTask(callable, hostBean);
            // The manager may return a FailedStatusFutureTask in place of the submitted task. Its
            // stored result is then the state reported for this host.
            StatusFutureTask<IPluginState> future = deployTaskManager.startTask(futureTask);

            // The STARTED log is written before the rejection check, so a rejected host ends up
            // with both a trigger entry and a result entry.
            saveTriggerLog(hostBean);

            if (future instanceof FailedStatusFutureTask) {
                pState = (IPluginState) ((FailedStatusFutureTask) future).getResult();
                saveResultLog(hostBean, pState);
                return pState;
            }

            // The host entry is what checkExistDeployTask matches on for later submissions.
            future.putData("host", hostBean);
            Object iso = mArgsData.get("iso");
            // For example, an iso value of /data/iso/os.iso gives selectOS "os.iso". A null value
            // gives an empty name.
            String osName = iso == null ? "" : new File(String.valueOf(iso)).getName();
            future.putData("selectOS", osName);
            DeployCallable.IDownloadResult downloadResult = callable.createDownloadResult();
            future.putData("download", downloadResult);
            logger.debug("task size={}", deployTaskManager.getTasksSize());

            pState.setExitCode(ExitCodeEnum.OK);
            pState.setSummary("The installation command on " + hostBean.getHostName() + " is fired.");

        } catch (Exception e) {
            pState.setExitCode(ExitCodeEnum.CRITICAL);
            pState.setSummary("Error: " + e.getMessage());
        }

        return pState;
    }

    /**
     * Scans every deploy task of DeployCallable type and matches by host name. A task counts when
     * it is still running or was cancelled. Tasks without host data are skipped.
     */
    private boolean checkExistDeployTask(HostBean hostBean){
        List<StatusFutureTask<?>> tasks = deployTaskManager.findProgressResult(DeployCallable.class);

        for(StatusFutureTask<?> task : tasks){
            if(!task.isDone() || task.isCancelled()){

                HostBean hostObj = (HostBean)task.getData("host");

                if(null != hostObj && hostObj.getHostName().equals(hostBean.getHostName())){

                    return true;
                }
            }
        }
        return false;
    }

    @Override
	protected List<Pair<String, Object>> getDetailContent(
			HostBean aTargetObj, IExecResult aExecResult, IPluginState state) {
		return HostDetailExecResultUtil.convertDetailContent(aTargetObj, aExecResult, state);
	}

	protected SortParam<String> getDefaultSort() {
		// Default ordering is ascending on the host property.
		return new SortParam("host", true);
	}

    private ServerModelContextAdapter getAdapter() {
        return serverModelContextAdapterProvider.provide(getSSMApp().getSSMInstanceID());
    }

    /**
     * Records that the deploy command was fired (STARTED), including the client address, the
     * current user and the argument map.
     */
    private void saveTriggerLog(HostBean host) {
        String remoteAddress = getRemoteAddress();
        ActionLogInput input = ActionLogClientUtil.genFireCommandActionLogInput(
                host.getHostName(), host.getHostObjectId(), host.getAddress(),
                remoteAddress, "deploy os", mArgsData, credentialProvider.getCurrentCredential(),
                StatusTypeEnum.STARTED);
        saveActionLog(input);
    }

    /**
     * Records the final exit code. It is only called when the task manager rejects the task.
     */
    private void saveResultLog(HostBean host, IPluginState status) {
        ActionLogInput input = ActionLogClientUtil.genCommandResultActionLogInput(
                host.getHostName(), host.getHostObjectId(), host.getAddress(),
                getRemoteAddress(), "deploy os", mArgsData, credentialProvider.getCurrentCredential(),
                status.getExitCode());
        saveActionLog(input);
    }

    /**
     * A failure to save is only logged, so action logging can never change the deploy outcome
     * returned to the grid.
     */
    private void saveActionLog(ActionLogInput input) {
        try {
            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
        } catch (SaveActionLogFailedException e) {
            logger.warn("Failed to save the action log.", e);
        }
    }

    private String getRemoteAddress() {
        // Assumes the session's client info is a WebClientInfo, which is what supplies the remote
        // address.
        return ((WebClientInfo) getSession().getClientInfo()).getProperties().getRemoteAddress();
    }

    private ICmdTaskEventListener createTaskEventListener(
            DeployCallable callable) {

        // On cancel, the deploy is stopped before its resources are released. The cast assumes the
        // callable also implements ITaskEvent.
        return new ICmdTaskEventListener() {

            public void onCancel(IProgressResult aProgressResult) {
                logger.info("Deploy OS task for {} was canceled.",
                        callable.getHost());
                callable.stop();
                ((ITaskEvent) callable).clearResource();
            }
        };
    }

    private StatusFutureTask<IPluginState> createFutureTask(
            DeployCallable callable, HostBean hostBean) {

        // Two listeners are attached: one that stops the callable on cancel, and one from the
        // factory that writes action-log entries for the task's lifecycle.
        ICmdTaskEventListener listener = createTaskEventListener(callable);

        StatusFutureTask<IPluginState> futureTask = new StatusFutureTask<>(
                callable);

        futureTask.addListeners(listener);
        ListenerTargetInfo info = createInfo(hostBean);
        futureTask.addListeners(taskEventListenerFactory.createListener(info,
                futureTask));

        return futureTask;
    }

    /**
     * Describes the task for the action-log listener: command name, submitting user, host address,
     * name and id, and the parsed argument map.
     */
    private ListenerTargetInfo createInfo(HostBean hostBean) {
        ListenerTargetInfo info = new ListenerTargetInfo();
        info.setCommandName("deploy os");
        String userName = credentialProvider.getCurrentCredential().getUsername();
        info.setSubmittedBy(userName);
        info.setAddress(hostBean.getAddress());
        info.setTargetName(hostBean.getHostName());
        info.setTargetID(hostBean.getHostObjectId());
        Map<String, Object> args = ActionLogClientUtil.parseArgument(
                "deploy os", mArgsData);
        info.setArgument(args);
        return info;
    }
}
