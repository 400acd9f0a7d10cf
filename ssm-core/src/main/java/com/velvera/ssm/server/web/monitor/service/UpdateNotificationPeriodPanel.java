/*
 * Edits the notification settings of one or more monitored services inside a dialog and stores
 * them. The constructor fills a Wicket form bean from the single selected service, with the
 * interval shown in minutes, or from fixed defaults. It also builds a working copy of the schedule
 * period, which the time and weekday fields edit. updateServiceBeanList pushes the properties
 * named in mConfigBean's key set from the form bean onto the services, turning minutes back into
 * seconds. updateSingleService stores every bean in one DAO call, while updateMultiServices swaps
 * the dialog content for a result panel that updates each service separately.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.exec.ExecResult;
import com.velvera.ssm.common.exec.ExecResultCollector;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.TimeRange;
import com.velvera.ssm.common.scheduleperiod.TimeRangeFormatException;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.AjaxCheckBoxMultipleChoice;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.monitor.MonitoringBasePanel;
import com.velvera.ssm.server.web.policy.BetweenTime;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.model.BooleanConvertModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.EnumChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.NumberTextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateNotificationPeriodPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(UpdateNotificationPeriodPanel.class);

    /**
     * Injected by name; both update paths use it to store the services with the chosen schedule.
     */
    @SpringBean(name = "serviceConfig")
    private IServiceConfigDao mServiceConfigDao;

    /**
     * Injected by name; only the constructor reads it, to load a single service's existing
     * notification time period.
     */
    @SpringBean(name = "timeperiodConfigDao")
    private ITimePeriodConfigDao mTimePeriodConfigDao;

    /**
     * Passed to the CompareForm and to every DAO update. Its key set names the properties that
     * updateServiceBeanList copies, and the Previous button clears it.
     */
    private ConfigBean mConfigBean = new ConfigBean();

    /**
     * Model object of the form. The constructor fills it from the one selected service or with
     * defaults, and the interval field binds to it.
     */
    private ServiceProperityFormBean mFormBean = new ServiceProperityFormBean();

    /**
     * True only when exactly one service was passed; an empty list takes the multi-service
     * defaults too.
     */
    private Boolean mSingleSelected = false;

    /**
     * The services being edited, held by reference; updateServiceBeanList and the Previous button
     * change these same objects.
     */
    private List<ServiceBean> mServiceBeanList;

    private Form<ServiceProperityFormBean> mForm;

    private Dialog mSelfDialog;

    private CheckBox mNotifyOnDowntime;
    private CheckBox mNotifyOnWarning;
    private CheckBox mNotifyOnCritical;
    private CheckBox mNotifyOnUnknown;
    private CheckBox mNotifyOnFlapping;
    private CheckBox mNotifyOnRecovery;

    private FeedbackPanel mFeedbackPanel;

    private AjaxCheckBox mNotificationsEnabled;
    private NumberTextField<Integer> mNotificationInterval;

    /**
     * Base period settled on by the constructor; after construction it is never null.
     */
    private SchedulePeriod mSchedulePeriod;

    private BetweenTime mcBetween;
    private AjaxCheckBoxMultipleChoice<WeekdayEnum> mDays;

    /**
     * Host name per host object id, used only to label rows in the multi-service result table.
     */
    private Map<Integer, String> mHostNameMap;

    /**
     * Snapshot of the six notify flags taken in the constructor before any editing, returned by
     * getNotifyServiceBean.
     */
    private ServiceProperityFormBean mNotifyServiceBean;

    /**
     * Working copy of the schedule that the between-time and weekday fields bind to through
     * property paths, so edits to the days never touch mSchedulePeriod's own weekday list.
     */
    private SchedulePeriod notifySchedulePeriod;

    /**
     * Accessor pair that the "notifySchedulePeriod.*" property models resolve through.
     */
    public SchedulePeriod getNotifySchedulePeriod() {
        return notifySchedulePeriod;
    }

    public void setNotifySchedulePeriod(SchedulePeriod notifySchedulePeriod) {
        this.notifySchedulePeriod = notifySchedulePeriod;
    }

    /**
     * Builds a fallback period with no dates and the range 00:00-23:59. isNoWeek gives an empty
     * weekday list; otherwise the list is a mutable one holding every WeekdayEnum value.
     */
    private SchedulePeriod newSchedulePeriod(boolean isNoWeek) {
        try {
            TimeRange timeRange = null;
            try {
                timeRange = new TimeRange("00:00-23:59");
            } catch (TimeRangeFormatException e) {
                // A parse failure is only logged, so the period is then built with a null range.
                logger.error("", e);
            }
            if (isNoWeek) {
                // The immutable empty list is never edited directly, because buildSchedulePeriod
                // copies it into a new list before the form binds.
                return new SchedulePeriod(null, null, timeRange, Collections.emptyList());
            } else {
                List<WeekdayEnum> list = new ArrayList<>(Arrays.asList(WeekdayEnum.values()));
                return new SchedulePeriod(null, null, timeRange, list);
            }
        } catch (SchedulePeriodFormatException e) {
            // A format error in the period itself cannot be handled here and aborts panel
            // construction.
            throw new RuntimeException(e);
        }
    }

    /**
     * Exactly one selected service loads its current values; any other count starts from defaults.
     * Example: a single service whose notify time period id is 0 skips the lookup, so the null
     * check below gives it the whole-week 00:00-23:59 period.
     */
    public UpdateNotificationPeriodPanel(String aId, List<ServiceBean> list, Map<Integer, String> hostNameMap,
                                         Dialog aDialog, ILayoutPage aLayout) {
        super(aId, aLayout);
        this.mSelfDialog = aDialog;

        this.mServiceBeanList = list;// Service list which need to change

        this.mHostNameMap = hostNameMap;

        // default value setting

        if (list.size() == 1) {
            // single service selected
            mSingleSelected = true;

            // get original service setting
            ServiceBean serviceBean = list.get(0);
            logger.debug("original service notifyOnCritical={}", serviceBean.getNotifyOnCritical());
            logger.debug("original service notifyOnUnknown={}", serviceBean.getNotifyOnUnknown());
            logger.debug("original service notifyOnWarning={}", serviceBean.getNotifyOnWarning());
            logger.debug("original service notifyOnRecovery={}", serviceBean.getNotifyOnRecovery());
            logger.debug("original service notificationInterval={}", serviceBean.getNotificationInterval());
            logger.debug("original service notificationsEnabled={}", serviceBean.getNotificationsEnabled());
            logger.debug("original service notifyTimeperiodObjId={}", serviceBean.getNotifyTimeperiodObjId());
            // add to form bean for display
            mFormBean.copyServiceBean(list.get(0));

            // An id of zero or less means no period is set. A positive id whose config yields no
            // period gets an empty-week period that still keeps the default range.
            if (serviceBean.getNotifyTimeperiodObjId() > 0) {
                ITimeperiodConfig tpCfg = mTimePeriodConfigDao.getTimperiodConfig(serviceBean.getNotifyTimeperiodObjId());
                mSchedulePeriod = tpCfg.toSchedulePeriod();
                if (mSchedulePeriod == null) {
                    mSchedulePeriod = newSchedulePeriod(true);
                }
            }
        } else {
            // set default for multiple selected
            mFormBean.setNotificationsEnabled(1);
            // The multi-service defaults turn on notifications and the four visible flags with
            // interval 0; downtime and flapping stay null.
            mFormBean.setNotifyOnCritical(1);
            mFormBean.setNotifyOnWarning(1);
            mFormBean.setNotifyOnUnknown(1);
            mFormBean.setNotifyOnRecovery(1);
            mFormBean.setNotificationInterval(0);
        }

        // Covers the multi-service case, a single service without a period id, and a loaded period
        // lacking a time range: each gets every weekday, all day.
        if (mSchedulePeriod == null || mSchedulePeriod.getTimeRange() == null) {
            mSchedulePeriod = newSchedulePeriod(false);
        }

        // Must run before createForm. The time and day fields bind to notifySchedulePeriod.
        mNotifyServiceBean = new ServiceProperityFormBean();
        copyServiceToNotifyService();
        mForm = createForm(mFormBean);
        add(mForm);
    }

    /**
     * Copies only the six notify flags, not notificationsEnabled or the interval. It then rebuilds
     * the schedule so the form edits its own weekday list.
     */
    private void copyServiceToNotifyService() {
        mNotifyServiceBean.setNotifyOnCritical(mFormBean.getNotifyOnCritical());
        mNotifyServiceBean.setNotifyOnRecovery(mFormBean.getNotifyOnRecovery());
        mNotifyServiceBean.setNotifyOnDowntime(mFormBean.getNotifyOnDowntime());
        mNotifyServiceBean.setNotifyOnFlapping(mFormBean.getNotifyOnFlapping());
        mNotifyServiceBean.setNotifyOnWarning(mFormBean.getNotifyOnWarning());
        mNotifyServiceBean.setNotifyOnUnknown(mFormBean.getNotifyOnUnknown());

        notifySchedulePeriod = buildSchedulePeriod(mSchedulePeriod.getStartDate(), mSchedulePeriod.getEndDate(),
                mSchedulePeriod.getTimeRange(), mSchedulePeriod.getWeekdayList());
    }

    private Form<ServiceProperityFormBean> createForm(ServiceProperityFormBean bean) {
        // CompoundPropertyModel binds each child that has no model of its own to the bean property
        // of the same name as its wicket id, e.g. "notificationInterval".
        Form<ServiceProperityFormBean> form = new CompareForm<>("form", new CompoundPropertyModel<>(bean), mConfigBean);
        form.add(new FormBehavior(form));

        // Master switch over the form bean. Each click enables or disables the four visible flag
        // boxes, the time range, the days and the interval, and re-renders them.
        mNotificationsEnabled = new AjaxCheckBox("notificationsEnabled",
                new BooleanConvertModel(form.getModelObject())) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // These fields are created after this box, which works because onUpdate only runs
                // on a later Ajax request.
                mNotifyOnWarning.setEnabled(getModelObject());
                mNotifyOnCritical.setEnabled(getModelObject());
                mNotifyOnUnknown.setEnabled(getModelObject());
                mNotifyOnRecovery.setEnabled(getModelObject());
                mcBetween.setEnabled(getModelObject());
                mDays.setEnabled(getModelObject());
                mNotificationInterval.setEnabled(getModelObject());

                target.add(mNotifyOnWarning);
                target.add(mNotifyOnCritical);
                target.add(mNotifyOnUnknown);
                target.add(mNotifyOnRecovery);
                target.add(mcBetween);
                target.add(mDays);
                target.add(mNotificationInterval);
            }
        };

        // Fixed markup id equal to the wicket id, so it must stay unique on the page.
        mNotificationsEnabled.setMarkupId("notificationsEnabled");

        form.add(mNotificationsEnabled);

        // Must follow the master box, because the flag boxes read its model to set their initial
        // enabled state.
        createAllNotifyCheckBox(form);

        // Bound through the compound model and shown in minutes. It is required, must be at least
        // 0, and starts enabled only when the master switch is on.
        mNotificationInterval = new NumberTextField<>("notificationInterval");
        mNotificationInterval.setMinimum(0);
        mNotificationInterval.setRequired(true);
        mNotificationInterval.setEnabled(mNotificationsEnabled.getModelObject());
        mNotificationInterval.setOutputMarkupId(true);
        mNotificationInterval.setLabel(new StringResourceModel("UpdateNotificationPeriodPanel.notificationInterval", this)
                .setDefaultValue("Notification Interval"));
        form.add(mNotificationInterval);

        // interval tooltips
        form.add(new Tooltip("intervalInfo", "UpdateNotificationPeriodPanel.notificationInterval.intervalInfo.service"));

        // feedbackPanel
        mFeedbackPanel = new FeedbackPanel("feedback");
        mFeedbackPanel.setOutputMarkupId(true);
        form.add(mFeedbackPanel);

        // Runs before the time and day fields exist, so it clears input only on the components
        // added so far.
        if (!mSingleSelected) {
            // clear whole form
            form.clearInput();
        }

        // Bound to the working copy's time range. isEnabled follows the master switch at every
        // render, so setEnabled calls on this field have no effect.
        mcBetween = new BetweenTime("between",
                new PropertyModel<>(this, "notifySchedulePeriod.timeRange")) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                return mNotificationsEnabled.getModelObject();
            }

            @Override
            protected TimeZone getBetweenTimeZone() {
                return TimeZoneUtils.getCurrentTimeZone();
            }
        };

        form.add(mcBetween);

        // weekdays on which notifications are sent
        mDays = new AjaxCheckBoxMultipleChoice<>("days",
                new PropertyModel<>(this, "notifySchedulePeriod.weekdayList"),
                Arrays.asList(WeekdayEnum.values()), new EnumChoiceRenderer<>());

        // Binds to the working copy's weekday list, with every WeekdayEnum as a choice; the empty
        // suffix puts nothing after each choice.
        mDays.setSuffix("");
        mDays.setEnabled(mNotificationsEnabled.getModelObject());
        mDays.setOutputMarkupId(true);
        form.add(mDays);

        // Cross-field check: with notifications on, at least one weekday must be picked; with them
        // off, nothing is checked.
        form.add(new AbstractFormValidator() {

            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm) {

                boolean notificationsEnabled = mNotificationsEnabled.getModelObject();

                if (!notificationsEnabled) {
                    return;
                }

                // validate weekday
                if (mDays.getModelObject().size() == 0) {
                    // The error is attached to the master switch component, not to the day list.
                    error(mNotificationsEnabled, "UpdateNotificationPeriodPanel.weekday.checkMsg");
                }

            }

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                // Null means no dependent components, so Wicket runs this check without first
                // requiring any field to be valid.
                return null;
            }
        });

        return form;
    }

    /**
     * Downtime and flapping boxes are built and bound but hidden, so their copied values are kept
     * without being shown. All six bind to the form bean, so clicks here reach the save.
     */
    private void createAllNotifyCheckBox(Form<ServiceProperityFormBean> form) {

        mNotifyOnDowntime = createCheckBox("notifyOnDowntime", form.getModelObject());
        mNotifyOnWarning = createCheckBox("notifyOnWarning", form.getModelObject());
        mNotifyOnCritical = createCheckBox("notifyOnCritical", form.getModelObject());
        mNotifyOnUnknown = createCheckBox("notifyOnUnknown", form.getModelObject());
        mNotifyOnFlapping = createCheckBox("notifyOnFlapping", form.getModelObject());
        mNotifyOnRecovery = createCheckBox("notifyOnRecovery", form.getModelObject());

        mNotifyOnDowntime.setVisible(false);
        mNotifyOnFlapping.setVisible(false);

        // Enabled state is fixed here from the master switch; the switch's onUpdate later toggles
        // only the four visible boxes, never downtime or flapping.
        form.add(mNotifyOnDowntime.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnWarning.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnCritical.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnUnknown.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnFlapping.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnRecovery.setEnabled(mNotificationsEnabled.getModelObject()));
    }

    /**
     * Each box wraps the form bean in a BooleanConvertModel. The empty onUpdate still lets each
     * Ajax click push the value into the model.
     */
    private AjaxCheckBox createCheckBox(String id, Object modelObject) {
        AjaxCheckBox checkbox = new AjaxCheckBox(id, new BooleanConvertModel(modelObject)) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
            }
        };

        // The markup id equals the wicket id, so each id passed in must be unique on the page.
        checkbox.setMarkupId(id);

        return checkbox;
    }

    /**
     * Form-side copy of a service's notification fields as Integer values. The interval here is in
     * minutes, while the service holds seconds.
     */
    public static class ServiceProperityFormBean implements Serializable {

        private static final long serialVersionUID = -7031858243153117376L;

        Integer notificationsEnabled;
        Integer notifyOnDowntime;
        Integer notifyOnFlapping;
        Integer notifyOnRecovery;
        Integer notifyOnWarning;
        Integer notifyOnCritical;
        Integer notifyOnUnknown;
        Integer notificationInterval;

        public void copyServiceBean(ServiceBean serviceBean) {
            notificationsEnabled = serviceBean.getNotificationsEnabled();
            notifyOnDowntime = serviceBean.getNotifyOnDowntime();
            notifyOnCritical = serviceBean.getNotifyOnCritical();
            notifyOnFlapping = serviceBean.getNotifyOnFlapping();
            notifyOnRecovery = serviceBean.getNotifyOnRecovery();
            notifyOnWarning = serviceBean.getNotifyOnWarning();
            notifyOnUnknown = serviceBean.getNotifyOnUnknown();
            // Seconds to minutes with integer division, so 150 becomes 2 and any remainder is
            // dropped.
            notificationInterval = Double.valueOf(serviceBean.getNotificationInterval()).intValue() / secondMinTrans;
        }

        public Integer getNotificationsEnabled() {
            return notificationsEnabled;
        }

        public void setNotificationsEnabled(Integer notificationsEnabled) {
            this.notificationsEnabled = notificationsEnabled;
        }

        public Integer getNotifyOnDowntime() {
            return notifyOnDowntime;
        }

        public void setNotifyOnDowntime(Integer notifyOnDowntime) {
            this.notifyOnDowntime = notifyOnDowntime;
        }

        public Integer getNotifyOnFlapping() {
            return notifyOnFlapping;
        }

        public void setNotifyOnFlapping(Integer notifyOnFlapping) {
            this.notifyOnFlapping = notifyOnFlapping;
        }

        public Integer getNotifyOnRecovery() {
            return notifyOnRecovery;
        }

        public void setNotifyOnRecovery(Integer notifyOnRecovery) {
            this.notifyOnRecovery = notifyOnRecovery;
        }

        public Integer getNotifyOnWarning() {
            return notifyOnWarning;
        }

        public void setNotifyOnWarning(Integer notifyOnWarning) {
            this.notifyOnWarning = notifyOnWarning;
        }

        public Integer getNotifyOnCritical() {
            return notifyOnCritical;
        }

        public void setNotifyOnCritical(Integer notifyOnCritical) {
            this.notifyOnCritical = notifyOnCritical;
        }

        public Integer getNotifyOnUnknown() {
            return notifyOnUnknown;
        }

        public void setNotifyOnUnknown(Integer notifyOnUnknown) {
            this.notifyOnUnknown = notifyOnUnknown;
        }

        public Integer getNotificationInterval() {
            return notificationInterval;
        }

        public void setNotificationInterval(Integer notificationInterval) {
            this.notificationInterval = notificationInterval;
        }
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        String sessionId = getSession() != null ? getSession().getId() : "";
        list.add(new SaveButtonCallback(this, sessionId));
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm() {
        return mForm;
    }

    /**
     * Returns the live list, not a copy.
     */
    List<ServiceBean> getOriginalServiceBeanList() {
        return mServiceBeanList;
    }

    /**
     * For each service, copies every property named in config's key set from the form bean.
     * Example: a form interval of 2 is stored as 120. Services are handled on parallel threads,
     * each writing only its own bean.
     */
    final void updateServiceBeanList(List<ServiceBean> oldBeans, ServiceProperityFormBean newBean, ConfigBean config) {
        Set<String> properities = config.getKeys();

        oldBeans.parallelStream().forEach(e -> {
            for (String properity : properities) {
                Object val = SSMBeanUtils.getProperty(newBean, properity);
                // The form shows minutes; the service stores the seconds the engine counts.
                SSMBeanUtils.setProperty(e, properity, "notificationInterval".equals(properity) ? (Integer) val * secondMinTrans : val);
            }
        });
    }

    /**
     * Stores all listed services in one DAO call with the given schedule. A DAOCheckException
     * becomes a CRITICAL result keyed by the form's model object and is shown in a message dump
     * while the dialog stays open; otherwise the master view refreshes and the dialog closes.
     */
    final void updateSingleService(AjaxRequestTarget aTarget, SchedulePeriod schedulePeriod) {

        IExecResultCollector collector = new ExecResultCollector();

        // update service and returns collector
        try {
            mServiceConfigDao.update(mConfigBean, schedulePeriod,
                    mServiceBeanList.toArray(new ServiceBean[mServiceBeanList.size()]));
        } catch (DAOCheckException e) {
            e.printStackTrace();
            collector.addResult(new ExecResult(mForm.getModelObject(), ExitCodeEnum.CRITICAL, e.getMessage()));
        }

        // The collector only gains a result in the catch above, so a non-empty collector means the
        // update failed.
        if (collector.getResults().size() > 0) {
            String message = "Failed to change service notification properties."
                    + collector.getResult(mForm.getModelObject()).getMessage();

            mLayout.openDumpMessage(message, collector, aTarget);

            return;
        }

        // A MonitoringBasePanel refreshes just its grid; any other master panel is re-rendered
        // whole.
        if (mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
            ((MonitoringBasePanel) mLayout.getMasterPanel()).updateGrid(aTarget);
        } else {
            aTarget.add(mLayout.getMasterPanel());
        }

        mSelfDialog.close(aTarget);
    }

    /////////////////////
    // Multi Services
    ////////////////////

    final void updateMultiServices(AjaxRequestTarget aTarget, SchedulePeriod schedulePeriod) {
        // Replaces this form in the dialog with a result panel that updates each service in its
        // own DAO call. It lists one row per service, using the wrappers' serviceId, hostName and
        // serviceDescription properties.
        List<ServiceBeanExt> dataList = convertServiceBean(mServiceBeanList);
        ConcurrentExecResultPanel<ServiceBeanExt> execPanel = new ConcurrentExecResultPanel<ServiceBeanExt>(
                mSelfDialog.getContentId(), mLayout, mSelfDialog, dataList,
                Arrays.asList("serviceId", "hostName", "serviceDescription")) {

            private static final long serialVersionUID = 1L;

            @Override
            public IPluginState processObj(ServiceBeanExt aServiceBean) {
                try {
                    // Any exception becomes a CRITICAL state for that row, so one failing service
                    // does not stop the others.
                    mServiceConfigDao.update(mConfigBean, schedulePeriod, aServiceBean.getServiceBean());
                    return new PluginStateImpl(ExitCodeEnum.OK,
                            "Update service '" + aServiceBean.getServiceDescription() + "' successfully.");
                } catch (Exception e) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(e));
                }
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                // Before returning to the form, copies a positive notify time-period id from the
                // wrapper with the same service object id back onto each original service;
                // services without such a match keep theirs.
                mServiceBeanList.parallelStream().forEach(e-> {
                    ServiceBean sb = dataList
                            .parallelStream()
                            .filter(b -> b.getServiceObjectId() == e.getServiceObjectId())
                            .filter(b -> b.getNotifyTimeperiodObjId() > 0)
                            .map(ServiceBeanExt::getServiceBean)
                            .findFirst()
                            .orElse(null);
                    
                    if (sb != null) {
                        e.setNotifyTimeperiodObjId(sb.getNotifyTimeperiodObjId());
                    }
                });

                // Clears the recorded keys so a later save starts from an empty key set, then
                // tears down the result dialog and calls the hook.
                mConfigBean.getKeys().clear();
                mSelfDialog.destroy(aTarget);
                onClickPreviousButtonAfter(aTarget);
            }
        };

        String title = getString("AbstractCmdPanel.cmd.notificationPeriod.ensure.service", //$NON-NLS-1$
                null, "Update Notification Properties of Multiple Services"); //$NON-NLS-1$

        // The dialog is destroyed before it is restyled and given the result panel, which was
        // built for its content slot through getContentId.
        mSelfDialog.destroy(aTarget);

        mSelfDialog.setWidth(580);

        mSelfDialog.setTitle(title);

        mSelfDialog.setContent(execPanel, aTarget);

        mSelfDialog.setDialogClass("");

        mSelfDialog.setShowCloseButton(true);

        mSelfDialog.open(aTarget);
    }

    /**
     * Hook run after the Previous button has restored state and destroyed the dialog; it is empty
     * here so subclasses can fill it.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {

    }

    /**
     * Returns the flag snapshot taken at construction, not the live form bean.
     */
    ServiceProperityFormBean getNotifyServiceBean() {
        return mNotifyServiceBean;
    }

    /**
     * Wraps each service with its host name, looked up by host object id, or null when the map has
     * none. Collectors.toList keeps the input order despite the parallel stream.
     */
    private List<ServiceBeanExt> convertServiceBean(List<ServiceBean> aList) {
        return aList.parallelStream().map(e -> {
            ServiceBeanExt serviceBeanExt = new ServiceBeanExt(e);
            serviceBeanExt.setHostName(mHostNameMap.get(e.getHostObjectId()));
            return serviceBeanExt;
        }).collect(Collectors.toList());
    }

    /**
     * Row object for the result table. It exposes the wrapped service's fields plus the host name,
     * and hands back the same ServiceBean instance.
     */
    private static class ServiceBeanExt implements Serializable {

        private static final long serialVersionUID = 1L;

        private String hostName;

        private ServiceBean serviceBean;

        public ServiceBeanExt(ServiceBean serviceBean) {
            this.serviceBean = serviceBean;
        }

        public ServiceBean getServiceBean() {
            return serviceBean;
        }

        public int getServiceId() {
            return serviceBean.getServiceId();
        }

        public int getServiceObjectId() {
            return serviceBean.getServiceObjectId();
        }

        public int getNotifyTimeperiodObjId() {
            return serviceBean.getNotifyTimeperiodObjId();
        }

        public String getServiceDescription() {
            return serviceBean.getServiceDescription();
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        @Override
        public boolean equals(Object obj) {
            // super is Object here, so this first check passes only for the same instance.
            if (!super.equals(obj)) {
                return false;
            }

            if (!(obj instanceof ServiceBeanExt)) {
                return false;
            }

            ServiceBeanExt other = (ServiceBeanExt) obj;

            if (!Objects.equals(hostName, other.hostName)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            // Mixes the identity hash with the host name.
            return Arrays.hashCode(new Object[] { super.hashCode(), hostName });
        }
    }

    /**
     * Seconds of a minute: the stored interval divided gives the form value (120 to 2), the form value
     * multiplied gives the stored one.
     */
    private static final int secondMinTrans = 60;

    /**
     * Copies only the weekday list into a new ArrayList; the dates and the time range are passed
     * on as the same objects. A format error is logged and rethrown unchecked.
     */
    private SchedulePeriod buildSchedulePeriod(Date startDate, Date endDate, TimeRange timeRange, List<WeekdayEnum> weekdayList) {
        List<WeekdayEnum> list = new ArrayList<>();
        weekdayList.forEach(e -> list.add(e));
        try {
            return new SchedulePeriod(startDate, endDate, timeRange, list);
        } catch (SchedulePeriodFormatException e) {
            logger.error("", e);
            throw new RuntimeException(e);
        }
    }

}
