/*
 * Opens the clear-BMC-log dialog for the hosts selected in a command context. execute copies the
 * selection into a list and builds a ClearBMCLogPanel over it with four display columns. It titles
 * the dialog with a group name worked out from the first selected host only. getGroupName reloads
 * that host's detail when its host type is empty, and gets a ServerModelContextAdapter for the
 * host's instance. It then checks with HostTypeUtil for Redfish, CMM IPMI and CMM Redfish in that
 * order, falling back to the IPMI group.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ClearBMCLog  implements CmdMenu.IContextExecuter<HostDetailBean>
{
    private static final String THE_HOST_HAS_BEEN_REMOVED = "The host %s has been removed.";
    private static final long serialVersionUID = 1L;
    
    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext)
    {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        // The copy gives the panel its own list, separate from the context's collection.
        List<HostDetailBean> hosts = new ArrayList<>(aCmdContext.get());

        ClearBMCLogPanel panel = new ClearBMCLogPanel(mDialog.getContentId(), mLayout, mDialog, hosts,
                Arrays.asList("hostObjectId", "host", "address", "alias"));

        String run_title = getRunTitle(aCmdContext);
        mDialog.setResizable(false);
        mDialog.setContent(panel);
        mDialog.setWidth(600);
        mDialog.setAutoHeight(true);
        mDialog.setDialogClass("");
        mDialog.setShowCloseButton(false);
        mDialog.setTitle(run_title);
        // This overload also takes the request target, unlike the other dialog setters.
        mDialog.setCloseOnEscape(false, aTarget);

        mDialog.open(aTarget);
    }

    private String getRunTitle(ICmdContext<HostDetailBean> aCmdContext) {
        String groupName = getGroupName(aCmdContext);
        // The group name selects which host-type title is built for the ClearBmcSel command.
        return aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", groupName, "ClearBmcSel");
    }

    private String getGroupName(ICmdContext<HostDetailBean> aCmdContext) {
        // Precondition: the selection is non-empty, and only its first host decides the title for
        // the whole batch.
        HostDetailBean hdb = aCmdContext.get().iterator().next();
        // An empty host type means the selected bean lacks detail, so it is re-read by id. The
        // name is captured first because hdb is overwritten, and a null result means the host is
        // gone.
        if (StringUtil.isEmpty(hdb.getHostType())) {
            String hostName = hdb.getHost();
            hdb = aCmdContext.getDaoFactory().getDaoObject(IMonitorInfo.class)
                    .getHostDetail(hdb.getHostObjectId());
            if (hdb == null) {
                throw new InternalErrorException(String.format(THE_HOST_HAS_BEEN_REMOVED, hostName));
            }
        }

        IServerModelContextAdapterProvider serverModelContextAdapterProvider =
                aCmdContext.getDaoFactory().getDaoObject(
                        IServerModelContextAdapterProvider.class);
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(hdb.getInstanceId());

        // First match wins, so a host matching several checks gets the earliest group. A host
        // matching none is treated as plain IPMI.
        if (HostTypeUtil.isRedfishHost(adapter, hdb.getHost())) {
            return "redfish_webcommand";
        } else if (HostTypeUtil.isCMMIPMIHost(adapter, hdb.getHost())) {
            return "cmm_ipmi_webcommand";
        } else if (HostTypeUtil.isCMMRedfishHost(adapter, hdb.getHost())) {
            return "cmm_redfish_webcommand";
        } else {
            return "ipmi_webcommand";
        }
    }
}
