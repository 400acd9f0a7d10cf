/*
 * Shows one availability report inside an authorized page, choosing the report panel class from
 * the "reportClassName" request parameter. The constructor loads that class by reflection and
 * builds it only if it belongs to one of the two availability panel families. Any other class
 * name, or any failure while loading or building it, leaves an empty placeholder under the same
 * component id. renderHead then adds the shared style sheets and the base page script.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.reports.availability.host.HostAvailabilityReportPanel;
import com.velvera.ssm.server.web.reports.availability.service.ServiceAvailabilityReportPanel;
import com.velvera.ssm.web.BasePage;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.lang.reflect.Constructor;

import org.apache.wicket.Component;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.PackageResourceReference;

/**
 * Only users holding one of these three roles may create the page.
 */
@AuthorizeInstantiation({
        "User", "Administrator", "Operator"
})
public class ReportPage extends WebPage {
    private static final long serialVersionUID = 1L;

    public ReportPage(final PageParameters aParameters) {
        super(aParameters);
        Constructor aCons = null;
        Panel aReportPanel = null;

        /* The report panel class is given by name and created by reflection. */
        String className = aParameters.get("reportClassName").toString();
        try {
            Class aClass = Class.forName(className);
            // The class must be one of the two availability panel types (or a subtype), so an
            // arbitrary class name from the request is never built.
            if (HostAvailabilityReportPanel.class.isAssignableFrom(aClass)
                    || ServiceAvailabilityReportPanel.class.isAssignableFrom(aClass)) {
                // Both panel families need a public (String id, ILayoutPage) constructor; without
                // it getConstructor throws and the catch below leaves the placeholder.
                aCons = aClass.getConstructor(String.class, ILayoutPage.class);
                // The panel is built with no layout page.
                Object obj = aCons.newInstance("reportPanel", null);

                if (obj instanceof HostAvailabilityReportPanel) {
                    aReportPanel = (HostAvailabilityReportPanel) obj;

                }

                if (obj instanceof ServiceAvailabilityReportPanel) {
                    aReportPanel = (ServiceAvailabilityReportPanel) obj;

                }
            }
        } catch (Exception e) {
            // Failures are only printed; aReportPanel stays null, so the page still renders.
            e.printStackTrace();
        }
        // The fallback uses the same "reportPanel" id, so the page markup always finds a component
        // for that id.
        add(aReportPanel != null ? aReportPanel : new EmptyPanel("reportPanel"));
    }

    @Override
    public void renderHead(IHeaderResponse aResponse) {
        super.renderHead(aResponse);

        // Both style sheets go through the project helper that adds a version to the header item,
        // unlike the script below.
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion("css/base-style.css"));
        aResponse.render(SSMResourceUtil.getHeaderItemWithVersion("css/systemInfo-style.css"));
        aResponse.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(BasePage.class, "BasePage.js")));

    }

}
