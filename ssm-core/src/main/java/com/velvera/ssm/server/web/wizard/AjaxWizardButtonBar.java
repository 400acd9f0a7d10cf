package com.velvera.ssm.server.web.wizard;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.wizard.IDefaultButtonProvider;
import org.apache.wicket.extensions.wizard.IWizardModel;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.markup.html.panel.Panel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * bottom button bar for the wizard related buttons ie previous, next, last, cancel, finish.
 */
public class AjaxWizardButtonBar extends Panel implements IDefaultButtonProvider {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(AjaxWizardButtonBar.class);

    /**
     * Construct.
     *
     * @param id
     * @param aWizard
     */
    public AjaxWizardButtonBar(String id, Wizard aWizard) {
        // Each button's onClick forwards to one of this bar's hooks. LastButton has no hook, so
        // only its model change happens.
        super(id);
        logger.debug("AjaxWizardButtonBar...");
        add(new PreviousButton("previous", aWizard, "wizard.previous") {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onClick(AjaxRequestTarget aTarget, Form<?> aForm) {
                AjaxWizardButtonBar.this.onPrevious(aTarget);
            }
        });

        add(new NextButton("next", aWizard, "wizard.next") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClick(AjaxRequestTarget aTarget, Form<?> aForm) {
                AjaxWizardButtonBar.this.onSubmit(aTarget);
            }
        });

        add(new LastButton("last", aWizard, "wizard.last"));

        add(new CancelButton("cancel", aWizard, "wizard.cancel") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClick(AjaxRequestTarget aTarget, Form<?> aForm) {
                AjaxWizardButtonBar.this.onCancel(aTarget);
            }

        });

        add(new FinishButton("finish", aWizard, "wizard.finish") {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onClick(AjaxRequestTarget aTarget, Form<?> aForm) {
                AjaxWizardButtonBar.this.onFinish(aTarget);
            }
        });
    }

    /**
     * @see org.apache.wicket.extensions.wizard.IDefaultButtonProvider#getDefaultButton(org.apache.wicket.extensions.wizard.IWizardModel)
     */
    @Override
    public IFormSubmittingComponent getDefaultButton(IWizardModel model) {
        // Priority is next, then last, then finish on the final step, and null if none applies.
        // The lookups rely on the child ids added in the constructor.
        if (model.isNextAvailable()) {
            return (Button) get("next");
        } else if (model.isLastAvailable()) {
            return (Button) get("last");
        } else if (model.isLastStep(model.getActiveStep())) {
            return (Button) get("finish");
        } else {
            return null;
        }
    }

    // container event calling
    protected void onCancel(AjaxRequestTarget aTarget) {

    }

    protected void onFinish(AjaxRequestTarget aTarget) {

    }

    protected void onSubmit(AjaxRequestTarget aTarget) {

    }

    protected void onPrevious(AjaxRequestTarget aTarget) {

    }

    /**
     * The script is registered as an on-load item on every render of this panel, even when it is
     * the empty default.
     */
    @Override
    public void renderHead(IHeaderResponse aResponse) {
        // Put JS to be used outside the component's self ajax call in a OnLoadHeaderItem.
        aResponse.render(OnLoadHeaderItem.forScript(renderOnLoadJavascript()));
    }

    /**
     * Intend to be overrided by sub classes to return javascript that shall be executed upon page
     * load. Default will return empty string.
     *
     * @return
     */
    protected String renderOnLoadJavascript() {
        /* Override this method to return customized scripts to be used on page load. */
        return "";
    }

}
