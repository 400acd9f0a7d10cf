/*
 * Host execution panel that submits BMC recovery from backup. The constructor registers a check
 * that no host task already exists, plus a post action that passes the workable hosts to
 * executeUseCase. executeUseCase builds the interactor input from the host ids, the session user
 * and the task resources path, and returns the status task the interactor creates.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.recoverbmc.CreateRecoverBmcFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupInput;
import com.velvera.ssm.usecase.recoverbmc.RecoverBmcFromBackupOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class RedfishRecoverBMCFromBackupPanel extends WebCommandExecPanel {
	private final static long serialVersionUID = 1L;

	/**
	 * Injected by bean name, so a Spring bean named 'recoverBmcFromBackupInteractor' of this type
	 * must exist.
	 */
	@SpringBean(name = "recoverBmcFromBackupInteractor")
	private CreateRecoverBmcFromBackupInteractor recoverBmcFromBackupInteractor;

	public RedfishRecoverBMCFromBackupPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData, String runTitle) {
		super(aLayout, aDialog, aWebCmdBean);

		// The execution flow first runs hosts through checkHostTaskNotExist; the post action then
		// submits the workable hosts through executeUseCase.
		processObj(HostCommandCheckAction::checkHostTaskNotExist);

		HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
		afterJob(postAction::submitWorkableHosts);
	}

	/**
	 * The input carries only host ids, the submitting user and the base path, with no command
	 * arguments. The returned task is whatever the interactor stored in the output.
	 */
	private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {
		RecoverBmcFromBackupInput input = new RecoverBmcFromBackupInput();
		input.setHosts(hostOidList);
		input.setSubmittedBy(getSSMWebSession().getUser());
		input.setBasePath(getSSMApp().getTaskResourcesPath());
		RecoverBmcFromBackupOutput output = new RecoverBmcFromBackupOutput();
		recoverBmcFromBackupInteractor.execute(input, output);
		return output.getStatusFutureTask();
	}

}
