package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.IWizardStep;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;

/**
 * A button that finishes a wizard: it is enabled on the last step once that step is complete.
 */
public class FinishButton extends AjaxWizardButton {
    private static final long serialVersionUID = 1L;

    public FinishButton(String id, Wizard wizard) {
        super(id, wizard, "org.apache.wicket.extensions.wizard.finish");
    }

    public FinishButton(String id, Wizard wizard, String resourceKey) {
        super(id, wizard, resourceKey);
    }

    @Override
    public boolean isEnabled() {
        IWizardStep activeStep = getWizardModel().getActiveStep();
        return activeStep != null && getWizardModel().isLastStep(activeStep) && activeStep.isComplete();
    }

    /**
     * Applies the last step's state, then lets the wizard model finish (which notifies the
     * wizard's listeners).
     */
    @Override
    protected void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm) {
        IWizardModel wizardModel = getWizardModel();
        IWizardStep activeStep = wizardModel.getActiveStep();
        activeStep.applyState();
        if (activeStep.isComplete()) {
            wizardModel.finish();
        } else {
            error(getLocalizer().getString("org.apache.wicket.extensions.wizard.FinishButton.step.did.not.complete",
                    this, "The step did not complete"));
        }
    }
}
