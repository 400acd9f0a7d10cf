/*
 * Creates listeners that write a TaskHistory record for a task once it is done. createListener
 * captures the current credential when the listener is built, not when afterDone later runs.
 * afterDone copies timing, status, percentage, name, source, message, arguments, metadata and
 * target resources from the task into a record and saves it through the repository; any exception
 * along the way is logged and swallowed. The recorded status is FINISHED only when isSuccess
 * agrees, and for the "Diagnose System" task that also depends on the plugin exit code.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.taskhistory.domain.TaskHistory;
import com.velvera.ssm.taskhistory.repository.TaskHistoryRepository;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskHistoryListenerFactory implements TaskEventListenerFactory {

    private static Logger logger = LoggerFactory.getLogger(TaskHistoryListenerFactory.class);

    private final TaskHistoryRepository taskHistoryRepository;

    private CurrentCredentialProvider currentCredentialProvider;

    private static final String FAILED_TO_FIND_CREDENTIAL = "Failed to find credential";

    public TaskHistoryListenerFactory(TaskHistoryRepository taskHistoryRepository,
                                      CurrentCredentialProvider currentCredentialProvider) {
        this.taskHistoryRepository = taskHistoryRepository;
        this.currentCredentialProvider = currentCredentialProvider;
    }

    @Override
    public ICmdTaskEventListener createListener(ListenerTargetInfo info, IStatusFutureTask<?> task) {
        DefaultAfterDoneEventListener listener = new DefaultAfterDoneEventListener();
        listener.setInfo(info);
        listener.setTask(task);
        listener.setTaskHistoryRepository(taskHistoryRepository);
        listener.setCredential(currentCredentialProvider.getCurrentCredential());

        return listener;
    }

    /**
     * Holds everything afterDone needs, and createListener calls all four setters before handing
     * the listener out.
     */
    private static class DefaultAfterDoneEventListener implements ICmdTaskEventListener {

        private Credential credential;

        private ListenerTargetInfo info;

        private IStatusFutureTask<?> task;

        private TaskHistoryRepository taskHistoryRepository;

        public void setCredential(Credential credential) {
            this.credential = credential;
        }

        public void setInfo(ListenerTargetInfo info) {
            this.info = info;
        }

        public void setTask(IStatusFutureTask<?> task) {
            this.task = task;
        }

        public void setTaskHistoryRepository(TaskHistoryRepository taskHistoryRepository) {
            this.taskHistoryRepository = taskHistoryRepository;
        }

        /**
         * Copies the task's data map into an insertion-ordered map, and a null or empty map is
         * stored as null rather than as an empty map.
         */
        private Map<String, Object> getMetadata(IStatusFutureTask<?> task) {
            Map<String, ?> metadata = task.getDataAll();
            return metadata != null && metadata.size() > 0 ? new LinkedHashMap<>(metadata) : null;
        }

        public void afterDone() {
            try {
                TaskHistory history = new TaskHistory();
                history.setTaskId(task.getTaskId());
                history.setStartTime(task.getStartTime());
                history.setEndTime(task.getDoneTime());
                // A FINISHED task is still recorded as FAILED when isSuccess rejects it, such as a
                // Diagnose System run whose plugin exit code is not OK.
                StatusFutureTask.TaskStatus status = isSuccess(task) ? StatusFutureTask.TaskStatus.FINISHED : StatusFutureTask.TaskStatus.FAILED;
                history.setTaskStatus(status);
                history.setPercentage(task.getPercentage());
                history.setTaskName(TaskUtils.fetchTaskName(task));
                history.setSource((String) task.getData("source"));
                // An explicit submitter in the target info wins. Only when it is empty does the
                // captured credential supply the user name, and a null credential aborts the save
                // through the catch below.
                if(StringUtil.isEmpty(info.getSubmittedBy())) {
                    if (credential == null) {
                        throw new InternalErrorException(FAILED_TO_FIND_CREDENTIAL);
                    }
                    history.setSubmittedBy(credential.getUsername());
                }else{
                    history.setSubmittedBy(info.getSubmittedBy());
                }
                history.setMessage(task.getSummary());
                history.setArguments((Map<String, Object>)task.getData("arguments"));
                history.setMetadata(getMetadata(task));
                // The list becomes an insertion-ordered set, so duplicate resources are dropped
                // and first-seen order is kept. With no list, target resources are left unset.
                List<TargetResource> targetResources = (List<TargetResource>)task.getData("targetResources");
                if (targetResources != null) {
                    history.setTargetResources(new LinkedHashSet<>(targetResources));
                }
                taskHistoryRepository.save(history);
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }

        /**
         * Any status other than FINISHED fails. A FINISHED task named "Diagnose System" whose
         * value is an IPluginState must also have an OK exit code, and every other finished task
         * succeeds.
         */
        private static boolean isSuccess(IStatusFutureTask<?> task) {
            if (task.getStatus() != StatusFutureTask.TaskStatus.FINISHED) {
                return false;
            }

            if ("Diagnose System".equals(TaskUtils.fetchTaskName(task)) &&
                isPluginState(task)) {
                IPluginState state = (IPluginState) task.getValue();

                if (state.getExitCode() != ExitCodeEnum.OK) {
                    return false;
                }
            }

            return true;
        }

        /**
         * getValue may throw, so it is wrapped here. An exception and a result of another type
         * both count as not a plugin state, which makes isSuccess treat a finished task as
         * successful.
         */
        private static boolean isPluginState(IStatusFutureTask<?> task) {
            try {
                Object taskResult = task.getValue();
                if (!(taskResult instanceof IPluginState)) {
                    return false;
                }
                return true;
            } catch (Exception ex) {
                logger.error("", ex);
                return false;
            }
        }

    }
}
