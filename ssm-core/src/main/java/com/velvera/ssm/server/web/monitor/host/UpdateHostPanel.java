/*
 * Builds the dialog content for editing the properties of monitored hosts, in one of two modes
 * chosen by how many hosts are passed in. With one host, the form is filled from that host and its
 * fields are required. With several hosts, only settings they share are offered, each starting
 * disabled until its overwrite checkbox is ticked. The constructor works out which host kinds
 * every selected host shares, and that decides which fields are visible. On submit, the chosen
 * property names go into a ConfigBean, their values are copied from the form bean into each
 * HostBean, and then one DAO update runs for a single host, or a per-host progress panel replaces
 * the dialog content for several.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.HostNameValidator;
import com.velvera.ssm.server.web.comp.HostaddressValidator;
import com.velvera.ssm.server.web.comp.MacAddressValidator;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.model.BooleanConvertModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hosting Dialog calls createButtonEvent for its buttons and getForm for the form those
 * buttons submit.
 */
public class UpdateHostPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(UpdateHostPanel.class);

    private static final String IPMI_ID_I18N_KEY = "monitor.host.UpdateHostPanel.ipmiId";
    private static final String IPMI_PWD_I18N_KEY = "monitor.host.UpdateHostPanel.ipmiPassword";
    private static final String CDU_ID_I18N_KEY = "monitor.host.UpdateHostPanel.cduId";
    private static final String CDU_PWD_I18N_KEY = "monitor.host.UpdateHostPanel.cduPassword";

    /**
     * This DAO writes the edited HostBeans; both the single-host and the multi-host paths call its
     * update with mConfigBean.
     */
    @SpringBean(name = "hostConfig")
    private IHostConfigDao mHostConfigDao;

    @SpringBean(name = "TypeDaoImp")
    private ITypeDao mTypeDao;

    /**
     * The set of property names to write. updateFormBeanToHostList copies only these keys into the
     * hosts, and the DAO receives the same set. In multi mode, submit replaces it with a fresh
     * instance that holds only the ticked keys.
     */
    private ConfigBean mConfigBean = new ConfigBean();
    /**
     * The form's backing object. It is prefilled from the host when exactly one is selected, and
     * otherwise starts with null values and false overwrite flags.
     */
    private HostProperityFormBean mFormBean = new HostProperityFormBean();
    /**
     * Set to true only when the list holds exactly one host. It decides required flags,
     * visibility, enablement, the extra validator, the page CSS and which update path submit
     * takes.
     */
    private Boolean mSingleSelected = false;
    private List<HostBean> mHostBeanList;
    /**
     * Each flag is true only when every selected host is of that kind. It must be set before
     * createForm, because field visibility and label keys read it.
     */
    private HostType mHostType;
    private Form<HostProperityFormBean> mForm;
    /**
     * The dialog that shows this panel. It is closed after a successful single update, and reused
     * to show the progress panel for several hosts.
     */
    private Dialog mSelfDialog;

    /**
     * These components are kept in fields because the multi-host validator, the checkbox toggles
     * and the checkbox visibility all refer back to them after they are built.
     */
    private TextField<Integer> mNrpeKeypairPortTextField;
    private TextField<Integer> mCheckIntervalTextField;
    private TextField<Integer> mRetryIntervalTextField;
    private TextField<Integer> mMaxCheckAttemptsTextField;
    private TextField<String> mNotesTextField;
    private TextField<String> mIpmiIdTextField;
    private Label mIpmiIdLabel;
    private Label mIpmiPwdLabel;
    private PasswordTextField mIpmiPwdTextField;
    private TextField<Integer> mDeratedDcPowerTextField;
    private TextField<Integer> mDeratedAcPowerTextField;
    private TextField<Integer> mMaxPsOutputTextField;
    private DropDownChoice<Integer> mProcessPerformanceData;

    private FeedbackPanel mFeedbackPanel;

    /**
     * Each checkbox is bound to the overwrite flag of the same name on the form bean. The
     * validator and the submit callback read them to decide what to check and what to write.
     */
    private AjaxCheckBox isOverwriteNrpeKeypairPort;
    private AjaxCheckBox isOverwriteCheckInterval;
    private AjaxCheckBox isOverwriteRetryInterval;
    private AjaxCheckBox isOverwriteMaxCheckAttempts;
    private AjaxCheckBox isOverwriteNotes;
    private AjaxCheckBox isOverwriteIpmiId;
    private AjaxCheckBox isOverwriteIpmiPwd;
    private AjaxCheckBox isOverwriteProcessPerfData;
    private AjaxCheckBox isOverwriteDeratedDcPower;
    private AjaxCheckBox isOverwriteDeratedAcPower;
    private AjaxCheckBox isOverwriteMaxPsOutput;

    /**
     * The master panel of aLayout must implement ISelectedItems, or an IllegalStateException is
     * thrown; in single mode the original-values log entry has already been written by then.
     */
    public UpdateHostPanel(String aId, List<HostBean> list, Dialog aDialog, ILayoutPage aLayout) {
        super(aId, aLayout);
        mSelfDialog = aDialog;
        mHostBeanList = list;
        // The session id falls back to an empty string when there is no session, so the action log
        // entries are still written.
        String sessionId = "";
        if (null != getSession()){
            sessionId = getSession().getId();
        }

        // init dialog form property
        if (list.size() == 1) {
            // Only a lone host can prefill the form. With several hosts the bean stays empty,
            // because their values may differ.
            mSingleSelected = true;
            mFormBean.copyServiceBean(list.get(0));
            // The entry records the original values with the IPMI password removed, so it can be
            // compared with the "User modified" entry that submit writes.
            String dumpHostBean = String.format("HostObjectId:%s,  Origin host properties: %s)", list.get(0).getHostObjectId(), toLogJson(mFormBean));
            ActionLogUtil.logAction(sessionId, dumpHostBean);
        }

        // get HostType
        if (!(mLayout.getMasterPanel() instanceof ISelectedItems<?>)) {
            throw new IllegalStateException("Master view is not a ISelectedItems type.");
        }

        // Host kinds come from the selected HostDetailBeans of the master panel, not from the list
        // argument.
        @SuppressWarnings("unchecked")
        ISelectedItems<HostDetailBean> master = (ISelectedItems<HostDetailBean>) mLayout.getMasterPanel();
        Map<String, HostDetailBean> hdbs = master.getSelectedItemMap();
        // This must run before createForm, because createAllTextField reads mHostType for
        // visibility and for label keys.
        mHostType = checkAllHostType(hdbs.values());

        mForm = createForm(mFormBean);
        add(mForm);

        if (!mSingleSelected) {
            // Example of the joined text: "(HostName:a HostObjectId:1),(HostName:b
            // HostObjectId:2)".
            StringJoiner hostsStr = new StringJoiner(",");
            for (HostBean host : mHostBeanList) {
                String message = String.format("(HostName:%s HostObjectId:%s)", host.getHostName(), host.getHostObjectId());
                hostsStr.add(message);
            }
            ActionLogUtil.logAction(sessionId, "Selected Host [ " + hostsStr.toString() + " ]" );
            // In multi mode the shared fields are not marked required, so this form-level check
            // demands a value only for fields whose overwrite box is ticked.
            mForm.add(new AbstractFormValidator() {
                private static final long serialVersionUID = 1L;

                @Override
                public FormComponent<?>[] getDependentFormComponents() {
                    return null;
                }

                @Override
                public void validate(Form<?> aForm) {
                    // getInput is the raw submitted text, read here because form validators run
                    // before the model is updated. An unticked field is skipped even if it is
                    // empty.
                    if (isOverwriteNrpeKeypairPort.getModelObject() && Strings.isEmpty(mNrpeKeypairPortTextField.getInput())) {
                        aForm.error(getLocalizer().getString("nrpeKeypairPort.Required", aForm));
                    }
                    if (isOverwriteCheckInterval.getModelObject() && Strings.isEmpty(mCheckIntervalTextField.getInput())) {
                        aForm.error(getLocalizer().getString("checkInterval.Required", aForm));
                    }
                    if (isOverwriteRetryInterval.getModelObject() && Strings.isEmpty(mRetryIntervalTextField.getInput())) {
                        aForm.error(getLocalizer().getString("retryInterval.Required", aForm));
                    }
                    if (isOverwriteMaxCheckAttempts.getModelObject() && Strings.isEmpty(mMaxCheckAttemptsTextField.getInput())) {
                        aForm.error(getLocalizer().getString("maxCheckAttempts.Required", aForm));
                    }

                    // The field name shown in the messages switches to the CDU wording when every
                    // host is a CDU.
                    String idI18nKey = settingI18nKeyWithHostType(IPMI_ID_I18N_KEY, CDU_ID_I18N_KEY);
                    String pwdI18nKey = settingI18nKeyWithHostType(IPMI_PWD_I18N_KEY, CDU_PWD_I18N_KEY);
                    if (isOverwriteIpmiId.getModelObject() && Strings.isEmpty(mIpmiIdTextField.getInput())) {
                        String msg = getLocalizer().getString(idI18nKey, aForm);
                        // The localized field name is supplied as the "label" entry of a map
                        // model, so the ipmiId.Required resource text can insert it.
                        aForm.error(new StringResourceModel("ipmiId.Required", Model.ofMap(ImmutableMap.of("label", msg))).getString());
                    }
                    if (isOverwriteIpmiPwd.getModelObject() && Strings.isEmpty(mIpmiPwdTextField.getInput())) {
                        String msg = getLocalizer().getString(pwdI18nKey, aForm);
                        aForm.error(new StringResourceModel("ipmiPassword.Required", Model.ofMap(ImmutableMap.of("label", msg))).getString());
                    }
                    if (isOverwriteDeratedDcPower.getModelObject() && Strings.isEmpty(mDeratedDcPowerTextField.getInput())) {
                        aForm.error(getLocalizer().getString("deratedDcPower.Required", aForm));
                    }
                    if (isOverwriteDeratedAcPower.getModelObject() && Strings.isEmpty(mDeratedAcPowerTextField.getInput())) {
                        aForm.error(getLocalizer().getString("deratedAcPower.Required", aForm));
                    }
                    if (isOverwriteMaxPsOutput.getModelObject() && Strings.isEmpty(mMaxPsOutputTextField.getInput())) {
                        aForm.error(getLocalizer().getString("maxPsOutput.Required", aForm));
                    }
                }
            });
        }
    }

    // serializes the bean for the action log without the IPMI password
    private static String toLogJson(HostProperityFormBean bean) {
        String password = bean.getIpmiPassword();
        bean.setIpmiPassword(null);
        try {
            return JsonUtil.toJson(bean);
        } finally {
            // The password is put back in finally, so the caller's bean keeps it even if
            // serialization throws.
            bean.setIpmiPassword(password);
        }
    }

    private Form<HostProperityFormBean> createForm(HostProperityFormBean bean) {
        // The CompoundPropertyModel binds each child component to the bean property named like its
        // id. For example, the "checkInterval" field reads and writes getCheckInterval and
        // setCheckInterval.
        Form<HostProperityFormBean> form = new CompareForm<>("form", new CompoundPropertyModel<HostProperityFormBean>(bean),
                                                             mConfigBean, "isOverwriteNrpeKeypairPort",
                                                             "isOverwriteCheckInterval", "isOverwriteRetryInterval",
                                                             "isOverwriteMaxCheckAttempts", "isOverwriteNotes",
                                                             "isOverwriteNotificationsEnabled", "isOverwriteProcessPerfData",
                                                             "isOverwriteDeratedDcPower", "isOverwriteDeratedAcPower", "isOverwriteMaxPsOutput");
        form.add(new FormBehavior(form));

        // add required symble mark
        form.add(new Label("requiredSymbol", "*").setVisible(mSingleSelected));
        form.add(new Label("requiredSymbolForNotification", "*").setVisible(mSingleSelected));
        Tooltip toolTip = new Tooltip("notifyInfo", "monitor.host.UpdateHostPanel.notifyInfo");
        toolTip.setMinWidth(300);
        form.add(toolTip);

        // getTextField
        createAllTextField(form);
        // The text fields and the dropdown must exist before the checkboxes, which hold references
        // to them and copy their visibility.
        createAllDropDownChoice(form);
        createAllOverwriteCheckBox(form);

        // The text is "yes" only when every host contains performance data, and the label is
        // hidden otherwise, so whenever it shows it reads "yes". Both checks run again on each
        // render.
        Label containPerfData = new Label("containPerfData", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return getString(checkPerfData(mHostBeanList) == 1 ? "boolean.yes" : "boolean.no");
            }
        }) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return checkPerfData(mHostBeanList) == 1 ? true : false;
            }

        };
        form.add(containPerfData);

        // The feedback panel has an output markup id so that onError can repaint it through Ajax.
        mFeedbackPanel = new FeedbackPanel("feedback");
        mFeedbackPanel.setOutputMarkupId(true);
        form.add(mFeedbackPanel);

        if(!mSingleSelected){
            // In multi mode, any raw input held by the form components is dropped, so they render
            // from the empty bean.
            form.clearInput();
        }
        // The overwrite column header and the empty placeholder cell appear only in multi mode,
        // where each shared field has a checkbox beside it.
        Label overwriteTH = new Label("overwriteTH", LambdaModel.create(()-> getString("wizard.host.HostDiscoveryWizard.wizard.override.enable")));
        overwriteTH.setVisible(!mSingleSelected);
        form.add(overwriteTH);

        WebMarkupContainer emptyContainer = new WebMarkupContainer("emptyContainer");
        form.add(emptyContainer.setVisible(!mSingleSelected));
        return form;
    }

    private void createAllTextField(Form<HostProperityFormBean> form) {
        // The host identity fields (name, alias, address, location and the MAC addresses) appear
        // only in single mode, since each host has its own values.
        form.add(new TextField<String>("hostName").setRequired(mSingleSelected)
                 .add(new HostNameValidator()).add(StringValidator.maximumLength(255)).setVisible(mSingleSelected));
        form.add(new TextArea<String>("alias").setRequired(mSingleSelected)
                 .add(StringValidator.maximumLength(255)).setVisible(mSingleSelected));
        form.add(new TextField<String>("address").setRequired(mSingleSelected)
                 .add(new HostaddressValidator()).setVisible((mHostType.agent || !mHostType.bmc) && mSingleSelected));
        mNotesTextField = new TextField<String>("notes");
        mNotesTextField.setOutputMarkupId(true);
        // Notes are never required and are capped at 255 characters, so they can be cleared in
        // either mode.
        mNotesTextField.setRequired(false).add(StringValidator.maximumLength(255));
        form.add(mNotesTextField);
        TextField<String> locationTextField = new TextField<String>("location");
        locationTextField.setRequired(false).setVisible(mSingleSelected);
        form.add(locationTextField);

        // Ranges are inclusive: port 1..65535, intervals 1..31536000, attempts 1..100. The port
        // field is shown only when every host is agent managed.
        mNrpeKeypairPortTextField = createTextFieldCanBeEmpty("nrpeKeypairPort", 1, 65535);
        mCheckIntervalTextField = createTextFieldCanBeEmpty("checkInterval", 1, 31536000);
        mRetryIntervalTextField = createTextFieldCanBeEmpty("retryInterval", 1, 31536000);
        mMaxCheckAttemptsTextField = createTextFieldCanBeEmpty("maxCheckAttempts", 1, 100);
        form.add(mNrpeKeypairPortTextField.setVisible(mHostType.agent));
        form.add(mCheckIntervalTextField);
        form.add(mRetryIntervalTextField);
        form.add(mMaxCheckAttemptsTextField);

        String idI18nKey = settingI18nKeyWithHostType(IPMI_ID_I18N_KEY, CDU_ID_I18N_KEY);
        String pwdI18nKey = settingI18nKeyWithHostType(IPMI_PWD_I18N_KEY, CDU_PWD_I18N_KEY);
        // If the resource key is missing, the label falls back to "IPMI ID".
        mIpmiIdLabel = new Label("idLabel", new StringResourceModel(idI18nKey).setDefaultValue("IPMI ID"));
        form.add(mIpmiIdLabel);
        mIpmiIdTextField = new TextField<String>("ipmiId");
        mIpmiIdTextField.setOutputMarkupId(true);
        // The IPMI id is required only in single mode. It appears when every host is a BMC or
        // every host is a CDU.
        mIpmiIdTextField.setRequired(mSingleSelected).add(StringValidator.maximumLength(32)).setVisible(mHostType.bmc || mHostType.cdu);
        mIpmiIdTextField.setLabel(new StringResourceModel(idI18nKey));
        form.add(mIpmiIdTextField);
        mIpmiPwdLabel = new Label("pwdLabel", new StringResourceModel(pwdI18nKey).setDefaultValue("IPMI Password"));
        form.add(mIpmiPwdLabel);
        mIpmiPwdTextField = new PasswordTextFieldExt("ipmiPassword", new IPMIPasswordModel(form.getModelObject()));
        mIpmiPwdTextField.add(new PreventSavePasswordBehavior());
        mIpmiPwdTextField.setOutputMarkupId(true);
        // Unlike the id, the password is never required, so it can be left blank even in single
        // mode; it is capped at 20 characters.
        mIpmiPwdTextField.setRequired(false).add(StringValidator.maximumLength(20)).setVisible(mHostType.bmc || mHostType.cdu);
        mIpmiPwdTextField.setLabel(new StringResourceModel(pwdI18nKey));
        form.add(mIpmiPwdTextField);
        // The IPMI address and IPMI MAC address fields appear only for a single host when every
        // selected host is a BMC.
        form.add(new TextField<String>("ipmiAddress").setRequired(mSingleSelected)
                 .add(new HostaddressValidator()).setVisible(mHostType.bmc && mSingleSelected));

        TextField<String> ipmiMacField = new TextField<String>("ipmiMacAddress");
        form.add(ipmiMacField.add(MacAddressValidator.getInstance()).setVisible(mHostType.bmc && mSingleSelected));
        TextField<String> wolMacField = new TextField<String>("wolMacAddress");
        form.add(wolMacField.add(MacAddressValidator.getInstance()).add(StringValidator.maximumLength(32)).setVisible(mSingleSelected));

        // The three power fields accept 1 to 31536000 and appear only when every host is NM.
        mDeratedDcPowerTextField = createTextFieldCanBeEmpty("deratedDcPower", 1, 31536000);
        mDeratedDcPowerTextField.setRequired(mSingleSelected).setVisible(mHostType.nm);
        form.add(mDeratedDcPowerTextField);

        mDeratedAcPowerTextField = createTextFieldCanBeEmpty("deratedAcPower", 1, 31536000);
        mDeratedAcPowerTextField.setRequired(mSingleSelected).setVisible(mHostType.nm);
        form.add(mDeratedAcPowerTextField);

        mMaxPsOutputTextField = createTextFieldCanBeEmpty("maxPsOutput", 1, 31536000);
        mMaxPsOutputTextField.setRequired(mSingleSelected).setVisible(mHostType.nm);
        form.add(mMaxPsOutputTextField);

        // In multi mode the shared fields start disabled and greyed. Wicket neither validates nor
        // writes back a disabled component, so unticked settings keep the empty bean values and
        // are not added to the key set.
        if (!mSingleSelected) {
            mNrpeKeypairPortTextField.setEnabled(false);
            mCheckIntervalTextField.setEnabled(false);
            mRetryIntervalTextField.setEnabled(false);
            mMaxCheckAttemptsTextField.setEnabled(false);
            mNotesTextField.setEnabled(false);
            mIpmiIdTextField.setEnabled(false);
            mIpmiPwdTextField.setEnabled(false);
            mDeratedDcPowerTextField.setEnabled(false);
            mDeratedAcPowerTextField.setEnabled(false);
            mMaxPsOutputTextField.setEnabled(false);
            mNrpeKeypairPortTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mRetryIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mMaxCheckAttemptsTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mNotesTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mIpmiIdTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mIpmiPwdTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mDeratedDcPowerTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mDeratedAcPowerTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mMaxPsOutputTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
        }
    }

    /**
     * The field converts its input to Integer, so non-numeric text fails conversion before the
     * range check. For example, "0" for checkInterval fails the range check, while "300" passes.
     * The field is required only in single mode, which lets a multi-host field stay empty until
     * its box is ticked.
     */
    private TextField<Integer> createTextFieldCanBeEmpty(String id, Integer min, Integer max) {
        TextField<Integer> field = new TextField<Integer>(id, Integer.class);
        field.add(new RangeValidator<Integer>(min, max));
        field.setOutputMarkupId(true);
        if (mSingleSelected) {
            field.setRequired(true);
        }
        return field;
    }

    private void createAllDropDownChoice(WebMarkupContainer form) {
        mProcessPerformanceData = createDropDownChoise("processPerfData");
        // The dropdown is editable directly only in single mode; in multi mode it is enabled by
        // its overwrite checkbox.
        mProcessPerformanceData.setEnabled(mSingleSelected);
        // The dropdown appears only when checkPerfData finds that every host contains performance
        // data.
        mProcessPerformanceData.setVisible(checkPerfData(mHostBeanList) == 1 ? true : false);
        mProcessPerformanceData.setOutputMarkupId(true);
        form.add(mProcessPerformanceData);
    }

    private DropDownChoice<Integer> createDropDownChoise(String id) {
        // The option order is 1 then 0, which puts "yes" first in the list.
        List<Integer> choiseList = Arrays.asList(1,0);
        DropDownChoice<Integer> choise = new DropDownChoice<Integer>(id, choiseList);

        choise.setChoiceRenderer(new ChoiceRenderer<Integer>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(Integer object) {
                // Any value other than 0 displays as "yes".
                if (object == 0) {
                    return getString("boolean.no");
                } else {
                    return getString("boolean.yes");
                }
            }
            @Override
            public String getIdValue(Integer object, int index) {
                // The option value is the number as text, so a submitted "1" converts back to 1 in
                // processPerfData.
                return object.toString();
            }
        });
        return choise;
    }

    private void
    createAllOverwriteCheckBox(Form<HostProperityFormBean> form) {
        // add ajaxCheckBox for overwriting all
        isOverwriteNrpeKeypairPort = createAjaxCheckBox("isOverwriteNrpeKeypairPort", form.getModelObject(), mNrpeKeypairPortTextField);
        isOverwriteCheckInterval = createAjaxCheckBox("isOverwriteCheckInterval", form.getModelObject(), mCheckIntervalTextField);
        isOverwriteRetryInterval = createAjaxCheckBox("isOverwriteRetryInterval", form.getModelObject(), mRetryIntervalTextField);
        isOverwriteMaxCheckAttempts = createAjaxCheckBox("isOverwriteMaxCheckAttempts", form.getModelObject(), mMaxCheckAttemptsTextField);
        isOverwriteNotes = createAjaxCheckBox("isOverwriteNotes", form.getModelObject(), mNotesTextField);
        isOverwriteIpmiId = createAjaxCheckBox("isOverwriteIpmiId", form.getModelObject(), mIpmiIdTextField);
        isOverwriteIpmiPwd = createAjaxCheckBox("isOverwriteIpmiPwd", form.getModelObject(), mIpmiPwdTextField);
        isOverwriteProcessPerfData = createAjaxCheckBox("isOverwriteProcessPerfData", form.getModelObject(), mProcessPerformanceData);
        isOverwriteDeratedDcPower = createAjaxCheckBox("isOverwriteDeratedDcPower", form.getModelObject(), mDeratedDcPowerTextField);
        isOverwriteDeratedAcPower = createAjaxCheckBox("isOverwriteDeratedAcPower", form.getModelObject(), mDeratedAcPowerTextField);
        isOverwriteMaxPsOutput = createAjaxCheckBox("isOverwriteMaxPsOutput", form.getModelObject(), mMaxPsOutputTextField);

        // A checkbox appears only in multi mode and only beside a visible field, so a hidden field
        // can never be ticked for overwrite.
        form.add(isOverwriteNrpeKeypairPort.setVisible(!mSingleSelected && mNrpeKeypairPortTextField.isVisible()));
        form.add(isOverwriteCheckInterval.setVisible(!mSingleSelected));
        form.add(isOverwriteRetryInterval.setVisible(!mSingleSelected));
        form.add(isOverwriteMaxCheckAttempts.setVisible(!mSingleSelected));
        form.add(isOverwriteNotes.setVisible(!mSingleSelected));
        form.add(isOverwriteIpmiId.setVisible(!mSingleSelected && mIpmiIdTextField.isVisible()));
        form.add(isOverwriteIpmiPwd.setVisible(!mSingleSelected && mIpmiPwdTextField.isVisible()));
        form.add(isOverwriteProcessPerfData.setVisible(!mSingleSelected && mProcessPerformanceData.isVisible()));
        form.add(isOverwriteDeratedDcPower.setVisible(!mSingleSelected && mDeratedDcPowerTextField.isVisible()));
        form.add(isOverwriteDeratedAcPower.setVisible(!mSingleSelected && mDeratedAcPowerTextField.isVisible()));
        form.add(isOverwriteMaxPsOutput.setVisible(!mSingleSelected && mMaxPsOutputTextField.isVisible()));
    }

    private AjaxCheckBox createAjaxCheckBox(String id, Object modelObject, Component... components) {
        // onUpdate runs by Ajax on each toggle. It enables or disables the linked components to
        // match the tick, restyles text fields and repaints them.
        AjaxCheckBox checkbox = new AjaxCheckBox(id, new BooleanConvertModel(modelObject)) {
            private static final long serialVersionUID = 1L;
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                for (Component component : components) {
                    component.setEnabled(getModelObject());
                    if (component instanceof TextField<?>) {
                        // remove the style first, then append the width
                        if (getModelObject()) {
                            component.add(AttributeAppender.remove("style"));
                            component.add(AttributeModifier.append("style", "width:95%"));
                        } else {
                            // Unticking appends the same grey style that createAllTextField gives
                            // the fields that start disabled in multi mode.
                            component.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                        }
                    }
                    // Repainting works because each linked component had setOutputMarkupId(true)
                    // called when it was created.
                    target.add(components);
                }
            }
        };
        // The DOM id is fixed to the component id, for example "isOverwriteNotes", instead of a
        // generated id.
        checkbox.setMarkupId(id);
        return checkbox;
    }

    /**
     * Returns 1 only if every bean's containPerfData is 1, and 1 for an empty list. For example,
     * [1, 1] gives 1, while [1, 0] returns 0 at the second bean.
     */
    private Integer checkPerfData(List<HostBean> beanList) {
        for (HostBean bean : beanList) {
            if (bean.getContainPerfData() != 1) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Holds the flags computed by checkAllHostType, each meaning that all selected hosts share
     * that kind. It is Serializable because it is kept in a field of the panel.
     */
    private static class HostType implements Serializable {
        private static final long serialVersionUID = -4088710166958772899L;

        public Boolean agent = false;
        public Boolean agentless = false;
        public Boolean nm = false;
        public Boolean bmc = false;
        public Boolean cdu = false;

        public HostType(Boolean agent, Boolean agentless, Boolean nm, Boolean ipmi, Boolean redfish, Boolean bmc, Boolean cdu) {
            this.agent = agent;
            this.agentless = agentless;
            this.bmc = bmc;
            this.nm = nm;
            this.cdu = cdu;
        }
    }

    /**
     * Folds the selection with a logical AND for each kind. Once a flag turns false it is not
     * checked again, and an empty collection leaves every flag true. For example, hosts of types
     * IPMI and Agent Managed clear agent at the first host and bmc at the second.
     */
    private HostType checkAllHostType(Collection<HostDetailBean> list) {
        Boolean ipmi = true;
        Boolean redfish = true;
        Boolean agent = true;
        Boolean nm = true;
        Boolean agentless = true;
        Boolean bmc = true;
        Boolean cdu = true;

        for(HostDetailBean bean : list) {
            if (Boolean.TRUE.equals(ipmi)) {
                ipmi = HostTypeUtil.checkHostType(bean.getHostType(), "IPMI");
            }
            if (Boolean.TRUE.equals(redfish)) {
                redfish = HostTypeUtil.checkHostType(bean.getHostType(), "Redfish");
            }
            if (Boolean.TRUE.equals(bmc)) {
                // bmc stays true while HostTypeUtil.checkHostType matches any of the four listed
                // type names for each host.
                bmc = HostTypeUtil.checkHostType(bean.getHostType(), "IPMI", "Redfish", "CMM_IPMI", "CMM_Redfish");
            }
            if (Boolean.TRUE.equals(agent)) {
                agent = HostTypeUtil.checkHostType(bean.getHostType(), "Agent Managed");
            }
            if (Boolean.TRUE.equals(nm)) {
                nm = HostTypeUtil.checkHostType(bean.getHostType(), "NM");
            }
            if (Boolean.TRUE.equals(cdu)) {
                cdu = HostTypeUtil.checkHostType(bean.getHostType(), "CDU");
            }
            if (Boolean.TRUE.equals(agentless)) {
                agentless = HostTypeUtil.checkHostType(bean.getHostType(), "Agentless");
            }
        }
        return new HostType(agent, agentless, nm, ipmi, redfish, bmc, cdu);
    }

    private String settingI18nKeyWithHostType(String ipmiKey, String cduKey) {
        // Returns cduKey when every selected host is a CDU, and ipmiKey otherwise.
        return mHostType.cdu ? cduKey : ipmiKey;
    }

    /**
     * Use a bean class to record what users have set Once the submit button is clicked,
     * we will use the bean class to update hosts
     *
     */
    public static class HostProperityFormBean implements Serializable {
        private static final long serialVersionUID = -7031858243153117376L;

        /**
         * The field names must match the form component ids, because the CompoundPropertyModel
         * binds them by name.
         */
        String hostName;
        String alias;
        String address;
        Integer nrpeKeypairPort;
        Integer checkInterval;
        Integer retryInterval;
        Integer maxCheckAttempts;
        String notes;
        String location;
        String ipmiId;
        String ipmiPassword;
        String ipmiAddress;
        String ipmiMacAddress;

        String wolMacAddress;
        Integer deratedDcPower;
        Integer deratedAcPower;
        Integer maxPsOutput;
        Integer containPerfData;
        Integer processPerfData;

        /**
         * These flags are bound to the overwrite checkboxes. copyServiceBean leaves them false.
         */
        boolean isOverwriteNrpeKeypairPort;
        boolean isOverwriteCheckInterval;
        boolean isOverwriteRetryInterval;
        boolean isOverwriteMaxCheckAttempts;
        boolean isOverwriteNotes;
        boolean isOverwriteIpmiId;
        boolean isOverwriteIpmiPwd;
        boolean isOverwriteProcessPerfData;
        boolean isOverwriteDeratedDcPower;
        boolean isOverwriteDeratedAcPower;
        boolean isOverwriteMaxPsOutput;

        /**
         * Copies every editable property of the host. The two intervals are cast to int so they
         * can be stored in the Integer fields.
         */
        public void copyServiceBean(HostBean bean) {
            hostName = bean.getHostName();
            alias = bean.getAlias();
            address = bean.getAddress();
            nrpeKeypairPort = bean.getNrpeKeypairPort();
            checkInterval = (int) bean.getCheckInterval();
            retryInterval = (int) bean.getRetryInterval();
            maxCheckAttempts = bean.getMaxCheckAttempts();
            notes = bean.getNotes();
            location = bean.getLocation();
            ipmiId = bean.getIpmiId();
            ipmiPassword = bean.getIpmiPassword();
            ipmiAddress = bean.getIpmiAddress();
            ipmiMacAddress = bean.getIpmiMacAddress();
            wolMacAddress = bean.getWolMacAddress();
            deratedDcPower = bean.getDeratedDcPower();
            deratedAcPower = bean.getDeratedAcPower();
            containPerfData = bean.getContainPerfData();
            processPerfData = bean.getProcessPerfData();
            maxPsOutput = bean.getMaxPsOutput();
        }

        public String getIpmiAddress() {
            return ipmiAddress;
        }

        public void setIpmiAddress(String ipmiAddress) {
            this.ipmiAddress = ipmiAddress;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Integer getNrpeKeypairPort() {
            return nrpeKeypairPort;
        }

        public void setNrpeKeypairPort(Integer nrpeKeypairPort) {
            this.nrpeKeypairPort = nrpeKeypairPort;
        }

        public Integer getCheckInterval() {
            return checkInterval;
        }

        public void setCheckInterval(Integer checkInterval) {
            this.checkInterval = checkInterval;
        }

        public Integer getRetryInterval() {
            return retryInterval;
        }

        public void setRetryInterval(Integer retryInterval) {
            this.retryInterval = retryInterval;
        }

        public Integer getMaxCheckAttempts() {
            return maxCheckAttempts;
        }

        public void setMaxCheckAttempts(Integer maxCheckAttempts) {
            this.maxCheckAttempts = maxCheckAttempts;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getIpmiId() {
            return ipmiId;
        }

        public void setIpmiId(String ipmiId) {
            this.ipmiId = ipmiId;
        }

        public String getIpmiPassword() {
            return ipmiPassword;
        }

        public void setIpmiPassword(String ipmiPassword) {
            this.ipmiPassword = ipmiPassword;
        }

        public String getIpmiMacAddress() {
            return ipmiMacAddress;
        }

        public void setIpmiMacAddress(String ipmiMacAddress) {
            this.ipmiMacAddress = ipmiMacAddress;
        }

        public String getWolMacAddress() {
            return wolMacAddress;
        }

        public void setWolMacAddress(String wolMacAddress) {
            this.wolMacAddress = wolMacAddress;
        }

        public Integer getDeratedDcPower() {
            return deratedDcPower;
        }

        public void setDeratedDcPower(Integer deratedDcPower) {
            this.deratedDcPower = deratedDcPower;
        }

        public Integer getDeratedAcPower() {
            return deratedAcPower;
        }

        public void setDeratedAcPower(Integer deratedAcPower) {
            this.deratedAcPower = deratedAcPower;
        }

        public Integer getContainPerfData() {
            return containPerfData;
        }

        public void setContainPerfData(Integer containPerfData) {
            this.containPerfData = containPerfData;
        }

        public Integer getProcessPerfData() {
            return processPerfData;
        }

        public void setProcessPerfData(Integer processPerformanceData) {
            this.processPerfData = processPerformanceData;
        }

        public Integer getMaxPsOutput() {
            return maxPsOutput;
        }

        public void setMaxPsOutput(Integer maxPsOutput) {
            this.maxPsOutput = maxPsOutput;
        }

        /**
         * This getIs/setIs pair exposes a property named isOverwriteNrpeKeypairPort, the same
         * string used as the checkbox id and passed to CompareForm; the other overwrite accessors
         * follow the same pattern.
         */
        public boolean getIsOverwriteNrpeKeypairPort() {
            return isOverwriteNrpeKeypairPort;
        }

        public void setIsOverwriteNrpeKeypairPort(boolean isOverwriteNrpeKeypairPort) {
            this.isOverwriteNrpeKeypairPort = isOverwriteNrpeKeypairPort;
        }

        public boolean getIsOverwriteCheckInterval() {
            return isOverwriteCheckInterval;
        }

        public void setIsOverwriteCheckInterval(boolean isOverwriteCheckInterval) {
            this.isOverwriteCheckInterval = isOverwriteCheckInterval;
        }

        public boolean getIsOverwriteRetryInterval() {
            return isOverwriteRetryInterval;
        }

        public void setIsOverwriteRetryInterval(boolean isOverwriteRetryInterval) {
            this.isOverwriteRetryInterval = isOverwriteRetryInterval;
        }

        public boolean getIsOverwriteMaxCheckAttempts() {
            return isOverwriteMaxCheckAttempts;
        }

        public void setIsOverwriteMaxCheckAttempts(boolean isOverwriteMaxCheckAttempts) {
            this.isOverwriteMaxCheckAttempts = isOverwriteMaxCheckAttempts;
        }

        public boolean getIsOverwriteNotes() {
            return isOverwriteNotes;
        }

        public void setIsOverwriteNotes(boolean isOverwriteNotes) {
            this.isOverwriteNotes = isOverwriteNotes;
        }

        public boolean getIsOverwriteIpmiId() {
            return isOverwriteIpmiId;
        }

        public void setIsOverwriteIpmiId(boolean isOverwriteIpmiId) {
            this.isOverwriteIpmiId = isOverwriteIpmiId;
        }

        public boolean getIsOverwriteIpmiPwd() {
            return isOverwriteIpmiPwd;
        }

        public void setIsOverwriteIpmiPwd(boolean isOverwriteIpmiPwd) {
            this.isOverwriteIpmiPwd = isOverwriteIpmiPwd;
        }

        public boolean getIsOverwriteProcessPerfData() {
            return isOverwriteProcessPerfData;
        }

        public void setIsOverwriteProcessPerfData(boolean isOverwriteProcessPerfData) {
            this.isOverwriteProcessPerfData = isOverwriteProcessPerfData;
        }

        public boolean getIsOverwriteDeratedDcPower() {
            return isOverwriteDeratedDcPower;
        }

        public void setIsOverwriteDeratedDcPower(boolean isOverwriteDeratedDcPower) {
            this.isOverwriteDeratedDcPower = isOverwriteDeratedDcPower;
        }

        public boolean getIsOverwriteDeratedAcPower() {
            return isOverwriteDeratedAcPower;
        }

        public void setIsOverwriteDeratedAcPower(boolean isOverwriteDeratedAcPower) {
            this.isOverwriteDeratedAcPower = isOverwriteDeratedAcPower;
        }

        public boolean getIsOverwriteMaxPsOutput() {
            return isOverwriteMaxPsOutput;
        }

        public void setIsOverwriteMaxPsOutput(boolean isOverwriteMaxPsOutput) {
            this.isOverwriteMaxPsOutput = isOverwriteMaxPsOutput;
        }
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // The bean holds the converted values of the enabled fields from this request.
                HostProperityFormBean bean = mForm.getModelObject();
                String sessionId = "";
                if (null != getSession()) {
                    sessionId = getSession().getId();
                }
                // The edited values are logged with the password removed, to pair with the
                // original-values entry written by the constructor.
                ActionLogUtil.logAction(sessionId, "User modified host properties [ " + toLogJson(bean) + " ]");

                if (!mSingleSelected) {
                    // The key set is rebuilt from the ticked boxes. For example, ticking check
                    // interval and notes yields only the keys checkInterval and notes.
                    mConfigBean = new ConfigBean();
                    if (isOverwriteNrpeKeypairPort.getModelObject()) {
                        mConfigBean.addKey("nrpeKeypairPort");
                    }
                    if (isOverwriteCheckInterval.getModelObject()) {
                        mConfigBean.addKey("checkInterval");
                    }
                    if (isOverwriteRetryInterval.getModelObject()) {
                        mConfigBean.addKey("retryInterval");
                    }
                    if (isOverwriteMaxCheckAttempts.getModelObject()) {
                        mConfigBean.addKey("maxCheckAttempts");
                    }
                    if (isOverwriteNotes.getModelObject()) {
                        mConfigBean.addKey("notes");
                    }
                    if (isOverwriteIpmiId.getModelObject()) {
                        mConfigBean.addKey("ipmiId");
                    }
                    if (isOverwriteIpmiPwd.getModelObject()) {
                        mConfigBean.addKey("ipmiPassword");
                    }
                    if (isOverwriteProcessPerfData.getModelObject()) {
                        mConfigBean.addKey("processPerfData");
                    }
                    if (isOverwriteDeratedDcPower.getModelObject()) {
                        mConfigBean.addKey("deratedDcPower");
                    }
                    if (isOverwriteDeratedAcPower.getModelObject()) {
                        mConfigBean.addKey("deratedAcPower");
                    }
                    if (isOverwriteMaxPsOutput.getModelObject()) {
                        mConfigBean.addKey("maxPsOutput");
                    }
                }

                // For a single host that is a BMC and not agent managed, the address field was
                // hidden, so the IPMI address becomes the host address and "address" is added to
                // the keys.
                if (mSingleSelected && mHostType.bmc && !mHostType.agent) {
                    bean.setAddress(bean.getIpmiAddress());
                    mConfigBean.addKey("address");
                }
                logger.debug("mConfigBean={}", mConfigBean);
                // The values are copied into the HostBeans before either update path runs, because
                // both paths pass those beans to the DAO.
                updateFormBeanToHostList(mHostBeanList, bean, mConfigBean);

                if (mSingleSelected) {
                    updateSingleHost(aTarget, bean);
                } else {
                    updateMultiHosts(aTarget);
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedbackPanel);
            }

            @Override
            public String getButtonName() {
                return "button.submit";
            }
        });
        // The close button comes second, after submit.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    /**
     * Updates all host beans in one DAO call. A DAOCheckException becomes a CRITICAL result keyed
     * by the form bean, and the error dump opens while the dialog stays open. On success the
     * master view is refreshed and the dialog closes.
     */
    private void updateSingleHost(AjaxRequestTarget aTarget, HostProperityFormBean bean) {
        IExecResultCollector collector = new ExecResultCollector();

        try {
            mHostConfigDao.update(mConfigBean, mHostBeanList.toArray(new HostBean[mHostBeanList.size()]));
        } catch (DAOCheckException e) {
            e.printStackTrace();
            collector.addResult(new ExecResult(mForm.getModelObject(), ExitCodeEnum.CRITICAL, e.getMessage()));
        }

        // Example message: "Fails to change host 'web01'. " followed by the DAO exception message.
        if (collector.getResults().size() > 0) {
            String message = "";
            if (mSingleSelected) {
                message = "Fails to change host '"
                          + mForm.getModelObject().getHostName()
                          + "'. "
                          + collector.getResult(mForm.getModelObject()).getMessage();
            } else {
                message = "Fails to change hosts.";
            }
            mLayout.openDumpMessage(message, collector, aTarget);
            return;
        }

        // A MonitoringBasePanel refreshes its grid and filter; any other master panel is simply
        // repainted.
        if (mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateGrid(aTarget);
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateFilter(aTarget);
        } else {
            aTarget.add(mLayout.getMasterPanel());
        }
        mSelfDialog.close(aTarget);
    }

    private void updateMultiHosts(AjaxRequestTarget aTarget) {
        // The progress panel lists hostObjectId, hostName and address for each host, and updates
        // each host through processObj.
        ConcurrentExecResultPanel<HostBean> execPanel = new ConcurrentExecResultPanel<HostBean>(mSelfDialog.getContentId(),
                                                                                           mLayout, mSelfDialog,
                                                                                           mHostBeanList,
                                                                                           Arrays.asList("hostObjectId",
                                                                                                         "hostName",
                                                                                                         "address")) {
            private static final long serialVersionUID = 1L;
            @Override
            protected IPluginState processObj(HostBean aHostBean) {
               try{
                   // Any exception while updating one host becomes a CRITICAL state carrying that
                   // host's error message, instead of propagating.
                   mHostConfigDao.update(mConfigBean, aHostBean);
                   return new PluginStateImpl(ExitCodeEnum.OK, StringUtil.apendStrings("Update host '", aHostBean.getHostName(),"' successfully."));
               }catch(Exception e){
                   return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
               }
            }
            @Override
            protected boolean isPreviousButtonVisible(){
                return true;
            }
            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                // The Previous button destroys the dialog and then calls the overridable
                // onClickPreviousButtonAfter hook.
                mSelfDialog.destroy(aTarget);
                onClickPreviousButtonAfter(aTarget);
            }
        };
        // The title falls back to "Update Options of Multiple Hosts" if the resource key is
        // missing.
        String title = getString("AbstractCmdPanel.cmd.hostProperties.ensure", null, "Update Options of Multiple Hosts");
        // The dialog is destroyed before it is reconfigured. It is then given a width of 580 and
        // the progress content, loses its close button, and is reopened.
        mSelfDialog.destroy(aTarget);
        mSelfDialog.setWidth(580);
        mSelfDialog.setTitle(title);
        mSelfDialog.setContent(execPanel, aTarget);
        mSelfDialog.setDialogClass("");
        mSelfDialog.setShowCloseButton(false);
        mSelfDialog.open(aTarget);
    }

    /**
     * Does nothing here; subclasses override it to react after the Previous button is clicked.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget){}

    /**
     * For every host and every key, reads the property of that name from the form bean and writes
     * it to the host. For example, keys {checkInterval} with value 300 set every host's
     * checkInterval to 300. An empty key set changes nothing. If reading a property throws
     * UnhandledException, an empty string is written instead.
     */
    private void updateFormBeanToHostList(List<HostBean> oldBeans, HostProperityFormBean newBean, ConfigBean config) {
        Object value;
        Set<String> properities = config.getKeys();
        for (HostBean oldBean : oldBeans) {
            for (String properity : properities) {
                try {
                    value = SSMBeanUtils.getProperty(newBean, properity);
                } catch (UnhandledException e) {
                    value = "";
                }
                SSMBeanUtils.setProperty(oldBean, properity, value);
            }
        }
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        StringBuffer sb = new StringBuffer();
        if(mSingleSelected){
            sb.append("$('.dialog_fields_block').removeClass('host_table').addClass('dialog_fields_block');");
            sb.append("$('.dialog_fields_head').each(function(){");
            sb.append("$(this).removeClass('middle').addClass('dialog_fields_head');");
            sb.append("});");
        }else{
            sb.append("$('.dialog_fields_block').removeClass('dialog_fields_block').addClass('host_table');");
            sb.append("$('.dialog_fields_head').each(function(){");
            sb.append("$(this).removeClass('dialog_fields_head').addClass('middle');");
            sb.append("});");
        }
        response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
    }

}
