/*
 * Opens the argument dialog for an "Update BMC" host command. It builds a WebCommandBean tied to
 * the layout's instance id and resolves two localized titles: one for the argument step and one
 * for the later run step. Both titles go to a RedfishUpdateBMCArgumentsPanel, which is placed in
 * the shared dialog, because the panel later swaps itself for the run panel under the run title.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class RedfishUpdateBMC implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        WebCommandBean webCmdBean = new WebCommandBean();
        webCmdBean.setCommandName("Update BMC");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        // Passed empty, so no preset options or image file reach the panel from here, and the
        // panel's field defaults stand.
        Map<Object, Object> aArgsData = new LinkedHashMap<Object, Object>();

        String runTitle = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal",
                "redfish_webcommand", "UpdateBMC");
        String title = aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.argument.normal",
                "redfish_webcommand", "UpdateBMC");
        RedfishUpdateBMCArgumentsPanel argsPanel = new RedfishUpdateBMCArgumentsPanel(mDialog, mLayout, webCmdBean,
                title, aArgsData, runTitle);

        // The dialog is reused across steps, so every display property is set again rather than
        // relying on earlier state.
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        // The built-in close button and Escape are turned off; the panel's createButtonEvent
        // supplies its own Next and close buttons.
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(argsPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);

    }

}
