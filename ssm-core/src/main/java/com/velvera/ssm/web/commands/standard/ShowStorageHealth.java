/*
 * Opens one storage health window for each selected host, passing the host name, instance id and
 * host object id to RaidPage as query parameters.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.systemInfo.RaidPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class ShowStorageHealth implements CmdMenu.IContextExecuter<HostDetailBean> {

	private static final long serialVersionUID = 1L;

	public ShowStorageHealth() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {
		// An empty selection opens nothing. This class overrides no confirmation method, so every
		// selected host gets its own window.
		for (HostDetailBean host : aCmdContext.get()) {
			PageParameters param = new PageParameters();
			param.add("host", host.getHost());
			param.add("instanceId", host.getInstanceId());
			param.add("hostObjectId", host.getHostObjectId());
			OpenWindow.create(RaidPage.class).queryStringParam(param).open(aTarget);
		}
	}

}
