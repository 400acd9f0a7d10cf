/*
 * Opens the command dialog with a panel for assigning contacts and contact groups to the services
 * selected in the command context. execute copies the selection and builds an AssignServicePanel
 * in the dialog's content slot with the dialog and layout. It gives the dialog the same fixed
 * width of 540, auto height, no resizing, close button and localized title as the host command,
 * then opens it on the Ajax request.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.service.AssignServicePanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

/**
 * Command: Assign contact and contact group to service.
 */
public class AssignContactAndContactgroupToService implements CmdMenu.IContextExecuter<ServiceDetailBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<ServiceDetailBean> aCmdContext) {
    	// The selection is copied into a new list, so the panel works on its own list rather than
    	// the context's collection.
    	List<ServiceDetailBean> targetList = new ArrayList<>(aCmdContext.get());
        Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();
        AssignServicePanel panel = new AssignServicePanel(dialog.getContentId(), targetList, dialog, layout);
        dialog.setResizable(false);
        dialog.setContent(panel);            
        dialog.setWidth(540);
        dialog.setAutoHeight(true); 
        // The title falls back to the English default when the resource key is missing.
        String title = new StringResourceModel("AbstractCmdPanel.cmd.contactAndContactgroup")
                .setDefaultValue("Contact and Contact Group").getString();
        dialog.setTitle(title);
        dialog.setDialogClass("");
        dialog.setShowCloseButton(true);
        dialog.open(aTarget);    
    }

}
