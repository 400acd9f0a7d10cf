/*
 * Builds the scroll-lock icon for the layout's detail area. newIconComponent creates a container
 * with markup id "scrollLock", class "lockoff-icon" and a localized title and alt text. It also
 * adds a behavior whose on-load script binds a click on that id to the page function clickLock.
 * The id, class and title come from the getter methods, so a subclass that overrides them changes
 * the built component; an empty value skips that setting.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.StringUtil;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.StringResourceModel;

/**
 * Layout icon provider. Provides default control icon of layout.
 */
public class AbstractLockIconProvider implements ILayoutIconProvider {
    private static final long serialVersionUID = 1L;
    protected ILayoutPage layout;

    public AbstractLockIconProvider() {

    }

    public ProviderType getProviderType() {
        return ProviderType.DETAIL;
    }

    public String getAttributeClass() {
        return "lockoff-icon";
    }

    public String getAttributeTitle() {
        return "name.scrolllock";
    }

    public void setLayout(ILayoutPage aLayout) {
        layout = aLayout;
    }

    public String getMarkupId() {
        return "scrollLock";
    }

    @Override
    public WebMarkupContainer newIconComponent(String id) {
        WebMarkupContainer iconLink = new WebMarkupContainer(id);
        iconLink.add(new Behavior() {
            private static final long serialVersionUID = 1L;
            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                // Uses the same getMarkupId value as the setMarkupId call below, so the script's
                // selector finds this element.
                response.render(OnLoadHeaderItem.forScript("$(\"#" + getMarkupId() + "\").on(\"click\", function(e) {clickLock();});"));
            }
        });

        if (!StringUtil.isEmpty(getMarkupId())) {
            iconLink.setMarkupId(getMarkupId());
        }

        if (!StringUtil.isEmpty(getAttributeClass())) {
            iconLink.add(AttributeModifier.replace("class", getAttributeClass()));
        }

        if (!StringUtil.isEmpty(getAttributeTitle())) {
            String title = getAttributeTitle();

            // Looks up the title as a resource key relative to the icon; when no resource exists
            // the key itself is shown, and the key is also passed as the message parameter.
            String i18nTitle = new StringResourceModel(title, iconLink).setDefaultValue(title).setParameters(title).getString();
            iconLink.add(AttributeModifier.replace("title", i18nTitle));
            iconLink.add(AttributeModifier.replace("alt", i18nTitle));
        }

        return iconLink;
    }
}
