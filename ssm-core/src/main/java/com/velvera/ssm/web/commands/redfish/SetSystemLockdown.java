/*
 * Context menu action that opens the system lockdown dialog for the selected hosts, either to
 * enable or to disable lockdown depending on the flag given at construction. It maps the selected
 * host detail beans to their object ids and loads the full host beans through the host DAO. It
 * then places a SetSystemLockdownPanel into the context's dialog. The anonymous panel subclass
 * supplies the run title. When the user goes back from the result view, it reinstalls itself as
 * the dialog content with the argument title.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SetSystemLockdown implements CmdMenu.IContextExecuter<HostDetailBean> {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SetSystemLockdown.class);

    /**
     * Both fields are fixed for the life of this executer: the flag is passed to the panel, and
     * titleKey is used in every title lookup.
     */
    private boolean isEnabledSystemLockdown;
    private String titleKey;

    private static final String REDFISH_GROUP = "redfish_webcommand";
    /**
     * These message keys select the run title shown on the result view and the argument title
     * shown on the input view.
     */
    private static final String NORMAL_WEBCOMMAND = "AbstractCmdPanel.webcommand.run.normal";
    private static final String NORMAL_WEBCOMMAND_ARGS = "AbstractCmdPanel.webcommand.argument.normal";

    public SetSystemLockdown(boolean aIsEnabledSystemLockdown, String aTitleKey) {
        isEnabledSystemLockdown = aIsEnabledSystemLockdown;
        titleKey = aTitleKey;
    }

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {

        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();

        IHostDao hostDao = aCmdContext.getDaoFactory().getDaoObject(IHostDao.class);
        // Only object ids are taken from the selection; the DAO reloads the host beans, which
        // carry the BMC address and credentials the panel reads.
        Integer[] hostIds = aCmdContext.get().stream().map(hostBean -> hostBean.getHostObjectId()).toArray(Integer[]::new);
        List<HostBean> hostBeans = hostDao.getHostsWithObjectIds(hostIds);
       
        SetSystemLockdownPanel panel = new SetSystemLockdownPanel(aCmdContext.getDialog().getContentId(), hostBeans, mDialog, mLayout, isEnabledSystemLockdown) {
			private static final long serialVersionUID = 1L;

			@Override
            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                // This reinstalls the same panel instance, so the reboot choice stored in its
                // field is still set when the user returns.
                mDialog.setContent(this);
                mDialog.setTitle(aCmdContext.getTypeCmdTitle(NORMAL_WEBCOMMAND_ARGS, REDFISH_GROUP, titleKey));
                mDialog.open(aTarget);
            }

            @Override
            protected String getRunCmdTitle() {
                return aCmdContext.getTypeCmdTitle(NORMAL_WEBCOMMAND, REDFISH_GROUP, titleKey);
            }
        };
        // The width of 580 matches the width SetSystemLockdownPanel sets for the result view, so
        // the dialog keeps its size when it switches views.
        mDialog.setTitle(aCmdContext.getTypeCmdTitle(NORMAL_WEBCOMMAND_ARGS, REDFISH_GROUP, titleKey));
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        // Escape and the title bar close button are both turned off, which leaves the panel's own
        // buttons as the way to leave the dialog.
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }
}
