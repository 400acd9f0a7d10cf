/*
 * Builds the schedule tab of the scheduled task dialog: a repeat-type dropdown, begin and end
 * dates each switched by a checkbox, a start time and weekday checkboxes, all bound by property
 * models to one ScheduledViewModel held inside the task model. The constructor first puts a
 * default schedule into the task model when none exists, so every field binds to the object that
 * the submit path later reads. Enabled states are recomputed on each render from the repeat type
 * and the checkbox values, and Ajax handlers re-render the dependent fields when those inputs
 * change. It also registers two validators on the caller's form: one that requires a weekday for
 * weekly schedules, and a date-range check over the two date fields.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.AjaxCheckBoxMultipleChoice;
import com.velvera.ssm.server.web.comp.DateField;
import com.velvera.ssm.server.web.comp.DateRangeFormValidator;
import com.velvera.ssm.server.web.comp.TimeField;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the UI form to create or update a scheduled task setting.
 *
 */
public class ScheduledSettingPanel extends AbstractSSMPanel{

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ScheduledSettingPanel.class);
    /**
     * The same object stored in the task model; every component, override and validator below
     * reads or writes it directly.
     */
    private ScheduledViewModel scheduledViewModel;

    /**
     * Wraps all schedule fields; its markup id is output so Ajax can address it.
     */
    private WebMarkupContainer schedule;
    private DateField beginDate;
    private DateField endDate;
    private AjaxCheckBox useEndDate;
    private AjaxCheckBox useBeginDate;
    private AjaxCheckBoxMultipleChoice<String> days;
    /**
     * Weekday codes in Sunday-first order, used as the choices for the days checkboxes, as the
     * default selection, and (suffixed to CLAZZ) as label keys such as
     * "ScheduledSettingPanel.MON".
     */
    private static final List<String> weekDays = Arrays.asList(new String[] {
            "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" });

    /**
     * Resolves to "ScheduledSettingPanel." and prefixes every resource key this panel looks up.
     */
    private static final String CLAZZ = ScheduledSettingPanel.class
            .getSimpleName() + ".";

    private static final String BEGIN_DATE = "beginDate";

    private static final String BEGIN_DATE_KEY = CLAZZ + BEGIN_DATE;

    private static final String END_DATE = "endDate";

    private static final String END_DATE_KEY = CLAZZ + END_DATE;

    private static final String STARTTIME_HOURS = CLAZZ + "hours";

    private static final String STARTTIME_MINUTES = CLAZZ + "minutes";

    /**
     * Instantiates a new scheduled setting panel.
     *
     * @param aId
     *            the a id
     * @param aModel
     *            the a model
     * @param aLayout
     *            the a layout
     * @param form
     *            the form that receives the schedule validators
     */
    public ScheduledSettingPanel(String aId,
            IModel<ScheduledTaskViewModel> aModel, ILayoutPage aLayout, Form<ScheduledTaskViewModel> form) {
        super(aId, aModel, aLayout);
        // Assumes the model object is non-null; only its schedule may be missing.
        this.scheduledViewModel = aModel.getObject().getSchedule();

        logger.debug("scheduledViewModel={}", this.scheduledViewModel);

        // A missing schedule gets defaults: weekly, begin now, end one day later, start time 75
        // seconds after now, and all seven weekdays. Example: opened Monday 10:00:00 gives begin
        // Monday 10:00:00, end Tuesday 10:00:00 and start time 10:01:15.
        if (this.scheduledViewModel == null) {
            final Calendar now = Calendar.getInstance();
            final Calendar next = Calendar.getInstance();
            next.add(Calendar.DATE, 1);

            this.scheduledViewModel = new ScheduledViewModel();
            this.scheduledViewModel
                    .setRepeatOnEnum(RepeatOnEnum.WEEKLY);
            this.scheduledViewModel.setBeginDate(now.getTime());
            this.scheduledViewModel.setEndDate(next.getTime());
            this.scheduledViewModel.setHourMinute(new Date(now.getTimeInMillis() + 75 * 1000));
            this.scheduledViewModel.setDayOfWeek(weekDays);

            // Stores the defaults back so the submit path sees the same object these fields edit;
            // without it the task model would keep a null schedule.
            aModel.getObject().setSchedule(this.scheduledViewModel);
        }

        this.schedule = new WebMarkupContainer("schedule");
        this.schedule.setOutputMarkupId(true);
        add(this.schedule);
        // Shows each repeat option by getName() instead of its default string form.
        final ChoiceRenderer<RepeatOnEnum> renderer = new ChoiceRenderer<RepeatOnEnum>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(RepeatOnEnum object) {
                return object.getName();
            }

        };

        final DropDownChoice<RepeatOnEnum> repeatType = new DropDownChoice<RepeatOnEnum>(
                "repeatType", new PropertyModel<RepeatOnEnum>(
                        this.scheduledViewModel, "repeatOnEnum"), Arrays
                        .asList(RepeatOnEnum.values()));

        repeatType.setChoiceRenderer(renderer);
        // By the time onUpdate runs, the new repeat type is already in the model, so re-rendering
        // these five components makes their isEnabled overrides recompute against it. The fields
        // named here are assigned later in the constructor, but the handler only fires after
        // construction, when they are set.
        repeatType.add(new AjaxFormComponentUpdatingBehavior("change") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                logger.debug("Repeat Type = {}", repeatType.getModelObject());

                target.add(days, useBeginDate, useEndDate, beginDate, endDate);
            }
        });

        this.schedule.add(repeatType);

        // Starts ticked only if a begin date exists; the defaults above set one, so a new setting
        // starts ticked.
        this.useBeginDate = new AjaxCheckBox("useBeginDate", Model.of(this.scheduledViewModel
                .getBeginDate() != null)) {

            private static final long serialVersionUID = 1L;

            @Override
            @SuppressWarnings("unchecked")
            protected void onUpdate(AjaxRequestTarget aTarget) {
                // Unticking clears the begin date; ticking again leaves it null until the user
                // enters one. Either way beginDate is re-rendered so its enabled state follows the
                // box.
                if (Boolean.FALSE.equals(getModelObject())) {
                    scheduledViewModel.setBeginDate(null);
                }
                aTarget.add(beginDate);
            }

            @Override
            public boolean isEnabled() {
                // Disabled only for ONCE; WEEKLY and every other value enable it.
                switch (scheduledViewModel
                        .getRepeatOnEnum()) {
                case ONCE:
                    return false;
                case WEEKLY:
                    return true;
                default:
                    return true;
                }
            }
        };
        this.useBeginDate.setMarkupId("useBeginDate");
        this.schedule.add(this.useBeginDate);

        this.beginDate = new DateField("beginDate",
                new PropertyModel<Date>(this.scheduledViewModel, "beginDate")) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                // For ONCE the date stays editable even though the checkbox is disabled in that
                // mode; otherwise the checkbox decides.
                if (scheduledViewModel.getRepeatOnEnum() == RepeatOnEnum.ONCE) {
                    return true;
                } else {
                    return useBeginDate.getModelObject();
                }
            }

            @Override
            protected TimeZone getClientTimeZone() {
                // Entered dates are read in the time zone TimeZoneUtils supplies, not the server
                // default.
                return TimeZoneUtils.getCurrentTimeZone();
            }
        };
        // The label from key "ScheduledSettingPanel.beginDate" is what Wicket feedback messages
        // use to name this field.
        this.beginDate.getDateTextField().setLabel(
                (IModel<String>) new StringResourceModel(BEGIN_DATE_KEY));
        beginDate.setOutputMarkupId(true);
        // Wicket does not process disabled form components, so this requirement applies only while
        // the field is enabled.
        beginDate.setRequired(true);

        this.schedule.add(beginDate);


        this.useEndDate = new AjaxCheckBox("useEndDate", Model.of(this.scheduledViewModel
                .getEndDate() != null)) {

            private static final long serialVersionUID = 1L;

            @Override
            @SuppressWarnings("unchecked")
            protected void onUpdate(AjaxRequestTarget aTarget) {
                // Same as for the begin date: unticking clears the end date, then endDate is
                // re-rendered.
                if (Boolean.FALSE.equals(getModelObject())) {
                    scheduledViewModel.setEndDate(null);
                }
                aTarget.add(endDate);
            }

            @Override
            public boolean isEnabled() {
                switch (scheduledViewModel
                        .getRepeatOnEnum()) {
                case ONCE:
                    return false;
                case WEEKLY:
                    return true;
                default:
                    return true;
                }
            }
        };

        this.useEndDate.setMarkupId("useEndDate");
        this.schedule.add(this.useEndDate);

        this.endDate = new DateField("endDate",
                new PropertyModel<Date>(this.scheduledViewModel, "endDate")) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                // Editable only for WEEKLY with the box ticked. ONCE and any other repeat value
                // disable it, even though useEndDate stays enabled for values other than ONCE.
                return scheduledViewModel
                        .getRepeatOnEnum() == RepeatOnEnum.WEEKLY
                        && useEndDate.getModelObject();
            }

            @Override
            protected TimeZone getClientTimeZone() {
                return TimeZoneUtils.getCurrentTimeZone();
            }

        };
        this.endDate.getDateTextField().setLabel(
                (IModel<String>) new StringResourceModel(END_DATE_KEY));
        endDate.setOutputMarkupId(true);
        endDate.setRequired(true);

        this.schedule.add(endDate);

        // No isEnabled override, so the start time is always required; hours and minutes get
        // separate labels so a message names the part that failed.
        final TimeField hourMinute = new TimeField("hourMinute",
                new PropertyModel<Date>(this.scheduledViewModel, "hourMinute")) {
            private static final long serialVersionUID = 1L;

            @Override
            protected TextField<Integer> newHoursTextField(final String id,
                        final IModel<Integer> model, final Class<Integer> type) {
                final TextField<Integer> field = super.newHoursTextField(id, model, type);
                field.setLabel((IModel<String>) new StringResourceModel(STARTTIME_HOURS));
                return field;
            }

            @Override
            protected TextField<Integer> newMinutesTextField(final String id,
                        final IModel<Integer> model, final Class<Integer> type) {
                final TextField<Integer> field = super.newMinutesTextField(id, model, type);
                field.setLabel((IModel<String>) new StringResourceModel(STARTTIME_MINUTES));
                return field;
            }

            @Override
            protected boolean use12HourFormat() {
                // Hours are entered on a 24-hour scale.
                return false;
            }

            @Override
            protected TimeZone getClientTimeZone() {
                return TimeZoneUtils.getCurrentTimeZone();
            }
        };

        hourMinute.setRequired(true);

        schedule.add(hourMinute);

        final ChoiceRenderer<String> render = new ChoiceRenderer<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(final String object) {

                // Looks up the label under CLAZZ plus the code and falls back to the raw code, so
                // a missing "ScheduledSettingPanel.SUN" key shows "SUN".
                return new StringResourceModel(CLAZZ + object)
                        .setDefaultValue(object).getString();
            }
        };

        this.days = new AjaxCheckBoxMultipleChoice<String>(
                "days",
                new PropertyModel<List<String>>(this.scheduledViewModel,
                        "dayOfWeek"), weekDays, render) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                // Disabled only for ONCE.
                return !(scheduledViewModel
                        .getRepeatOnEnum() == RepeatOnEnum.ONCE);
            }

        };
        this.days.setOutputMarkupId(true);
        // Appends no markup after each checkbox.
        this.days.setSuffix("");
        this.schedule.add(days);

        form.add(new AbstractFormValidator(){
            private static final long serialVersionUID = 1L;

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                // Listing no dependent components means Wicket does not skip this validator
                // because of errors on other fields.
                return new FormComponent<?>[0];
            }

            @Override
            public void validate(Form<?> aForm) {
                // A weekly schedule needs at least one selected weekday.
                final boolean isWeekly = scheduledViewModel
                        .getRepeatOnEnum() == RepeatOnEnum.WEEKLY;
                // An empty weekday list on a weekly schedule records an error on days, which stops
                // the submit. ONCE and other types skip the check.
                if (isWeekly) {
                    final boolean emptyWeekDays = days.getModelObject().isEmpty();
                    if (emptyWeekDays) {
                        days.error(days.getString("ScheduledSettingPanel.weekday.checkMsg"));
                    }
                }
            }

        });

        form.add(new DateRangeFormValidator(beginDate, endDate));
    }

}
