/*
 * First step of the deploy dialog. It shows a form for choosing the OS, the ISO image and the
 * answer file, bound to a shared argument map. The form's components are named "os", "iso" and
 * "ks", and through the CompoundPropertyModel they read and write the map keys of the same names.
 * Changing the OS re-renders the ISO and answer-file lists over Ajax. Pressing Next destroys this
 * dialog content and reopens the same Dialog with a DeployDialogPanel, passing on the host list
 * and the filled map.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.af.AnswerFileScanner;
import com.velvera.ssm.deployos.iso.IsoScanner;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create a dialog to receive users' input argument via form panel when using deploy os function.
 *
 */
public class DeployDialogArgumentsPanel extends Panel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(DeployDialogArgumentsPanel.class);
    private DeployForm mForm;
    private ILayoutPage mLayout;
    private List<HostBean> mHostList;
    private Dialog mDialog;
    /**
     * Falls back to an empty map when the caller passes null. Otherwise the caller's map is used
     * directly, so the selections are visible to the caller and to the next panel.
     */
    private Map<Object,Object> mArgsData = new LinkedHashMap<>();
    private FeedbackPanel mFeedback;

    /**
     * Constructor.
     *
     * @param aDialog Dialog.
     * @param aLayout Page.
     * @param aHostList Host list.
     * @param aArgsData Argument data.
     */
    public DeployDialogArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, List<HostBean> aHostList,
            Map<Object,Object> aArgsData) {
        super(aDialog.getContentId(), null);
        mLayout = aLayout;
        mDialog = aDialog;
        mHostList = aHostList;
        if(aArgsData != null) {
            mArgsData = aArgsData;
            logger.info("init ArgsData={}", mArgsData);
        }
        // With a compound model, each child writes its choice into the map under its component id.
        mForm = new DeployForm("form", new CompoundPropertyModel<Map<Object, Object>>(mArgsData));
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        add(mForm);
        mFeedback = new FeedbackPanel("feedback");
        mFeedback.setOutputMarkupId(true);
        // The feedback panel sits inside the form, so re-rendering the form in onError also shows
        // the validation messages.
        mForm.add(mFeedback);
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        // The form callback's onEvent runs only after validation passes, which needs both required
        // dropdowns filled. onError re-renders the form with its errors.
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(final AjaxRequestTarget aTarget) {
                logger.info("submit ArgsData={}", mArgsData);
                // The current content is destroyed before onSubmitAfter reconfigures and reopens
                // the same mDialog instance.
                mDialog.destroy(aTarget);
                onSubmitAfter(aTarget, mForm);
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mForm);
            }

            @Override
            public String getButtonName() {
                // The button label is a resource key.
                return "button.next";
            }
        });
        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(final AjaxRequestTarget aTarget) {
                mDialog.close(aTarget);
                if (null == mArgsData) {
                    aTarget.add(mLayout.getMasterPanel());
                }
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });
        return list;
    }

    /**
     * Get Form.
     *
     * @return Form
     */
    public Form<?> getForm() {
        return this.mForm;
    }

    protected void onSubmitAfter(final AjaxRequestTarget aTarget, final Form<?> aForm) {
        DeployDialogPanel panel = new DeployDialogPanel(mDialog, mLayout, mHostList, mArgsData);
        // Only a Boolean TRUE under "isIPMI" selects the IPMI title. A missing or false value
        // gives the Redfish title. Each title uses its default text when the resource key is
        // absent.
        if (Boolean.TRUE.equals(mArgsData.get("isIPMI"))) {
            mDialog.setTitle(this.getString("deployos.dialog.title", null, "Deploy OS"));
        } else {
            mDialog.setTitle(this.getString("DeployDialogPanel.dialog.title", null, "Run Redfish Command - Deploy OS"));
        }
        // The second step gets a fixed 580 width, automatic height, no close button, no resizing
        // and no escape-to-close.
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(panel);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    class DeployForm extends Form<Map<Object,Object>>{

        private static final long serialVersionUID = 1L;

        public DeployForm(String aId, IModel<Map<Object, Object>> aModel) {
            super(aId, aModel);
            this.add(new Label("legend", getString("deployos.dialog.legend", null, "Deploy OS")));
            this.add(new Label("isUEFILabel", getString("deployos.uefiBootOnly", null, "UEFI Boot only")));
            List<String> osList = new ArrayList<>();
            // The OS list is read once, when the form is built, and is not refreshed afterwards.
            osList.addAll(AnswerFileScanner.getSupportedOSes(DeployConstants.AF_ROOT_FOLDER));
            final DropDownChoice<String> osType = new DropDownChoice<>("os", osList);

            // The loadable model reloads on each request cycle from osType's current selection, so
            // the ISO list follows an OS change.
            IModel<List<String>> isoModel = new LoadableDetachableModel<List<String>>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {
                    List<String> isoList = new ArrayList<>();
                    for (File f : IsoScanner.getIsos(osType.getModelObject(), true)) {
                        // Absolute paths are stored as values, and the renderer below shows only
                        // the file name.
                        isoList.add(f.getAbsolutePath());
                    }

                    return isoList;
                }

            };

            DropDownChoice<String> isoChoice = new DropDownChoice<String>("iso", isoModel) {
                private static final long serialVersionUID = 1L;

                @Override
                protected CharSequence getDefaultChoice(String selectedValue) {
                    // An empty default entry replaces Wicket's "Choose One" placeholder.
                    return "";
                }

                @Override
                protected void onBeforeRender() {
                    // Raised on every render while no ISO exists for the chosen OS, and shown
                    // through the feedback panel.
                    if (this.getChoices().isEmpty()){
                        error(getString("deployos.err.uploadISO", null, "Please upload ISO file in Administration->OS Deployment"
                                + "->ISO Repository first!"));
                    }
                    super.onBeforeRender();
                }
            };
            isoChoice.setOutputMarkupId(true);
            ChoiceRenderer<String> isoRenderer = new ChoiceRenderer<String>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(String object) {
                    return (new File(object)).getName();
                }
            };
            isoChoice.setRequired(true);
            isoChoice.setChoiceRenderer(isoRenderer);
            add(isoChoice);

            // Reloaded per request like the ISO list, listing the answer files for the currently
            // selected OS.
            IModel<List<String>> ksModel = new LoadableDetachableModel<List<String>>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected List<String> load() {
                    List<String> ksList = new ArrayList<>();
                    for (File f : AnswerFileScanner.getAnswerFiles(osType.getModelObject())){
                        ksList.add(f.getAbsolutePath());
                    }

                    return ksList;
                }
            };
            DropDownChoice<String> ksChoice = new DropDownChoice<String>("ks", ksModel) {
                private static final long serialVersionUID = 1L;

                @Override
                protected CharSequence getDefaultChoice(String selectedValue) {
                    return "";
                }
            };
            ksChoice.setOutputMarkupId(true);
            ChoiceRenderer<String> ksRenderer = new ChoiceRenderer<String>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(String object) {
                    return (new File(object)).getName();
                }
            };
            ksChoice.setRequired(true);
            ksChoice.setChoiceRenderer(ksRenderer);
            add(ksChoice);

            ChoiceRenderer<String> osRenderer = new ChoiceRenderer<String>() {

                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(String object) {
                    return object;
                }
            };
            osType.setChoiceRenderer(osRenderer);
            // The "change" event updates osType's model from the browser. It then re-renders both
            // dependent dropdowns and the feedback panel, which works because each has
            // setOutputMarkupId(true).
            osType.add(new AjaxFormComponentUpdatingBehavior("change") {
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    target.add(isoChoice, ksChoice, mFeedback);
                }
            });
            this.add(osType);
        }

    }
}
