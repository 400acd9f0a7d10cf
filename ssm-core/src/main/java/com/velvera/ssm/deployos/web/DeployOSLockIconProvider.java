/*
 * Adds a scroll-lock icon to the detail area of the layout. The icon is enabled only while the
 * master panel is a DeployProgressPanel whose deployingGrid child, inside the
 * name.deployment.deploying container, is visible. newIconComponent builds the element with a
 * fixed markup id, a CSS class and a localized title, and attaches a page-load script that wires
 * clicks to the client-side clickLock function. setLayout must be called before isEnable.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutPage;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.StringResourceModel;

public class DeployOSLockIconProvider implements ILayoutIconProvider {

    private static final long serialVersionUID = 1L;

    private ILayoutPage mLayout;

    public ProviderType getProviderType() {
        return ProviderType.DETAIL;
    }

    public String getAttributeClass() {
        return "lockoff-icon";
    }

    public boolean isEnable() {
        // The get chain assumes the progress panel contains both child ids. A missing id would
        // fail before isVisible is reached.
        return mLayout.getMasterPanel() instanceof DeployProgressPanel &&
               mLayout.getMasterPanel()
                      .get("name.deployment.deploying")
                      .get("deployingGrid")
                      .isVisible();
    }

    public String getAttributeTitle() {
        return "name.scrolllock";
    }

    public void setLayout(ILayoutPage aLayout) {
        this.mLayout = aLayout;
    }

    public String getMarkupId() {
        return "scrollLock";
    }

    public WebMarkupContainer newIconComponent(String id) {
        final WebMarkupContainer iconLink = new WebMarkupContainer(id);

        iconLink.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            public void renderHead(Component component, IHeaderResponse response) {
                // The script finds the element by the same getMarkupId value that is set as the
                // markup id below, so both always refer to the same element.
                response.render(OnLoadHeaderItem.forScript("$(\"#" + DeployOSLockIconProvider.this.getMarkupId() + "\").on(\"click\", function(e) {clickLock();});"));
            }
        }); 

        if (!StringUtil.isEmpty(getMarkupId())) {
            iconLink.setMarkupId(getMarkupId());
        }

        if (!StringUtil.isEmpty(getAttributeClass())) {
            iconLink.add(AttributeModifier.replace("class",
                    getAttributeClass()));
        }

        if (!StringUtil.isEmpty(getAttributeTitle())) {
            String title = getAttributeTitle();
            // The title key is looked up in the resources relative to the icon. If it is not
            // found, the key itself becomes the text.
            String i18nTitle = new StringResourceModel(title, iconLink)
                    .setDefaultValue(title).getString();
            // The same localized text serves as both tooltip and alt text.
            iconLink.add(AttributeModifier.replace("title", i18nTitle));
            iconLink.add(AttributeModifier.replace("alt", i18nTitle));
        }

        return iconLink;
    }
}
