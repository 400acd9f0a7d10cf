package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.unmountIso.CreateUnmountIsoTaskInteractor;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoInput;
import com.velvera.ssm.usecase.unmountIso.UnmountIsoOutput;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * The panel process to unmount ISO image command.
 *
 */
public class RedfishUnmountISOImageCommandExecPanel extends WebCommandExecPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Filled in by Wicket's Spring injection when the panel is built. The constructor never sets
     * it.
     */
    @SpringBean
    private CreateUnmountIsoTaskInteractor createUnmountIsoTaskInteractor;

    /**
     * Constructs a host command unmount ISO image panel.
     *
     * @param aDialog The current dialog object.
     * @param aLayout The layout data.
     * @param aWebCmdBean The current command data.
     * @param title The panel title display.
     * @param aArgsData The arguments data.
     * @param runTitle The run button title display.
     */
    public RedfishUnmountISOImageCommandExecPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean,
            String title, Map<Object, Object> aArgsData, String runTitle) {

        super(aLayout, aDialog, aWebCmdBean);
        // Registers the host-task check before the post action, so the check applies to the hosts
        // that the post action later submits.
        processObj(HostCommandCheckAction::checkHostTaskNotExist);
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        afterJob(postAction::submitWorkableHosts);
    }

    /**
     * Builds the unmount task from the host list, the session user and the task resources path.
     * The arguments map is not read.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {
        UnmountIsoInput input = new UnmountIsoInput();
        input.setHosts(hostOidList);
        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setBasePath(getSSMApp().getTaskResourcesPath());

        UnmountIsoOutput output = new UnmountIsoOutput();
        createUnmountIsoTaskInteractor.execute(input, output);

        // The interactor writes its result into the output object. The status task comes from
        // there, not from the return value of execute.
        return output.getStatusFutureTask();
    }

}
