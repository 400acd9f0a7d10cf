/*
 * Opens the dialog that runs the BMC factory-default reset for the hosts in the command context.
 * It fills a WebCommandBean with a fixed command name and the layout's instance id, builds a
 * ResetBMCFactoryDefaultPanel from that bean, and shows the panel in the context's dialog.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.HashMap;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ResetBMCFactoryDefault implements CmdMenu.IContextExecuter<HostDetailBean> {
    private static final long serialVersionUID = 1L;
    /**
     * Title key passed to CommandPanelUtil.getRunTitle; it matches the title given to this command
     * in IPMIWebCommandProvider.
     */
    private static final String RESET_BMC_FACTORY_FEFAULT_TITLE = "LoadFactoryBMCSetting";

    public ResetBMCFactoryDefault() {
    }

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        WebCommandBean webCmdBean = new WebCommandBean();
        // This name is not the CMM name the panel checks for, so the panel submits its tasks under
        // the BMC task name.
        webCmdBean.setCommandName("Load Factory BMC Setting");
        webCmdBean.setInstanceId(mLayout.getInstanceId());
        String title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext, RESET_BMC_FACTORY_FEFAULT_TITLE);
        // The same run title is passed as both title and runTitle, together with an empty argument
        // map.
        ResetBMCFactoryDefaultPanel panel = new ResetBMCFactoryDefaultPanel(mDialog, mLayout, webCmdBean, title,
                new HashMap<Object, Object>(), title);
        mDialog.setTitle(title);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        // The close button and closing on Escape are both turned off, and the panel is set as the
        // content before open is called.
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

}
