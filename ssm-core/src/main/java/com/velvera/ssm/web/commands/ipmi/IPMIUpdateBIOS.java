package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.GenUpdateBIOSArgumentsPanel;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * A entry point for user to launch update BIOS feature via IPMI of the specify host.
 *
 */
public class IPMIUpdateBIOS extends GenUpdateBIOSArgumentsPanel implements CmdMenu.IContextExecuter<HostDetailBean> {
    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        // Uses the same "ipmi_webcommand" group string as the IPMI command settings, so the BIOS
        // arguments panel is opened for that group.
        openUpdateBIOSArgumentsPanel(aTarget, aCmdContext, "ipmi_webcommand");
    }
}
