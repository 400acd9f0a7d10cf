/*
 * A Wicket panel that wraps a locale drop-down and switches the session language over Ajax. When
 * the user picks a new entry, the "onchange" request saves the locale to a cookie, sets it on the
 * session, and then calls onChangeLocale, which by default repaints this panel. Subclasses can
 * hook in at two points: onChangeLocale, and onRenderHead, which runs whenever the drop-down
 * contributes to the page head.
 */
package com.velvera.ssm.web.comp;

import java.util.List;
import java.util.Locale;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.util.cookies.CookieUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 語系設定。
 * 
 */
public class SelectLanguagePanel extends Panel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(SelectLanguagePanel.class);

	public SelectLanguagePanel(String id, List<Locale> localeList) {
		super(id);
		// The id must be rendered because the default onChangeLocale adds this panel to the Ajax
		// target, and Wicket can only repaint a component whose markup id is rendered.
		this.setOutputMarkupId(true);

		final LocaleDropDownChoice localeDropDownChoice = new LocaleDropDownChoice("localeChoice", localeList) {
			private static final long serialVersionUID = 1L;

			// Returning false stops a selection change from posting the whole page, so the Ajax
			// behavior below handles every change instead.
			protected boolean wantOnSelectionChangedNotifications() {
				return false;
			}
		};

		localeDropDownChoice.add(new Behavior() {
			private static final long serialVersionUID = -2631606074690684369L;

			@Override
			public void renderHead(Component component, IHeaderResponse response) {
				super.renderHead(component, response);
				SelectLanguagePanel.this.onRenderHead(response);
			}
		});

		localeDropDownChoice.add(new AjaxFormComponentUpdatingBehavior("onchange") {
			private static final long serialVersionUID = 3270256759456965548L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				Locale newLocale = localeDropDownChoice.getModelObject();
				logger.debug("SelectLanguagePanel change locale:{}", newLocale);
				// The cookie and the session locale are set before onChangeLocale runs, so a
				// repaint it triggers already renders in the new language.
				saveLocaleToCookie(newLocale);
				getSession().setLocale(newLocale);
				onChangeLocale(newLocale, target);
			}
		});

		localeDropDownChoice.add(new StoreSelectPreValueBehavior());
		this.add(localeDropDownChoice);
	}

	protected void onRenderHead(IHeaderResponse response) {
	}

	/**
	 * 當通知更換語系時，開發類別可以繼承並覆寫此方法。
	 */
	protected void onChangeLocale(Locale newLocale, AjaxRequestTarget target) {
		// The default repaints only this panel, so text elsewhere on the page stays in the old
		// language until that text is re-rendered.
		target.add(this);
	}

	/**
	 * 把變更語系後儲存到cookie
	 */
	private void saveLocaleToCookie(Locale newLocale) {
		CookieUtils cookieUtils = new CookieUtils();
		// The value joins language and country with an underscore, so Locale("zh", "TW") is saved
		// as "zh_TW"; a locale with no country gives "en_".
		cookieUtils.save("ssm_locale_language_country",
				newLocale.getLanguage() + "_" + newLocale.getCountry());
	}
}
