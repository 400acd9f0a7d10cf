/*
 * Opens ReportPage in a new browser window to show the host availability report for the selected
 * hosts. The report panel's class name goes in the query string under reportClassName. The
 * selected host names are joined with commas into the form parameter strings. An empty selection
 * only raises an alert. The window size follows the browser size, or 1024x768 when no client info
 * exists.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.monitor.ReportPage;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.OpenWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.string.Strings;

/**
 * <ul>
 * <li>Open HostAvailibilityReportPanel</li>
 * </ul>
 */
public class OpenHostAvailibilityReport implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {

        WebClientInfo clientInfo = aCmdContext.getClientInfo();
        // The width and height fall back to 1024x768 when client info is missing.
        int width = (clientInfo == null) ? 1024 : clientInfo.getProperties().getBrowserWidth();
        int height = (clientInfo == null) ? 768 : clientInfo.getProperties().getBrowserHeight();

        // check for host for selected
        if (aCmdContext.get().size() <= 0) {
            String s = new StringResourceModel("message.select.host").setDefaultValue("Please select one host")
                    .getString();
            aTarget.appendJavaScript("alert('" + s + "')");
            return;
        }

        List<String> list = new ArrayList<>();
        for (HostDetailBean host : aCmdContext.get()) {
            list.add(host.getHost());
        }

        PageParameters param = new PageParameters();
        param.add("reportClassName",
                "com.velvera.ssm.server.web.reports.availability.host.HostAvailabilityReportPanel");

        PageParameters formParam = new PageParameters();
        // Hosts a and b become "a,b", so a name that itself contains a comma cannot be told apart
        // after joining.
        formParam.add("strings", Strings.join(",", list.toArray(new String[0])));

        // open window - ReportPage
        OpenWindow.create((Class<? extends Page>) (Class) ReportPage.class).queryStringParam(param).formParam(formParam).width(width * 2 / 3)
                .height(height).left((width - width * 2 / 3) / 2).top(((height - height * 2 / 3) / 2)).open(aTarget);

    }
}
