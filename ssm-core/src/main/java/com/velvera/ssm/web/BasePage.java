/*
 * Base Wicket page that puts the BasePage.js script in the page header. Each constructor calls
 * initPage, which attaches a header behavior contributing that script when isUseLoadingIndicator
 * returns true. renderHead contributes the same script with no condition, and getWebClientInfo
 * reads browser properties for the current request cycle.
 */
package com.velvera.ssm.web;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.http.ClientProperties;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.PackageResourceReference;

public abstract class BasePage extends WebPage {
    private static final long serialVersionUID = 1L;
    
    /**
     * Called from the constructors through initPage, so an override runs before the subclass's own
     * fields are initialized and must not depend on them; LocalizableBasePage returns a constant
     * false.
     */
    protected boolean isUseLoadingIndicator() {
        return true;
    }
    
    public BasePage() {
        initPage();
    }
    
    public BasePage(IModel<?> aModel) {
        super(aModel);
        initPage();
    }

    public BasePage(final PageParameters aParameters) {
        super(aParameters);
        initPage();
    }
    
    protected void initPage() {
        if (isUseLoadingIndicator()) {
            add(new Behavior() {
                private static final long serialVersionUID = 1L;

                @Override
                public void renderHead(Component component, IHeaderResponse response) {
                    response.render(JavaScriptHeaderItem.forReference(
                        new PackageResourceReference(BasePage.class, "BasePage.js")));
                }
            });
        }
    }
    
    /**
     * Get client information from current page.
     * 
     * @return a ClientProperties
     */
    public ClientProperties getWebClientInfo() {
        // Builds a new WebClientInfo from the current request cycle on each call.
        return new WebClientInfo(getRequestCycle()).getProperties();
    }
    
    public void renderHead(IHeaderResponse response) {
        response.render(JavaScriptHeaderItem.forReference(
            new PackageResourceReference(BasePage.class, "BasePage.js")));
    }
}
