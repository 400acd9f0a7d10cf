/*
 * Web command panel that resets chassis intrusion on the selected hosts. It first rejects hosts
 * that already have a task, then passes the workable hosts to the reset chassis intrusion use case
 * and returns that use case's status future task. The constructor registers the check and the post
 * action with the inherited panel in that order. The submitted input carries a fixed command name.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInput;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInteractor;
import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class ResetChassisIntrusionPanel extends WebCommandExecPanel {

    private static final long serialVersionUID = 1L;

    /**
     * No bean name is given, so the interactor is looked up by type.
     */
    @SpringBean
    private ResetChassisIntrusionInteractor resetChassisInteractor;

    public ResetChassisIntrusionPanel(Dialog aDialog, ILayoutPage aLayout,
			WebCommandBean aWebCmdBean, String title,
			Map<Object, Object> aArgsData, String runTitle) {
		super(aLayout, aDialog, aWebCmdBean);

		// check last host task exists
		processObj(HostCommandCheckAction::checkHostTaskNotExist);
		// The post action calls executeUseCase with the workable host oids when the job is
		// submitted.
		HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
		
		// submit workable and  after job
		afterJob(postAction::submitWorkableHosts);
	}

    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {

    	ResetChassisIntrusionInput input = new ResetChassisIntrusionInput();
    	input.setHosts(hostOidList);
        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setBasePath(getSSMApp().getTaskResourcesPath());
        // The command name is a fixed literal and is not taken from the title or runTitle
        // arguments.
        input.setCmdName("Reset Chassis Intrusion");
        ResetChassisIntrusionOutput output = new ResetChassisIntrusionOutput();
        // execute fills the output object, so the status future task is read from it only after
        // this call.
        resetChassisInteractor.execute(input, output);
        
        return output.getStatusFutureTask();
    }
}
