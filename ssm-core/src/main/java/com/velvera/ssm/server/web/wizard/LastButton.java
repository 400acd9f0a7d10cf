package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.IWizardStep;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;

/**
 * a button that takes the user to the last step (some of the steps might be left uncompleted)
 */
public class LastButton extends AjaxWizardButton {
    private static final long serialVersionUID = 1L;

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     */
    public LastButton(String id, Wizard wizard) {
        super(id, wizard, "org.apache.wicket.extensions.wizard.last");
    }

    /**
     * Construct.
     *
     * @param id
     * @param wizard
     * @param resourceKey
     */
    public LastButton(String id, Wizard wizard, String resourceKey) {
        super(id, wizard, resourceKey);
    }

    /**
     * Enabled and visible come from separate model flags, so the button can be visible yet
     * disabled.
     */
    @Override
    public boolean isEnabled() {
        return getWizardModel().isLastAvailable();
    }

    @Override
    public boolean isVisible() {
        return getWizardModel().isLastVisible();
    }

    /**
     * Applies the active step's state before jumping, so its input is kept. Completeness is not
     * checked, so skipped steps may stay incomplete.
     */
    @Override
    protected void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm) {
        IWizardModel wizardModel = getWizardModel();
        IWizardStep activeStep = wizardModel.getActiveStep();
        activeStep.applyState();
        wizardModel.last();
    }
}
