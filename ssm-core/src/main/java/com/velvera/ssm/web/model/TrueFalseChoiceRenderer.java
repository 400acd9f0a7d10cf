/*
 * Renders choice options through the application's localizer under keys of the form
 * "boolean.<value>", and uses the value's own text as the option id.
 */
package com.velvera.ssm.web.model;

import java.io.Serializable;

import org.apache.wicket.Application;
import org.apache.wicket.Localizer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;

public class TrueFalseChoiceRenderer<T> extends ChoiceRenderer<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @see ChoiceRenderer#getDisplayValue(Object)
     */
    @Override
    public Object getDisplayValue(T aObject) {
        Localizer localizer = Application.get().getResourceSettings().getLocalizer();
        // For true the key is "boolean.true"; if no such resource exists, the value's toString is
        // shown instead, so the argument must be non-null.
        return localizer.getString("boolean." + aObject, null, aObject.toString());
    }

    /**
     * @see ChoiceRenderer#getIdValue(Object,int)
     */
    @Override
    public String getIdValue(T aObject, int aIndex) {
        return aObject.toString();
    }

}
