/*
 * A run panel for golden BIOS updates that needs no user arguments. The constructor registers the
 * host-task existence check and a post action that sends the workable hosts to executeUseCase.
 * That method builds an input holding only the hosts, the submitting user and the task resources
 * path, passes it to the injected interactor, and returns the status task the interactor put in
 * the output.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.updatebios.golden.CreateUpdateGoldenBiosInteractor;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosInput;
import com.velvera.ssm.usecase.updatebios.golden.UpdateGoldenBiosOutput;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class RedfishUpdateGoldenBIOSPanel extends WebCommandExecPanel {
    private static final long serialVersionUID = 1L;
    @SpringBean(name = "updateGoldenBiosInteractor")
    private CreateUpdateGoldenBiosInteractor updateGoldenBiosInteractor;

    public RedfishUpdateGoldenBIOSPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title,
            Map<Object, Object> aArgsData, String runTitle) {
        // Only the layout, dialog and bean reach the superclass; title, aArgsData and runTitle go
        // unused here.
        super(aLayout, aDialog, aWebCmdBean);
        processObj(HostCommandCheckAction::checkHostTaskNotExist);
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        afterJob(postAction::submitWorkableHosts);
    }

    /**
     * aArgsData is not read, so no image file or option flags are sent; the task rests on hosts,
     * user and base path only.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData)
            throws CreateHostTaskException {
        UpdateGoldenBiosInput input = new UpdateGoldenBiosInput();
        input.setHosts(hostOidList);
        input.setSubmittedBy(this.getSSMWebSession().getUser());
        input.setBasePath(this.getSSMApp().getTaskResourcesPath());
        UpdateGoldenBiosOutput output = new UpdateGoldenBiosOutput();
        updateGoldenBiosInteractor.execute(input, output);
        return output.getStatusFutureTask();
    }

}
