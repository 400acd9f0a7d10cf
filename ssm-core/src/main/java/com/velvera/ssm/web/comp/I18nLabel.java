/*
 * A Wicket label whose text is looked up as a resource key and falls back to the key itself; an
 * optional model or object supplies values to the resource lookup.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.web.model.ReadOnlyModel;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;

public class I18nLabel extends Label {

    private static final long serialVersionUID = 8880088262357203077L;

    public I18nLabel(String aId, String aLabel, IModel<?> model) {
        super(aId, new StringResourceModel(aLabel, model).setDefaultValue(aLabel));
    }

    public I18nLabel(String aId, String aLabel) {
        // The null literal selects the IModel overload, so no model is used.
        this(aId, aLabel, null);
    }
    
    public <O> I18nLabel(String aId, String aLabel, O aObject) {
        this(aId, aLabel, new ReadOnlyModel<Object>(aObject));
    }
}
