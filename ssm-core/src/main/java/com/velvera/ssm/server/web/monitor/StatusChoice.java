/*
 * Provides an abstract drop-down of status options whose selection is kept in its own field.
 * Labels are shown through the localizer, and each change in the browser triggers an Ajax update
 * that calls the subclass's onStateChange. getStatus turns the selected option's value into an
 * int, or -1 when nothing is selected.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.web.util.SelectOption;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StatusChoice extends DropDownChoice<SelectOption> {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(StatusChoice.class);

    private SelectOption mStatusOption;

    public StatusChoice(String aId, List<SelectOption> aOptionList) {
        super(aId, aOptionList);

        // An empty choice is allowed, which is how getStatus comes to return -1.
        setNullValid(true);
        // The property expression "statusOption" resolves to getStatusOption and setStatusOption,
        // so the selection is stored in mStatusOption.
        setModel(new PropertyModel(this, "statusOption"));
        setChoiceRenderer(new ChoiceRenderer<SelectOption>("label", "value") {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(SelectOption aObject) {
                // The option's "label" property is used as a resource key and looked up relative
                // to this component.
                String label = super.getDisplayValue(aObject).toString();
                return getLocalizer().getString(label, StatusChoice.this);
            }
        });
        add(new AjaxFormComponentUpdatingBehavior("change") {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                logger.debug("mStatusChoice={}", getStatusOption());
                onStateChange(aTarget);
            }

        });
    }

    public abstract void onStateChange(AjaxRequestTarget aTarget);

    public int getStatus() {
        if (mStatusOption != null) {
            // The option value must be a decimal integer string; anything else makes parseInt
            // throw NumberFormatException.
            return Integer.parseInt(mStatusOption.getValue());
        }
        return -1;
    }

    public SelectOption getStatusOption() {
        return mStatusOption;
    }

    public void setStatusOption(SelectOption aStatusOption) {
        this.mStatusOption = aStatusOption;
    }

}
