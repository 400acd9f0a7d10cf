/*
 * A report icon that is enabled while the master panel is a SuperDiagProgressPanel. A click starts
 * each ShowHtmlFileBehavior attached to the detail panel when that panel is a
 * SuperDiagSummaryPanel. The remaining icon members are inherited from AbstractReportIconProvider.
 */
package com.velvera.ssm.superdiag.web.iconProvider;

import com.velvera.ssm.server.web.AbstractReportIconProvider;
import com.velvera.ssm.superdiag.web.SuperDiagProgressPanel;
import com.velvera.ssm.superdiag.web.SuperDiagSummaryPanel;
import com.velvera.ssm.web.behavior.ShowHtmlFileBehavior;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class DiagReportIconProvider extends AbstractReportIconProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public void onClick(AjaxRequestTarget aTarget) {
        // With any other detail panel, or with no such behaviors attached, the click does nothing.
        if (layout.getDetailPanel() instanceof SuperDiagSummaryPanel) {
            // trigger the summary panel's HTML report behaviors
            for (ShowHtmlFileBehavior bev : layout.getDetailPanel().getBehaviors(ShowHtmlFileBehavior.class)) {
                bev.initiate(aTarget);
            }
        }
    }

    @Override
    public boolean isEnable() {
        // Reads layout, so the layout must be set before this is called.
        return layout.getMasterPanel() instanceof SuperDiagProgressPanel;
    }

}
