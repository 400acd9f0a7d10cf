/*
 * Host execution panel that submits BIOS recovery from backup. The constructor registers a check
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
import com.velvera.ssm.usecase.recoverbios.CreateRecoverBiosFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupInput;
import com.velvera.ssm.usecase.recoverbios.RecoverBiosFromBackupOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.List;
import java.util.Map;

import org.apache.wicket.spring.injection.annot.SpringBean;

public class RedfishRecoverBIOSFromBackupPanel extends WebCommandExecPanel {
	private final static long serialVersionUID = 1L;

	/**
	 * Injected by bean name, so a Spring bean named 'recoverBiosFromBackupInteractor' of this type
	 * must exist.
	 */
	@SpringBean(name = "recoverBiosFromBackupInteractor")
	private CreateRecoverBiosFromBackupInteractor recoverBiosFromBackupInteractor;

	public RedfishRecoverBIOSFromBackupPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData, String runTitle) {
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
		RecoverBiosFromBackupInput input = new RecoverBiosFromBackupInput();
		input.setHosts(hostOidList);
		input.setSubmittedBy(getSSMWebSession().getUser());
		input.setBasePath(getSSMApp().getTaskResourcesPath());
		RecoverBiosFromBackupOutput output = new RecoverBiosFromBackupOutput();
		recoverBiosFromBackupInteractor.execute(input, output);
		return output.getStatusFutureTask();
	}

}
