/*
 * Checks whether the task manager already holds a task for a dialog object's host and turns the
 * answer into a plugin state. A running task gives WARNING with a summary naming the product and
 * host; otherwise it gives OK with a summary telling the user to watch the Task View. It only
 * builds the state and does not start a task itself.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.web.util.TaskUtils;

import java.io.Serializable;

/**
 * Implement the logic for checking whether a task is already running for a host.
 */
public class HostCommandCheckAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Private constructor: the class is used only through its static method.
     */
    private HostCommandCheckAction() {
    }

    public static IPluginState checkHostTaskNotExist(WebCmdDialogObj obj) {
        SSMServerApplication ssmApp = SSMServerApplication.getSSMApp();
        IPluginState pState = new PluginStateImpl();
        // For host "h1", the summary reads "<product short name> already has a running task of
        // h1.".
        if (TaskUtils.checkTaskExists(ssmApp.getTaskManager(), obj.getHost())) {
            String summary = String.format("%s already has a running task of %s.",
                    SSMRebrandingUtil.getProductShortName(), obj.getHost());
            pState.setExitCode(ExitCodeEnum.WARNING);
            pState.setSummary(summary);
        } else {
            pState.setExitCode(ExitCodeEnum.OK);
            pState.setSummary("The command to " + obj.getHost()
                    + " is fired. Go to the Task View to check its status.");
        }
        return pState;
    }

}
