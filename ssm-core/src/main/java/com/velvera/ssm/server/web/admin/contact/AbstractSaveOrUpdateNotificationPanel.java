/*
 * Wicket dialog panel that edits the notification settings of one contact or of several contacts
 * at once, and saves them through the contact config DAO. The constructor decides single or
 * multiple mode from the size of the contact list, loads or creates the contact bean and its
 * schedule period, then builds the form: notification checkboxes, a time range picker, weekday
 * choices, per-channel tester panels and, in multiple mode only, "overwrite" checkboxes.
 * Subclasses supply the notification type strategy, the option checkboxes and submitEvent, which
 * can call updateSingle or updateMultiple. Both of those rely on createContactSaverParam, which
 * merges the form state into a contact before it is saved.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.TimeRange;
import com.velvera.ssm.common.scheduleperiod.TimeRangeFormatException;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.scripts.Script;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.AjaxCheckBoxMultipleChoice;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.server.web.policy.BetweenTime;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.model.BooleanConvertModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.core.util.lang.PropertyResolver;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.EnumChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSaveOrUpdateNotificationPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    /**
     * Package-visible and static so the static period helpers and the anonymous inner classes
     * below can log through it.
     */
    static Logger logger = LoggerFactory.getLogger(AbstractSaveOrUpdateNotificationPanel.class);

    @SpringBean(name = "contactDao")
    protected IContactDao mContactDao;

    @SpringBean(name = "timeperiodConfigDao")
    protected ITimePeriodConfigDao mTimePeriodConfigDao;

    @SpringBean(name = "contactConfig")
    protected IContactConfigDao mContactConfigDao;

    @SpringBean(name = "serverModelContextAdapterProvider")
    protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    /**
     * Time range used for new default periods, and also the fallback text in translateTimeRange
     * when a period or its range is null.
     */
    private static String DEFAULT_TIMERANGE = "00:00-23:59";

    /**
     * The four tester panels are created by notificationType inside the form constructor;
     * createContactSaverParam reads the custom script panel's child components by id.
     */
    protected NotifyByEmailTesterPanel mNotifyByEmailTesterPanel;
    protected NotifyByLocalloggerTesterPanel mNotifyByLocalloggerTesterPanel;
    protected NotifyBySnmptrapTesterPanel mNotifyBySnmptrapTesterPanel;
    protected NotifyByCustomScriptTesterPanel mNotifyByCustomScriptTesterPanel;
    /**
     * Bound to notifySchedulePeriod.weekdayList through the form, so ticking days edits the
     * editable copy of the period, not schedulePeriod.
     */
    protected AjaxCheckBoxMultipleChoice<WeekdayEnum> notifyOnDays;
    /**
     * Checkboxes returned by getNotifyOption(); each is refreshed when notifications are toggled
     * and when overwriteNotifications changes.
     */
    protected List<AjaxCheckBox> enabledNotifyComponent;

    /**
     * Base period: the contact's stored time period in single mode when one exists, otherwise a
     * default all-week 00:00-23:59 period; createContactSaverParam starts from it.
     */
    protected SchedulePeriod schedulePeriod = null;
    /**
     * Editable copy of schedulePeriod that the time range and weekday widgets write into; it is
     * applied on save in single mode or when the overwrite flags are set.
     */
    protected SchedulePeriod notifySchedulePeriod = null;
    protected BetweenTime notifyBetween;
    /**
     * Built from mContactBean by notificationType and used as the command source when saving and
     * when creating tester panels.
     */
    protected ContactBean mNotifyContactBean;

    /**
     * Overwrite controls are hidden in single mode; in multiple mode each gates whether its part
     * of the form is applied to every contact.
     */
    protected Label overwriteTH;
    protected AjaxCheckBox overwriteNotifications;
    protected AjaxCheckBox overwriteTime;
    protected AjaxCheckBox overwriteWeek;
    protected AjaxCheckBox overwriteNotifyType;

    /**
     * Freshly loaded from the DAO in single mode, a blank bean in multiple mode; it is the form's
     * model object.
     */
    protected ContactBean mContactBean;
    private FeedbackPanel mFeedbackPanel;

    protected AjaxCheckBox mNotificationsEnabled;

    protected WebMarkupContainer mNotificationPropContainer;
    protected AbstractNotificationForm mForm;
    private Dialog mDialog;
    private Dialog mUploadDialog;
    /**
     * Selection passed in; its size alone decides single versus multiple mode.
     */
    protected List<ContactBean> mContacts;
    /**
     * Cached result set by setContactBean; most enablement rules read this field rather than
     * calling getSingleSelected again.
     */
    protected boolean mSingleSelected;
    /**
     * Initialised by a field initializer, which runs after super(...) but before the rest of this
     * constructor and before any subclass field initializers, so a subclass getNotifyType must not
     * depend on its own instance fields.
     */
    private INotificationType notificationType = getNotifyType();

    private static final long serialVersionUID = 1L;

    public abstract INotificationType getNotifyType();

    public abstract List<AjaxCheckBox> getNotifyOption();

    /**
     * The call order matters: setContactBean sets mSingleSelected and mContactBean, which
     * setSchedulePeriod and setNotifyContactBean read, and schedulePeriod must exist before
     * notifySchedulePeriod is copied from it. The upload dialog is created before the form because
     * the form constructor hands it to the custom script tester panel.
     */
    public AbstractSaveOrUpdateNotificationPanel(String aId, ILayoutPage aLayout, List<ContactBean> aContacts, Dialog aDialog) {
        super(aId, aLayout);

        mContacts = aContacts;
        setContactBean();
        setSchedulePeriod();
        setNotifyContactBean();

        // Copying the period gives the form its own weekday list, so unticking Sunday in the form
        // leaves schedulePeriod's list of seven days unchanged.
        notifySchedulePeriod = AbstractSaveOrUpdateNotificationPanel.buildSchedulePeriod(schedulePeriod.getStartDate(), schedulePeriod.getEndDate(), schedulePeriod.getTimeRange(),
                                                                                         schedulePeriod.getWeekdayList());
        mUploadDialog = new Dialog("uploadDialog");
        add(mUploadDialog);

        mForm = new AbstractNotificationForm("notificationForm", new Model(mContactBean));
        mForm.setMarkupId("notificationForm");
        // Subclasses may return a validator here; the default null adds none.
        IFormValidator formValidator = getFormValidator();

        if (formValidator != null) {
            mForm.add(formValidator);
        }

        add(mForm);

        mDialog = aDialog;

    }

    protected IFormValidator getFormValidator() {
        return null;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    /**
     * Returns true only for exactly one contact; an empty list counts as multiple mode.
     */
    public boolean getSingleSelected() {
        return mContacts.size() == 1;
    }

    /**
     * In single mode the contact is reloaded by object id so the form edits a current copy rather
     * than the list element; in multiple mode a blank bean is passed to
     * notificationType.setContactBeans and serves as the shared template.
     */
    public void setContactBean() {
        if (getSingleSelected()) {
            mSingleSelected = true;
            mContactBean = mContactDao.getContact(mContacts.get(0).getContactObjectId());
        } else {
            mSingleSelected = false;
            mContactBean = new ContactBean();
            notificationType.setContactBeans(mContactBean);
        }
    }

    /**
     * Only a single contact whose notification type reports a time period object gets its stored
     * period from the time period DAO; every other case falls back to the default all-week period.
     */
    public void setSchedulePeriod() {
        if (getSingleSelected()) {
            boolean hasTimeperiodObject = notificationType.hasTimeperiodObject(mContactBean);
            if (hasTimeperiodObject) {
                schedulePeriod = mTimePeriodConfigDao.getTimperiodConfig(notificationType.getTimePeriodID(mContactBean)).toSchedulePeriod();
            } else {
                schedulePeriod = newSchedulePeriod(false);
            }
        } else {
            schedulePeriod = newSchedulePeriod(false);
        }
    }

    public void setNotifyContactBean() {
        mNotifyContactBean = notificationType.setNotifyContactBean(mContactBean);
    }

    /**
     * Form holding the overwrite flags and exposing notifySchedulePeriod so that PropertyModel
     * expressions on this form reach the outer panel's editable period.
     */
    public class AbstractNotificationForm extends CompareForm<ContactBean> {

        private static final long serialVersionUID = 1L;
        protected boolean isOverwriteNotifications;
        protected boolean isOverwriteTime;;
        protected boolean isOverwriteWeek;
        protected boolean isOverwriteNotifyType;

        public boolean isOverwriteNotifications() {
            return isOverwriteNotifications;
        }

        public void setOverwriteNotifications(boolean isOverwriteNotifications) {
            this.isOverwriteNotifications = isOverwriteNotifications;
        }

        public boolean isOverwriteTime() {
            return isOverwriteTime;
        }

        public void setOverwriteTime(boolean isOverwriteTime) {
            this.isOverwriteTime = isOverwriteTime;
        }

        public boolean isOverwriteWeek() {
            return isOverwriteWeek;
        }

        public void setOverwriteWeek(boolean isOverwriteWeek) {
            this.isOverwriteWeek = isOverwriteWeek;
        }

        public boolean isOoverwriteNotifyType() {
            return isOverwriteNotifyType;
        }

        public void setOoverwriteNotifyType(boolean isOoverwriteNotifyType) {
            this.isOverwriteNotifyType = isOoverwriteNotifyType;
        }

        public SchedulePeriod getNotifySchedulePeriod() {
            return notifySchedulePeriod;
        }

        public void setNotifySchedulePeriod(SchedulePeriod aNotifySchedulePeriod) {
            notifySchedulePeriod = aNotifySchedulePeriod;
        }

        /**
         * A submission that uses a different HTTP method than the form declares is aborted instead
         * of being processed.
         */
        @Override
        protected MethodMismatchResponse onMethodMismatch() {
            return MethodMismatchResponse.ABORT;
        }

        /**
         * Component creation follows dependencies: the option checkboxes, time picker, weekday
         * choice and notificationsEnabled checkbox must exist before the overwrite checkboxes that
         * refresh them, and the tester panels before overwriteNotifyType, visibility setup and the
         * shared model.
         */
        public AbstractNotificationForm(String aId, IModel<ContactBean> aModel) {
            super(aId, aModel);

            // The saved configuration is written to shared/config/builtin/contact.cfg under the
            // SSM home and uses the generic_contact template.
            getConfigBean().setOutputPath(SsmHomeUtil.getPath("shared/config/builtin/contact.cfg"));
            getConfigBean().setUse("generic_contact");

            mNotificationPropContainer = new WebMarkupContainer("admin.contact.ContactPanel.notification");
            add(mNotificationPropContainer);

            mFeedbackPanel = new FeedbackPanel("feedback");
            mFeedbackPanel.setOutputMarkupId(true);
            mNotificationPropContainer.add(mFeedbackPanel);

            enabledNotifyComponent = getNotifyOption();
            setNotifyBetween();
            setNotifyOnDays();

            String notificationsEnabledProperty = notificationType.getNotificationEnableProperty();
            setNotificationsEnabled(notificationsEnabledProperty);

            // The header text comes from a resource key evaluated through a lambda model each time
            // the label renders.
            overwriteTH = new Label("overwriteTH", LambdaModel.create(() -> getString("wizard.host.HostDiscoveryWizard.wizard.override.enable")));
            add(overwriteTH);
            // Each overwrite checkbox repaints the components it governs so their isEnabled state
            // is re-evaluated in the browser.
            overwriteNotifications = createAjaxCheckBox("overwriteNotifications", new PropertyModel(this, "isOverwriteNotifications"),
                                                        enabledNotifyComponent.toArray(new AjaxCheckBox[0]));
            overwriteTime = createAjaxCheckBox("overwriteTime", new PropertyModel(this, "isOverwriteTime"), notifyBetween);
            overwriteWeek = createAjaxCheckBox("overwriteWeek", new PropertyModel(this, "isOverwriteWeek"), notifyOnDays);

            mNotifyByEmailTesterPanel = notificationType.createNotifyByEmailTesterPanel(mContactBean, mNotifyContactBean);

            mNotifyByLocalloggerTesterPanel = notificationType.createNotifyByLocalloggerTesterPanel(mContactBean, mNotifyContactBean);
            mNotifyBySnmptrapTesterPanel = notificationType.createNotifyBySnmptrapTesterPanel(mContactBean, mNotifyContactBean);
            mNotifyByCustomScriptTesterPanel = notificationType.createNotifyByCustomScriptTesterPanel(mContactBean, mNotifyContactBean, mUploadDialog);

            overwriteNotifyType = createAjaxCheckBox("overwriteNotifyType", new PropertyModel(this, "isOverwriteNotifyType"), mNotifyByEmailTesterPanel,
                                                     mNotifyByLocalloggerTesterPanel, mNotifyBySnmptrapTesterPanel, mNotifyByCustomScriptTesterPanel);

            setOverwriteVisibility();
            setTesterPanelModel();
            addContainerComponent();
        }

        /**
         * Wicket requires each component to be added to the parent that encloses its markup, so
         * every field above ends up inside mNotificationPropContainer rather than directly in the
         * form.
         */
        private void addContainerComponent() {
            List<Component> enabledComponent = new ArrayList<Component>();
            enabledComponent.addAll(enabledNotifyComponent);
            enabledComponent.add(notifyBetween);
            enabledComponent.add(notifyOnDays);
            enabledComponent.add(mNotifyByEmailTesterPanel);
            enabledComponent.add(mNotifyByLocalloggerTesterPanel);
            enabledComponent.add(mNotifyBySnmptrapTesterPanel);
            enabledComponent.add(mNotifyByCustomScriptTesterPanel);
            enabledComponent.add(overwriteNotifications);
            enabledComponent.add(overwriteTime);
            enabledComponent.add(overwriteWeek);
            enabledComponent.add(overwriteNotifyType);
            enabledComponent.add(overwriteTH);
            enabledComponent.add(mNotificationsEnabled);

            enabledComponent.forEach(c -> mNotificationPropContainer.add(c));
        }

        /**
         * One OverWriteModel instance is shared by all four tester panels and combines the enabled
         * checkbox, overwriteNotifyType and the single-selection flag.
         */
        private void setTesterPanelModel() {
            OverWriteModel model = new OverWriteModel(mNotificationsEnabled, overwriteNotifyType, mSingleSelected);
            mNotifyByEmailTesterPanel.setOverWriteModel(model);
            mNotifyByLocalloggerTesterPanel.setOverWriteModel(model);
            mNotifyBySnmptrapTesterPanel.setOverWriteModel(model);
            mNotifyByCustomScriptTesterPanel.setOverWriteModel(model);
        }

        /**
         * Single mode hides every overwrite control and shows the tester buttons; multiple mode
         * does the opposite.
         */
        private void setOverwriteVisibility() {
            overwriteTH.setVisible(!mSingleSelected);
            overwriteNotifyType.setVisible(!mSingleSelected);
            overwriteNotifications.setVisible(!mSingleSelected);
            overwriteWeek.setVisible(!mSingleSelected);
            overwriteTime.setVisible(!mSingleSelected);
            mNotifyByCustomScriptTesterPanel.setButtonVisible(mSingleSelected);
            mNotifyBySnmptrapTesterPanel.setButtonVisible(mSingleSelected);
            mNotifyByLocalloggerTesterPanel.setButtonVisible(mSingleSelected);
            mNotifyByEmailTesterPanel.setButtonVisible(mSingleSelected);
        }

        /**
         * The checkbox converts the property named by notificationType on the form's contact bean
         * to and from Boolean. Toggling it repaints every dependent component, because their
         * isEnabled results depend on it; the overwrite checkboxes are repainted only in multiple
         * mode, where they are visible.
         */
        private void setNotificationsEnabled(String notificationsEnabledProperty) {
            mNotificationsEnabled = new AjaxCheckBox("notificationsEnabled", new BooleanConvertModel(getModelObject(), notificationsEnabledProperty)) {

                private static final long serialVersionUID = 1L;

                protected void onUpdate(AjaxRequestTarget target) {
                    List<Component> comps = new ArrayList<>();
                    comps.addAll(Arrays.asList(notifyBetween, notifyOnDays, mNotifyByEmailTesterPanel, mNotifyByLocalloggerTesterPanel, mNotifyBySnmptrapTesterPanel,
                                               mNotifyByCustomScriptTesterPanel));
                    if (!getSingleSelected())
                        comps.addAll(Arrays.asList(overwriteNotifications, overwriteTime, overwriteWeek, overwriteNotifyType));
                    target.add(comps.toArray(new Component[0]));
                    enabledNotifyComponent.forEach(c -> target.add(c));
                }
            };
            mNotificationsEnabled.setMarkupId("notificationsEnabled");

        }

        /**
         * Weekday selection is enabled while notifications are on, and in multiple mode only when
         * overwriteWeek is also ticked.
         */
        private void setNotifyOnDays() {
            notifyOnDays = new AjaxCheckBoxMultipleChoice<WeekdayEnum>("notifyOnDays", new PropertyModel(this, "notifySchedulePeriod.weekdayList"),
                                                                       Arrays.asList(WeekdayEnum.values()), new EnumChoiceRenderer()) {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    if (mSingleSelected) {
                        if (Boolean.valueOf(mNotificationsEnabled.getModelObject()))
                            return true;
                        else
                            return false;
                    } else {
                        if (Boolean.valueOf(mNotificationsEnabled.getModelObject()) && Boolean.valueOf(overwriteWeek.getModelObject()))
                            return true;
                        else
                            return false;
                    }
                }
            };
            notifyOnDays.setOutputMarkupId(true);
            notifyOnDays.setSuffix("");
        }

        /**
         * Same enablement rule as the weekday choice, but gated by overwriteTime; times are shown
         * in the zone that TimeZoneUtils reports as current.
         */
        private void setNotifyBetween() {
            notifyBetween = new BetweenTime("notifyBetween", new PropertyModel(this, "notifySchedulePeriod.timeRange")) {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    if (mSingleSelected) {
                        if (Boolean.valueOf(mNotificationsEnabled.getModelObject()))
                            return true;
                        else
                            return false;
                    } else {
                        if (Boolean.valueOf(mNotificationsEnabled.getModelObject()) && Boolean.valueOf(overwriteTime.getModelObject()))
                            return true;
                        else
                            return false;
                    }
                }

                @Override
                protected TimeZone getBetweenTimeZone() {
                    return TimeZoneUtils.getCurrentTimeZone();
                }
            };
        }

        @Override
        protected void onSubmit() {
            super.onSubmit();
        }

        @Override
        protected void onError() {
            super.onError();
        }

    }

    /**
     * The varargs components are captured by the anonymous checkbox and repainted on every change;
     * the checkbox itself is enabled only while notifications are enabled.
     */
    private AjaxCheckBox createAjaxCheckBox(String id, IModel<Boolean> modelObject, Component... components) {
        AjaxCheckBox checkbox = new AjaxCheckBox(id, modelObject) {

            private static final long serialVersionUID = 1L;

            protected void onUpdate(AjaxRequestTarget target) {
                target.add(components);
            }

            @Override
            public boolean isEnabled() {
                return Boolean.valueOf(mNotificationsEnabled.getModelObject());
            }

        };
        checkbox.setMarkupId(id);
        return checkbox;
    }

    /**
     * Builds a period with no start or end date, the default time range and either all weekdays or
     * an empty list. If the default range fails to parse, the error is logged and a null range is
     * passed on; a period format error becomes a RuntimeException.
     */
    public final static SchedulePeriod newSchedulePeriod(boolean isNoWeek) {
        try {
            TimeRange timeRange = null;
            try {
                timeRange = new TimeRange(DEFAULT_TIMERANGE);
            } catch (TimeRangeFormatException e) {
                logger.error("", e);
            }
            if (isNoWeek) {
                return new SchedulePeriod(null, null, timeRange, Collections.emptyList());
            } else {
                // A mutable ArrayList is used so that later edits to the weekday list work; the
                // isNoWeek branch uses an immutable empty list instead.
                List<WeekdayEnum> list = new ArrayList<WeekdayEnum>(Arrays.asList(WeekdayEnum.values()));
                return new SchedulePeriod(null, null, timeRange, list);
            }
        } catch (SchedulePeriodFormatException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies weekdayList into a new ArrayList, which therefore must not be null; dates and
     * timeRange are passed on as given. A format error is logged and rethrown unchecked.
     */
    public final static SchedulePeriod buildSchedulePeriod(Date startDate, Date endDate, TimeRange timeRange, List<WeekdayEnum> weekdayList) {
        List<WeekdayEnum> list = new ArrayList<WeekdayEnum>();
        weekdayList.forEach(day -> list.add(day));
        try {
            return new SchedulePeriod(startDate, endDate, timeRange, list);
        } catch (SchedulePeriodFormatException e) {
            logger.error("", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Helper for subclasses that builds one notification option checkbox bound by the given
     * expression to the model's current object. Enablement follows the same rule as the weekday
     * and time widgets, gated by overwriteNotifications in multiple mode; onUpdate is empty, so
     * the Ajax update only stores the value.
     */
    protected AjaxCheckBox setCheckBox(String id, IModel<ContactBean> model, String express) {
        AjaxCheckBox checkbox = new AjaxCheckBox(id, new BooleanConvertModel(model.getObject(), express)) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                if (mSingleSelected) {
                    return Boolean.valueOf(mNotificationsEnabled.getModelObject());
                } else {
                    return Boolean.valueOf(mNotificationsEnabled.getModelObject()) && Boolean.valueOf(overwriteNotifications.getModelObject());
                }
            }

            protected void onUpdate(AjaxRequestTarget target) {
            }
        };
        checkbox.setMarkupId(id);
        return checkbox;
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

        list.add(new Dialog.IDialogFormCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedbackPanel);
                submitEvent(aTarget);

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

        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    abstract void submitEvent(AjaxRequestTarget aTarget);

    /**
     * Saves one contact. A DAOCheckException or any other exception is logged and recorded as a
     * CRITICAL result named after mContactBean. With any result present, a dump message is shown
     * and the dialog stays open; otherwise the master panel selection is updated, the master panel
     * repainted and the dialog closed.
     */
    protected void updateSingle(AjaxRequestTarget target, ContactBean contact) {
        IExecResultCollector collector = new ExecResultCollector();

        IContactConfigDao.ContactCommandParam param = createContactSaverParam(contact);

        try {
            mContactConfigDao.update(param);
        } catch (DAOCheckException e) {
            logger.error("", e);
            collector.addResult(new ExecResult(mContactBean.getContactName(), ExitCodeEnum.CRITICAL, e.getMessage()));
        } catch (Exception e) {
            logger.error("", e);
            collector.addResult(new ExecResult(mContactBean.getContactName(), ExitCodeEnum.CRITICAL, e.getMessage()));
        } finally {
            logger.debug("Complete to save or update Contacts:{}, {}", mContactBean.getContactName(), mContactBean.getEmailAddress());
        }

        if (collector.getResults().size() > 0) {
            String action = "apply";
            // Produces for example "Fails to apply notification options on the contact 'ops'."
            String message = StringUtil.apendStrings("Fails to ", action, " notification options on the contact '", mContactBean.getContactName(), "'.");
            mLayout.openDumpMessage(message, collector, target);
            target.add(mFeedbackPanel);
        } else {

            // update contact display implication info
            if (mLayout.getMasterPanel() instanceof ContactPanel) {
                ((ContactPanel) mLayout.getMasterPanel()).setSelectedBeans(mContactBean);
            }

            // close dialog and refresh master panel
            target.add(mLayout.getMasterPanel());
            mDialog.close(target);
        }

    }

    /**
     * Replaces the dialog content with a sequential result panel that runs processObjResult once
     * per selected contact and lists them by object id and name.
     */
    protected void updateMultiple(AjaxRequestTarget aTarget) {
        SeqExecResultPanel<ContactBean> execPanel = new SeqExecResultPanel<ContactBean>(mDialog.getContentId(), mLayout, mDialog, mContacts,
                                                                                        Arrays.asList("contactObjectId", "contactName")) {

            private static final long serialVersionUID = 1L;

            @Override
            protected ExecResult processObjResult(ContactBean aContactBean) {
                StringBuilder msg = new StringBuilder("");
                try {

                    boolean emailChecked = mNotifyByEmailTesterPanel.mNotifyCheckBox.getModelObject();
                    boolean snmpChecked = mNotifyBySnmptrapTesterPanel.mNotifyCheckBox.getModelObject();
                    boolean emailEmpty = StringUtil.isEmpty(aContactBean.getEmailAddress());
                    // Address slot 1 of the contact is what decides whether an SNMP target is
                    // missing.
                    boolean snmpEmpty = StringUtil.isEmpty(aContactBean.getAddress(1));

                    // check if the email address or snmp address is empty or not
                    if (Boolean.valueOf(mNotificationsEnabled.getModelObject()) && Boolean.valueOf(overwriteNotifyType.getModelObject())
                        && ((emailChecked && emailEmpty) || (snmpChecked && snmpEmpty))) {

                        notificationType.removeEmailNotifyCommand(emailChecked, emailEmpty, mNotifyContactBean);
                        notificationType.removeSNMPNotifyCommand(snmpChecked, snmpEmpty, mNotifyContactBean);
                        try {
                            IContactConfigDao.ContactCommandParam param = createContactSaverParam(aContactBean);
                            mContactConfigDao.update(param);
                            msg.append("\n");
                            msg.append(getNotificationDetail(aContactBean));
                        } finally {
                            notificationType.addEmailNotifyCommand(emailChecked, emailEmpty, mNotifyContactBean);
                            notificationType.addSNMPNotifyCommand(snmpChecked, snmpEmpty, mNotifyContactBean);
                        }
                        msg.insert(0, "Some notification options cannot be applied. \n");
                        return new ExecResult(aContactBean, ExitCodeEnum.WARNING, msg.toString());

                    } else {
                        IContactConfigDao.ContactCommandParam param = createContactSaverParam(aContactBean);
                        mContactConfigDao.update(param);
                        msg = new StringBuilder("");
                        msg.append(getNotificationDetail(aContactBean));
                        msg.insert(0, "Apply notification options successfully \n\n");
                    }
                } catch (Exception e) {

                    AbstractSaveOrUpdateNotificationPanel.logger.warn("Process object fail:", e);

                    return new ExecResult(aContactBean, ExitCodeEnum.CRITICAL,
                                          StringUtil.apendStrings("Failed to apply notification options on contact '", aContactBean.getContactName(), "'."));
                }
                return new ExecResult(aContactBean, ExitCodeEnum.OK, msg.toString());
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }

            // Going back destroys the dialog and then calls the onClickPreviousButtonAfter hook,
            // which does nothing by default.
            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                AbstractSaveOrUpdateNotificationPanel.this.mDialog.destroy(aTarget);
                onClickPreviousButtonAfter(aTarget);
            }

        };
        // The dialog is destroyed and reconfigured (width 580, no close button) before the new
        // content is opened in it.
        String title = notificationType.getTitle(this);
        mDialog.destroy(aTarget);
        mDialog.setWidth(580);
        mDialog.setTitle(title);
        mDialog.setContent(execPanel, aTarget);
        mDialog.setDialogClass("");
        mDialog.setShowCloseButton(false);
        mDialog.open(aTarget);
    }

    /**
     * Builds the save parameter for one contact. A script and argument are read only when the
     * custom script panel's notify checkbox is ticked. With notifications enabled, single mode
     * applies all commands, config and notifySchedulePeriod. Multiple mode starts from the
     * contact's stored period when its id is valid, otherwise from the shared schedulePeriod
     * object, and applies only the overwritten parts; those changes land on that object.
     */
    public IContactConfigDao.ContactCommandParam createContactSaverParam(ContactBean contact) {
        Script script = null;
        String path = null;
        String arg = null;
        // The child ids notifyCheckBox, scriptDropDownChoice and argumentTextArea must match the
        // custom script tester panel's components, or these lookups fail.
        if ((Boolean) mNotifyByCustomScriptTesterPanel.get("notifyCheckBox").getDefaultModelObject()) {
            script = ((DropDownChoice<Script>) mNotifyByCustomScriptTesterPanel.get("scriptDropDownChoice")).getModelObject();
            arg = ((TextArea<String>) mNotifyByCustomScriptTesterPanel.get("argumentTextArea")).getModelObject();
        }

        if (script != null)
            path = script.getPath();
        logger.info("script path = [{}], arg = [{}], script = [{}]", path, arg, script);

        ConfigBean configBean = mForm.getConfigBean();
        SchedulePeriod period = schedulePeriod;
        Integer id = notificationType.getTimePeriodID(contact);

        if (Boolean.valueOf(mNotificationsEnabled.getModelObject())) {

            if (mSingleSelected) {

                notificationType.setNotifyCommand(contact, mNotifyContactBean);
                notificationType.setConfigBean(configBean, contact, mNotifyContactBean);
                period = notifySchedulePeriod;

            } else {

                if (isValidTimePeriodID(id)) {
                    period = mTimePeriodConfigDao.getTimperiodConfig(id).toSchedulePeriod();
                }

                if (Boolean.valueOf(overwriteNotifyType.getModelObject())) {
                    notificationType.setNotifyCommand(contact, mNotifyContactBean);
                }

                if (Boolean.valueOf(overwriteNotifications.getModelObject())) {
                    notificationType.setConfigBean(configBean, contact, mNotifyContactBean);
                }

                if (Boolean.valueOf(overwriteTime.getModelObject())) {
                    try {
                        // A new TimeRange is built from the edited start and end, for example
                        // "08:00" + "-" + "17:30" gives "08:00-17:30"; if parsing fails the error
                        // is logged and the period keeps its previous range.
                        period.setTimeRange(new TimeRange(notifySchedulePeriod.getTimeRange().getStartTime() + "-" + notifySchedulePeriod.getTimeRange().getEndTime()));
                    } catch (TimeRangeFormatException e) {
                        logger.error("", e);
                    }
                }

                if (Boolean.valueOf(overwriteWeek.getModelObject())) {
                    period.setWeekdayList(notifySchedulePeriod.getWeekdayList());
                }

            }

            // The enabled state is copied onto the saved contact with the form bean as its source.
            notificationType.setNotificationsEnabled(contact, mContactBean);

        } else {

            // When notifications are disabled, multiple mode still reloads each contact's stored
            // period so its timing stays as it was; single mode keeps schedulePeriod, which
            // already holds that contact's loaded period.
            notificationType.setNotificationDisabled(contact);
            if (!mSingleSelected && isValidTimePeriodID(id)) {
                period = mTimePeriodConfigDao.getTimperiodConfig(id).toSchedulePeriod();
            }

        }

        logger.info("ConfigBean={}", configBean);
        IContactConfigDao.ContactCommandParam param = new IContactConfigDao.ContactCommandParam();
        param.setConfigBean(configBean).setContactBean(contact);
        // notificationType places the chosen period and script path and argument into the
        // parameter.
        notificationType.setNotificationParam(param, period, path, arg);
        return param;
    }

    public abstract String getNotificationDetail(ContactBean aContactBean);

    /**
     * Joins localized weekday names with ", "; a null period gives an empty string. Each name is
     * looked up as "WeekdayEnum.<NAME>" and defaults to the long name with its first letter
     * upper-cased, for example "monday" becomes "Monday".
     */
    protected String translateSchedulePeriod(SchedulePeriod period) {
        List<WeekdayEnum> daysList = period == null ? Collections.emptyList() : period.getWeekdayList();
        return StringUtil
                .arrayToDelimitedString(daysList.stream()
                        .map(e -> new StringResourceModel("WeekdayEnum." + e.name())
                                .setDefaultValue(e.getLongName().toUpperCase(Locale.ENGLISH).charAt(0) + e.getLongName().substring(1)).getString())
                        .collect(Collectors.toList()).toArray(new String[0]), ", ");
    }

    /**
     * Falls back to "00:00-23:59" when the period or its time range is null.
     */
    protected String translateTimeRange(SchedulePeriod period) {
        return period == null ? DEFAULT_TIMERANGE : period.getTimeRange() == null ? DEFAULT_TIMERANGE : period.getTimeRange().getTimeRange();
    }

    /**
     * Subclass hook run after the previous button has destroyed the dialog.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
    }

    /**
     * On DOM ready, jQuery switches CSS classes: single mode keeps dialog_fields_block and
     * contact_td, multiple mode turns them into contact_table and middle for the wider overwrite
     * layout.
     */
    @Override
    public void renderHead(IHeaderResponse response) {
        StringBuffer sb = new StringBuffer();
        if (mSingleSelected) {
            sb.append("$('.dialog_fields_block').removeClass('contact_table').addClass('dialog_fields_block');");
            sb.append("$('.contact_td').each(function(){");
            sb.append("$(this).removeClass('middle').addClass('contact_td');");
            sb.append("});");
        } else {
            sb.append("$('.dialog_fields_block').removeClass('dialog_fields_block').addClass('contact_table');");
            sb.append("$('.contact_td').each(function(){");
            sb.append("$(this).removeClass('contact_td').addClass('middle');");
            sb.append("});");
        }
        response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
    }

    /**
     * Each expression must resolve to an Integer on the object, and a value of 1 selects it; the
     * notifyHost or notifyService part of the name is stripped. The last comma becomes " and":
     * "Down, Unreachable" has its last comma at index 4, so "Down" + " and" + " Unreachable" gives
     * "Down and Unreachable". Three entries give "A, B and C"; none give an empty string.
     */
    protected String getNotificationString(ContactBean object, String... expression) {
        List<String> list = new ArrayList<>();
        Stream.of(expression).forEach(exp -> {
            if (1 == ((Integer) PropertyResolver.getValue(exp, object)).intValue()) {
                list.add(StringUtils.remove(StringUtils.remove(exp, "notifyHost"), "notifyService"));
            }
        });
        String value = StringUtil.arrayToDelimitedString(list.toArray(new String[0]), ", ");
        int index = value.lastIndexOf(",");
        if (index > -1) {
            value = StringUtil.apendStrings(value.substring(0, index), " and", value.substring(index + 1, value.length()));
        }
        return value;
    }

    /**
     * A null, zero or negative id means there is no stored time period to load.
     */
    protected boolean isValidTimePeriodID(Integer id) {
        return id != null && id > 0;
    }

}
