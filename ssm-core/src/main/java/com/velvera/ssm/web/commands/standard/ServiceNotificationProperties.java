/*
 * Opens a notification properties dialog for the selected services. Service ids and a map from
 * host object id to host name are gathered from the detail beans. The full service records are
 * then loaded by id and passed, with the map, to an UpdateNotificationPeriodPanel shown in the
 * context's dialog. The panel's previous-button hook puts this panel back into the dialog,
 * restores its settings and reopens it, so going back from a later step shows the first step with
 * its title and help text.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.service.UpdateNotificationPeriodPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class ServiceNotificationProperties implements
		CmdMenu.IContextExecuter<ServiceDetailBean> {
	private static final long serialVersionUID = 1L;

	public ServiceNotificationProperties() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<ServiceDetailBean> aCmdContext) {

		Collection<ServiceDetailBean> serviceDetailBeans = aCmdContext.get();
		IDaoFactory daoFactory = aCmdContext.getDaoFactory();
		IServiceDao mServiceDao = daoFactory.getDaoObject(IServiceDao.class);
		Dialog mDialog = aCmdContext.getDialog();
		ILayoutPage mLayout = aCmdContext.getLayout();

		Integer[] serviceIds = new Integer[serviceDetailBeans.size()];
		// ConcurrentHashMap throws NullPointerException on a null key or value, so a bean with a
		// null host object id or host name fails here. Services on the same host share one entry.
		Map<Integer,String> hostNameMap = new ConcurrentHashMap<Integer, String> ();
		{
			// The block keeps the counter local; serviceIds follows the order in which the
			// selection is iterated.
			int i = 0;
			for (ServiceDetailBean bean : serviceDetailBeans) {
				serviceIds[i] = bean.getServiceId();
				hostNameMap.put(bean.getHostObjectId(), bean.getHost());
				i++;
			}
		}
		List<ServiceBean> beanList = mServiceDao
				.getServicesWithIds(serviceIds);
		UpdateNotificationPeriodPanel panel = new UpdateNotificationPeriodPanel(
				mDialog.getContentId(), beanList,hostNameMap, mDialog,mLayout){
			private static final long serialVersionUID = 1L;

			@Override
			protected void onClickPreviousButtonAfter(
					AjaxRequestTarget aTarget) {
				// Reapplies the width, close-button, title and help settings of the initial setup
				// below, but not resizability or auto height, then reopens the dialog.
				mDialog.setContent(this);
				mDialog.setDialogClass("");
				mDialog.setWidth(600);
				mDialog.setShowCloseButton(false);
				mDialog.setTitle(new StringResourceModel(
						"AbstractCmdPanel.cmd."+"notificationPeriod").setDefaultValue(
						"Notification Properties").getString());
				mDialog.setHelpMessage(new StringResourceModel(
						"monitor.service.UpdateServicePanel.notifyInfo")
						.setDefaultValue(
								"To receive notifications, you must define the contacts or contact groups and then assign them to this service.")
						.getString());
				mDialog.open(aTarget);
			}

		};
		// All settings are applied before open so that the dialog shows with them.
		mDialog.setResizable(false);
		mDialog.setContent(panel);
		mDialog.setWidth(600);
		mDialog.setAutoHeight(true);
		mDialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd."+"notificationPeriod").setDefaultValue(
				"Notification Properties").getString());
		mDialog.setHelpMessage(new StringResourceModel(
				"monitor.service.UpdateServicePanel.notifyInfo")
				.setDefaultValue(
						"To receive notifications, you must define the contacts or contact groups and then assign them to this service.")
				.getString());
		mDialog.setDialogClass("");
		mDialog.setShowCloseButton(false);
		mDialog.open(aTarget);
	}
}
