package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.ResourceModel;

/**
 * a button that appears on the steps for returning the user to the previous step.
 */
public class PreviousButton extends AjaxWizardButton {

    private static final long serialVersionUID = 1L;

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     */
    public PreviousButton(String id, Wizard wizard) {
        this(id, wizard, "org.apache.wicket.extensions.wizard.previous");
        setDefaultFormProcessing(false);
    }

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     * @param resourceKey
     */
    public PreviousButton(String id, Wizard wizard, String resourceKey) {
        super(id, wizard, new ResourceModel(resourceKey));
        // Skips form processing, so going back neither validates nor applies the current step's
        // input.
        setDefaultFormProcessing(false);
    }

    /**
     * @see org.apache.wicket.Component#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return getWizardModel().isPreviousAvailable();
    }

    @Override
    protected void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm) {
        // Only moves the model; enabled state comes from isPreviousAvailable.
        getWizardModel().previous();
    }

}
