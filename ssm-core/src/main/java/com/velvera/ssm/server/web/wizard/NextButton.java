package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.IWizardStep;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.ResourceModel;

/**
 * A next button that appears on the panel with bottom 'next' and 'cancel' buttons.
 */
public class NextButton extends AjaxWizardButton {

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     */
    public NextButton(String id, Wizard wizard) {
        this(id, wizard, "org.apache.wicket.extensions.wizard.next");
    }

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     * @param resourceKey
     */
    public NextButton(String id, Wizard wizard, String resourceKey) {
        super(id, wizard, new ResourceModel(resourceKey));
    }

    /**
     * @see org.apache.wicket.Component#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return getWizardModel().isNextAvailable();
    }

    /**
     * @see org.apache.wicket.Component#onBeforeRender()
     */
    @Override
    protected void onBeforeRender() {
        // Re-registers as the form's default button on every render, so Enter triggers next.
        getForm().setDefaultButton(this);
        super.onBeforeRender();
    }

    @Override
    protected void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm) {

        logger.debug("Next Button Submit");
        // Make sure all model-data is applied
        IWizardModel wizardModel = getWizardModel();
        IWizardStep step = wizardModel.getActiveStep();
        step.applyState();
        // Advances only if the step is complete after applyState. Otherwise an error is queued on
        // this button and the step stays. The container's onClick hook runs in both cases.
        if (step.isComplete()) {
            wizardModel.next();
        } else {
            error(getLocalizer().getString(
                    "org.apache.wicket.extensions.wizard.NextButton.step.did.not.complete", this));

        }

    }

}
