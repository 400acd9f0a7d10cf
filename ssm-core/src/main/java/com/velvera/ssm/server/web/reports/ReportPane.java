/*
 * Master-area reports pane whose instantiation requires the User, Administrator or Operator role.
 * It asks for the detail and east panes to be hidden and adds the report layout and jQuery UI
 * theme stylesheets to the page head.
 */
package com.velvera.ssm.server.web.reports;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.util.SSMResourceUtil;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.IHeaderResponse;

@AuthorizeInstantiation({"User", "Administrator", "Operator"})
public class ReportPane extends PanePanel {

    private static final long serialVersionUID = 1L;

    public ReportPane(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[]{PaneEnum.DETAIL, PaneEnum.EAST};
    }


    @Override
    public void renderHead(IHeaderResponse response) {
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-report-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/jquery-ui/design1/ui.theme.css"));
    }
}
