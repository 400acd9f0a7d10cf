/*
 * Shows a dialog in which the user ticks diagnostic components to run against a list of hosts,
 * then confirms and follows the run for each host. The form's model object is the list of selected
 * SuperDiagEnum values, and each checkbox model adds or removes its own enum in that list. Next
 * submits the form, and validation demands at least one selection. A warning dialog then asks for
 * confirmation, and Continue replaces the dialog content with an execution result panel that calls
 * the interactor once for each host. Subclasses can override the execution title and the
 * Previous-button hook.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.TooltipBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.superdiag.enums.SuperDiagEnum;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInput;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInteractor;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdOutput;
import com.velvera.ssm.superdiag.usecase.firecmd.HostNotExistException;
import com.velvera.ssm.web.model.ReadOnlyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagArgumentsPanel extends Panel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(SuperDiagArgumentsPanel.class);

    @SpringBean(name = "fireSuperDiagCmdInteractor")
    private FireSuperDiagCmdInteractor fireSuperDiagCmdInteractor;

    private SuperDiagForm mForm;
    private ILayoutPage mLayout;
    /**
     * Hosts the selected components will be run against, handed read-only to the execution panel.
     */
    private List<HostBean> mHostList;
    private Dialog mDialog;
    /**
     * Set only when the caller passes a list; it stays null otherwise, and the Close button checks
     * that to decide whether to refresh the master panel.
     */
    private List<SuperDiagEnum> mArgsList;

    public SuperDiagArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, List<HostBean> aHostList, List<SuperDiagEnum> aArgsList) {
        // Uses the dialog's content id so the panel can be placed as the dialog body; the panel
        // has no model of its own because the form holds the data.
        super(aDialog.getContentId(), null);

        mLayout = aLayout;
        mDialog = aDialog;
        mHostList = aHostList;
        if (null != aArgsList) {
            mArgsList = aArgsList;
            logger.info("init ArgsList={}", mArgsList);
        }
        // The form model wraps the caller's list itself, so ticking boxes edits that list in
        // place. When no list is given, mArgsList stays null and the form works on a new empty list.
        mForm = new SuperDiagForm("form", new CompoundPropertyModel<>(null != mArgsList ? mArgsList : new ArrayList<SuperDiagEnum>()));
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        add(mForm);
        // On every render, calls the client function renderCheckBox once the DOM is ready; the
        // script defining it is added in renderHead below.
        add(new Behavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent, IHeaderResponse aResponse) {
                StringBuffer sb = new StringBuffer();
                sb.append("renderCheckBox();");
                aResponse.render(OnDomReadyHeaderItem.forScript(sb.toString()));
            }

        });
    }

    /**
     * Form whose model object is the selection list itself, shared by all component checkboxes.
     */
    class SuperDiagForm extends Form<List<SuperDiagEnum>> {

        private static final long serialVersionUID = 1L;

        /**
         * Offers a Boolean view of whether diagEnum is in the list: reading tests contains,
         * writing true appends it and writing false removes one occurrence.
         */
        IModel<Boolean> getCheckBoxModel(IModel<List<SuperDiagEnum>> model, SuperDiagEnum diagEnum) {
            return new IModel<Boolean>() {
                private static final long serialVersionUID = 1L;

                public Boolean getObject() {
                    return model.getObject().contains(diagEnum);
                }

                public void setObject(Boolean object) {
                    if (object)
                        model.getObject().add(diagEnum);
                    else
                        model.getObject().remove(diagEnum);
                }

                // Nothing to release here; the wrapped list model belongs to the form.
                public void detach() {
                }
            };
        }

        public SuperDiagForm(final String id, IModel<List<SuperDiagEnum>> model) {
            super(id, model);

            add(new FeedbackPanel("feedback"));
            add(new Label("legend", new StringResourceModel("superdiag.arg.dialog.legend").setDefaultValue("Components")));
            // The select-all box gets a fixed markup id so the client script can find it, and its
            // own Model is never read into the selection list.
            CheckBox diagCheckAll = new CheckBox("superDiagAll", new Model<>());
            diagCheckAll.setMarkupId("superDiagAll");
            add(diagCheckAll);
            // Offers every enum value except ALL, in declaration order, so ALL never gets a
            // checkbox of its own here.
            ListView<SuperDiagEnum> diagList = new ListView<SuperDiagEnum>(//
                    "diagList", Stream.of(SuperDiagEnum.values())//
                            .filter(superDiagEnum -> superDiagEnum != SuperDiagEnum.ALL)//
                            .collect(Collectors.toList())) {

                private static final long serialVersionUID = 1L;

                @Override
                protected void populateItem(ListItem<SuperDiagEnum> aItem) {

                    SuperDiagEnum diagEnum = aItem.getModelObject();
                    // Binds to the constructor's model, so every box reads and writes the same
                    // selection list.
                    CheckBox diagCheck = new CheckBox("diagCheck", getCheckBoxModel(model, diagEnum));
                    diagCheck.setOutputMarkupId(true);
                    Label diagName = new Label("diagName", diagEnum.getName());
                    // Sets the label's for attribute to the checkbox id, which setOutputMarkupId
                    // makes sure is rendered, so clicking the name toggles the box.
                    diagName.add(AttributeModifier.replace("for", diagCheck.getMarkupId()));
                    // Tooltip text comes from the enum's i18n key and falls back to its
                    // description, resolved to a plain string once when the item is populated.
                    diagName.add(new TooltipBehavior(new StringResourceModel(diagEnum.getI18nKey()).setDefaultValue(diagEnum.getDescription()).getString()));
                    aItem.add(diagCheck);
                    aItem.add(diagName);
                }

            };
            add(diagList);

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onValidateModelObjects() {
            // Runs after the inputs have been pushed into the model, so this checks the actual
            // selection, and an empty list records a form error.
            if (mForm.getModelObject().size() == 0) {
                error(new StringResourceModel("superdiag.arg.select.one.comp", this)//
                        .setDefaultValue("Please select at least one component.")//
                        .getString());
            }
        }
    };

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        // Builds the two dialog buttons in order: Next, which submits the form, then Close.
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {// submit mForm
                onSubmitAfter(aTarget, mForm);
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                // On a failed submit, re-renders the form so the feedback message appears, and
                // calls renderCheckBox again for the replaced markup.
                aTarget.add(mForm);
                aTarget.getHeaderResponse().render(OnDomReadyHeaderItem.forScript("renderCheckBox();"));
            }

            @Override
            public String getButtonName() {
                return "button.next";
            }
        });
        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                mDialog.close(aTarget);
                // Refreshes the master panel only when the panel was opened without a
                // caller-supplied list.
                if (null == mArgsList) // close
                    aTarget.add(mLayout.getMasterPanel());
            }

            @Override
            public String getButtonName() {
                return "button.close";

            }
        });
        return list;
    }

    public Form<?> getForm() {
        return mForm;
    }

    /**
     * Does not run the diagnostic yet; it opens a 450x200 warning dialog whose Continue button
     * destroys the current dialog content and then reuses the same dialog for the execution panel.
     */
    protected void onSubmitAfter(AjaxRequestTarget aTarget, Form<List<SuperDiagEnum>> aForm) {
        logger.info("submit mArgsList={}", aForm.getModelObject());
        Dialog.IDialogEventCallback ok = new Dialog.IDialogButtonAutoCloseCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                mDialog.destroy(aTarget);
                runExecutionDialogPanel(aTarget, aForm);
            }

            public String getButtonName() {
                return "button.continue";
            }
        };

        String title = getLocalizer().getString("status.warning", this, "Warning");
        String message = getLocalizer().getString("superdiag.arg.dialog.disabledHostnameCheck", this,
                "Notice that during the system diagnostic, the target systems will be asked to wide the scope of acceptable certificate by disabling the hostname verification. Are " + "you sure you want to continue?");
        mLayout.openDumpMessage(message, title, null, aTarget, 450, 200, new Dialog.IDialogEventCallback[]{ok, Dialog.IDialogNamedCallback.CANCEL_BUTTON});


    }

    private void runExecutionDialogPanel(AjaxRequestTarget aTarget, Form<List<SuperDiagEnum>> aForm) {
        // The host list is wrapped read-only for the result panel, which calls processObj for each
        // host and shows the three named bean properties for each row.
        IModel<List<HostBean>> model = new ReadOnlyModel<>(mHostList);

        ConcurrentExecResultPanel<HostBean> panel = new ConcurrentExecResultPanel<HostBean>(mDialog.getContentId(), mLayout, // page
                mDialog, // dialog
                model,
                Arrays.asList("hostObjectId", "hostName", "ipmiAddress")) {

            private static final long serialVersionUID = 1L;

            @Override
            protected IPluginState processObj(HostBean aHostBean) {

                List<String> diagComps = new ArrayList<>();
                // Component names are rebuilt from the form model on every host call, so each host
                // receives the same selection, for example the getName values of two ticked enums.
                aForm.getModelObject().forEach(arg -> diagComps.add(arg.getName()));

                // execute SuperDiag command
                FireSuperDiagCmdInput input = new FireSuperDiagCmdInput();
                FireSuperDiagCmdOutput output = new FireSuperDiagCmdOutput();

                // Sends one interactor call per host, tagged as coming from the web UI.
                input.setHostOid(aHostBean.getHostObjectId());
                input.setDiagComps(diagComps);
                input.setSource(SourceEnum.WEB.toString());
                try {
                    fireSuperDiagCmdInteractor.execute(input, output);
                } catch (Exception aException) {
                    if (aException instanceof HostNotExistException) {
                        throw new UnhandledException(StringUtil.apendStrings("No running task with ID: ", aHostBean.getHostName()));
                    }
                }
                return output.getJobResult().getState();
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {

                // Destroys the result dialog and leaves the return to the selection step to the
                // subclass hook.
                mDialog.destroy(aTarget);
                onClickPreviousButtonAfter(aTarget);
            }

        };

        // Reconfigures the shared dialog for execution, with no title-bar close button and no
        // closing on Escape, so neither can dismiss a run in progress.
        mDialog.setTitle(getRunCmdTitle());
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        mDialog.setCloseOnEscape(false);

        mDialog.open(aTarget);
    }

    /**
     * Empty by default, so Previous only destroys the dialog unless a subclass adds behaviour.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {

    }

    /**
     * The default title is empty, and subclasses supply the execution dialog's title.
     */
    protected String getRunCmdTitle() {
        return "";
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // Loads the script that defines renderCheckBox, which both the head behaviour and the
        // onError path call.
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(SuperDiagArgumentsPanel.class, "SuperDiagArgumentsPanel.js")));
    }

}
