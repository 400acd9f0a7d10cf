/*
 * Submits one task for every host whose preceding check succeeded and links each host's dialog
 * object to that task. The successful results are turned into host ID strings and passed with the
 * argument map to the HostCommandSubmitter given at construction. The returned task's ID is then
 * written back to each successful result's dialog object. The submitter is serializable, so the
 * action can be kept in serialized web state.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostCommandPostAction implements Serializable {

    private static Logger logger = LoggerFactory.getLogger(HostCommandPostAction.class);
    private static final long serialVersionUID = 1L;

    private final HostCommandSubmitter invoker;

    /**
     * Returns null when nothing succeeded, so callers must handle null before they use the task.
     */
    public IStatusFutureTask<?> submitWorkableHosts(IExecResultCollector collector, WebCommandBean aWcb, Map<Object, Object> argsData) {
        List<IExecResult> successResults = collector.getSuccessResult();

        if (successResults.isEmpty())
            return null;

        // Each result key must be a WebCmdDialogObj, or the cast fails; collecting to a list keeps
        // the results' order even though the stream is parallel.
        List<String> hostOids = successResults.parallelStream()
                .map(IExecResult::getKey)
                .map(WebCmdDialogObj.class::cast)
                .map(WebCmdDialogObj::getId)
                .map(String::valueOf)
                .collect(Collectors.toList());

        logger.debug("Create host command task: {}, host num: {}", aWcb.getCommandName(), hostOids.size());

        try {
            // A single task covers all listed hosts, so every dialog object gets the same task ID.
            IStatusFutureTask<?> statusFutureTask = invoker.submit(hostOids, argsData);

            // Set corresponded task ID.
            successResults.forEach(execResult -> ((WebCmdDialogObj) execResult.getKey()) .setTaskId(statusFutureTask.getTaskId()));
            return statusFutureTask;

        } catch (CreateHostTaskException ex) {
            // The checked creation failure is rethrown unchecked, and no task ID is set.
            throw new UnhandledException(ex);
        }
    }

    public HostCommandPostAction(HostCommandSubmitter invoker) {
        this.invoker = invoker;
    }

}
