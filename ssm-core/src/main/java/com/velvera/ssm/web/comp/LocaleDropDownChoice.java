/*
 * A drop-down of locales that takes its starting value from a cookie, or else from the session
 * locale, and falls back to English when that value is not among the choices. The chosen locale is
 * written to both the cookie and the session when the component is built and again whenever the
 * user changes it. Two update behaviors share that job, and the isSupportAjaxEvent flag enables
 * exactly one of them. Only the Ajax behavior calls the optional onChangeLocale callback. Choices
 * are sorted by display name and labelled through an injected name map.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponentUpdatingBehavior;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.cookies.CookieUtils;
import org.apache.wicket.util.string.Strings;
import org.danekja.java.util.function.serializable.SerializableBiConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleDropDownChoice extends DropDownChoice<Locale> {

	private static final long serialVersionUID = -3564343217340439838L;
	private static Logger logger = LoggerFactory.getLogger(LocaleDropDownChoice.class);

	/**
	 * The value is stored as language + "_" + country, for example "zh_TW", and
	 * parseLocaleFromCookie reads it back.
	 */
	public static final String COOKIE_LOCALE_LANGUAGE_COUNTRY = "ssm_locale_language_country";

	/**
	 * Labels are keyed by "language" or "language_country", and an entry here overrides the
	 * locale's own display name in the renderer.
	 */
	@SpringBean(name = "language")
	private Map<String, String> view;
	/**
	 * Both update behaviors read this on every request, so calling setAjaxEvent after construction
	 * still switches which one runs.
	 */
	private boolean isSupportAjaxEvent = false;

	private SerializableBiConsumer<Locale, AjaxRequestTarget> onChangeLocale;

	public LocaleDropDownChoice(String id, final List<Locale> choices) {
		super(id);
		// A cookie value with more than one underscore makes this throw IllegalArgumentException,
		// which aborts construction.
		Locale locale = getLocaleFromCookieOrSession();

		boolean localeExistInChoice = false;
		for (Locale local: choices) {
			logger.trace("\n------------------------------------\n" +
					"choice language:{}, country:{}\nlocale language:{}, country:{}",
					local.getLanguage(), local.getCountry(), locale.getLanguage(), locale.getCountry());
			// Matching uses toString, so Locale("en","") matches Locale.ENGLISH because both give
			// "en", while "en_US" does not match a plain "en" choice.
			if (locale.toString().equals(local.toString())) {
				localeExistInChoice = true;
			}
		}
		logger.debug("locale exists in chioce selection: {}", localeExistInChoice);

		if (localeExistInChoice) {
			saveLocaleToCookie(locale);
			getSession().setLocale(locale);
			setModel(new Model<Locale>(locale));
		} else {
			// locale is not among the choices, fall back to English.
			saveLocaleToCookie(Locale.ENGLISH);
			getSession().setLocale(Locale.ENGLISH);
			setModel(new Model<Locale>(Locale.ENGLISH));
		}

		setChoices(new IModel<List<Locale>>() {

			private static final long serialVersionUID = 6383965628542381189L;

			@Override
			public List<Locale> getObject() {
				// The list is copied so the caller's list is never reordered, and the sort runs
				// again each time the choices are read.
				List<Locale> localeList = new ArrayList<Locale>(choices);

				Comparator<Locale> comparator = new Comparator<Locale>() {
					@Override
					public int compare(Locale o1, Locale o2) {
						// Names are shown in the locale found at construction, even when the
						// selection fell back to English.
						return o1.getDisplayName(locale).compareTo(o2.getDisplayName(locale));
					}
				};

				Collections.sort(localeList, comparator);
				return localeList;
			}
		});

		setChoiceRenderer(new LocaleChoiceRenderer());

		add(new FormComponentUpdatingBehavior() {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate() {

				logger.debug("change locale:{}", getModelObject());
				saveLocaleToCookie(getModelObject());
				getSession().setLocale(getModelObject());
			}

			// This behavior is off while Ajax is on, so a change runs either the form-submission
			// update or the Ajax one, never both.
			@Override
			public boolean isEnabled(Component component) {
				return !isSupportAjaxEvent;
			}
		});

		add(new AjaxFormComponentUpdatingBehavior("change") {

			private static final long serialVersionUID = 3270256759456965548L;

			@Override
			protected void onUpdate(AjaxRequestTarget aTarget) {
				Locale locale = getModelObject();
				logger.debug("SelectLanguagePanel change locale:{}", locale);
				saveLocaleToCookie(locale);
				getSession().setLocale(locale);

				if (onChangeLocale != null) {
					onChangeLocale.accept(locale, aTarget);
				}
			}

			@Override
			public boolean isEnabled(Component component) {
				return isSupportAjaxEvent;
			}
		});
	}

	protected void onChangeLocale(SerializableBiConsumer<Locale, AjaxRequestTarget> _onChangeLocale) {
		onChangeLocale = _onChangeLocale;
	}

	private void saveLocaleToCookie(Locale locale) {
		CookieUtils cookieUtils = new CookieUtils();
		cookieUtils.getSettings().setHttpOnly(true);
		cookieUtils.getSettings().setSecure(true);

		// Locale.ENGLISH has no country, so this writes "en_"; on reading, split drops the
		// trailing empty part and gives ("en", "").
		cookieUtils.save(COOKIE_LOCALE_LANGUAGE_COUNTRY, locale.getLanguage() + "_" + locale.getCountry());
	}

	private Pair<String, String> parseLocaleFromCookie(String cookieValue) {
		// "en_US" splits into two parts and "en" into one; "a_b_c" gives three parts and throws.
		String[] ary = cookieValue.split("_");
		if (ary.length == 2) {
			return new Pair<String, String>(ary[0], ary[1]);
		} else if (ary.length == 1) {
			return new Pair<String, String>(ary[0], "");
		} else {
			throw new IllegalArgumentException("Cookie's format does not correct. Please check language and country.");
		}

	}

	private Locale getLocaleFromCookieOrSession() {
		String cookieValue = new CookieUtils().load(COOKIE_LOCALE_LANGUAGE_COUNTRY);
		if (cookieValue != null) {
			Pair<String, String> pair = parseLocaleFromCookie(cookieValue);
			logger.trace("cookie locale language:{}, country:{}", pair.getFirst(), pair.getSecond());
			return new Locale(pair.getFirst(), pair.getSecond());
		}
		Locale locale =  getSession().getLocale();
		logger.trace("session locale language:{}, country:{}", locale.getLanguage(), locale.getCountry());
		return locale;
	}

	private final class LocaleChoiceRenderer extends ChoiceRenderer<Locale> {
		private static final long serialVersionUID = 6490427494236451995L;

		public LocaleChoiceRenderer() {
		}

		@Override
		public Object getDisplayValue(Locale locale) {

			String language = locale.getLanguage();
			// The key is "en" for a locale without a country and "zh_TW" otherwise, in the same
			// form as the view map keys.
			String country = Strings.isEmpty(locale.getCountry()) ? "" : "_" + locale.getCountry();
			String key = language+country;

			// check system view mapping list
			if (view.containsKey(key))
				return view.get(key);

			// Without a map entry the locale is named in its own language, so Locale.GERMAN shows
			// "Deutsch".
			return locale.getDisplayName(locale);
		}
	}

	public LocaleDropDownChoice setAjaxEvent(boolean aIsSupportAjaxEvent) {
		isSupportAjaxEvent = aIsSupportAjaxEvent;
		return this;
	}
}
