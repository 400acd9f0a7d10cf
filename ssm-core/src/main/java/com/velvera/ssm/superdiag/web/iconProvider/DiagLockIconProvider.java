/*
 * A scroll-lock icon for the detail area, enabled only while the master panel is a
 * SuperDiagProgressPanel. newIconComponent builds a plain container with the fixed markup id
 * "scrollLock", the "lockoff-icon" class and a localized title. It also adds a behavior that, once
 * the page loads, binds a jQuery click handler on that id which calls the page's clickLock
 * function.
 */
package com.velvera.ssm.superdiag.web.iconProvider;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.AbstractLockIconProvider;
import com.velvera.ssm.server.web.ILayoutIconProvider;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.superdiag.web.SuperDiagProgressPanel;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.StringResourceModel;

public class DiagLockIconProvider extends AbstractLockIconProvider {

    private static final long serialVersionUID = 1L;

    @Override
    public ILayoutIconProvider.ProviderType getProviderType() {
        return ILayoutIconProvider.ProviderType.DETAIL;
    }

    @Override
    public String getAttributeClass() {
        return "lockoff-icon";
    }

    @Override
    public boolean isEnable() {
        return layout.getMasterPanel() instanceof SuperDiagProgressPanel;
    }


    @Override
    public String getAttributeTitle() {
        return "name.scrolllock";
    }

    @Override
    public void setLayout(ILayoutPage aLayout) {
        layout = aLayout;
    }

    @Override
    public String getMarkupId() {
        return "scrollLock";
    }

    /**
     * The script selects the element by id, so setMarkupId below must give the rendered element
     * the same id. Without it, Wicket would generate its own id and the selector would match
     * nothing.
     */
    public WebMarkupContainer newIconComponent(String id) {
        WebMarkupContainer iconLink = new WebMarkupContainer(id);
        iconLink.add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                // For the fixed id, this renders $("#scrollLock").on("click", ...) as an onload
                // script. clickLock must exist in the page's JavaScript when the click happens.
                response.render(OnLoadHeaderItem.forScript("$(\"#" + getMarkupId() + "\").on(\"click\", function(e) {clickLock();});"));
            }
        });

        // Each attribute is set only when its getter returns a non-empty string. In this class all
        // three getters return fixed non-empty values.
        if (!StringUtil.isEmpty(getMarkupId())) {
            iconLink.setMarkupId(getMarkupId());
        }
        if (!StringUtil.isEmpty(getAttributeClass())) {
            iconLink.add(AttributeModifier.replace("class", getAttributeClass()));
        }
        if (!StringUtil.isEmpty(getAttributeTitle())) {
            String title = getAttributeTitle();
            // The key is resolved relative to iconLink, with the key itself as the default. A
            // missing resource therefore shows "name.scrolllock" as the text.
            String i18nTitle = new StringResourceModel(title, iconLink).setDefaultValue(title).getString();
            // The same localized text goes into both title and alt.
            iconLink.add(AttributeModifier.replace("title", i18nTitle));
            iconLink.add(AttributeModifier.replace("alt", i18nTitle));
        }

        return iconLink;
    }
}
