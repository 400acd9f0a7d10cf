/*
 * Opens the service availability report for the selected hosts in one new browser window, or shows
 * a script alert when nothing is selected. The selected host names are joined into one
 * comma-separated form parameter, and the query string names the report panel class for
 * ReportPage. The window's size and position come from the browser dimensions in the client info.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.monitor.ReportPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.string.Strings;

public class OpenServiceAvailibilityReport implements
		CmdMenu.IContextExecuter<HostDetailBean> {


	private static final long serialVersionUID = 1L;

	public OpenServiceAvailibilityReport() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {
		WebClientInfo clientInfo = aCmdContext.getClientInfo();
		// Without client info the size falls back to 1024 by 768.
		int width = clientInfo == null ? 1024 : clientInfo.getProperties()
				.getBrowserWidth();
		int height = clientInfo == null ? 768 : clientInfo.getProperties()
				.getBrowserHeight();

		if (aCmdContext.get().size() <= 0) {
			String s = new StringResourceModel("message.select.host")
					.setDefaultValue("Please select one host").getString();
			aTarget.appendJavaScript("alert('" + s + "')");
			return;
		}
		List<String> list=new ArrayList<String>();
		for (HostDetailBean host : aCmdContext.get()) {
			list.add(host.getHost());
		}
		PageParameters param = new PageParameters();
		param.add(
				"reportClassName",
				"com.velvera.ssm.server.web.reports.availability.service.ServiceAvailabilityReportPanel");

		PageParameters formParam=new PageParameters();
		// Two hosts a and b become the single value "a,b".
		formParam.add("strings", Strings.join(",", list.toArray(new String[]{})));
		// With width 1024 and height 768, integer division gives a window width of 682 at left
		// (1024 - 682) / 2 = 171. The height stays 768, while top is (768 - 512) / 2 = 128.
		OpenWindow
				.create(ReportPage.class)
				.queryStringParam(param)
				.formParam(formParam)
				.width(((width) * 2 / 3))
				.height(height)
				.left(((width - width * 2 / 3) / 2))
				.top(((height - height * 2 / 3) / 2))
				.open(aTarget);
	}

}
