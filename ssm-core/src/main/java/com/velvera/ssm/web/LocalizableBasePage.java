package com.velvera.ssm.web;

import com.velvera.ssm.web.comp.LocaleDropDownChoice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base page which handles localization. This page should be used by all SSM
 * pages which allow the user to change the language
 * 
 * 
 */
public abstract class LocalizableBasePage extends BasePage {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(LocalizableBasePage.class);
    
    /**
     * Select multi-language list from spring beans configuration.
     */
    @SpringBean(name = "selectLanguage")
    private List<String> selectLanguage;
    
    /**
     * The drop down choice for language selection.
     */
    protected DropDownChoice<Locale> localeDropDownChoice;

    public static final String SELLANGUAGE_COMP_ID = "sellanguage";

    public LocalizableBasePage(IModel<Locale> model) {
        super(model);
        
        init();
    }

    public LocalizableBasePage(PageParameters parameters) {
        super(parameters);
        
        init();
    }

    public LocalizableBasePage() {
        init();
    }

    /**
     * Runs after the BasePage constructor. The page markup must contain a component with id
     * "sellanguage".
     */
    protected void init() {
        localeDropDownChoice = new LocaleDropDownChoice(SELLANGUAGE_COMP_ID, getLanguageList());
        add(localeDropDownChoice);
    }
    
    @Override
    protected boolean isUseLoadingIndicator() {
        return false;
    }
    
    /**
     * Get the language list form spring beans.
     * 
     * @return a locale list.
     */
    public List<Locale> getLanguageList() {
        List<Locale> localeList = new ArrayList<Locale>();

        if (selectLanguage == null) {
            localeList.add(Locale.ENGLISH);
        } else {
            for (Iterator<String> iter = selectLanguage.iterator(); iter.hasNext();) {
                String localeStr = iter.next();
                
                // Each entry is "language" or "language_COUNTRY", e.g. "zh_TW" gives Locale("zh",
                // "TW") and "en" gives Locale("en", ""). Segments after the second are dropped.
                String language = localeStr.split("_")[0];
                String country = localeStr.split("_").length > 1 ? localeStr.split("_")[1] : "";
                
                localeList.add(new Locale(language, country));
            }
        }

        return localeList;

    }
}
