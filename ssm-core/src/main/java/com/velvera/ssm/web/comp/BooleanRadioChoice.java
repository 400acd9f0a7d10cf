package com.velvera.ssm.web.comp;

import java.util.Arrays;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormChoiceComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.model.IModel;

/**
 * Provide two radio options, True and False. The radio options will display in evaluated locale and return Boolean type.
 */
public class BooleanRadioChoice extends RadioChoice<Boolean> {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs for a boolean radio choice.
     * @param aId The Wicket ID for the component.
     * @param aModel IModel<Boolean>
     */
    public BooleanRadioChoice(String aId, IModel<Boolean> aModel) {
        // Choice order is fixed: TRUE first, then FALSE.
        super(aId, aModel, Arrays.asList(Boolean.TRUE, Boolean.FALSE));
        setChoiceRenderer(new ChoiceRenderer<Boolean>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(Boolean aObject) {
                // Text comes from resource keys "boolean.yes" and "boolean.no", falling back to
                // the English words.
                if (aObject) {
                    return getString("boolean.yes", null, "Yes");
                } else {
                    return getString("boolean.no", null, "No");
                }
            }

            @Override
            public String getIdValue(Boolean aObject, int aIndex) {
                // Submitted ids are list positions, "0" for TRUE and "1" for FALSE. Reordering the
                // list changes what earlier markup submits.
                return String.valueOf(aIndex);
            }

        });
        // Each selection is posted at once by Ajax and passed to onChange after the model is
        // updated.
        add(new AjaxFormChoiceComponentUpdatingBehavior() {
            private static final long serialVersionUID = 1L;
            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                onChange(aTarget);
            }
        });
        // An empty suffix means nothing is written after each radio option.
        setSuffix("");
        // The markup id is output so Ajax responses can target this component.
        setOutputMarkupId(true);
    }

    /**
     * on change
     * @param aTarget The ajax request target.
     */
    protected void onChange(AjaxRequestTarget aTarget) {
        // Do nothing.
    }
}
