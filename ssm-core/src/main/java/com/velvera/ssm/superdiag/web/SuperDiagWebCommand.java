/*
 * Opens the SuperDiag arguments dialog for the hosts selected by a host menu command. execute
 * collects the host ids of the selected beans, loads the matching host records through IHostDao
 * and passes them to a SuperDiagArgumentsPanel shown in the context's dialog. The dialog titles
 * are built from a group name taken from the first selected host: "redfish_webcommand" for a
 * Redfish host, otherwise "ipmi_webcommand". The panel shows the same argument title again when it
 * returns to its argument step.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagWebCommand implements CmdMenu.IContextExecuter<HostDetailBean> {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(SuperDiagWebCommand.class);

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        final Dialog dialog = aCmdContext.getDialog();
        IDaoFactory daoFactory = aCmdContext.getDaoFactory();
        final ILayoutPage layout = aCmdContext.getLayout();
        // getGroupName reads the first selected bean, so the selection must hold at least one host
        // before this call.
        final String groupName = getGroupName(aCmdContext);
        Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();
        // The array has one slot per selected bean and is filled in iteration order, so the ids
        // line up with the collection's order.
        Integer[] hostIds = new Integer[hostDetilBeans.size()];
        int i = 0;
        for (HostDetailBean bean : hostDetilBeans) {
            hostIds[i] = bean.getHostId();
            i++;
        }
        List<HostBean> hostList = daoFactory.getDaoObject(IHostDao.class).getHostsWithIds(hostIds);
        // The anonymous subclass captures dialog, aCmdContext and groupName, so its titles use the
        // same group as the first dialog.
        SuperDiagArgumentsPanel participantPanel = new SuperDiagArgumentsPanel(dialog, layout, hostList,
                new ArrayList<>()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                dialog.setTitle(aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal", groupName,
                        "SuperDiag"));
                dialog.setContent(this);
                dialog.open(aTarget);
            }

            @Override
            protected String getRunCmdTitle() {
                return aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", groupName, "SuperDiag");
            }
        };
        // The dialog has a fixed width of 580 and automatic height, and its close button is
        // hidden.
        dialog.setResizable(false);
        dialog.setContent(participantPanel);
        dialog.setWidth(580);
        dialog.setAutoHeight(true);
        dialog.setDialogClass("");
        dialog.setShowCloseButton(false);
        dialog.setTitle(
                aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal", groupName, "SuperDiag"));
        dialog.open(aTarget);
    }

    /**
     * Only the first bean decides the group: its instance id selects the
     * ServerModelContextAdapter, and HostTypeUtil checks its host against that adapter. A mixed
     * selection is therefore labeled by whatever host comes first.
     */
    private String getGroupName(ICmdContext<HostDetailBean> aCmdContext) {
        HostDetailBean hdb = aCmdContext.get().iterator().next();

        IServerModelContextAdapterProvider serverModelContextAdapterProvider =
                aCmdContext.getDaoFactory().getDaoObject(IServerModelContextAdapterProvider.class);
        final ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(hdb.getInstanceId());
        if (HostTypeUtil.isRedfishHost(adapter, hdb.getHost())){
            return "redfish_webcommand";
        }

        return "ipmi_webcommand";
    }
}
