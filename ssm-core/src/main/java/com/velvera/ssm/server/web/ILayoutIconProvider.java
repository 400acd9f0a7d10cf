/*
 * Describes an icon tagged MASTER or DETAIL. By default the icon is disabled, has no behaviors,
 * and its click does nothing. newIconComponent builds an AjaxLink whose click calls the provider's
 * onClick. It applies the markup id, CSS class, title/alt text and behaviors only when each getter
 * returns something non-empty.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.StringResourceModel;

public interface ILayoutIconProvider extends Serializable {
	public enum ProviderType {
		MASTER,
		DETAIL,
	}
	public ProviderType getProviderType();
	
	default void onClick(AjaxRequestTarget aTarget) {};
	default String getAttributeClass() { return ""; }
	default boolean isEnable() { return false; }
	default String getAttributeTitle() { return ""; }
	default String getMarkupId() { return ""; }
	default Behavior[] getBehaviors() {return new Behavior[0]; }
	default void setLayout(ILayoutPage aLayout) {};
	default WebMarkupContainer newIconComponent(final String id) {
		AjaxLink<Void> iconLink = new AjaxLink<Void>(id) {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget aTarget) {
				ILayoutIconProvider.this.onClick(aTarget);
			}
		};
		if (!StringUtil.isEmpty(this.getMarkupId())) {
			iconLink.setMarkupId(this.getMarkupId());
		}
		if (!StringUtil.isEmpty(this.getAttributeClass())) {
			iconLink.add(AttributeModifier.replace("class", this.getAttributeClass()));
		}
		if (!StringUtil.isEmpty(this.getAttributeTitle())) {
			String title = this.getAttributeTitle();
			// The title is used as a resource key. When no resource matches, the key itself is
			// used, so title and alt show either the localized text or the raw title.
			String i18nTitle = new StringResourceModel(title).setDefaultValue(title).getString();
			iconLink.add(AttributeModifier.replace("title", i18nTitle));
			iconLink.add(AttributeModifier.replace("alt", i18nTitle));
		}
		if (this.getBehaviors().length > 0) {
			iconLink.add(this.getBehaviors());
		}
		return iconLink;
	}
}
