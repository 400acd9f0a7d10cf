/*
 * Opens a dialog for editing the notification period settings of the selected hosts. execute reads
 * host ids from the selected beans and loads the matching HostBean records through the host DAO.
 * It then hands them to an UpdateNotificationPeriodPanel placed in the shared dialog. The panel's
 * onClickPreviousButtonAfter override puts the same panel back into the dialog and reapplies the
 * title, width and help text before reopening it. Returning to this step therefore looks like the
 * first display.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.UpdateNotificationPeriodPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class HostNotificationProperties  implements
		CmdMenu.IContextExecuter<HostDetailBean> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {
		final Dialog mDialog = aCmdContext.getDialog();
		final IDaoFactory mDaoFactory = aCmdContext.getDaoFactory();
		final ILayoutPage mLayout = aCmdContext.getLayout();
		final Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();
		// The array is sized to the selection, and ids are filled in the collection's iteration
		// order.
		final Integer [] hostIds = new Integer[hostDetilBeans.size()];
		int index = 0;
		for (HostDetailBean bean : hostDetilBeans) {
			hostIds[index] = bean.getHostId();
			index++;
		}
		// The whole id array goes to the host DAO in one call, and the returned list is what the
		// panel edits.
		List<HostBean> beanList = mDaoFactory.getDaoObject(IHostDao.class).getHostsWithIds(hostIds);
		UpdateNotificationPeriodPanel panel = new UpdateNotificationPeriodPanel(mDialog.getContentId(), beanList, mDialog, mLayout) {
			
			/**
			 * serialVersionUID
			 */
			private static final long serialVersionUID = 1L;

			@Override
			protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
				mDialog.setContent(this);
			    mDialog.setDialogClass("");
			    mDialog.setWidth(600);
			    mDialog.setHelpMessage(new StringResourceModel("monitor.host.UpdateHostPanel.notifyInfo")
                        .setDefaultValue("To receive notifications, "
                                + "you must define the contacts or contact groups and then assign them to "
                                + "this host.").getString());
			    mDialog.setShowCloseButton(false);
			    mDialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.notificationPeriod")
			            .setDefaultValue("Notification Properties").getString());
			    // Reopening with the new target is needed for the restored content and title to
			    // show.
			    mDialog.open(aTarget);
			}
		};
		// These settings mirror the ones in onClickPreviousButtonAfter. The help text reminds the
		// user that contacts must be assigned for notifications to be sent.
		mDialog.setResizable(false);
		
		mDialog.setContent(panel);
		mDialog.setWidth(600);
		mDialog.setAutoHeight(true);
		mDialog.setDialogClass("");
		mDialog.setShowCloseButton(false);
		mDialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.notificationPeriod").setDefaultValue(
				"Notification Properties").getString());
		mDialog.setHelpMessage(new StringResourceModel("monitor.host.UpdateHostPanel.notifyInfo")
		        .setDefaultValue("To receive notifications, "
		                + "you must define the contacts or contact groups and then assign them to "
		                + "this host.").getString());
		// The dialog is opened last, after content, size, title and help text are all set.
		mDialog.open(aTarget);
	}

}
