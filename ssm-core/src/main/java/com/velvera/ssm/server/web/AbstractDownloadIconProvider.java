/*
 * Supplies the download icon's settings for the layout's detail area: the CSS class
 * "download-icon", the title key "name.download.result", and the layout passed to setLayout, which
 * is kept for subclasses.
 */
package com.velvera.ssm.server.web;

/**
 * Layout icon provider. Provides default control icon of layout.
 */
public class AbstractDownloadIconProvider implements ILayoutIconProvider {
    private static final long serialVersionUID = 1L;
    protected ILayoutPage layout;

    public AbstractDownloadIconProvider() {

    }

    public ProviderType getProviderType() {
        return ProviderType.DETAIL;
    }

    public String getAttributeClass() {
        return "download-icon";
    }

    public String getAttributeTitle() {
        return "name.download.result";
    }

    public void setLayout(ILayoutPage aLayout) {
        layout = aLayout;
    }
}
