/*
 * Builds a Wicket dialog panel that edits monitoring properties for one or several selected
 * services and saves them through the service config DAO. With one service, the form is bound to a
 * bean copied from that service, all numeric fields are required, and submit copies the properties
 * named in mConfigBean onto the service before a single DAO update. With several services, fields
 * start disabled behind "override" checkboxes, and AJAX handlers toggle them while sharing state
 * through passiveCheckEnabledValueString and isOverwritePassiveChecksEnabledValue. Submit then
 * swaps the dialog content for a ConcurrentExecResultPanel that builds a per-service ConfigBean
 * and updates each service. Passive-check support is checked per host by querying its BMC through
 * an injected interactor.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.ServiceNameValidator;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedException;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInput;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedOutput;
import com.velvera.ssm.web.model.BooleanConvertModel;
import com.velvera.ssm.web.model.LocalizerModel;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also supplies the dialog's buttons: createButtonEvent returns a submit callback plus the
 * standard close button, and getForm exposes the form that callback works on.
 */
public class UpdateServicePanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    /**
     * Width restored when the user presses "Previous" in the multi-service result view;
     * updateMultiServices narrows the dialog to 580 while that view is shown.
     */
    public static final int DIALOG_WIDTH = 640;
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(UpdateServicePanel.class);
    /**
     * Matches dropdown value 1, which is rendered with the "passiveCheck.enabled" key; the
     * multi-mode handlers compare String.valueOf of it against raw dropdown input "1".
     */
    private static final int IS_PASSIVE_CHECK_ENABLED = 1;
    /**
     * Lower bound of every RangeValidator built by createTextFieldCanBeEmpty; bounds are
     * inclusive, so 0 is rejected.
     */
    private static final Integer TEXT_VALUE_MIN = 1;
    /**
     * Upper bound for check interval, timeout, retry interval and the passive/active interval
     * fields.
     */
    private static final Integer TEXT_VALUE_MAX = 31536000;
    /**
     * Upper bound used only for maxCheckAttempts, so valid attempts run from 1 to 100.
     */
    private static final Integer TEXT_VALUE_MAX_CHECK_ATTEMPTS = 100;
    @SpringBean(name = "serviceConfig")
    private IServiceConfigDao mServiceConfigDao;
    @SpringBean(name = "monitorInfo")
    private IMonitorInfo monitorInfo;
    @SpringBean(name = "isPassiveCheckSupportedInteractor")
    private IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor;

    /**
     * Services being edited; a size of exactly 1 selects single mode, and single-mode code reads
     * only index 0.
     */
    private List<ServiceBean> mServiceBeanList = new ArrayList<ServiceBean>();
    /**
     * Object of the form's CompoundPropertyModel, so each form component writes the bean property
     * that matches its id.
     */
    ServiceProperityFormBean mFormBean;
    @SuppressWarnings("unused")
    ServiceProperityFormBean mOldFormBean;
    /**
     * Set only in the constructor, before createForm runs; nearly every builder below branches on
     * it, so it must be settled first.
     */
    private boolean mSingleSelected = false;
    private Form<ServiceProperityFormBean> mForm;
    private Dialog mSelfDialog;

    private TextField<Integer> mCheckIntervalTextField;
    private TextField<Integer> mCheckTimeoutTextField;
    private TextField<Integer> mRetryIntervalTextField;
    private TextField<Integer> mMaxCheckAttemptsTextField;
    private DropDownChoice<Integer> mProcessPerformanceData;
    private FeedbackPanel mFeedbackPanel;
    private AjaxCheckBox isOverwriteCheckInterval;
    private AjaxCheckBox isOverwriteCheckTimeout;
    private AjaxCheckBox isOverwriteRetryInterval;
    private AjaxCheckBox isOverwriteMaxCheckAttempts;
    private AjaxCheckBox isOverwriteProcessPerfData;

    private DropDownChoice<Integer> passiveChecksEnabled;
    private AjaxCheckBox isOverwritePassiveChecksEnabled;
    private TextField<Integer> mPassiveCheckIntervalTextField;
    private TextField<Integer> mActiveCheckIntervalTextField;
    /**
     * Handed to the CompareForm in createForm; at submit time in single mode, its key set decides
     * which properties updateServiceBean copies and what the DAO update receives.
     */
    private ConfigBean mConfigBean = new ConfigBean();
    /**
     * Host object id to host name; convertServiceBean uses it to fill the hostName column of the
     * result panel, giving null for an id absent from the map.
     */
    private Map<Integer, String> mHostNameMap;
    /**
     * Display names of services for which passive-check settings may be changed; filled by
     * initPassiveCheckSupportedSet.
     */
    private Set<String> passiveCheckSupportedSet;
    /**
     * Raw input of the multi-mode passive dropdown as recorded by its change handler: null when
     * the input was empty, "2" after the passive override is unticked, otherwise "1" or "0". The
     * form validator and both override checkboxes read it.
     */
    private String passiveCheckEnabledValueString = null;
    /**
     * Mirrors the passive override checkbox; the check-interval override handler enables the
     * passive interval field only while this is true.
     */
    private boolean isOverwritePassiveChecksEnabledValue = false;
    
    /**
     * Placeholder value 2 shown as "dropdown.chooseone" in multi-mode dropdowns; it is also the
     * form bean's starting value for both dropdown properties, and the validator treats it as
     * "nothing chosen".
     */
    private static final int DEFAULT_DROPDOWN_VALUE = 2;
    /**
     * Construction of update service panel
     *
     * @param aId
     *            component id
     * @param beanList
     *            modification of service bean list
     * @param hostNameMap
     *            map of object id and host name
     *  @param aDialog
     *             dialog
     * @param aLayout
     *            layout page
     */
    public UpdateServicePanel(String aId, List<ServiceBean> beanList, Map<Integer, String> hostNameMap,Dialog aDialog, ILayoutPage aLayout) {
        super(aId, aLayout);

        mSelfDialog = aDialog;
        mServiceBeanList = beanList;
        mHostNameMap = hostNameMap;
        mForm = null;
        mFormBean = new ServiceProperityFormBean();
        mOldFormBean = new ServiceProperityFormBean();
        // Session id used as the action-log key; an empty string stands in when there is no
        // session.
        String sessionId = getSession()!= null ? getSession().getId() : "";
        // Must run before createForm, because createAllDropDownChoice calls
        // isSupportPassiveCheckSetting, which reads this set.
        initPassiveCheckSupportedSet();
        // Single mode copies the service's current values into the form bean before the form is
        // built, so the fields show them. It then logs those original values as JSON.
        if(mServiceBeanList.size() == 1) {
            mSingleSelected = true;
            mFormBean.copyServiceBean(mServiceBeanList.get(0));
            String dumpServiceBean = StringUtil.apendStrings("ServiceObjectId:",beanList.get(0).getServiceObjectId(), "Original service properties:",JsonUtil.toJson(mFormBean));
            ActionLogUtil.logAction(sessionId, dumpServiceBean);
        }

        try {
            // Copy failures are only logged at debug level; the panel still builds.
            BeanUtils.copyProperties(mOldFormBean, mFormBean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            logger.debug("", e);
        }


        // Built after mSingleSelected and mFormBean are set, because the builders read both and
        // also assign the field members that the validators use.
        mForm = createForm(mFormBean);
        add(mForm);
        // Multi mode logs each selected service. For two services the result reads "Selected
        // Service [ ServiceName:...ServiceObjectId:...,ServiceName:... ]".
        if(!mSingleSelected) {
            StringJoiner servicesStr = new StringJoiner(",", "[ ", " ]");

            for(ServiceBean service: mServiceBeanList) {
               String message = StringUtil.apendStrings("ServiceName:", service.getServiceDescription(),"ServiceObjectId:",service.getServiceObjectId());
                servicesStr.add(message);
            }
            ActionLogUtil.logAction(sessionId, "Selected Service "+servicesStr.toString());
            // Validators are added last because their anonymous classes dereference the components
            // created during createForm.
            setupFormValidatorForMultipleSelection();
        } else {
            setupFormValidatorForSingleSelection();
        }
    }

    /**
     * Form-level checks for multi mode: any ticked override must carry a value. Field values are
     * read with getInput because Wicket runs form validators before it pushes input into the
     * model. Checkbox state is read from the model, which AjaxCheckBox updates on each click.
     */
    private void setupFormValidatorForMultipleSelection() {
        mForm.add(new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm) {
                // One message covers two cases: passive checks being set to enabled with the
                // interval override ticked but either interval empty, or the interval override
                // ticked with the active interval empty.
                if (validateCheckIntervalFieldWithPassiveCheckEnabled() || validateActiveCheckIntervalField()) {
                    aForm.error(getLocalizer().getString("checkInterval.Required", aForm));
                }

                if (Boolean.TRUE.equals(isOverwriteCheckTimeout.getModelObject()) &&
                        Strings.isEmpty(mCheckTimeoutTextField.getInput())) {
                    aForm.error(getLocalizer().getString("checkTimeout.Required", aForm));
                }
                if (Boolean.TRUE.equals(isOverwriteRetryInterval.getModelObject()) &&
                        Strings.isEmpty(mRetryIntervalTextField.getInput())) {
                    aForm.error(getLocalizer().getString("retryInterval.Required", aForm));
                }
                if (Boolean.TRUE.equals(isOverwriteMaxCheckAttempts.getModelObject()) &&
                        Strings.isEmpty(mMaxCheckAttemptsTextField.getInput())) {
                    aForm.error(getLocalizer().getString("maxCheckAttempts.Required", aForm));
                }
                // Perf-data override ticked while the dropdown still posts the placeholder "2" or
                // an empty value.
                if(Boolean.TRUE.equals(isOverwriteProcessPerfData.getModelObject())
                        && (String.valueOf(DEFAULT_DROPDOWN_VALUE).equals(mProcessPerformanceData.getInput())||
                                mProcessPerformanceData.getInput().isEmpty())) {
                    aForm.error(getLocalizer().getString("processPerfData.Required", aForm));
                }
                // Uses the value stored by the dropdown's change handler rather than fresh input;
                // null (never chosen) and "2" both count as no choice.
                if (Boolean.TRUE.equals(isOverwritePassiveChecksEnabled.getModelObject()) && (String.valueOf(DEFAULT_DROPDOWN_VALUE).equals(passiveCheckEnabledValueString)
                        || passiveCheckEnabledValueString == null)) {
                    aForm.error(getLocalizer().getString("enablePassiveCheck.Required", aForm));
                }
                // Choosing "enabled" under the passive override also requires ticking the
                // check-interval override, because the two interval fields only apply through that
                // override.
                if (validateCheckIntervalIsRequired()) {
                    aForm.error(getLocalizer().getString("overrideCheckInterval.Required", aForm));
                }
            }

            // True when the passive override is ticked, the stored choice is "1", and the interval
            // override is unticked.
            private boolean validateCheckIntervalIsRequired() {
                return Boolean.TRUE.equals(isOverwritePassiveChecksEnabled.getModelObject())
                        && String.valueOf(IS_PASSIVE_CHECK_ENABLED).equals(passiveCheckEnabledValueString)
                        && Boolean.FALSE.equals(isOverwriteCheckInterval.getModelObject());
            }

            // True when the interval override is ticked but the active interval field posted
            // nothing.
            private boolean validateActiveCheckIntervalField() {
                return Boolean.TRUE.equals(isOverwriteCheckInterval.getModelObject())
                        && Strings.isEmpty(mActiveCheckIntervalTextField.getInput());
            }

            // Example: passive override ticked, stored choice "1", interval override ticked,
            // passive "7200", active empty gives true, which raises the checkInterval.Required
            // error.
            private boolean validateCheckIntervalFieldWithPassiveCheckEnabled() {
                return Boolean.TRUE.equals(isOverwritePassiveChecksEnabled.getModelObject())
                        && String.valueOf(IS_PASSIVE_CHECK_ENABLED).equals(passiveCheckEnabledValueString)
                        && Boolean.TRUE.equals(isOverwriteCheckInterval.getModelObject())
                        && (Strings.isEmpty(mPassiveCheckIntervalTextField.getInput())
                        || Strings.isEmpty(mActiveCheckIntervalTextField.getInput()));
            }

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                return null;
            }
        });
    }

    /**
     * Single mode only: when the chosen passive value is 1, the host of the one service is asked
     * over its BMC whether passive checks are supported, and the form errors if they are not.
     */
    private void setupFormValidatorForSingleSelection() {
        mForm.add(new AbstractFormValidator() {
            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm) {
                // Reads the bean rather than raw input; the dropdown's change behavior has already
                // written the last selection into it.
                ServiceProperityFormBean modelBean = mForm.getModelObject();
                Integer currentPassiveCheckEnable = modelBean.getPassiveChecksEnabled();
                // Any value other than 1 returns early, so disabling passive checks never contacts
                // the host.
                if(currentPassiveCheckEnable != IS_PASSIVE_CHECK_ENABLED)
                    return;
                ServiceBean serviceBean = mServiceBeanList.get(0);
                Integer hostObjectId = serviceBean.getHostObjectId();

                if(!isHostSupportPassiveCheck(hostObjectId))
                    aForm.error(getLocalizer().getString("passiveCheck.notSupport", aForm));
            }

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                return null;
            }
        });
    }

    /**
     * Returns 1 only when every bean has containPerfData 1, and 0 at the first other value. An
     * empty list gives 1. Example: values [1, 0] return 0 at the second bean.
     */
    private Integer checkPerfData(List<ServiceBean> beanList) {
        for(ServiceBean bean : beanList) {
            if(bean.getContainPerfData() != 1) return 0;
        }
        return 1;
    }

    /**
     * False for a null list and true for an empty one; otherwise every bean's display name must be
     * in passiveCheckSupportedSet.
     */
    private boolean isSupportPassiveCheckSetting(final List<ServiceBean> beanList) {
        if (beanList == null) return false;
        for(ServiceBean bean : beanList) {
            if (!passiveCheckSupportedSet.contains(bean.getDisplayName())){
                return false;
            }
        }
        return true;
    }

    /**
     * Fixed list of four sensor and SEL health service display names.
     */
    private void initPassiveCheckSupportedSet() {
        passiveCheckSupportedSet = new HashSet<>();
        passiveCheckSupportedSet.add("Redfish Sensor Health");
        passiveCheckSupportedSet.add("Redfish SEL Health");
        passiveCheckSupportedSet.add("IPMI Sensor Health");
        passiveCheckSupportedSet.add("IPMI SEL Health");
    }

    /**
     * Order matters: interval and text fields, then dropdowns, must exist before
     * createAllOverwriteCheckBox, because each checkbox is handed references to the components it
     * toggles.
     */
    private Form<ServiceProperityFormBean> createForm(ServiceProperityFormBean bean) {
        Form<ServiceProperityFormBean> form = new CompareForm<ServiceProperityFormBean>("form", new CompoundPropertyModel<ServiceProperityFormBean>(bean), mConfigBean, "isOverwriteCheckInterval",
                "isOverwriteRetryInterval", "isOverwriteMaxCheckAttempts", "isOverwriteNotificationsEnabled", "isOverwriteProcessPerfData");
        form.add(new FormBehavior(form));
        // The required-field marker appears only in single mode, where the fields are required.
        form.add(new Label("requiredSymbol", "*").setVisible(mSingleSelected));
        // Computed on every render from the service list, so it shows yes only when all services
        // contain perf data.
        Label containPerfData = new Label("containPerfData", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                if (checkPerfData(mServiceBeanList) == 1) {
                    return UpdateServicePanel.this.getString("boolean.yes");
                }else {
                    return UpdateServicePanel.this.getString("boolean.no");
                }
            }
        });
        // In multi mode the label is hidden unless all services contain perf data; in single mode
        // it always shows.
        if(!mSingleSelected) {
            containPerfData.setVisible(checkPerfData(mServiceBeanList) == 1);
        }
        form.add(containPerfData);
        createServiceNameField(form, mSingleSelected);
        createCheckIntervalTextField(form);
        createAllTextField(form);
        createAllDropDownChoice(form);
        form.add(new Tooltip("notifyInfo", "monitor.host.UpdateServicePanel.notifyInfo"));
        createAllOverwriteCheckBox(form);
        mFeedbackPanel = new FeedbackPanel("feedback");
        mFeedbackPanel.setOutputMarkupId(true);
        form.add(mFeedbackPanel);

        // Discards any raw input held by the components, so the multi-mode fields render from the
        // model.
        if(!mSingleSelected) {
            form.clearInput();
        }

        // Header over the override checkbox column, visible only in multi mode; "Override" is used
        // when the resource key is missing.
        Label overwriteTH = new Label("overwriteTH", new StringResourceModel("wizard.host.HostDiscoveryWizard.wizard.override.enable", this).setDefaultValue("Override"));
        overwriteTH.setVisible(!mSingleSelected);
        form.add(overwriteTH);

        WebMarkupContainer emptyContainer = new WebMarkupContainer("emptyContainer");
        form.add(emptyContainer.setVisible(!mSingleSelected));

        return form;
    }

    /**
     * Name field is required, validated by ServiceNameValidator and capped at 100 characters.
     * Invisible components are not validated by Wicket, so hiding it in multi mode keeps the
     * required rule from blocking submit.
     */
    private void createServiceNameField(WebMarkupContainer container, boolean single) {
       container.add(new Label("serviceNameLabel", new LocalizerModel("name.service")).setVisible(single));
       container.add(new TextField<String>("serviceDescription").setRequired(true).add(new ServiceNameValidator())
               .add(StringValidator.maximumLength(100)).setVisible(single));
    }

    /**
     * In multi mode this field is disabled and greyed, and its container is hidden too; there the
     * interval is entered in the passive/active pair instead.
     */
    private void createCheckIntervalTextField(Form<ServiceProperityFormBean> form) {
        mCheckIntervalTextField = createTextFieldCanBeEmpty("checkInterval", TEXT_VALUE_MIN, TEXT_VALUE_MAX);
        if (! mSingleSelected) {
            mCheckIntervalTextField.setEnabled(false);
            mCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mCheckIntervalTextField.setOutputMarkupId(true);
        }
        createMultiSelectCheckIntervalTextField();
        CreateMultiWebMarkupContainer(form);
    }

    /**
     * Expects mCheckIntervalTextField and both passive/active fields to exist already. Single mode
     * shows only the original field; multi mode shows only the pair.
     */
    private void CreateMultiWebMarkupContainer(Form<ServiceProperityFormBean> form) {
        WebMarkupContainer oriCheckIntervalContainer = new WebMarkupContainer("originCheckInterval");
        WebMarkupContainer passiveCheckIntervalContainer = new WebMarkupContainer("multiplePassiveCheckInterval");
        oriCheckIntervalContainer.add(mCheckIntervalTextField);
        oriCheckIntervalContainer.setVisible(true);
        passiveCheckIntervalContainer.add(mPassiveCheckIntervalTextField);
        passiveCheckIntervalContainer.add(mActiveCheckIntervalTextField);
        if(mSingleSelected) {
            oriCheckIntervalContainer.setVisible(true);
            passiveCheckIntervalContainer.setVisible(false);
        } else {
            oriCheckIntervalContainer.setVisible(false);
            passiveCheckIntervalContainer.setVisible(true);
        }
        oriCheckIntervalContainer.setOutputMarkupId(true);
        passiveCheckIntervalContainer.setOutputMarkupId(true);
        form.add(oriCheckIntervalContainer);
        form.add(passiveCheckIntervalContainer);
    }

    /**
     * Both fields start disabled and greyed and are never required, even in single mode,
     * overriding createTextFieldCanBeEmpty. The override and passive handlers enable them later.
     */
    private void createMultiSelectCheckIntervalTextField() {
        mPassiveCheckIntervalTextField = createTextFieldCanBeEmpty("passiveCheckInterval", TEXT_VALUE_MIN, TEXT_VALUE_MAX);
        mPassiveCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
        mPassiveCheckIntervalTextField.setRequired(false);
        mPassiveCheckIntervalTextField.setEnabled(false);
        // Label used in feedback messages for the passive field; the given text is the fallback
        // when the resource key is missing.
        mPassiveCheckIntervalTextField.setLabel((IModel<String>) new StringResourceModel("name.passivecheck").setDefaultValue("(If passive check is enabled, the value will go"));
        mActiveCheckIntervalTextField = createTextFieldCanBeEmpty("activeCheckInterval", TEXT_VALUE_MIN, TEXT_VALUE_MAX);
        mActiveCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
        mActiveCheckIntervalTextField.setRequired(false);
        mActiveCheckIntervalTextField.setEnabled(false);
    }

    /**
     * True only in multi mode and only when this service's display name is in the supported set;
     * overridePassiveCheckEnabled and overrideCheckInterval gate on it.
     */
    private boolean checkMultipleServicesSupportedPassiveCheckForm(ServiceBean bean) {
        return !mSingleSelected && isSupportPassiveCheckSetting(Arrays.asList(bean));
    }


    /**
     * In single mode these fields are required. In multi mode they start disabled and greyed until
     * their override checkbox is ticked. Max attempts uses the 1..100 range.
     */
    private void createAllTextField(Form<?> form) {
        mCheckTimeoutTextField = createTextFieldCanBeEmpty("checkTimeout", TEXT_VALUE_MIN, TEXT_VALUE_MAX);
        mRetryIntervalTextField = createTextFieldCanBeEmpty("retryInterval", TEXT_VALUE_MIN, TEXT_VALUE_MAX);
        mMaxCheckAttemptsTextField = createTextFieldCanBeEmpty("maxCheckAttempts", TEXT_VALUE_MIN, TEXT_VALUE_MAX_CHECK_ATTEMPTS);
        if (! mSingleSelected) {
            mCheckTimeoutTextField.setEnabled(false);
            mRetryIntervalTextField.setEnabled(false);
            mMaxCheckAttemptsTextField.setEnabled(false);
            mCheckTimeoutTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mRetryIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
            mMaxCheckAttemptsTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
        }
        form.add(mCheckTimeoutTextField);
        form.add(mRetryIntervalTextField);
        form.add(mMaxCheckAttemptsTextField);
    }

    /**
     * Single-mode dropdowns offer 1 and 0; multi-mode adds the placeholder 2. The perf dropdown is
     * editable only in single mode and visible only when all services contain perf data.
     */
    private void createAllDropDownChoice(Form<ServiceProperityFormBean> form) {
        if(mSingleSelected) {
            mProcessPerformanceData = createDropDownChoise("processPerfData",
                    "boolean.yes",
                    "boolean.no");
        }else {
            mProcessPerformanceData = createMultiServicesDropDownChoise("processPerfData",
                    "boolean.yes",
                    "boolean.no");
        }
        mProcessPerformanceData.setEnabled(mSingleSelected);
        mProcessPerformanceData.setVisible(checkPerfData(mServiceBeanList) == 1);
        mProcessPerformanceData.setOutputMarkupId(true);

        if(mSingleSelected) {
            passiveChecksEnabled = createDropDownChoise("passiveChecksEnabled",
                    "passiveCheck.enabled",
                    "passiveCheck.disabled");
        } else {
            passiveChecksEnabled = createMultiServicesDropDownChoise("passiveChecksEnabled",
                    "passiveCheck.enabled",
                    "passiveCheck.disabled");
        }

        passiveChecksEnabled.setOutputMarkupId(true);
        // A single service whose display name is unsupported gets a disabled, greyed passive
        // dropdown. Otherwise the dropdown is editable in single mode and starts disabled in multi
        // mode until its override is ticked.
        if(mSingleSelected && !isSupportPassiveCheckSetting(mServiceBeanList)) {
            passiveChecksEnabled.setEnabled(false);
            passiveChecksEnabled.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
        } else {
            passiveChecksEnabled.setEnabled(mSingleSelected);
        }
        // Change handler. In single mode, choosing 1 runs refineCheckInterval() in the browser. In
        // multi mode it records the raw value, clears it to null on empty input, and enables or
        // disables the passive interval field.
        passiveChecksEnabled.add(new AjaxFormComponentUpdatingBehavior("change") {
            private static final long serialVersionUID = 1L;
            // Value prefilled into the passive interval field when passive checks are chosen.
            private final int DEFAULT_PASSIVE_CHECK = Integer.parseInt("7200");
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                if(mSingleSelected) {
                    if (passiveChecksEnabled.getModelObject() == IS_PASSIVE_CHECK_ENABLED)
                        target.appendJavaScript("refineCheckInterval();");
                } else {
                    passiveCheckEnabledValueString = passiveChecksEnabled.getInput();
                    if(passiveChecksEnabled.getInput() == null || passiveChecksEnabled.getInput().isEmpty()){
                        passiveCheckEnabledValueString = null;
                        return;
                    }

                    passiveCheckFieldSetting(target);
                }
            }

            private void passiveCheckFieldSetting(AjaxRequestTarget target) {
                if(String.valueOf(IS_PASSIVE_CHECK_ENABLED).equals(passiveChecksEnabled.getInput())) {
                    enablePassiveCheckField(target);
                } else {
                    disabledPassiveCheckField(target);
                }
            }
            // Ticks the interval override, enables both interval fields, prefills passive with
            // 7200, and replaces the grey style with a width. All three components are re-rendered
            // so the browser sees the change.
            private void enablePassiveCheckField(AjaxRequestTarget target) {
                isOverwriteCheckInterval.setModelObject(Boolean.TRUE);
                mPassiveCheckIntervalTextField.setEnabled(true);
                mPassiveCheckIntervalTextField.setModelObject(DEFAULT_PASSIVE_CHECK);
                mPassiveCheckIntervalTextField.add(AttributeModifier.remove("style"));
                mPassiveCheckIntervalTextField.add(AttributeModifier.append("style", "width:11%"));

                mActiveCheckIntervalTextField.setEnabled(true);
                mActiveCheckIntervalTextField.add(AttributeModifier.remove("style"));
                mActiveCheckIntervalTextField.add(AttributeModifier.append("style","width:11%"));
                target.add(mActiveCheckIntervalTextField);
                target.add(mPassiveCheckIntervalTextField);
                target.add(isOverwriteCheckInterval);
            }

            // Clears and greys only the passive field; the active field keeps its state, so the
            // interval override still governs it.
            private void disabledPassiveCheckField(AjaxRequestTarget target) {
                mPassiveCheckIntervalTextField.setModelObject(null);
                mPassiveCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                mPassiveCheckIntervalTextField.setEnabled(false);
                target.add(mPassiveCheckIntervalTextField);
            }
        });
        form.add(mProcessPerformanceData);
        form.add(passiveChecksEnabled);
    }

    /**
     * Every checkbox is bound to the form bean through BooleanConvertModel and shown only in multi
     * mode. The perf override also hides when the perf dropdown is hidden.
     */
    private void createAllOverwriteCheckBox(Form<ServiceProperityFormBean> form) {
        isOverwriteCheckInterval = createIsOverrideCheckIntervalForPassiveCheck("isOverwriteCheckInterval", form.getModelObject(), mPassiveCheckIntervalTextField, mActiveCheckIntervalTextField);
        isOverwriteCheckTimeout = createAjaxCheckBox("isOverwriteCheckTimeout", form.getModelObject(), mCheckTimeoutTextField);
        isOverwriteRetryInterval = createAjaxCheckBox("isOverwriteRetryInterval", form.getModelObject(), mRetryIntervalTextField);
        isOverwriteMaxCheckAttempts = createAjaxCheckBox("isOverwriteMaxCheckAttempts", form.getModelObject(), mMaxCheckAttemptsTextField);
        isOverwriteProcessPerfData = createPerfDataAjaxCheckBox("isOverwriteProcessPerfData", form.getModelObject(),  mProcessPerformanceData);
        isOverwritePassiveChecksEnabled = createPassiveCheckAjaxCheckBox("isOverwritePassiveChecksEnabled", form.getModelObject(),  passiveChecksEnabled);
        form.add(isOverwriteCheckInterval.setVisible(!mSingleSelected));
        form.add(isOverwriteCheckTimeout.setVisible(!mSingleSelected));
        form.add(isOverwriteRetryInterval.setVisible(!mSingleSelected));
        form.add(isOverwriteMaxCheckAttempts.setVisible(!mSingleSelected));
        form.add(isOverwriteProcessPerfData.setVisible(!mSingleSelected && mProcessPerformanceData.isVisible()));
        form.add(isOverwritePassiveChecksEnabled.setVisible(!mSingleSelected));
    }

    /**
     * Ticking enables the perf dropdown. Unticking disables it and resets it to the placeholder 2,
     * so a later re-tick starts from "choose one".
     */
    private AjaxCheckBox createPerfDataAjaxCheckBox(String aId, ServiceProperityFormBean aModelObject, final DropDownChoice<Integer> aPerfDataDropdown) {
        AjaxCheckBox checkbox = new AjaxCheckBox(aId, new BooleanConvertModel(aModelObject)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                aPerfDataDropdown.setEnabled(getModelObject());
                if(Boolean.FALSE.equals(getModelObject())) {
                    aPerfDataDropdown.setModelObject(DEFAULT_DROPDOWN_VALUE);
                }
                aTarget.add(aPerfDataDropdown);
            }
        };
        checkbox.setMarkupId(aId);
        return checkbox;
    }

    /**
     * Unticking records false, clears and disables the passive interval field, and resets both the
     * dropdown and the stored string to 2. Ticking records true and re-enables the interval fields
     * only if the stored choice is still "1". Example: pick Enabled, untick, then tick again: the
     * string is now "2", so nothing is enabled.
     */
    private AjaxCheckBox createPassiveCheckAjaxCheckBox(String aId, ServiceProperityFormBean aModelObject, final DropDownChoice<Integer> aPassiveCheckDropdown) {
        AjaxCheckBox checkbox = new AjaxCheckBox(aId, new BooleanConvertModel(aModelObject)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                aPassiveCheckDropdown.setEnabled(getModelObject());
                if(Boolean.FALSE.equals(getModelObject())) {
                    isOverwritePassiveChecksEnabledValue = false;
                    disabledPassiveCheckField(aTarget);
                    aPassiveCheckDropdown.setModelObject(DEFAULT_DROPDOWN_VALUE);
                    passiveCheckEnabledValueString = String.valueOf(DEFAULT_DROPDOWN_VALUE);
                } else {
                    isOverwritePassiveChecksEnabledValue = true;
                    if(Boolean.TRUE.equals(getModelObject()) && String.valueOf(IS_PASSIVE_CHECK_ENABLED).equals(passiveCheckEnabledValueString)) {
                        enablePassiveCheckField(aTarget);
                    }
                }
                aTarget.add(aPassiveCheckDropdown);
            }

            // Same steps as the dropdown handler's helper: ticks the interval override and enables
            // both interval fields with passive prefilled to 7200.
            private void enablePassiveCheckField(AjaxRequestTarget aTarget) {
                isOverwriteCheckInterval.setModelObject(Boolean.TRUE);
                mPassiveCheckIntervalTextField.setEnabled(true);
                mPassiveCheckIntervalTextField.setModelObject(Integer.parseInt("7200"));
                mPassiveCheckIntervalTextField.add(AttributeModifier.remove("style"));
                mPassiveCheckIntervalTextField.add(AttributeModifier.append("style", "width:11%"));

                mActiveCheckIntervalTextField.setEnabled(true);
                mActiveCheckIntervalTextField.add(AttributeModifier.remove("style"));
                mActiveCheckIntervalTextField.add(AttributeModifier.append("style","width:11%"));
                aTarget.add(mActiveCheckIntervalTextField);
                aTarget.add(mPassiveCheckIntervalTextField);
                aTarget.add(isOverwriteCheckInterval);
            }

            // Clears, greys and disables the passive field only.
            private void disabledPassiveCheckField(AjaxRequestTarget aTarget) {
                mPassiveCheckIntervalTextField.setModelObject(null);
                mPassiveCheckIntervalTextField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                mPassiveCheckIntervalTextField.setEnabled(false);
                aTarget.add(mPassiveCheckIntervalTextField);
            }
        };
        checkbox.setMarkupId(aId);
        return checkbox;
    }

    /**
     * The active field follows the tick. The passive field is enabled with 7200 only when the tick
     * is on, the passive override is on, and the stored choice is "1". It is cleared and disabled
     * when either of the first two is off, and left unchanged when only the choice is not "1".
     */
    private AjaxCheckBox createIsOverrideCheckIntervalForPassiveCheck(String aId, Object aModelObject, final TextField<Integer> aPassiveCheckField, final TextField<Integer> aActiveCheckField) {
        AjaxCheckBox checkbox = new AjaxCheckBox(aId, new BooleanConvertModel(aModelObject)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                activeCheckFieldSetting(aTarget, aActiveCheckField);
                passiveCheckFieldSetting(aTarget, aPassiveCheckField);
            }

            private void passiveCheckFieldSetting(AjaxRequestTarget aTarget, final TextField<Integer> aPassiveCheckField) {
                if(!Boolean.TRUE.equals(getModelObject()) || !isOverwritePassiveChecksEnabledValue) {
                    aPassiveCheckField.setEnabled(false);
                    aPassiveCheckField.setModelObject(null);
                    aPassiveCheckField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                } else {
                    if(passiveCheckEnabledValueString == null || !String.valueOf(IS_PASSIVE_CHECK_ENABLED).equals(passiveCheckEnabledValueString)) {
                        aTarget.add(aPassiveCheckField);
                        return;
                    }

                    aPassiveCheckField.setEnabled(getModelObject());
                    aPassiveCheckField.setModelObject(Integer.parseInt("7200"));
                    aPassiveCheckField.add(AttributeModifier.remove("style"));
                    aPassiveCheckField.add(AttributeModifier.append("style", "width:11%"));
                }
                aTarget.add(aPassiveCheckField);
            }

            private void activeCheckFieldSetting(AjaxRequestTarget aTarget, final TextField<Integer> aActiveCheckField) {
                // Enables through the member field, which is the same component
                // createAllOverwriteCheckBox passes in as aActiveCheckField.
                mActiveCheckIntervalTextField.setEnabled(getModelObject());
                if(Boolean.TRUE.equals(getModelObject())) {
                    aActiveCheckField.add(AttributeModifier.remove("style"));
                    aActiveCheckField.add(AttributeModifier.append("style", "width:11%"));
                } else {
                    aActiveCheckField.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                }
                aTarget.add(aActiveCheckField);
            }
        };
        checkbox.setMarkupId(aId);
        return checkbox;
    }

    /**
     * Integer-typed field with an inclusive range check. Wicket skips such validators on empty
     * input, so in multi mode an empty field passes, while single mode adds the required rule.
     */
    private TextField<Integer> createTextFieldCanBeEmpty(String aId, Integer min, Integer max) {
        TextField<Integer> field = new TextField<>(aId, Integer.class);
        field.add(new RangeValidator<Integer>(min, max));
        field.setOutputMarkupId(true);
        if(mSingleSelected) {
            field.setRequired(true);
        }
        return field;
    }

    /**
     * Choice ids are the integers' strings, so raw input arrives as "1" or "0". This is why the
     * handlers and validators compare against String.valueOf values. 0 renders with the disabled
     * key; any other value renders with the enabled key.
     */
    private DropDownChoice<Integer> createDropDownChoise(String aId, final String aEnabledKey, final String aDisabledKey) {
        List<Integer> choiseList = Arrays.asList(1, 0);
        DropDownChoice<Integer> choise = new DropDownChoice<>(aId, choiseList);
        choise.setChoiceRenderer(new ChoiceRenderer<Integer>(){
            private static final long serialVersionUID = 1L;
            @Override
            public Object getDisplayValue(Integer aObject){
                if(aObject == 0) {
                    return UpdateServicePanel.this.getString(aDisabledKey);
                } else {
                    return UpdateServicePanel.this.getString(aEnabledKey);
                }
            }
            @Override
            public String getIdValue(Integer aObject, int aIndex) {
                return aObject.toString();
            }
        });
        return choise;
    }

    /**
     * Same as createDropDownChoise plus the placeholder 2, rendered with "dropdown.chooseone" and
     * listed first.
     */
    private DropDownChoice<Integer> createMultiServicesDropDownChoise(String aId, final String aEnabledKey, final String aDisabledKey) {
        List<Integer> choiseList = Arrays.asList(2, 1, 0);
        DropDownChoice<Integer> choise = new DropDownChoice<>(aId, choiseList);
        choise.setChoiceRenderer(new ChoiceRenderer<Integer>(){
            private static final long serialVersionUID = 1L;
            @Override
            public Object getDisplayValue(Integer aObject){
                if(aObject == 2) {
                    return UpdateServicePanel.this.getString("dropdown.chooseone");
                } else if(aObject == 0) {
                     return UpdateServicePanel.this.getString(aDisabledKey);
                } else {
                    return UpdateServicePanel.this.getString(aEnabledKey);
                }
            }
            @Override
            public String getIdValue(Integer aObject, int aIndex) {
                return aObject.toString();
            }
        });
        return choise;
    }

    /**
     * On each click, every passed component is enabled or disabled to match the tick. Text fields
     * also swap between a 95% width and the grey style, and the components are re-rendered.
     */
    private AjaxCheckBox createAjaxCheckBox(String aId, Object aModelObject, final Component... aComponents) {
        AjaxCheckBox checkbox = new AjaxCheckBox(aId, new BooleanConvertModel(aModelObject)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget) {
                for (Component component : aComponents) {
                    component.setEnabled(getModelObject());
                    if (component instanceof TextField<?>) {
                        if(getModelObject()) {
                            component.add(AttributeAppender.remove("style"));
                            component.add(AttributeModifier.append("style", "width:95%"));
                        } else {
                            component.add(new AttributeAppender("style", Model.of("background-color:#EEE;color:darkGray"), ";"));
                        }
                    }
                    aTarget.add(aComponents);
                }
            }
        };
        checkbox.setMarkupId(aId);
        return checkbox;
    }


    /**
     * Copies the properties named by the config keys from the form bean to the service bean.
     */
    private void updateServiceBean(ServiceBean oldBean, ServiceProperityFormBean newBean, ConfigBean config) {
        // Each key must name a property present on both beans. Example: key "checkTimeout" reads
        // the form bean's checkTimeout and sets the same-named property on the service bean.
        Set<String> properities = config.getKeys();
        for(String properity : properities) {
            Object value = SSMBeanUtils.getProperty(newBean, properity);
            SSMBeanUtils.setProperty(oldBean, properity, value);
        }
    }

    /**
     * A form bean for form compoments
     */
    @SuppressWarnings("unused")
    public static class ServiceProperityFormBean implements Serializable {
        private static final long serialVersionUID = 1L;
        String serviceDescription;
        Integer checkInterval;
        Integer checkTimeout;
        Integer retryInterval;
        Integer maxCheckAttempts;
        Integer containPerfData;
        /**
         * Both dropdown properties start at the placeholder 2, so multi-mode dropdowns open on
         * "choose one"; copyServiceBean overwrites them in single mode.
         */
        Integer processPerfData = DEFAULT_DROPDOWN_VALUE;
        Integer passiveChecksEnabled = DEFAULT_DROPDOWN_VALUE;
        Integer passiveCheckInterval;
        Integer activeCheckInterval;

        boolean isOverwriteCheckInterval;
        boolean isOverwriteCheckTimeout;
        boolean isOverwriteRetryInterval;
        boolean isOverwriteMaxCheckAttempts;
        boolean isOverwriteProcessPerfData;
        boolean isOverwritePassiveChecksEnabled;


        /**
         * Interval values are narrowed to int. Both passiveCheckInterval and activeCheckInterval
         * are seeded from the service's single checkInterval.
         */
        public void copyServiceBean(ServiceBean bean) {
            serviceDescription = bean.getServiceDescription();
            checkInterval = (int) bean.getCheckInterval();
            checkTimeout = (int) bean.getCheckTimeout();
            retryInterval = (int) bean.getRetryInterval();
            maxCheckAttempts = bean.getMaxCheckAttempts();
            containPerfData = bean.getContainPerfData();
            processPerfData = bean.getProcessPerfData();
            passiveChecksEnabled = bean.getPassiveChecksEnabled();
            passiveCheckInterval = (int) bean.getCheckInterval();
            activeCheckInterval = (int) bean.getCheckInterval();
        }

        /**
         * @return serviceDescription
         */
        public String getServiceDescription() {
            return serviceDescription;
        }
        /**
         * @param serviceDescription the serviceDescription to set
         */
        public void setServiceDescription(String serviceDescription) {
            this.serviceDescription = serviceDescription;
        }
        /**
         * @return the checkInterval
         */
        public Integer getCheckInterval() {
            return checkInterval;
        }
        /**
         * @param checkInterval the checkInterval to set
         */
        public void setCheckInterval(Integer checkInterval) {
            this.checkInterval = checkInterval;
        }
        /**
         * @return the checkTimeout
         */
        public Integer getCheckTimeout() {
            return checkTimeout;
        }
        /**
         * @param checkTimeout the checkTimeout to set
         */
        public void setCheckTimeout(Integer checkTimeout) {
            this.checkTimeout = checkTimeout;
        }
        /**
         * @return the retryInterval
         */
        public Integer getRetryInterval() {
            return retryInterval;
        }
        /**
         * @param retryInterval the retryInterval to set
         */
        public void setRetryInterval(Integer retryInterval) {
            this.retryInterval = retryInterval;
        }
        /**
         * @return the maxCheckAttempts
         */
        public Integer getMaxCheckAttempts() {
            return maxCheckAttempts;
        }
        /**
         * @param maxCheckAttempts the maxCheckAttempts to set
         */
        public void setMaxCheckAttempts(Integer maxCheckAttempts) {
            this.maxCheckAttempts = maxCheckAttempts;
        }
        /**
         * @return the containPerfData
         */
        public Integer getContainPerfData() {
            return containPerfData;
        }
        /**
         * @param containPerfData the containPerfData to set
         */
        public void setContainPerfData(Integer containPerfData) {
            this.containPerfData = containPerfData;
        }
        /**
         * @return the processPerformanceData
         */
        public Integer getProcessPerfData() {
            return processPerfData;
        }
        /**
         * @param processPerformanceData the processPerformanceData to set
         */
        public void setProcessPerfData(Integer processPerformanceData) {
            this.processPerfData = processPerformanceData;
        }
        /**
         * @return the isOverwriteCheckInterval
         */
        public boolean getIsOverwriteCheckInterval() {
            return isOverwriteCheckInterval;
        }
        /**
         * @param isOverwriteCheckInterval the isOverwriteCheckInterval to set
         */
        public void setIsOverwriteCheckInterval(boolean isOverwriteCheckInterval) {
            this.isOverwriteCheckInterval = isOverwriteCheckInterval;
        }
        /**
         * @return the isOverwriteCheckTimeout
         */
        public boolean isOverwriteCheckTimeout() {
            return isOverwriteCheckTimeout;
        }
        /**
         * @param isOverwriteCheckTimeout the isOverwriteCheckTimeout to set
         */
        public void setOverwriteCheckTimeout(boolean isOverwriteCheckTimeout) {
            this.isOverwriteCheckTimeout = isOverwriteCheckTimeout;
        }
        /**
         * @return the isOverwriteRetryInterval
         */
        public boolean getIsOverwriteRetryInterval() {
            return isOverwriteRetryInterval;
        }
        /**
         * @param isOverwriteRetryInterval the isOverwriteRetryInterval to set
         */
        public void setIsOverwriteRetryInterval(boolean isOverwriteRetryInterval) {
            this.isOverwriteRetryInterval = isOverwriteRetryInterval;
        }
        /**
         * @return the isOverwriteMaxCheckAttempts
         */
        public boolean getIsOverwriteMaxCheckAttempts() {
            return isOverwriteMaxCheckAttempts;
        }
        /**
         * @param isOverwriteMaxCheckAttempts the isOverwriteMaxCheckAttempts to set
         */
        public void setIsOverwriteMaxCheckAttempts(boolean isOverwriteMaxCheckAttempts) {
            this.isOverwriteMaxCheckAttempts = isOverwriteMaxCheckAttempts;
        }
        /**
         * @return the isOverwriteProcessPerfData
         */
        public Boolean getIsOverwriteProcessPerfData() {
            return isOverwriteProcessPerfData;
        }
        /**
         * @param isOverwriteProcessPerformanceData the isOverwriteProcessPerformanceData to set
         */
        public void setIsOverwriteProcessPerfData(Boolean isOverwriteProcessPerformanceData) {
            this.isOverwriteProcessPerfData = isOverwriteProcessPerformanceData;
        }
        /**
         * @return the passiveChecksEnabled
         */
        public Integer getPassiveChecksEnabled() {
            return passiveChecksEnabled;
        }
        /**
         * @param passiveChecksEnabled the passiveChecksEnabled to set
         */
        public void setPassiveChecksEnabled(Integer passiveChecksEnabled) {
            this.passiveChecksEnabled = passiveChecksEnabled;
        }

        /**
         * @return the isOverwritePassiveChecksEnabled
         */
        public boolean getIsOverwritePassiveChecksEnabled() {
            return isOverwritePassiveChecksEnabled;
        }
        /**
         * @param isOverwritePassiveChecksEnabled the isOverwritePassiveChecksEnabled to set
         */
        public void setIsOverwritePassiveChecksEnabled(boolean isOverwritePassiveChecksEnabled) {
            this.isOverwritePassiveChecksEnabled = isOverwritePassiveChecksEnabled;
        }

        /**
         * @return the passiveCheckInterval
         */
        public Integer getPassiveCheckInterval() {
            return passiveCheckInterval;
        }
        /**
         * @param passiveCheckInterval passiveCheckInterval to set
         */
        public void setPassiveCheckInterval(Integer passiveCheckInterval) {
            this.passiveCheckInterval = passiveCheckInterval;
        }

        /**
         * @return the activeCheckInterval
         */
        public Integer getActiveCheckInterval() {
            return activeCheckInterval;
        }

        public void setActiveCheckInterval(Integer activeCheckInterval) {
            this.activeCheckInterval = activeCheckInterval;
        }
    }

    /**
     * The submit callback logs the bean as JSON and dispatches on the selection mode; on
     * validation failure it re-renders the feedback panel so the error messages appear.
     */
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                ServiceProperityFormBean bean = mForm.getModelObject();
                String sessionId = getSession()!= null ? getSession().getId() : "";
                String dumpServiceProperties = StringUtil.apendStrings("User modified mulitple service properties [ ", JsonUtil.toJson(bean), " ]");
                ActionLogUtil.logAction(sessionId, dumpServiceProperties);
                logger.debug("mConfigBean={}", mConfigBean);
                if(mSingleSelected) {
                    updateSingleService(aTarget, bean);
                } else {
                    updateMultiServices(aTarget, bean);
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedbackPanel);
            }

            @Override
            public String getButtonName() {
                // Resource key for the button label.
                return "button.submit";
            }
        });
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    /**
     * Packs the BMC address, id, password and protocol into the interactor input and returns its
     * answer. An IsPassiveCheckSupportedException is logged as a warning and treated as "not
     * supported".
     */
    private boolean isHostSupportPassiveCheck(final String ipmiAddr, final String ipmiId, final String ipmiPwd, final BmcProtocol protocol) {
        IsPassiveCheckSupportedInput input = new IsPassiveCheckSupportedInput();
        input.setIpmiAddr(ipmiAddr);
        input.setIpmiId(ipmiId);
        input.setIpmiPwd(ipmiPwd);
        input.setProtocol(protocol);

        IsPassiveCheckSupportedOutput output = new IsPassiveCheckSupportedOutput();

        try {
            isPassiveCheckSupportedInteractor.execute(input, output);
            return output.isSupported();
        } catch (IsPassiveCheckSupportedException ex) {
            logger.warn("Failed to check passive check support: {}", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * A host without detail returns false without any BMC query. Otherwise the protocol is derived
     * from the host type, and the stored IPMI password is decoded before the query.
     */
    private boolean isHostSupportPassiveCheck(Integer hostObjectId) {
        HostDetailBean hostDetailBean = monitorInfo.getHostDetail(hostObjectId);

        if(hostDetailBean == null)
            return false;

        BmcProtocol protocol = CheckProtocolUtil.getBmcProtocolWithType(hostDetailBean.getHostType());
        String ipmiPwd = EncryptorUtil.decode(hostDetailBean.getIpmiPassword());

        return isHostSupportPassiveCheck(hostDetailBean.getIpmiAddress(),hostDetailBean.getIpmiId(), ipmiPwd, protocol);
    }

    /**
     * Copies the properties keyed in mConfigBean onto the service and updates it. Any exception
     * becomes a CRITICAL result. With a result present, the failure dump opens and the dialog
     * stays open; otherwise the master view refreshes and the dialog closes.
     */
    private void updateSingleService(AjaxRequestTarget aTarget, ServiceProperityFormBean bean) {
        IExecResultCollector collector = new ExecResultCollector();

        try {

            updateServiceBean(mServiceBeanList.get(0), bean, mConfigBean);
            mServiceConfigDao.update(mConfigBean, mServiceBeanList.toArray(new ServiceBean[mServiceBeanList.size()]));
        } catch(DAOCheckException e) {
            e.printStackTrace();
            collector.addResult(new ExecResult(bean, ExitCodeEnum.CRITICAL, e.getMessage()));
        } catch(Exception e) {
            e.printStackTrace();
            collector.addResult(new ExecResult(bean, ExitCodeEnum.CRITICAL, e.getMessage()));
        }
        if(collector.getResults().size()>0) {
            // fail
            String message = "Fails to change service '" + bean.getServiceDescription() + "'.";
            mLayout.openDumpMessage(message, collector, aTarget);
            return;
        }
        // ok
        if(mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
            ((MonitoringBasePanel)mLayout.getMasterPanel()).updateGrid(aTarget);
        } else {
            aTarget.add(mLayout.getMasterPanel());
        }
        mSelfDialog.close(aTarget);
    }

    /**
     * Replaces the dialog content with a result panel over ServiceBeanExt copies, showing id, host
     * name and description columns. processObj builds a fresh ConfigBean per service from the
     * ticked overrides, so only those properties are written.
     */
    private void updateMultiServices(AjaxRequestTarget aTarget, ServiceProperityFormBean bean) {

        ConcurrentExecResultPanel<ServiceBeanExt> execPanel = new ConcurrentExecResultPanel<ServiceBeanExt>(mSelfDialog.getContentId(), mLayout,
                mSelfDialog, convertServiceBean(mServiceBeanList),
                Arrays.asList("serviceId", "hostName", "serviceDescription")) {
            private static final long serialVersionUID = 1L;

            @Override
            protected IPluginState processObj(ServiceBeanExt aServiceBean) {
                try {
                    ConfigBean configBean = new ConfigBean();
                    if(Boolean.TRUE.equals(isOverwriteCheckTimeout.getModelObject())) {
                        configBean.addKey("checkTimeout");
                    }
                    if(Boolean.TRUE.equals(isOverwriteRetryInterval.getModelObject())) {
                        configBean.addKey("retryInterval");
                    }
                    if(Boolean.TRUE.equals(isOverwriteMaxCheckAttempts.getModelObject())) {
                        configBean.addKey("maxCheckAttempts");
                    }
                    if(Boolean.TRUE.equals(isOverwriteProcessPerfData.getModelObject())) {
                        configBean.addKey("processPerfData");
                    }
                    // Runs before the checkInterval key is added, so only timeout, retry, attempts
                    // and perf data are copied by name; the interval is set separately by
                    // overrideCheckInterval.
                    updateServiceBean(aServiceBean.getServiceBean(), bean, configBean);

                    if(Boolean.TRUE.equals(isOverwriteCheckInterval.getModelObject())) {
                        overrideCheckInterval(bean, aServiceBean.getServiceBean());
                        configBean.addKey("checkInterval");
                    }
                    if(Boolean.TRUE.equals(isOverwritePassiveChecksEnabled.getModelObject())) {
                        overridePassiveCheckEnabled(bean, aServiceBean.getServiceBean(), configBean);
                    }
                    // Copies the updated original bean back into the ext bean, which is what the
                    // DAO update receives.
                    SSMBeanUtils.populate(aServiceBean.getServiceBean(), aServiceBean);
                    mServiceConfigDao.update(configBean, aServiceBean);
                    return new PluginStateImpl(ExitCodeEnum.OK, "Update service '" + aServiceBean.getServiceDescription() + "' successfully.");

                }catch (Exception e) {
                    // Any failure is reported as CRITICAL for this service only, so processing of
                    // the remaining services is unaffected.
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
                }
            }
            // Applies the passive setting only when the service's display name is supported and
            // either the choice is 0, which skips the host query, or the host reports support.
            // Otherwise neither the value nor the key changes.
            private void overridePassiveCheckEnabled(ServiceProperityFormBean bean, ServiceBean aServiceBean, ConfigBean configBean) {
                if(checkMultipleServicesSupportedPassiveCheckForm(aServiceBean) &&
                        (Integer.valueOf(0).equals(bean.getPassiveChecksEnabled()) || isHostSupportPassiveCheck(aServiceBean.getHostObjectId()))) {
                    aServiceBean.setPassiveChecksEnabled(bean.getPassiveChecksEnabled());
                    configBean.addKey("passiveChecksEnabled");
                }
            }

            // Example: passive 7200 and active 300 on a supported service give 7200 when the host
            // supports passive checks, else 300. If either interval is null or the service is
            // unsupported, the active interval is used directly.
            private void overrideCheckInterval(ServiceProperityFormBean bean, ServiceBean aServiceBean) {
                if(bean.getPassiveCheckInterval() != null && bean.getActiveCheckInterval() != null &&
                        checkMultipleServicesSupportedPassiveCheckForm(aServiceBean)) {
                    updateResultForActiveCheck(bean, aServiceBean);
                } else {
                    aServiceBean.setCheckInterval(bean.getActiveCheckInterval());
                }
            }

            private void updateResultForActiveCheck(ServiceProperityFormBean bean, ServiceBean aServiceBean) {
                boolean checkResult = isHostSupportPassiveCheck(aServiceBean.getHostObjectId());
                aServiceBean.setCheckInterval(checkResult ? bean.getPassiveCheckInterval() : bean.getActiveCheckInterval());
            }
            // The previous button takes the user back: it tears down the result view, restores the
            // edit dialog width, and calls onClickPreviousButtonAfter.
            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                mSelfDialog.destroy(aTarget);
                mSelfDialog.setWidth(DIALOG_WIDTH);
                onClickPreviousButtonAfter(aTarget);
            }
        };

        // Reconfigures the same dialog for the result view at width 580; the title falls back to
        // the given text when the resource key is missing.
        mSelfDialog.destroy(aTarget);
        mSelfDialog.setWidth(580);
        mSelfDialog.setTitle(getString("AbstractCmdPanel.cmd.serviceProperties.ensure", null, "Update Options of Mulitple Services"));
        mSelfDialog.setContent(execPanel, aTarget);
        mSelfDialog.setDialogClass("");
        mSelfDialog.setShowCloseButton(true);
        mSelfDialog.open(aTarget);
    }

    /**
     * Each ext bean gets a populated copy, a reference to the original bean and its host name.
     * Collectors.toList keeps the input order even on a parallel stream, so rows follow the
     * selection order.
     */
    private List<ServiceBeanExt> convertServiceBean(List<ServiceBean> aList) {
        return aList.parallelStream().map(serviceBean -> {
            ServiceBeanExt bean = new ServiceBeanExt();
            SSMBeanUtils.populate(serviceBean, bean);
            bean.setServiceBean(serviceBean);
            bean.setHostName(mHostNameMap.get(serviceBean.getHostObjectId()));
            return bean;
       }).collect(Collectors.toList());
    }

    /**
     * Row object for the result panel; carries the host name column and the original ServiceBean
     * that processObj modifies.
     */
    private static class ServiceBeanExt extends ServiceBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String hostName;
        private ServiceBean serviceBean;

        /**
         * @return the serviceBean
         */
        public ServiceBean getServiceBean() {
            return serviceBean;
        }

        /**
         * @param serviceBean the serviceBean to set
         */
        public void setServiceBean(ServiceBean serviceBean) {
            this.serviceBean = serviceBean;
        }

        /**
         * @return the hostName
         */
        public String getHostName() {
            return hostName;
        }

        /**
         * @param hostName the hostName to set
         */
        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        /**
         * Equal only when the ServiceBean parts are equal, the other object is also a
         * ServiceBeanExt, and the host names match (both may be null).
         */
        @Override
        public boolean equals(Object obj) {
            if(!super.equals(obj)) {
                return false;
            }

            if(!(obj instanceof ServiceBeanExt)) {
                return false;
            }

            ServiceBeanExt other = (ServiceBeanExt)obj;

            if(!Objects.equals(hostName, other.hostName)){
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the parent hash with hostName, consistent with equals.
            return Arrays.hashCode(new Object[] {super.hashCode(), hostName});
        }
    }

    /**
     * perform when the 'Previous' Button is clicked
     * @param aTarget Ajax response
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {};

    /**
     * Loads UpdateServicePanel.js, which the passive dropdown handler calls into. On DOM ready it
     * swaps CSS classes so single mode keeps the field-block layout and multi mode uses the table
     * layout.
     */
    @Override
    public void renderHead(IHeaderResponse response) {
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(UpdateServicePanel.class, "UpdateServicePanel.js")));
        StringBuffer sb = new StringBuffer();

        if(mSingleSelected) {
            sb.append("$('.dialog_fields_block').removeClass('service_table').addClass('dialog_fields_block');");
            sb.append("$('.dialog_fields_head').each(function(){");
            sb.append("$(this).removeClass('middle').addClass('dialog_fields_head');");
            sb.append("});");
        } else {
            sb.append("$('.dialog_fields_block').removeClass('dialog_fields_block').addClass('service_table');");
            sb.append("$('.dialog_fields_head').each(function(){");
            sb.append("$(this).removeClass('dialog_fields_head').addClass('middle');");
            sb.append("});");
        }
        response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
    }
}
