/*
 * Starts a golden BIOS update without an argument step: the dialog goes straight to a
 * RedfishUpdateGoldenBIOSPanel under the run title. The command bean carries the name "Update
 * Golden BIOS" and the layout's instance id. The same title is passed as both the title and the
 * run title, though the panel's constructor uses neither, nor the argument map.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class RedfishUpdateGoldenBIOS implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        WebCommandBean webCmdBean = new WebCommandBean();
        webCmdBean.setCommandName("Update Golden BIOS");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        Map<Object, Object> aArgsData = new LinkedHashMap<Object, Object>();
        String title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext,
                "Update Golden BIOS");
        RedfishUpdateGoldenBIOSPanel panel = new RedfishUpdateGoldenBIOSPanel(mDialog, mLayout, webCmdBean, title,
                aArgsData, title);

        // The dialog settings match the BMC update launcher: fixed 580 width, auto height, no
        // resize, and no close button or Escape.
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);

    }

}
