/*
 * Opens the change-BMC-password dialog for the hosts selected in a command context. Each selected
 * HostDetailBean is reduced to its host object id, and the matching HostBean records are loaded
 * through IHostDao and handed to a ChangeBMCPasswordPanel. Two of the panel's hooks are overridden
 * here: one reopens the panel with the argument-step title when the user goes back, and one
 * supplies the title for the run step. The dialog is fully configured before it is opened, so its
 * first render already uses these settings.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.List;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change BMC Password command executor.
 */
public class ChangeBMCPassword implements CmdMenu.IContextExecuter<HostDetailBean>
{
        
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ChangeBMCPassword.class);

    /**
     * @see CmdMenu.IContextExecuter#execute(AjaxRequestTarget, ICmdContext)
     */
    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {

        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        IHostDao hostDao = aCmdContext.getDaoFactory().getDaoObject(IHostDao.class);
        // The panel works on HostBean records, not on the monitor beans in the selection, so only
        // the host object ids are taken from the selection and looked up again below.
        Stream<Integer> streamList = aCmdContext.get().stream().map(hostBean ->
            hostBean.getHostObjectId()
        );
        // The array generator yields a typed Integer[], which is the form getHostsWithObjectIds
        // takes.
        Integer[] hostIds = streamList.toArray(size-> new Integer[size]);
        List<HostBean> hostBeans = hostDao.getHostsWithObjectIds(hostIds);
        WebCommandBean cmd = new WebCommandBean();
        cmd.setCommandName("change bmc password");
        
        // The anonymous subclass closes over mDialog and aCmdContext so the panel's hooks can
        // reopen the dialog and build titles without holding the command context themselves.
        ChangeBMCPasswordPanel panel = new ChangeBMCPasswordPanel(aCmdContext.getDialog().getContentId(), hostBeans, mDialog, mLayout){

            private static final long serialVersionUID = 1L;
            
            @Override
            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                // Going back reuses this same panel instance, so what was typed stays in its form
                // bean. It also restores the argument-step title that the run step replaced.
                mDialog.setContent(this);
                mDialog.setTitle(CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.argument.normal", aCmdContext, "AbstractCmdPanel.cmd.changeBmcPwd"));
                mDialog.open(aTarget);
            }

            @Override
            protected String getRunCmdTitle() {
                // Used by the panel as the dialog title once Next swaps in the result view.
                return CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext, "AbstractCmdPanel.cmd.changeBmcPwd");
            }
            
        };
        
        mDialog.setTitle(CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.argument.normal", aCmdContext, "AbstractCmdPanel.cmd.changeBmcPwd"));
        // With no close button and Escape closing off, the dialog can only be left through the
        // panel's own buttons (Next or Close).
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
