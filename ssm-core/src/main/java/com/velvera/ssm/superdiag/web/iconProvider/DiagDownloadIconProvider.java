/*
 * A detail-area toolbar icon that starts downloads of SuperDiag results. It is enabled only while
 * the layout's master panel is a SuperDiagProgressPanel. A click starts every AjaxDownloadBehavior
 * attached to the detail panel, but only when that panel is a SuperDiagSummaryPanel. setLayout
 * must be called before onClick or isEnable, because both read layout.
 */
package com.velvera.ssm.superdiag.web.iconProvider;

import com.velvera.ssm.server.web.AbstractDownloadIconProvider;
import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.superdiag.web.SuperDiagProgressPanel;
import com.velvera.ssm.superdiag.web.SuperDiagSummaryPanel;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class DiagDownloadIconProvider extends AbstractDownloadIconProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public void onClick(AjaxRequestTarget aTarget) {
        // With any other detail panel the click does nothing. With no download behaviors attached,
        // the loop does nothing as well.
        if (layout.getDetailPanel() instanceof SuperDiagSummaryPanel) {
            for (AjaxDownloadBehavior downloadBehavior : layout.getDetailPanel()
                    .getBehaviors(AjaxDownloadBehavior.class)) {
                // Each behavior is started in the same Ajax request, so several downloads can
                // start from one click.
                downloadBehavior.initiate(aTarget);
            }
        }
    }

    @Override
    public ILayoutIconProvider.ProviderType getProviderType() {
        return ILayoutIconProvider.ProviderType.DETAIL;
    }

    @Override
    public boolean isEnable() {
        return layout.getMasterPanel() instanceof SuperDiagProgressPanel;
    }

    @Override
    public String getAttributeClass() {
        return "download-icon";
    }

    @Override
    public String getAttributeTitle() {
        return "name.download.result";
    }

    @Override
    public void setLayout(ILayoutPage aLayout) {
        // Both isEnable and onClick read this reference.
        layout = aLayout;
    }

}
