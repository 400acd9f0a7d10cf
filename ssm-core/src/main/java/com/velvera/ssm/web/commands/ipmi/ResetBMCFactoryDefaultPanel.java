/*
 * Runs the factory-default reset as a host task for the selected hosts. The constructor picks the
 * task name from the command bean's name, registers HostCommandCheckAction::checkHostTaskNotExist
 * as the per-host step, and registers the chosen submit method as the after-job step. The BMC and
 * CMM variants each build a BmcFactoryDefaultInput with their own command name and then share one
 * step. That step adds the submitting user and the task resource path, runs the create-task
 * interactor, and returns its status future task.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultInput;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcFactoryDefaultOutput;
import com.velvera.ssm.usecase.bmcfactorydefault.CreateBmcFactoryDefaultTaskInteractor;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class ResetBMCFactoryDefaultPanel extends WebCommandExecPanel {
    private static final long serialVersionUID = 1L;
    /**
     * The field is looked up by bean name, so a Spring bean named
     * createBmcFactoryDefaultTaskInteractor must exist.
     */
    @SpringBean(name = "createBmcFactoryDefaultTaskInteractor")
    private CreateBmcFactoryDefaultTaskInteractor createBmcFactoryDefaultTaskInteractor;

    public ResetBMCFactoryDefaultPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title,
            Map<Object, Object> aArgsData, String runTitle) {
        super(aLayout, aDialog, aWebCmdBean);

        HostCommandPostAction postAction;
        // Only the exact name "Load Factory CMM Setting" selects the CMM task name. Any other
        // name, including the one ResetBMCFactoryDefault sets, falls back to the BMC task name.
        if (aWebCmdBean.getCommandName().equals("Load Factory CMM Setting")) {
            postAction = new HostCommandPostAction(this::executeUseCaseWithCmmTaskName);
        } else {
            postAction = new HostCommandPostAction(this::executeUseCase);
        }

        // The per-host check is registered first. afterJob then registers postAction, which wraps
        // the chosen method that takes host oid strings and the argument map.
        processObj(HostCommandCheckAction::checkHostTaskNotExist);
        afterJob(postAction::submitWorkableHosts);
    }

    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData)
            throws CreateHostTaskException {
        final BmcFactoryDefaultInput input = new BmcFactoryDefaultInput();
        input.setHosts(hostOidList);
        input.setCmdName("Load Factory BMC Setting");
        return executeUseCaseCommon(input);
    }

    private IStatusFutureTask<?> executeUseCaseWithCmmTaskName(List<String> hostOidList, Map<Object, Object> aArgsData)
            throws CreateHostTaskException {
        final BmcFactoryDefaultInput input = new BmcFactoryDefaultInput();
        input.setHosts(hostOidList);
        input.setCmdName("Load Factory CMM Setting");
        return executeUseCaseCommon(input);
    }

    /**
     * The interactor fills the output, so getStatusFutureTask is read only after execute returns.
     * If execute throws CreateHostTaskException, the exception propagates and no task is returned.
     */
    private IStatusFutureTask<?> executeUseCaseCommon(BmcFactoryDefaultInput input) throws CreateHostTaskException {
        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setBasePath(getSSMApp().getTaskResourcesPath());

        BmcFactoryDefaultOutput output = new BmcFactoryDefaultOutput();
        createBmcFactoryDefaultTaskInteractor.execute(input, output);

        return output.getStatusFutureTask();
    }
}
