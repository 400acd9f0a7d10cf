/*
 * A standalone page that shows PropertiesPanel without a layout page. It adds three stylesheets to
 * the head, each as a versioned header item from SSMResourceUtil.
 */
package com.velvera.ssm.server.web.admin.prop;

import com.velvera.ssm.web.BasePage;
import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.markup.head.IHeaderResponse;

public class PropertiesPage extends BasePage {

    private static final long serialVersionUID = 1L;

    public PropertiesPage() {
        add(new PropertiesPanel("prop", null));
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // Super runs first so the base page's head items render before these stylesheets.
        super.renderHead(response);
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/ui.all.css"));
    }

}
