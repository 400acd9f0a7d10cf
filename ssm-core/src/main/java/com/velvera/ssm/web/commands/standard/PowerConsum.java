/*
 * Opens a power consumption trend window for each selected host whose power service has
 * performance data, and collects a plain-text notice for the rest. The service is found per host
 * by host object id and by a description chosen from the host type. A service that cannot be found
 * is not an error here; it only adds the host to the notice. The confirmation before opening more
 * than Consts.windowSize windows follows the same pattern as PerformanceData.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.reports.performance.PowerPerfDataPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.Consts;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class PowerConsum implements CmdMenu.IContextExecuter<HostDetailBean> {
	private static final long serialVersionUID = 1L;

	private static final String CMD_GROUP = "Power Management";
	private static final String CMD_NAME = "Power Consumption Trend";

	public PowerConsum() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {
		IServiceDao mServiceDao = aCmdContext.getDaoFactory()
				.getDaoObject(IServiceDao.class);

		ILayoutPage mLayout = aCmdContext.getLayout();
		StringBuffer msg = new StringBuffer();
		for (HostDetailBean host : aCmdContext.get()) {
			// The host type is lower-cased first, so "Redfish" or "REDFISH" selects the Redfish
			// service. Any other type, including an empty one, selects IPMI.
			String serviceDesc = host.getHostType().toLowerCase().contains("redfish") ? "Redfish Power Consumption"
					: "IPMI Power Consumption";
			ServiceBean bean = mServiceDao.getService(host.getHostObjectId(),
					serviceDesc);
			if (bean != null && bean.getContainPerfData()==1) {
				PageParameters param = new PageParameters();
				param.add("instanceId", host.getInstanceId());
				param.add("host", host.getHost());
				// The service object id comes straight from the service record that was found, so
				// no second DAO call is needed.
				param.add("servObjId", bean.getServiceObjectId());
				OpenWindow.create(PowerPerfDataPage.class)
						.queryStringParam(param).open(aTarget);
			} else {
				msg.append("The Host '").append(host.getHost()).append("' ");
				// Lines end with a newline rather than an HTML break.
				msg.append(" has no ' Power Consumption Data'.\n");
			}
		}
		if (msg.length() > 0) {
			mLayout.openDumpMessage(msg.toString(), aTarget);
		}
	}

	@Override
	public boolean isShowConfirm(ICmdContext<HostDetailBean> aCmdContext) {
		// Asks for confirmation only when more than windowSize hosts are selected.
		return aCmdContext.get().size() > Consts.windowSize ;
	}

	@Override
	public String getConfirmMessage() {
		// The resource keys differ from the service command's, but the default group and command
		// names feed the same window-size message.
		String groupName = new StringResourceModel("nm_webcommand").setDefaultValue(CMD_GROUP).getString();
		String commandName = new StringResourceModel("PowerConsumption").setDefaultValue(CMD_NAME).getString();
		String message = new StringResourceModel("AbstractCmdPanel.cmd.windowsize")
					.setParameters(Consts.windowSize,groupName,commandName)
					.setDefaultValue(String.format("You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?", Consts.windowSize,CMD_GROUP,CMD_NAME))
					.getString();
		return StringUtil.escapeJS(message);
	}
}
