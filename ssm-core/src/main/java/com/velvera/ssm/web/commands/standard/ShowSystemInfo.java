/*
 * Opens one system-information browser window per selected host, and asks for confirmation first
 * when the selection is larger than Consts.windowSize. execute builds a PageParameters set for
 * each HostDetailBean and hands SystemInfoPage to OpenWindow. isShowConfirm decides whether the
 * prompt appears, and getConfirmMessage supplies its localized, script-escaped text.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.systemInfo.SystemInfoPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.Consts;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class ShowSystemInfo implements CmdMenu.IContextExecuter<HostDetailBean> {

    private final static long serialVersionUID = 1L;

    private static final String CMD_GROUP = "System Information";
    private static final String CMD_NAME = "View Details";

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext){
        // Windows open in the order the context returns the hosts, and an empty selection opens
        // nothing.
        for(HostDetailBean host : aCmdContext.get()){
            PageParameters param = new PageParameters();
            param.add("host", host.getHost());
            param.add("instanceId", host.getInstanceId());
            param.add("hostObjectId", host.getHostObjectId());
            // no NRPE port means the host is managed out of band
            param.add("isOOB", host.getNrpeKeypairPort() == 0);
            // The double cast turns the page class literal into the Class<? extends Page> that
            // OpenWindow.create takes; the cast is unchecked.
            OpenWindow.create((Class<? extends Page>)(Class<?>)SystemInfoPage.class)
                .queryStringParam(param).open(aTarget);
        }
    }

    @Override
    public boolean isShowConfirm(ICmdContext<HostDetailBean> aCmdContext){
        // The test is strictly greater than: with a limit of 5, five hosts open without a prompt
        // and six ask first.
        return aCmdContext.get().size() > Consts.windowSize;
    }

    @Override
    public String getConfirmMessage() {
        String groupName = new StringResourceModel("AbstractCmdPanel.cmdGroup.systemInformation").setDefaultValue(CMD_GROUP).getString();
        String commandName = new StringResourceModel("AbstractCmdPanel.cmd.viewDetail").setDefaultValue(CMD_NAME).getString();
        // The resource receives the limit, the resolved group name and the resolved command name
        // as its three parameters, and the English default fills the same slots from the
        // constants.
        String message = new StringResourceModel("AbstractCmdPanel.cmd.windowsize").
                setParameters(new Object[]{Consts.windowSize, groupName, commandName} ).
                setDefaultValue(String.format("You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?", Consts.windowSize, CMD_GROUP, CMD_NAME)).getString();
        return StringUtil.escapeJS(message);
    }
}
