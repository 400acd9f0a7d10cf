package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;

/**
 * A cancel button that ends a wizard.
 */
public class CancelButton extends AjaxWizardButton {

    /**
     * Skips form processing, so cancel works even with invalid input. It does not repaint the
     * wizard; the container's onCancel decides what is shown.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct.
     *
     * @param aId
     * @param aWizard
     */
    public CancelButton(String aId, Wizard aWizard) {
        super(aId, aWizard, "org.apache.wicket.extensions.wizard.cancel");
        setDefaultFormProcessing(false);
        setUpdateTarget(false);
    }

    /**
     * Construct.
     *
     * @param aId
     * @param aWizard
     * @param aResourceKey
     */
    public CancelButton(String aId, Wizard aWizard, String aResourceKey) {
        super(aId, aWizard, aResourceKey);
        setDefaultFormProcessing(false);
        setUpdateTarget(false);
    }

    /**
     * @see org.apache.wicket.Component#isEnabled()
     */
    @Override
    public final boolean isEnabled() {
        // This button is always enabled
        return true;
    }

    /**
     * @see org.apache.wicket.Component#isVisible()
     */
    @Override
    public final boolean isVisible() {
        // Visibility follows the wizard model, while enabled is fixed to true.
        return getWizardModel().isCancelVisible();
    }

    @Override
    protected void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm) {
        getWizardModel().cancel();
    }

}
