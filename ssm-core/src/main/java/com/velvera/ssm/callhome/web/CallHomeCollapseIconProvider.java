/*
 * Adds a master-pane toolbar icon that, while the setup management panel is shown, runs a browser
 * script collapsing every row of that panel's grid. setLayout must be called before isEnable or
 * onClick, because both read the layout's current master panel.
 */
package com.velvera.ssm.callhome.web;

import com.velvera.ssm.callhome.web.setup.SetupManagementPanel;
import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutPage;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class CallHomeCollapseIconProvider implements ILayoutIconProvider {

    private static final long serialVersionUID = 1L;

    private ILayoutPage mLayout;

    @Override
    public void onClick(AjaxRequestTarget aTarget) {
        // Checking the type again at click time makes a click do nothing if another panel is now
        // the master.
        if (mLayout.getMasterPanel() instanceof SetupManagementPanel) {
            SetupManagementPanel p = (SetupManagementPanel)mLayout.getMasterPanel();

            // The grid's markup id is prefixed with '#' to form a CSS id selector for the script
            // function.
            aTarget.appendJavaScript("collapseAllSetup('#" + p.getSlickGrid().getMarkupId() + "')");
        }
    }

    @Override
    public String getAttributeClass() {
        return "collapseAll-icon";
    }

    @Override
    public boolean isEnable() {
        return mLayout.getMasterPanel() instanceof SetupManagementPanel;
    }

    @Override
    public String getAttributeTitle() {
        return "button.setup.collapseAll";
    }

    @Override
    public ProviderType getProviderType() {
        return ProviderType.MASTER;
    }

    @Override
    public void setLayout(ILayoutPage aLayout) {
        this.mLayout = aLayout;
    }
}
