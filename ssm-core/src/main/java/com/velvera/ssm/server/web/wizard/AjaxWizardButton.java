/*
 * Base for the Ajax wizard buttons. On a submit it first runs the subclass's onChangeSetup, which
 * changes the wizard model. Unless setUpdateTarget(false) was called, it then adds the whole
 * wizard to the Ajax response, and finally it calls the onClick hook, which is empty here. After
 * failed validation only the form is re-rendered.
 */
package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.extensions.wizard.IWizard;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ajaxized version of WizardButton
 */
public abstract class AjaxWizardButton extends AjaxButton {

    private static final long serialVersionUID = 1L;

    /**
     * Every subclass logs under the NextButton name.
     */
    protected Logger logger = LoggerFactory.getLogger(NextButton.class);

    protected Wizard mWizard;

    /**
     * Defaults to true, so the wizard is redrawn after every submit unless this is switched off.
     */
    private boolean isUpdateTarget = true;

    /**
     * after onSubmit() will affect target or not.
     *
     * @param aIsUpdateTarget
     */
    public void setUpdateTarget(boolean aIsUpdateTarget) {
        isUpdateTarget = aIsUpdateTarget;
    }

    public AjaxWizardButton(String aId, Wizard aWizard, String aResourceKey) {
        this(aId, aWizard, new ResourceModel(aResourceKey));
    }

    public AjaxWizardButton(String aId, Wizard aWizard, IModel<String> aModel) {
        this(aId, aWizard, aModel, null);
    }

    /**
     * A null form is passed on to AjaxButton, which then uses the form that encloses the button.
     */
    public AjaxWizardButton(String aId, Wizard aWizard, IModel<String> aModel, Form<?> aForm) {
        super(aId, aModel, aForm);
        mWizard = aWizard;
    }

    @Override
    protected void onSubmit(AjaxRequestTarget aTarget) {

        // The model change runs before onClick, so the hook already sees the wizard after the
        // move.
        onChangeSetup(aTarget, getForm());
        if (isUpdateTarget) {
            aTarget.add(mWizard);
        }
        // update current component before handles click event.
        onClick(aTarget, getForm());

    }

    @Override
    protected void onError(AjaxRequestTarget aTarget) {
        // Only the form is added here; the wizard is not redrawn when validation fails.
        aTarget.add(getForm());
    }

    protected abstract void onChangeSetup(AjaxRequestTarget aTarget, Form<?> aForm);

    protected void onClick(AjaxRequestTarget aTarget, Form<?> aForm) {

    }

    protected final IWizard getWizard() {
        return mWizard;
    }

    protected final IWizardModel getWizardModel() {
        return getWizard().getWizardModel();
    }

}
