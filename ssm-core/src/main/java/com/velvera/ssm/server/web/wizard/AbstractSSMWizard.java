/*
 * Base for the application's Wicket wizards: it keeps the dialog and layout page given at
 * construction, and offers subclasses a form factory and an inner step class. Each SSMWizardStep
 * adds a sidebar that lists the keys from getStepList and a spacer below it. Each key is localised
 * through the wizard's resources, falling back to the key itself, and the entry equal to the
 * step's title is marked as selected. The header title label is localised the same way.
 * getStepList is called while each step is being constructed, so the subclass must be able to
 * answer it by then.
 */
package com.velvera.ssm.server.web.wizard;

import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.util.CssAppender;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.extensions.wizard.IWizard;
import org.apache.wicket.extensions.wizard.Wizard;
import org.apache.wicket.extensions.wizard.dynamic.DynamicWizardStep;
import org.apache.wicket.extensions.wizard.dynamic.IDynamicWizardStep;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;

public abstract class AbstractSSMWizard extends Wizard {
    private static final long serialVersionUID = 1L;
    protected static final String WIZARD_CSS = "css/customWizard.css";
    protected static final String WIZARD_JS = "wizard.js";

    protected ILayoutPage mLayout;

    protected Dialog mDialog;

    public AbstractSSMWizard(String aId, Dialog aDialog, ILayoutPage aLayout) {
        super(aId);
        mDialog = aDialog;
        mLayout = aLayout;
    }

    /**
     * Forms made here answer a request whose HTTP method does not match the form's with ABORT, so
     * such a request is not processed as a submission.
     */
    protected <E> Form<E> newForm(String id) {

        return new Form<E>(id) {

            private static final long serialVersionUID = 1L;

            @Override
            protected MethodMismatchResponse onMethodMismatch() {
                return MethodMismatchResponse.ABORT;
            }

        };
    }

    /**
     * Ordered step keys shown in every step's sidebar; each key is both a resource key and the
     * value compared with a step's title.
     */
    protected abstract List<String> getStepList();

    public abstract class SSMWizardStep extends DynamicWizardStep {

        private static final long serialVersionUID = 1L;

        public SSMWizardStep(IDynamicWizardStep aPreviousStep, IModel<String> aTitle) {
            this(aPreviousStep, aTitle, null);
        }

        public SSMWizardStep(IDynamicWizardStep aPreviousStep, String aTitle) {
            this(aPreviousStep, new Model(aTitle), null);
        }

        public SSMWizardStep(IDynamicWizardStep aPreviousStep, String aTitle, IModel<?> aModel) {
            this(aPreviousStep, new Model(aTitle), aModel);
        }

        public SSMWizardStep(IDynamicWizardStep aPreviousStep, IModel<String> aTitle, IModel<?> aModel) {

            // The summary is passed as null; only the title and the step model reach
            // DynamicWizardStep.
            super(aPreviousStep, aTitle, null, aModel);
            ListView<String> sidebar = new ListView<String>("sidebar", getStepList()) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void populateItem(ListItem<String> aItem) {

                    String key = aItem.getModelObject();
                    StringResourceModel model =
                            new StringResourceModel(key, AbstractSSMWizard.this)
                                    .setDefaultValue(key);

                    Label stepLabel = new Label("stepLabel", model);
                    // The selected style is added only when the key equals this step's title
                    // string exactly, so step titles must be written as the same keys that
                    // getStepList returns.
                    stepLabel.add(new CssAppender("wizard_step_sel", key.equals(getTitle())));

                    aItem.add(stepLabel);
                }
            };

            WebMarkupContainer sidebarEmpty = new WebMarkupContainer("sidbarEmpty");
            // The spacer takes what the sidebar entries leave of 340 pixels, at 28 pixels per
            // entry: 5 steps give 340 - 140 = 200px, and 13 steps give -24px.
            int height = 340 - (getStepList().size() * 28);
            sidebarEmpty.add(new AttributeModifier("style", new Model("height:" + height + "px")));

            add(sidebarEmpty);
            add(sidebar);
        }

        @Override
        public Component getHeader(String aId, Component aParent, IWizard aWizard) {

            // Reuses the default header and only swaps the model of its "title" label; the casts
            // need that header to be a WebMarkupContainer holding a Label with id "title".
            WebMarkupContainer cont = (WebMarkupContainer) super.getHeader(aId, aParent, aWizard);
            Label title = (Label) cont.get("title");
            title.setDefaultModel(
                    new StringResourceModel(getTitle(), AbstractSSMWizard.this)
                            .setDefaultValue(getTitle()));
            return cont;
        }
    }

    /**
     * The cast requires the wizard to run under SSMServerApplication.
     */
    public SSMServerApplication getSSMApp() {
        return (SSMServerApplication) getApplication();
    }

}
