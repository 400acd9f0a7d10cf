/*
 * Builds per-task listeners that write action-log records once a command task finishes.
 * createListener drops users with unsupported roles, normalises the command arguments in place,
 * and picks one of two listeners. SUM tasks get a listener that writes one record per subtask,
 * matched to the selected hosts by name; every other task gets a listener that writes one record
 * from the target info. Both listeners fill user fields through genActionLogInput, judge SUCCESS
 * or FAILED through isSuccess, and pass the record to the save interactor. The credential and
 * client IP are captured at creation.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.util.actionlog.EventTypeEnumMapper;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.SourceTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.UnsupportCommandException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.sum.SUMFutureTask;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionLogListenerFactory implements TaskEventListenerFactory {
    private static Logger logger = LoggerFactory.getLogger(ActionLogListenerFactory.class);
    private CurrentCredentialProvider credentialProvider;
    /**
     * Supplies the client IP stored with user-submitted records.
     */
    private ActionClientIpProvider actionRemoteAddressProvider;
    private SaveActionLogInteractor saveActionLogInteractor;
    /**
     * Message for the InternalErrorException raised when a non-System action has no credential.
     */
    private static final String FAILED_TO_FIND_CREDENTIAL_AND_ACTION_SUBMITTED_BY = "Failed to find credential";

    public ActionLogListenerFactory(CurrentCredentialProvider credentialProvider, ActionClientIpProvider actionRemoteAddressProvider, SaveActionLogInteractor saveActionLogInteractor) {
        this.credentialProvider = credentialProvider;
        this.actionRemoteAddressProvider = actionRemoteAddressProvider;
        this.saveActionLogInteractor = saveActionLogInteractor;
    }

    /**
     * create ICmdTaskEventListener.
     * @param info ListenerTargetInfo.
     * @param task task to log after it is done.
     * @return ICmdTaskEventListener, or null for users with an unsupported role.
     */
    @Override
    public ICmdTaskEventListener createListener(ListenerTargetInfo info, IStatusFutureTask<?> task) {
        // Captured now and kept in the listener, because afterDone runs later and reads only
        // stored state.
        Credential credential = this.credentialProvider.getCurrentCredential();

        // ignore actions by users whose roles are not supported.
        if (credential != null && !RoleEnum.isSupported(credential.getRoles())) {
            // Returning null means no action log is written for this task; a null credential
            // passes this check and is handled later in genActionLogInput.
            return null;
        }
        // The storage history logs argument using ActionLogClientUtil
        makeArgumentConsistent(info);
        // SUM tasks expose subtasks through list(), so they get the listener that logs each
        // subtask separately.
        if (task instanceof SUMFutureTask) {
            IpmiTaskAfterDoneEventListener listener = new IpmiTaskAfterDoneEventListener();
            listener.setCredential(credential);
            listener.setClientIp(this.actionRemoteAddressProvider.getClientIp());
            listener.setSaveActionLogInteractor(saveActionLogInteractor);
            listener.setTask((SUMFutureTask) task);
            listener.setInfo(info);
            return listener;
        } else {
            DefaultAfterDoneEventListener listener = new DefaultAfterDoneEventListener();
            listener.setCredential(credential);
            listener.setClientIp(this.actionRemoteAddressProvider.getClientIp());
            listener.setSaveActionLogInteractor(saveActionLogInteractor);
            listener.setInfo(info);
            listener.setTask(task);
            return listener;
        }
    }

    /**
     * Replaces the info's argument map with ActionLogClientUtil's parsed form for this command,
     * changing the same info object the listener later reads; a null map is left as is.
     */
    private void makeArgumentConsistent(ListenerTargetInfo info) {
        Map<String, Object> args = info.getArgument();
        if (args == null) return;
        String commandName = info.getCommandName();
        Map<String, Object> transMap = ActionLogClientUtil.parseArgument(commandName, args);
        info.setArgument(transMap);
    }

    /**
     * Fills the user fields of a record. A submitter of exactly "System" is logged as a system
     * user with administrator role and no client IP. Anyone else needs a credential, whose highest
     * role, account type and user name are used together with the client IP.
     */
    private static ActionLogInput genActionLogInput(Credential credential, ListenerTargetInfo info, String clientIp) {
        ActionLogInput input = new ActionLogInput();
        if ("System".equals(info.getSubmittedBy())) {
            input.setRole(RoleEnum.ADMINISTRATOR);
            input.setUserType(UserTypeEnum.SYSTEM);
            input.setEventSource(SourceTypeEnum.SYSTEM);
            input.setUserName(UserTypeEnum.SYSTEM.getDisplayName());
        } else {
            // Thrown here but caught by the afterDone methods, which log it, so a missing
            // credential means no record is saved rather than a failed task.
            if (credential == null) throw new InternalErrorException(FAILED_TO_FIND_CREDENTIAL_AND_ACTION_SUBMITTED_BY);
            Set<String> roles = credential.getRoles();
            input.setRole(RoleEnum.getHighestPermissionRole(roles));
            input.setUserType(credential.getAccountType());
            input.setUserName(credential.getUsername());
            input.setEventSource(SourceTypeEnum.USER);
            input.setClientIp(clientIp);
        }
        return input;
    }

    /**
     * Listener for SUM tasks: after the whole task is done it writes one record per subtask,
     * pairing each subtask with host details taken from the task's selectedHosts data.
     */
    private static class IpmiTaskAfterDoneEventListener implements ICmdTaskEventListener {
        private Credential credential;

        private String clientIp;

        private SaveActionLogInteractor saveActionLogInteractor;

        private SUMFutureTask task;

        private ListenerTargetInfo info;

        public void setCredential(Credential credential) {
            this.credential = credential;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public void setSaveActionLogInteractor(SaveActionLogInteractor saveActionLogInteractor) {
            this.saveActionLogInteractor = saveActionLogInteractor;
        }

        public void setTask(SUMFutureTask task) {
            this.task = task;
        }

        public void setInfo(ListenerTargetInfo info) {
            this.info = info;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void afterDone() {
            try {
                logger.debug("Save Action log IPMI >>>>>>>>>> {}, {}, {}", info.getCommandName() , info.getArgument(), task);

                // selectedHosts may mix WebCmdDialogObj and SsmViewHostdetail entries; both are
                // reduced to a HostInfo keyed by host name, and entries of any other type are
                // ignored.
                List<?> hosts = (List) task.getData("selectedHosts");
                Map<String, HostInfo> hostMap = new HashMap<>();
                for (Object obj : hosts) {
                    if (obj instanceof WebCmdDialogObj) {
                        WebCmdDialogObj host = (WebCmdDialogObj) obj;
                        // A later entry with the same host name replaces an earlier one.
                        hostMap.put(host.getHost(), new HostInfo((int) host.getId(), host.getHost(), host.getAddress()));
                    }
                    if (obj instanceof SsmViewHostdetail) {
                        SsmViewHostdetail host = (SsmViewHostdetail) obj;
                        hostMap.put(host.getHostName(), new HostInfo(host.getHostObjectId(), host.getHostName(), host.getAddress()));
                    }
                }

                // Each subtask is logged on its own: with two subtasks where one finished with
                // exit code OK and the other did not, two records are saved, one SUCCESS and one
                // FAILED.
                for (IStatusFutureTask<?> subtask : task.list()) {
                    String cmdName = info.getCommandName();
                    // The mapper may return empty; the raw command name is then used in the
                    // description, and no event type or category is set.
                    Optional<EventTypeEnum> eventTypeOpt = EventTypeEnumMapper.map(cmdName);
                    logger.info("cmdName={}, event type={}", cmdName, eventTypeOpt);

                    // The subtask's hostName data is the key that links it to a selected host.
                    String metaDataHostName = (String) subtask.getData("hostName");
                    HostInfo hostInfo = hostMap.get(metaDataHostName);
                    StatusTypeEnum status = isSuccess(subtask) ? StatusTypeEnum.SUCCESS : StatusTypeEnum.FAILED;
                    String displayName = eventTypeOpt.isPresent() ? eventTypeOpt.get().getDisplayName() : cmdName;
                    String hostName = hostInfo.getHostName();

                    // A fresh input per subtask, so the records share user fields but not host or
                    // status.
                    ActionLogInput input = genActionLogInput(credential, info, clientIp);
                    input.setHostAddress(hostInfo.getAddr());
                    input.setArgument(info.getArgument());
                    input.setCreateTime(new Date());
                    input.setTargetName(hostName);
                    // With display name D and host h1, a failed subtask reads: The execution of
                    // the D command on h1 failed.
                    String description = isSuccess(subtask) ? "The execution of the %s command on %s was successful." : "The execution of the %s command on %s failed.";
                    input.setDescription(String.format(description, displayName, hostName));
                    input.setCreateTime(new Date());
                    if (eventTypeOpt.isPresent()) {
                        input.setEventType(eventTypeOpt.get());
                        input.setCategory(eventTypeOpt.get().getCategoryType());
                    }
                    // System-submitted actions never receive a client IP from genActionLogInput,
                    // so they also reach this warning.
                    if (input.getClientIp() == null) {
                        String eventType = input.getEventType() != null ? input.getEventType().getDisplayName() : "";
                        logger.warn("Failed to get ClientIp. Action: {} , UserName: {} , UserType: {}", eventType, input.getUserName(), input.getUserType().getDisplayName());
                    }
                    input.setStatus(status);
                    input.setTargetType(TargetTypeEnum.HOST);
                    input.setTargetID(hostInfo.getHostObjectId());
                    // Saving happens inside the loop; an exception from one subtask ends the loop
                    // and is logged by the catches below, so later subtasks are not recorded.
                    this.saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
                }
            } catch (UnsupportCommandException e) {
                // Unsupported commands are expected and are logged only at debug level.
                logger.debug("{} command is not supported by the action log.", info.getCommandName());
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }

        /**
         * Host details from selectedHosts in one shape, so both source types are looked up the
         * same way.
         */
        private static class HostInfo {
            private int hostObjectId;
            private String hostName;
            private String addr;

            public HostInfo(int hostObjectId, String hostName, String addr) {
                this.hostObjectId = hostObjectId;
                this.hostName = hostName;
                this.addr = addr;
            }

            public int getHostObjectId() {
                return hostObjectId;
            }

            public String getHostName() {
                return hostName;
            }

            public String getAddr() {
                return addr;
            }
        }
    }

    /**
     * Listener for every non-SUM task: writes a single record whose target name, address and id
     * come straight from the ListenerTargetInfo.
     */
    private static class DefaultAfterDoneEventListener implements ICmdTaskEventListener {
        private Credential credential;

        private String clientIp;

        private SaveActionLogInteractor saveActionLogInteractor;

        private ListenerTargetInfo info;

        private IStatusFutureTask<?> task;

        public void setCredential(Credential credential) {
            this.credential = credential;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public void setSaveActionLogInteractor(SaveActionLogInteractor saveActionLogInteractor) {
            this.saveActionLogInteractor = saveActionLogInteractor;
        }

        public void setInfo(ListenerTargetInfo info) {
            this.info = info;
        }

        public void setTask(IStatusFutureTask<?> task) {
            this.task = task;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void afterDone() {
            try {
                logger.debug("Save Action log redfish >>>>>>>>>> cmd:{}, host:{}, task:{}", info.getCommandName() , info.getTargetName(), task);
                Optional<EventTypeEnum> eventTypeOpt = EventTypeEnumMapper.map(info.getCommandName());
                logger.debug("cmdName={}, event type={}",  info.getCommandName(), eventTypeOpt);

                // Status comes from the task itself; see isSuccess for how a finished task can
                // still count as FAILED.
                StatusTypeEnum status = isSuccess(task) ? StatusTypeEnum.SUCCESS : StatusTypeEnum.FAILED;
                String displayName = eventTypeOpt.isPresent() ? eventTypeOpt.get().getDisplayName() :  info.getCommandName();

                ActionLogInput input = genActionLogInput(credential, info, clientIp);
                input.setHostAddress(info.getAddress());
                input.setArgument(info.getArgument());
                input.setCreateTime(new Date());
                input.setTargetName(info.getTargetName());
                String description = isSuccess(task) ? "The execution of the %s command on %s was successful." : "The execution of the %s command on %s failed.";
                input.setDescription(String.format(description, displayName, info.getTargetName(), status.getDisplayName().toLowerCase()));
                input.setCreateTime(new Date());
                if (eventTypeOpt.isPresent()) {
                    input.setEventType(eventTypeOpt.get());
                    input.setCategory(eventTypeOpt.get().getCategoryType());
                }
                input.setStatus(status);
                input.setTargetType(TargetTypeEnum.HOST);
                // The target id comes from the info, while the SUM listener takes it from the
                // matched host.
                input.setTargetID(info.getTargetID());
                this.saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);
            } catch (UnsupportCommandException e) {
                logger.debug("{} command is not supported by the action log.", info.getCommandName());
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }
    }

    /**
     * A task succeeds only if its status is FINISHED and, when its value is an IPluginState, that
     * state's exit code is OK; a finished task with any other kind of value counts as success.
     */
    @SuppressWarnings("rawtypes")
    private static boolean isSuccess(IStatusFutureTask<?> task) {
        if (task.getStatus() != StatusFutureTask.TaskStatus.FINISHED) return false;
        if (isPluginState(task)) {
            IPluginState pluginState = (IPluginState) task.getValue();
            if (pluginState.getExitCode() != ExitCodeEnum.OK) return false;
        }
        return true;
    }

    /**
     * Reports whether the task's value is an IPluginState; if reading the value throws, the error
     * is logged and the answer is false, so isSuccess then judges by status alone.
     */
    @SuppressWarnings("rawtypes")
    private static boolean isPluginState(IStatusFutureTask<?> task) {
        try {
            Object taskResult = task.getValue();
            if (!(taskResult instanceof IPluginState)) return false;
        } catch (Exception ex) {
            logger.error("", ex);
            return false;
        }
        return true;
    }
}
