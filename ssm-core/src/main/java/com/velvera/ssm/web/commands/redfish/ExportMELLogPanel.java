/*
 * Execution panel for Export BMC MEL that plugs two steps into WebCommandExecPanel. Each host is
 * first checked with HostCommandCheckAction.checkHostTaskNotExist. After the job,
 * HostCommandPostAction submits the hosts it judges workable through executeUseCase. That method
 * turns the host id list into an ExportMelTaskInput and returns the status future task the
 * interactor produces.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.exportmel.CreateExportMelTaskInteractor;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskInput;
import com.velvera.ssm.usecase.exportmel.ExportMelTaskOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class ExportMELLogPanel extends WebCommandExecPanel {

    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;
    
    @SpringBean
    private CreateExportMelTaskInteractor exportMelTaskInteractor;
    
    public ExportMELLogPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData, String runTitle) {
        super(aLayout, aDialog, aWebCmdBean);
        
        // Registers the per-host check that runs before any task is submitted.
        processObj(HostCommandCheckAction::checkHostTaskNotExist);
        // executeUseCase is handed over as a callback, and the post action decides which host ids
        // and arguments reach it.
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        // submitWorkableHosts is registered to run after the job, so submission follows the
        // per-host checks.
        afterJob(postAction::submitWorkableHosts);
    }
    
    /**
     * A CreateHostTaskException from the interactor is not caught here and passes to whoever calls
     * this callback.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData)
            throws CreateHostTaskException {
        
        ExportMelTaskInput input = new ExportMelTaskInput();
        // The host object ids arrive as strings and are passed on unchanged.
        input.setHosts(hostOidList);
        input.setSubmittedBy(this.getSSMWebSession().getUser());
        input.setBasePath(this.getSSMApp().getTaskResourcesPath());
        // The command name matches the one ExportMELLog sets on its WebCommandBean.
        input.setCmdName("Export BMC MEL");
        
        ExportMelTaskOutput output = new ExportMelTaskOutput();
        exportMelTaskInteractor.execute(input, output);
        
        // The future task is whatever the interactor placed in the output.
        return output.getStatusFutureTask();
    }
}
