/*
 * Web command panel that, for the selected hosts, first rejects hosts that already have a host
 * task, then submits the remaining workable hosts to the golden BMC update use case. The
 * constructor registers both steps with the inherited panel. executeUseCase builds the input from
 * the host object ids, the session user and the application's task resources path. It then runs
 * the injected interactor and returns the status future task that the output object collects.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.updatebmc.golden.CreateUpdateGoldenBmcInteractor;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcInput;
import com.velvera.ssm.usecase.updatebmc.golden.UpdateGoldenBmcOutput;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class RedfishUpdateGoldenBMCPanel extends WebCommandExecPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Resolved by bean name rather than by type, so the Spring context must hold a bean named
     * updateGoldenBmcInteractor.
     */
    @SpringBean(name = "updateGoldenBmcInteractor")
    private CreateUpdateGoldenBmcInteractor updateGoldenBmcInteractor;

    public RedfishUpdateGoldenBMCPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData, String runTitle) {
        super(aLayout, aDialog, aWebCmdBean);

        // check last host task exists
        processObj(HostCommandCheckAction::checkHostTaskNotExist)
                ;

        // executeUseCase is handed to the post action as its callback, taking the host oid list
        // and the argument map.
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);

        // submit workable and  after job
        afterJob(postAction::submitWorkableHosts);
    }

    /**
     * The returned task is whatever the interactor placed in the output, and a
     * CreateHostTaskException from execute propagates to the post action.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {

        UpdateGoldenBmcInput input = new UpdateGoldenBmcInput();
        input.setHosts(hostOidList);
        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setBasePath(getSSMApp().getTaskResourcesPath());

        // execute fills this output object, so getStatusFutureTask is read only after the call.
        UpdateGoldenBmcOutput output = new UpdateGoldenBmcOutput();
        updateGoldenBmcInteractor.execute(input, output);

        return output.getStatusFutureTask();
    }
}
