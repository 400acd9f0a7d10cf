/*
 * Supplies the report icon's settings for the layout's detail area: the CSS class "report-icon",
 * the title key "name.report.result", and the layout passed to setLayout, which is kept for
 * subclasses.
 */
package com.velvera.ssm.server.web;

/**
 * Layout icon provider. Provides default control icon of layout.
 */
public class AbstractReportIconProvider implements ILayoutIconProvider {
    private static final long serialVersionUID = 1L;
    protected ILayoutPage layout;

    public AbstractReportIconProvider() {

    }

    public ProviderType getProviderType() {
        return ProviderType.DETAIL;
    }

    public String getAttributeClass() {
        return "report-icon";
    }

    public String getAttributeTitle() {
        return "name.report.result";
    }

    public void setLayout(ILayoutPage aLayout) {
        layout = aLayout;
    }
}
