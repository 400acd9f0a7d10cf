/*
 * Menu action that opens the secure erase dialog for the selected hosts. It runs only when exactly
 * one host is selected. For that host it builds a SecureEraseDialogArgsPanel and shows it as the
 * content of the shared dialog. The dialog is a fixed 420-pixel-wide window that cannot be resized
 * or dismissed by its own close button or by Escape, so the user leaves it only through the
 * panel's Next and Close buttons.
 */
package com.velvera.ssm.web.commands.secureerase;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class SecureErase implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    private static final String REDFISH_GROUP = "redfish_webcommand";
    private static final String NORMAL_WEBCOMMAND = "AbstractCmdPanel.webcommand.run.normal";
    private static final String NORMAL_WEBCOMMAND_ARGS = "AbstractCmdPanel.webcommand.argument.normal";

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        // Copies the context's hosts into a list so the single host can be fetched by index
        // further down.
        List<HostDetailBean> hosts = new ArrayList<HostDetailBean>(aCmdContext.get());

        // With zero hosts or several hosts there is no single target for the erase, so a message
        // is shown and no dialog opens.
        if (hosts.size() != 1) {
            mLayout.openDumpMessage("", aTarget);
            return;
        }

        SecureEraseDialogArgsPanel argsPanel = new SecureEraseDialogArgsPanel(mDialog, mLayout, hosts.get(0));

        // The title is looked up through the Redfish web command group, using the key for the
        // normal argument-entry command.
        mDialog.setTitle(aCmdContext.getTypeCmdTitle(
                                                     NORMAL_WEBCOMMAND_ARGS,
                                                     REDFISH_GROUP,
                                                     "AbstractCmdPanel.cmd.secureErase"));
        mDialog.setWidth(420);
        mDialog.setAutoHeight(true);
        // Hiding the close button and turning off close-on-escape makes the panel's own buttons
        // the only way out, and those buttons also refresh the layout.
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(argsPanel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
}
