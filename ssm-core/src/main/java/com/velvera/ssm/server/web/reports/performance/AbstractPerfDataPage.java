/*
 * Base page for the performance report pages. It allows instantiation only for the User,
 * Administrator or Operator roles and adds two stylesheets to the head of every such page.
 */
package com.velvera.ssm.server.web.reports.performance;

import com.velvera.ssm.web.BasePage;
import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.request.mapper.parameter.PageParameters;

@AuthorizeInstantiation({ "User", "Administrator", "Operator" })
abstract class AbstractPerfDataPage extends BasePage {
    private static final long serialVersionUID = 1L;

    public AbstractPerfDataPage(PageParameters aParam) {
        super(aParam);
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // The parent's head contributions render first; then both stylesheets are added through
        // the versioned header item helper.
        super.renderHead(response);
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/ui.all.css"));
    }
}
