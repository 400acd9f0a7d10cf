/*
 * Opens the command dialog with a panel for assigning contacts and contact groups to the hosts
 * selected in the command context. execute copies the selection and builds an AssignHostPanel in
 * the dialog's content slot, passing it the dialog and layout. It then sets a fixed width of 540,
 * auto height, no resizing, a close button and a localized title before opening the dialog on the
 * Ajax request.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.AssignHostPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

/**
 * Command: Assign contact and contact group to Host.
 */
public class AssignContactAndContactgroupToHost implements CmdMenu.IContextExecuter<HostDetailBean>{

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        // The selection is copied into a new list, so the panel holds its own list apart from the
        // context's collection.
        List<HostDetailBean> targetList = new ArrayList<>(aCmdContext.get());
        Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();
        AssignHostPanel panel = new AssignHostPanel(dialog.getContentId(), targetList, dialog, layout);
        dialog.setResizable(false);
        dialog.setContent(panel);            
        dialog.setWidth(540);
        dialog.setAutoHeight(true); 
        dialog.setDialogClass("");
        dialog.setShowCloseButton(true);
        // When the resource key has no entry, the English default becomes the title.
        String title = new StringResourceModel("AbstractCmdPanel.cmd.contactAndContactgroup")
                .setDefaultValue("Contact and Contact Group").getString();
        dialog.setTitle(title);
        dialog.open(aTarget);
    }

}
