/*
 * Standalone page that shows HostHardStateChangeReportPanel for the incoming page parameters and
 * adds three layout and system-info stylesheets to its head.
 */
package com.velvera.ssm.server.web.reports.availability.host;

import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class HostHardStateChangeReportPage extends WebPage {
	private static final long serialVersionUID = 1L;
	private HostHardStateChangeReportPanel mPanel;

	public HostHardStateChangeReportPage(PageParameters aParameters) {
		// No layout page is passed in, so every report input comes from the page parameters.
		mPanel = new HostHardStateChangeReportPanel("panel", null, aParameters);
		add(mPanel);
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/systemInfo-style.css"));
	}
}
