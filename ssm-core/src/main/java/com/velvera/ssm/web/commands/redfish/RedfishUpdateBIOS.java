/*
 * Opens the update-BIOS arguments dialog for a Redfish host command by passing the context and the
 * fixed "redfish_webcommand" key to the inherited openUpdateBIOSArgumentsPanel, so the caller goes
 * through the shared update-BIOS argument flow.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.GenUpdateBIOSArgumentsPanel;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * Process update BIOS command on Redfish group.
 *
 */

public class RedfishUpdateBIOS extends GenUpdateBIOSArgumentsPanel implements CmdMenu.IContextExecuter<HostDetailBean>{
	private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        openUpdateBIOSArgumentsPanel(aTarget, aCmdContext, "redfish_webcommand");
    }
}
