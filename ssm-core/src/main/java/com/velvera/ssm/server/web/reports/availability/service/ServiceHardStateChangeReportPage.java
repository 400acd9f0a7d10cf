/*
 * Wraps ServiceHardStateChangeReportPanel in a standalone Wicket page and adds three versioned
 * layout stylesheets to the page head.
 */
package com.velvera.ssm.server.web.reports.availability.service;

import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;

public class ServiceHardStateChangeReportPage extends WebPage
{
  private static final long serialVersionUID = 1L;

  private ServiceHardStateChangeReportPanel mPanel;

  public ServiceHardStateChangeReportPage(final PageParameters aParameters)
  {
    // The panel gets null as its layout argument and receives the page parameters as they are, so
    // all of its input comes from the request.
    mPanel = new ServiceHardStateChangeReportPanel("panel", null, aParameters); // NON-NLS
    add(mPanel);
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);

    response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
    response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css")); // NON-NLS
    response.render(SSMResourceUtil.getHeaderItemWithVersion("css/systemInfo-style.css")); // NON-NLS
  }

}
