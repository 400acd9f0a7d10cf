package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.io.Serializable;

import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * Menu executor for IPMI sensor health diagnosis; when run, it only shows a "NOT SUPPORT!" message
 * through the layout's dump-message view.
 */
public class IpmiSensorHealthDiagnostic implements CmdMenu.IContextExecuter<HostDetailBean>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		// Nothing is executed against the host; the message is shown in the current AJAX request.
		aCmdContext.getLayout().openDumpMessage("NOT SUPPORT!", aTarget);
	}

}
