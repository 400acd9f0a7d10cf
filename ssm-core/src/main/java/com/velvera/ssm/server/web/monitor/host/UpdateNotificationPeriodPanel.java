/*
 * Lets a user edit the notification settings of one or more hosts in a Wicket dialog and save
 * them. With exactly one host, the constructor copies that host's flags into the form bean,
 * turning the interval from seconds into minutes, and loads its notification time period. With
 * several hosts it starts from defaults instead. The form edits a copy of the schedule,
 * notifySchedulePeriod, through property models. The continue button calls saveOrUpdate, which
 * writes the properties named by mConfigBean's keys onto every selected host, then either updates
 * the single host directly or shows a ConcurrentExecResultPanel that updates each host in turn.
 */
package com.velvera.ssm.server.web.monitor.host;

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
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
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
import java.util.Set;
import java.util.TimeZone;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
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

public class UpdateNotificationPeriodPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{
    private static final long                        serialVersionUID        = 1L;

    private static Logger                            logger                  = LoggerFactory.getLogger(UpdateNotificationPeriodPanel.class);

    @SpringBean(name = "hostConfig")
    private IHostConfigDao                           mHostConfigDao;

    @SpringBean(name = "timeperiodConfigDao")
    private ITimePeriodConfigDao                     mTimePeriodConfigDao;

    /**
     * Passed to the CompareForm and to every DAO update; its keys choose which form-bean
     * properties updateFormBeanToHostList copies onto the hosts, and the previous button in the
     * multi-host panel clears them.
     */
    private ConfigBean                               mConfigBean             = new ConfigBean();

    private HostProperityFormBean                    mFormBean               = new HostProperityFormBean();

    /**
     * True only when exactly one host was passed in; it picks between loading that host's values
     * and the defaults, and between updateSingleHost and updateMultiHosts on save.
     */
    private Boolean                                  mSingleSelected         = false;

    private List<HostBean>                           mHostBeanList;

    private Form<HostProperityFormBean>              mForm;

    private Dialog                                   mSelfDialog;

    private AjaxCheckBox                             mNotifyOnDown;

    private AjaxCheckBox                             mNotifyOnDowntime;

    private AjaxCheckBox                             mNotifyOnRecovery;

    private AjaxCheckBox                             mNotifyOnFlapping;

    private AjaxCheckBox                             mNotifyOnUnreachable;

    private FeedbackPanel                            mFeedbackPanel;

    private AjaxCheckBox                             mNotificationsEnabled;

    private NumberTextField<Integer>                 mNotificationInterval;

    /**
     * Schedule loaded from the host's time period, or the all-day fallback; the form never binds
     * to it directly, only to the copy made in copyHostToNotifyHost.
     */
    private SchedulePeriod                           mSchedulePeriod;

    private BetweenTime                              mcBetween;

    private AjaxCheckBoxMultipleChoice<WeekdayEnum>  mDays;

    private HostProperityFormBean                    mNotifyHostBean;               // copy of the notify flags

    /**
     * The schedule the time-range and weekday components edit through the PropertyModel paths
     * "notifySchedulePeriod.timeRange" and "notifySchedulePeriod.weekdayList"; this object, not
     * mSchedulePeriod, is what gets saved.
     */
    private SchedulePeriod notifySchedulePeriod;

    public SchedulePeriod getNotifySchedulePeriod() {
        return notifySchedulePeriod;
    }

    public void setNotifySchedulePeriod(SchedulePeriod notifySchedulePeriod) {
        this.notifySchedulePeriod = notifySchedulePeriod;
    }

    /**
     * Builds an undated 00:00-23:59 period: with isNoWeek it has no weekdays, otherwise all of
     * them. If the range string fails to parse, the error is logged and the period gets a null
     * time range; a SchedulePeriodFormatException is rethrown unchecked.
     */
    private SchedulePeriod newSchedulePeriod(boolean isNoWeek) {
        try {
            TimeRange timeRange = null;
            try {
                timeRange = new TimeRange("00:00-23:59");
            } catch (TimeRangeFormatException e) {
                logger.error("", e);
            }
            if(isNoWeek) {
                return new SchedulePeriod(null, null, timeRange, Collections.emptyList());
            }
            // Copied into an ArrayList so the weekday list can grow and shrink, unlike the
            // fixed-size list from Arrays.asList.
            List<WeekdayEnum> list = new ArrayList<>(Arrays.asList(WeekdayEnum.values()));
            return new SchedulePeriod(null, null, timeRange, list);
        } catch (SchedulePeriodFormatException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * aBean holds the hosts to edit, and its size decides single or multi mode; aDialog is the
     * dialog holding this panel, which updateMultiHosts later refills with the result panel.
     */
    public UpdateNotificationPeriodPanel(String aId, List<HostBean> aBean, Dialog aDialog, ILayoutPage aLayout)
    {
        super(aId, aLayout);

        mSelfDialog = aDialog;
        mHostBeanList = aBean;

        String sessionId = getSession() != null ? getSession().getId() : "";

        if (aBean.size() == 1)
        {
            mSingleSelected = true;
            HostBean originalHostBean = aBean.get(0);

            logger.debug("original host notifyOnDown={}", originalHostBean.getNotifyOnDown());
            logger.debug("original host notifyOnRecovery={}", originalHostBean.getNotifyOnRecovery());
            logger.debug("original host notificationInterval={}", originalHostBean.getNotificationInterval());
            logger.debug("original host notificationsEnabled={}", originalHostBean.getNotificationsEnabled());
            logger.debug("original host notifyTimeperiodObjId={}", originalHostBean.getNotifyTimeperiodObjId());

            // copyServiceBean divides the stored interval by 60, so the form shows minutes.
            mFormBean.copyServiceBean(aBean.get(0));

            // Only a positive id is looked up; with zero or less no period is loaded and the
            // fallback below gives every weekday, all day.
            if (originalHostBean.getNotifyTimeperiodObjId() > 0) {
                ITimeperiodConfig timeperiodBean = mTimePeriodConfigDao.getTimperiodConfig(originalHostBean.getNotifyTimeperiodObjId());
                mSchedulePeriod = timeperiodBean.toSchedulePeriod();
                // A period that cannot be built from the config becomes all-day with no weekdays,
                // so with notifications on, the validator will insist on at least one day being
                // picked.
                if(mSchedulePeriod == null) {
                    mSchedulePeriod = newSchedulePeriod(true);
                }
            }
        }
        else
        {
            // Defaults for several hosts: enabled, down and recovery on, interval 0. The downtime,
            // flapping and unreachable flags stay null.
            mFormBean.setNotificationsEnabled(1);
            mFormBean.setNotifyOnDown(1);
            mFormBean.setNotifyOnRecovery(1);
            mFormBean.setNotificationInterval(0);
        }

        // Covers a host without a time period, every multi-host case, and a loaded period whose
        // range is null; it replaces the period with one for all weekdays.
        if(mSchedulePeriod == null || mSchedulePeriod.getTimeRange() == null) {
            mSchedulePeriod = newSchedulePeriod(false);
        }

        // Must follow the fallback above, since copying reads mSchedulePeriod. It must also
        // precede createForm, which binds the schedule components to notifySchedulePeriod.
        mNotifyHostBean = new HostProperityFormBean();
        copyHostToNotifyHost();

        // Must come after mSingleSelected and notifySchedulePeriod are set, since createForm reads
        // both.
        mForm = createForm(mFormBean);

        add(mForm);
    }

    // copy the notify flags of the form bean (without notificationsEnabled) to
    // mNotifyHostBean and copy the schedule period
    private void copyHostToNotifyHost()
    {
        mNotifyHostBean.setNotifyOnDown(mFormBean.getNotifyOnDown());
        mNotifyHostBean.setNotifyOnRecovery(mFormBean.getNotifyOnRecovery());
        mNotifyHostBean.setNotifyOnDowntime(mFormBean.getNotifyOnDowntime());
        mNotifyHostBean.setNotifyOnFlapping(mFormBean.getNotifyOnFlapping());
        mNotifyHostBean.setNotifyOnUnreachable(mFormBean.getNotifyOnUnreachable());

        // buildSchedulePeriod copies the weekday list, so ticking days in the form changes only
        // notifySchedulePeriod's list and never mSchedulePeriod's.
        notifySchedulePeriod = buildSchedulePeriod(mSchedulePeriod.getStartDate(), mSchedulePeriod.getEndDate(),
                mSchedulePeriod.getTimeRange(), mSchedulePeriod.getWeekdayList());
    }

    private Form<HostProperityFormBean> createForm(HostProperityFormBean aFormBean)
    {
        // The CompoundPropertyModel binds each component whose id names a bean property, such as
        // "notificationInterval", to that property of aFormBean.
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Form<HostProperityFormBean> form = new CompareForm<HostProperityFormBean>("form", new CompoundPropertyModel(aFormBean), mConfigBean);
        form.add(new FormBehavior(form));

        // The master switch: each Ajax change enables or disables the down and recovery
        // checkboxes, the time range, the days and the interval, and repaints them. The three
        // hidden checkboxes keep the enabled state they were given at build time.
        mNotificationsEnabled = new AjaxCheckBox("notificationsEnabled", new BooleanConvertModel(form.getModelObject()))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget)
            {
                mNotifyOnDown.setEnabled(getModelObject());
                mNotifyOnRecovery.setEnabled(getModelObject());
                mcBetween.setEnabled(getModelObject());
                mDays.setEnabled(getModelObject());
                mNotificationInterval.setEnabled(getModelObject());

                aTarget.add(mNotifyOnDown);
                aTarget.add(mNotifyOnRecovery);
                aTarget.add(mcBetween);
                aTarget.add(mDays);
                aTarget.add(mNotificationInterval);
            }
        };
        mNotificationsEnabled.setMarkupId("notificationsEnabled");
        form.add(mNotificationsEnabled);

        // Must run after mNotificationsEnabled exists, because it reads that checkbox's model to
        // set the starting enabled state.
        createAllNotifyCheckBox(form);

        // The interval is entered in minutes, must be given, and may not be below 0;
        // updateFormBeanToHostList turns it into seconds.
        mNotificationInterval = new NumberTextField<Integer>("notificationInterval");
        mNotificationInterval.setMinimum(0);
        mNotificationInterval.setRequired(true);
        mNotificationInterval.setEnabled(mNotificationsEnabled.getModelObject());
        mNotificationInterval.setOutputMarkupId(true);
        mNotificationInterval.setLabel(new StringResourceModel("UpdateNotificationPeriodPanel.notificationInterval", this).setDefaultValue("Notification Interval"));
        form.add(mNotificationInterval);

        Tooltip toolTip = new Tooltip("intervalInfo", "UpdateNotificationPeriodPanel.notificationInterval.intervalInfo.host");
        toolTip.setMinWidth(300);
        form.add(toolTip);

        // Feedback panel
        mFeedbackPanel = new FeedbackPanel("feedback");
        mFeedbackPanel.setOutputMarkupId(true);
        form.add(mFeedbackPanel);

        if (mSingleSelected == false)
        {
            // Clears raw input only on the components added up to here, before the time range and
            // days exist.
            form.clearInput();
        }

        // Its enabled state is read from the master checkbox each time Wicket asks, and its times
        // are shown in the current user time zone from TimeZoneUtils.
        mcBetween = new BetweenTime("between", new PropertyModel<TimeRange>(this, "notifySchedulePeriod.timeRange"))
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled()
            {
                return mNotificationsEnabled.getModelObject();
            }

            @Override
            protected TimeZone getBetweenTimeZone()
            {
                return TimeZoneUtils.getCurrentTimeZone();
            }
        };
        form.add(mcBetween);

        // Offers every WeekdayEnum value and writes the ticked days straight into
        // notifySchedulePeriod's weekday list.
        mDays = new AjaxCheckBoxMultipleChoice<WeekdayEnum>("days", new PropertyModel<List<WeekdayEnum>>(this, "notifySchedulePeriod.weekdayList"), Arrays.asList(WeekdayEnum.values()), new EnumChoiceRenderer<WeekdayEnum>());
        mDays.setSuffix("");
        mDays.setEnabled(mNotificationsEnabled.getModelObject());
        mDays.setOutputMarkupId(true);
        form.add(mDays);

        // Form-level check: with notifications off nothing is checked; with them on at least one
        // weekday is needed.
        form.add(new AbstractFormValidator()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm)
            {
                boolean notificationsEnabled = mNotificationsEnabled.getModelObject();
                // whether the notification is enabled.
                if (notificationsEnabled == false)
                {
                    return;
                }
                else
                {
                    // for day of week
                    if (mDays.getModelObject().size() == 0)
                    {
                        error(mNotificationsEnabled, "UpdateNotificationPeriodPanel.weekday.checkMsg");
                    }
                    return;
                }
            }

            @Override
            public FormComponent<?>[] getDependentFormComponents()
            {
                return null;
            }
        });

        return form;
    }

    /**
     * All five checkboxes bind to the form bean. Three are hidden, yet they are still added and
     * follow the master checkbox's enabled state.
     */
    private void createAllNotifyCheckBox(Form<HostProperityFormBean> form)
    {
        mNotifyOnDowntime = this.createCheckBox("notifyOnDowntime", form.getModelObject());
        mNotifyOnFlapping = this.createCheckBox("notifyOnFlapping", form.getModelObject());
        mNotifyOnRecovery = this.createCheckBox("notifyOnRecovery", form.getModelObject());
        mNotifyOnDown = this.createCheckBox("notifyOnDown", form.getModelObject());
        mNotifyOnUnreachable = this.createCheckBox("notifyOnUnreachable", form.getModelObject());

        // these notify options are hidden
        mNotifyOnDowntime.setVisible(false);
        mNotifyOnFlapping.setVisible(false);
        mNotifyOnUnreachable.setVisible(false);

        // Each checkbox starts enabled only if notifications were enabled when the form was built.
        form.add(mNotifyOnDowntime.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnRecovery.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnFlapping.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnDown.setEnabled(mNotificationsEnabled.getModelObject()));
        form.add(mNotifyOnUnreachable.setEnabled(mNotificationsEnabled.getModelObject()));
    }

    /**
     * The checkbox's model wraps the given bean in a BooleanConvertModel. The markup id is fixed
     * to the component id, and onUpdate is empty, so a click only pushes the new value into the
     * model by Ajax.
     */
    private AjaxCheckBox createCheckBox(String aModelName, Object mListModel)
    {
        AjaxCheckBox selectedCheckBox = new AjaxCheckBox(aModelName, new BooleanConvertModel(mListModel))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget)
            {

            }
        };
        selectedCheckBox.setMarkupId(aModelName);
        return selectedCheckBox;
    }

    /**
     * update selected hosts properties
     *
     * @param aHostBean         selected hosts
     * @param aMaintenanceBean  modified properties
     * @param aConfigBean       keys of the properties to copy
     */
    final void updateFormBeanToHostList(List<HostBean> aHostBean, HostProperityFormBean aMaintenanceBean, ConfigBean aConfigBean)
    {
        // Only the keys in aConfigBean are copied, so a property whose key is absent stays as it
        // is on each host.
        Set<String> configKeys = aConfigBean.getKeys();

        for (HostBean eleHostBean : aHostBean)
        {
            // Example: a form interval of 5 minutes is written to each host as 300 seconds; other
            // keys are copied unchanged.
            for (String currentKey : configKeys)
            {
                Object obj;
                try
                {
                    // If reading the property throws UnhandledException, an empty string is
                    // written to the host in its place.
                    obj = SSMBeanUtils.getProperty(aMaintenanceBean, currentKey);
                }
                catch (UnhandledException ue)
                {
                    // reset the value
                    obj = "";
                }

                // The form shows minutes; the host stores the seconds the engine counts.
                SSMBeanUtils.setProperty(eleHostBean, currentKey, "notificationInterval".equals(currentKey) ? (Integer) obj * secondMinTrans : obj);
            }
        }
    }

    // Form bean
    public static class HostProperityFormBean implements Serializable
    {
        private static final long serialVersionUID = -7031858243153117376L;

        Integer notificationsEnabled;

        Integer notifyOnDowntime;

        Integer notifyOnFlapping;

        Integer notifyOnRecovery;

        Integer notifyOnUnreachable;

        Integer notifyOnDown;

        Integer notificationInterval;

        public void copyServiceBean(HostBean hostBean)
        {
            this.notificationsEnabled = hostBean.getNotificationsEnabled();

            this.notifyOnDowntime = hostBean.getNotifyOnDowntime();

            this.notifyOnDown = hostBean.getNotifyOnDown();
            this.notifyOnFlapping = hostBean.getNotifyOnFlapping();

            this.notifyOnRecovery = hostBean.getNotifyOnRecovery();
            this.notifyOnUnreachable = hostBean.getNotifyOnUnreachable();

            // Integer division truncates: a stored 90 seconds shows as 1 minute, and if the
            // interval key is saved it goes back as 60 seconds.
            this.notificationInterval = (hostBean.getNotificationInterval() / secondMinTrans);
        }

        public Integer getNotificationsEnabled()
        {
            return notificationsEnabled;
        }

        public void setNotificationsEnabled(Integer notificationsEnabled)
        {
            this.notificationsEnabled = notificationsEnabled;
        }

        public Integer getNotifyOnDowntime()
        {
            return notifyOnDowntime;
        }

        public void setNotifyOnDowntime(Integer notifyOnDowntime)
        {
            this.notifyOnDowntime = notifyOnDowntime;
        }

        public Integer getNotifyOnFlapping()
        {
            return notifyOnFlapping;
        }

        public void setNotifyOnFlapping(Integer notifyOnFlapping)
        {
            this.notifyOnFlapping = notifyOnFlapping;
        }

        public Integer getNotifyOnRecovery()
        {
            return notifyOnRecovery;
        }

        public void setNotifyOnRecovery(Integer notifyOnRecovery)
        {
            this.notifyOnRecovery = notifyOnRecovery;
        }

        public Integer getNotifyOnDown()
        {
            return notifyOnDown;
        }

        public void setNotifyOnDown(Integer notifyOnDown)
        {
            this.notifyOnDown = notifyOnDown;
        }

        public Integer getNotifyOnUnreachable()
        {
            return notifyOnUnreachable;
        }

        public void setNotifyOnUnreachable(Integer notifyOnUnreachable)
        {
            this.notifyOnUnreachable = notifyOnUnreachable;
        }

        public Integer getNotificationInterval()
        {
            return notificationInterval;
        }

        public void setNotificationInterval(Integer notificationInterval)
        {
            this.notificationInterval = notificationInterval;
        }
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent()
    {
        List<Dialog.IDialogNamedCallback> nameCallbacks = new ArrayList<Dialog.IDialogNamedCallback>();

        String sessionId = this.getSession() != null ? this.getSession().getId() : "";

        nameCallbacks.add(new Dialog.IDialogButtonAutoCloseCallback()
        {
            private static final long   serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget)
            {
                saveOrUpdate(aTarget);
            }

            @Override
            public String getButtonName()
            {
                return "button.continue";
            }
        });
        nameCallbacks.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);

        return nameCallbacks;
    }

    // Applies the changed properties to the selected hosts and saves them
    final void saveOrUpdate(AjaxRequestTarget aTarget)
    {
        // Every selected host bean is changed in memory first; only then does the chosen path
        // persist them, with the edited notifySchedulePeriod.
        updateFormBeanToHostList(mHostBeanList, mForm.getModelObject(), mConfigBean);

        if (mSingleSelected)
        {
            updateSingleHost(aTarget, notifySchedulePeriod);
        }
        else
        {
            updateMultiHosts(aTarget, notifySchedulePeriod);
        }
    }

    @Override
    public Form<?> getForm()
    {
        return mForm;
    }

    /**
     * Sends all selected hosts to the DAO in one call. A DAOCheckException is stored as a CRITICAL
     * result keyed by the form bean, and the error message is looked up again by that same key.
     */
    final void updateSingleHost(AjaxRequestTarget aTarget, SchedulePeriod schedulePeriod)
    {
        IExecResultCollector execResultCollector = new ExecResultCollector();

        try
        {
            mHostConfigDao.update(mConfigBean, schedulePeriod, mHostBeanList.toArray(new HostBean[mHostBeanList.size()]));
        }
        catch (DAOCheckException ce)
        {
            ce.printStackTrace();
            execResultCollector.addResult(new ExecResult(mForm.getModelObject(), ExitCodeEnum.CRITICAL, ce.getMessage()));
        }

        if (execResultCollector.getResults().size() > 0)
        {
            String errMsg = "Failed to change host notification properties." + execResultCollector.getResult(mForm.getModelObject()).getMessage();

            // On failure the dialog stays open and the dump message shows the collected result.
            mLayout.openDumpMessage(errMsg, execResultCollector, aTarget);
        }
        else
        {
            // On success the master panel is refreshed: grid and filter if it is a
            // MonitoringBasePanel, otherwise the whole panel is repainted. Then the dialog closes.
            if(mLayout.getMasterPanel() instanceof MonitoringBasePanel) {
                // Update grid
                ((MonitoringBasePanel)mLayout.getMasterPanel()).updateGrid(aTarget);
                // Update filter panel
                ((MonitoringBasePanel)mLayout.getMasterPanel()).updateFilter(aTarget);
            } else {
                aTarget.add(mLayout.getMasterPanel());
            }

            mSelfDialog.close(aTarget);
        }
    }

    final void updateMultiHosts(AjaxRequestTarget aTarget, SchedulePeriod schedulePeriod)
    {
        // The result panel lists the hosts by object id, name and address, and processObj updates
        // one host per call.
        ConcurrentExecResultPanel<HostBean> execPanel = new ConcurrentExecResultPanel<HostBean>(mSelfDialog.getContentId(), mLayout, mSelfDialog, mHostBeanList, Arrays.asList("hostObjectId", "hostName", "address"))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected IPluginState processObj(HostBean aServiceBean)
            {
                try
                {
                    mHostConfigDao.update(mConfigBean, schedulePeriod, aServiceBean);

                    return new PluginStateImpl(ExitCodeEnum.OK, "Updated host '" + aServiceBean.getHostName() + "' successfully.");
                }
                catch (Exception ce)
                {
                    // Any exception becomes a CRITICAL state holding its message, so no failure
                    // escapes processObj.
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getMessage(ce));
                }
            }

            @Override
            protected boolean isPreviousButtonVisible()
            {
                return true;
            }

            @Override
            protected void onClickPreviousButton(AjaxRequestTarget aTarget)
            {
                // Drops the recorded property keys, tears down the dialog, then runs the hook a
                // subclass may override.
                mConfigBean.getKeys().clear();
                mSelfDialog.destroy(aTarget);
                onClickPreviousButtonAfter(aTarget);
            }
        };

        // Falls back to the given English title when the resource key is missing.
        String titleString = this.getString("AbstractCmdPanel.cmd.notificationPeriod.ensure.host", null, "Update Notification Properties of Multiple Hosts");

        // The dialog is destroyed before its size, title and content are replaced, and only then
        // opened again, so the result panel takes over the same dialog.
        mSelfDialog.destroy(aTarget);
        mSelfDialog.setWidth(580);
        mSelfDialog.setTitle(titleString);
        mSelfDialog.setContent(execPanel, aTarget);
        mSelfDialog.setDialogClass("");
        mSelfDialog.setShowCloseButton(true);
        mSelfDialog.open(aTarget);
    }

    /**
     * Empty hook run after the previous button in the multi-host result panel; subclasses may
     * override it.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget)
    {
    }

    /**
     * Copies weekdayList into a new list, so the new period shares no list with its source. A
     * format error is logged and rethrown unchecked.
     */
    private SchedulePeriod buildSchedulePeriod(Date startDate, Date endDate,
                                               TimeRange timeRange, List<WeekdayEnum> weekdayList) {
        List<WeekdayEnum> list = new ArrayList<>();
        weekdayList.forEach(day -> {
            list.add(day);
        });
        try {
            return new SchedulePeriod(startDate, endDate, timeRange, list);
        } catch (SchedulePeriodFormatException e) {
            logger.error("", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Seconds of a minute: copyServiceBean divides by it, updateFormBeanToHostList multiplies by it.
     */
    private static final int secondMinTrans = 60; // the seconds of 1 min
}
