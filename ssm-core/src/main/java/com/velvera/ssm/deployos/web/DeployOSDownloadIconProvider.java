/*
 * Puts a download icon on the detail area of the layout. Clicking it starts every
 * AjaxDownloadBehavior attached to the detail panel, but only while that panel is a
 * DeploySummaryPanel. The icon is enabled only while the master panel is a DeployProgressPanel.
 * setLayout must be called before onClick or isEnable.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class DeployOSDownloadIconProvider implements ILayoutIconProvider {

    private static final long serialVersionUID = 1L;
    private ILayoutPage mLayout;

    public ProviderType getProviderType() {
        return ProviderType.DETAIL;
    }

    public void onClick(AjaxRequestTarget aTarget) {
        if (mLayout.getDetailPanel() instanceof DeploySummaryPanel) {
            for (AjaxDownloadBehavior downloadBehavior : mLayout.getDetailPanel()
                    .getBehaviors(AjaxDownloadBehavior.class)) {
                downloadBehavior.initiate(aTarget);
            }
        }
    }

    public String getAttributeClass() {
        return "download-icon";
    }

    public boolean isEnable() {
        return mLayout.getMasterPanel() instanceof DeployProgressPanel;
    }

    public String getAttributeTitle() {
        // Resource key for the tooltip, not display text.
        return "name.download.result";
    }

    public void setLayout(ILayoutPage aLayout) {
        mLayout = aLayout;
    }
}
