/*
 * Opens a non-resizable dialog that holds the power policy management panel for the first selected
 * host group, with a close button and a localized title.
 */
package com.velvera.ssm.web.commands.standard.group;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.policy.PolicyManagePanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class PowerPolicy implements CmdMenu.IContextExecuter<HostGroupBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostGroupBean> aCmdContext) {

        Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();

        // Only the first selected group is used, and index 0 is read without a check, so the
        // selection must not be empty.
        HostGroupBean[] hostGrpBeans = aCmdContext.get().toArray(new HostGroupBean[0]);
        HostGroupBean bean = hostGrpBeans[0];

        PolicyManagePanel panel = new PolicyManagePanel(dialog.getContentId(), bean, layout, dialog);

        dialog.setResizable(false);
        dialog.setContent(panel);
        // The size is fixed in both directions here, unlike the auto-height dialogs of the service
        // commands, and the panel is built first because it takes the dialog itself.
        dialog.setWidth(640);
        dialog.setHeight(570);
        dialog.setDialogClass("");
        dialog.setShowCloseButton(true);
        dialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.policyManage")
                .setDefaultValue("Power Policy Management").getString());

        dialog.open(aTarget);
    }
}
