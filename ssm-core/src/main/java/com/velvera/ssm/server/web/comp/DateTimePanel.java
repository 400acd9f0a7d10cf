/*
 * Provides a time-range picker. The user either chooses a relative period from a drop-down or,
 * while the choice is _userDefinded, types a begin and end date and time. Both DateTimeFields are
 * bound through PropertyModels to this panel's beginDate and endDate properties, whose getters
 * recompute the range from the selected option on every read. A drop-down change over Ajax stores
 * the new period, repaints both fields and then calls every registered OnUpdateBehavior. On first
 * render a DateRangeFormValidator is attached to the enclosing form.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.EnumChoiceRenderer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimePanel extends Panel {
	
	/**
	 * Inline style given to the hours and minutes inputs of both fields to keep them narrow.
	 */
	private static final String WIDTH_1_5EM = "width:1.5em;";

	private static final String STYLE = "style";

	private static Logger logger = LoggerFactory.getLogger(DateTimePanel.class);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Resource keys used as the labels of the date, hours and minutes sub-fields of each
	 * DateTimeField.
	 */
	private static final String START_DATE_DATE = "name.StartDateDate";
	private static final String END_DATE_DATE = "name.EndDateDate";
	private static final String START_DATE_HOURS = "name.StartDateHours";
    private static final String END_DATE_HOURS = "name.EndDateHours";
    private static final String START_DATE_MINUTES = "name.StartDateMinutes";
    private static final String END_DATE_MINUTES = "name.EndDateMinutes";
    
    /**
     * Stored range. It is returned unchanged only while the option is _userDefinded; for any other
     * option the getters overwrite it with a freshly computed period.
     */
    private Date mBeginDate = new Date();
	private Date mEndDate = new Date();

    /**
     * Selected period, bound to the drop-down through the "lastTimeOption" property; the
     * overridden isEnabled methods of both fields also read it.
     */
    private LastTimeEnum mLastTimeOption = LastTimeEnum._userDefinded;
    /**
     * Both flags are read only inside the constructor, where they decide whether lastTimeDiv is
     * visible and whether it gets display:inline.
     */
    private boolean mShowLastTime = true;
    private boolean mLastTimeBlock = false;

    private DateTimeField beginDateField;
    private DateTimeField endDateField;
    
    /**
     * Zone set by setTimezone; while it is null, getTimezone falls back to the session zone.
     */
    protected TimeZone mDefaultTimeZone = null;
    
    /**
     * Callbacks run in registration order after each Ajax change of the drop-down.
     */
    private List<OnUpdateBehavior> updateBehaviorList = new ArrayList<OnUpdateBehavior>();
	
	public DateTimePanel(String aId) {
		this(aId, LastTimeEnum._userDefinded);
	}

	public DateTimePanel(String aId, LastTimeEnum aLastTimeEnum) {
		this(aId, aLastTimeEnum, true);	
	}

	public DateTimePanel(String aId, LastTimeEnum aLastTimeEnum, boolean showUserDefined) {
		super(aId);
		logger.debug("showUserDefined = {}", showUserDefined);

	    // For _userDefinded this returns the current mBeginDate and mEndDate, both created when
	    // the panel was constructed, so the initial user-defined range starts and ends at about
	    // the same moment.
	    Date[] dates = this.getLastDatePeriod(aLastTimeEnum);
	    this.setBeginDate(dates[0]);
	    this.setEndDate(dates[1]);
	    this.setLastTimeOption(aLastTimeEnum);

	    // Reads and writes go through getBeginDate and setBeginDate. The overrides use the
	    // yyyy/MM/dd pattern, 24-hour time and the panel's zone, and enable the field only for
	    // _userDefinded so that a preset period cannot be edited by hand.
	    this.beginDateField = new DateTimeField("beginDate", new PropertyModel<Date>(this, "beginDate")) {
            private static final long serialVersionUID = -1449651868285613829L;
            @Override
            protected TimeZone getClientTimeZone() {
                return getTimezone();
            }

            @Override
            protected DateTextField newDateTextField(String id,
                    PropertyModel<Date> dateFieldModel) {
                return new DateTextField(id, dateFieldModel, "yyyy/MM/dd");
            }

            @Override
            protected boolean use12HourFormat() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return mLastTimeOption == LastTimeEnum._userDefinded;
            }

	    };
	    // The markup id lets the Ajax handler repaint this field with target.add.
	    this.beginDateField.setOutputMarkupId(true);
	    this.beginDateField.setRequired(true);
	    // With showUserDefined false, both fields are hidden and _userDefinded is also dropped
	    // from the choices below.
	    this.beginDateField.setVisible(showUserDefined);
	    this.beginDateField.getHoursTextField().add(new AttributeModifier(STYLE, WIDTH_1_5EM));
	    this.beginDateField.getMinutesTextField().add(new AttributeModifier(STYLE, WIDTH_1_5EM));
	    this.beginDateField.getDateTextField().setLabel(
	            new StringResourceModel(START_DATE_DATE).setParameters(this));
	    this.beginDateField.getHoursTextField().setLabel(
                new StringResourceModel(START_DATE_HOURS).setParameters(this));
	    this.beginDateField.getMinutesTextField().setLabel(
                new StringResourceModel(START_DATE_MINUTES).setParameters(this));

	    // Same setup as the begin field, bound to the endDate property.
	    this.endDateField = new DateTimeField("endDate", new PropertyModel<Date>(this, "endDate")) {
            private static final long serialVersionUID = -540012336226054985L;

			@Override
            protected DateTextField newDateTextField(String id,
                    PropertyModel<Date> dateFieldModel) {
                return new DateTextField(id, dateFieldModel, "yyyy/MM/dd");
            }

            @Override
            protected boolean use12HourFormat() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return mLastTimeOption == LastTimeEnum._userDefinded;
            }

            @Override
            protected TimeZone getClientTimeZone() {
                return getTimezone();
            }

	    };
	    this.endDateField.setOutputMarkupId(true);
	    this.endDateField.setRequired(true);
	    this.endDateField.setVisible(showUserDefined);
	    this.endDateField.getHoursTextField().add(new AttributeModifier(STYLE, WIDTH_1_5EM));
	    this.endDateField.getMinutesTextField().add(new AttributeModifier(STYLE, WIDTH_1_5EM));
	    this.endDateField.getDateTextField().setLabel(
	            new StringResourceModel(END_DATE_DATE).setParameters(this));	    
	    this.endDateField.getHoursTextField().setLabel(
                new StringResourceModel(END_DATE_HOURS).setParameters(this));
	    this.endDateField.getMinutesTextField().setLabel(
                new StringResourceModel(END_DATE_MINUTES).setParameters(this));
	    
	    // Choices follow enum declaration order; for example, with showUserDefined false the list
	    // starts at _10Minutes.
	    List<LastTimeEnum> lastTimeList = Arrays.stream(LastTimeEnum.values())
	            .filter(e -> showUserDefined || !e.equals(LastTimeEnum._userDefinded))
	            .collect(Collectors.toList());
	    
	    DropDownChoice<LastTimeEnum> lastTimeDropDownChoice = new DropDownChoice<LastTimeEnum>(
	            "historyLastTime", new PropertyModel<LastTimeEnum>(this,
	                    "lastTimeOption"), lastTimeList);
	    // The Ajax behavior has already pushed the choice into lastTimeOption when onUpdate runs.
	    // updateStatus stores the period first, so the repainted fields show the new dates and
	    // enabled state before listeners run.
	    lastTimeDropDownChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
			private static final long serialVersionUID = -4290748513776114497L;

			@Override
	        protected void onUpdate(AjaxRequestTarget target) {
	            LastTimeEnum lastTime = lastTimeDropDownChoice.getModelObject();
	            updateStatus(lastTime);
	            target.add(beginDateField);
	            target.add(endDateField);
	            DateTimePanel.this.onUpdate(target);
	        }
	    });

	    // Display text for each constant is looked up through this panel's resources.
	    lastTimeDropDownChoice.setChoiceRenderer(new EnumChoiceRenderer<LastTimeEnum>(this));
	    // No empty entry is offered once a value is selected.
	    lastTimeDropDownChoice.setNullValid(false);

	    WebMarkupContainer lastTimeDiv = new WebMarkupContainer("lastTimeDiv");
	    lastTimeDiv.add(lastTimeDropDownChoice);
	    if (!mShowLastTime) {
	    	lastTimeDiv.setVisible(false);
	    }
	    // Unless block layout is requested, the div is styled inline so the drop-down sits on the
	    // same line as the date fields.
	    if (!mLastTimeBlock) {
	        lastTimeDiv.add(new AttributeModifier("style", "display:inline"));
	    }
	    add(lastTimeDiv);
		add(beginDateField);
		add(endDateField);
	}
	
    /**
     * Gives each registered behavior the same target, so each can add its own components to the
     * Ajax response.
     */
    private void onUpdate(AjaxRequestTarget target) {
        for (OnUpdateBehavior behavior : updateBehaviorList) {
            behavior.OnUpdate(target);
        }
    }

	/**
	 * Selectable periods, each carrying a resource key string exposed by getKey.
	 */
	static public enum LastTimeEnum {
		_userDefinded("user.define"),
		_10Minutes("last.10.minutes"),
		_30Minutes("last.30.minutes"),
		_1hour("last.1.hour"),
		_2hours("last.2.hours"),
		_6hours("last.6.hours"),
		_12hours("last.12.hours"),
		_today("today"),
		_24hours("last.24.hours"),
		_yesterday("yesterday"),
		_thisWeek("this.week"),
		_7days("last.7.days"),
		_lastWeek("last.week"),
		_thisMonth("this.month"),
		_31days("last.31.days"),
		_lastMonth("last.month"),
		_year("this.year"),
		_lastYear("last.year");

		private String mKey;
		LastTimeEnum(String aKey) {
			this.mKey = aKey;
		}
		
		public String getKey() {
			return this.mKey;
		}
	}

	/**
	 * Returns {begin, end}. Both calendars start at the current instant in the panel's zone; end
	 * stays at now unless a case moves it, while begin is shifted back or truncated. _userDefinded
	 * returns the stored Date objects themselves, not copies. Example: _1hour read at 14:20 gives
	 * 13:20 to 14:20.
	 */
	public Date[] getLastDatePeriod(LastTimeEnum aTimePeriodType) {
	    TimeZone timezone = getTimezone();
		Calendar beginCalendar = Calendar.getInstance(timezone);
		Calendar endCalendar = Calendar.getInstance(timezone);

		// Calendar numbers DAY_OF_WEEK from SUNDAY=1 to SATURDAY=7, so the weeks computed here
		// start on Sunday.
		int day_of_week = 1; // 1:SUNDAY in Calendar
		switch (aTimePeriodType) {

		case _userDefinded:
			return new Date[] { mBeginDate, mEndDate };
		case _10Minutes:
			beginCalendar.add(Calendar.MINUTE, -10);
			break;
		case _30Minutes:
			beginCalendar.add(Calendar.MINUTE, -30);
			break;
		case _1hour:
			beginCalendar.add(Calendar.HOUR_OF_DAY, -1);
			break;
		case _2hours:
			beginCalendar.add(Calendar.HOUR_OF_DAY, -2);
			break;
		case _6hours:
			beginCalendar.add(Calendar.HOUR_OF_DAY, -6);
			break;
		case _12hours:
			beginCalendar.add(Calendar.HOUR_OF_DAY, -12);
			break;
		// Begin is truncated to midnight today; end stays at now.
		case _today:
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH),
						beginCalendar.get(Calendar.DAY_OF_MONTH), // The day of month
						0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			break;
		case _24hours:
			beginCalendar.add(Calendar.DAY_OF_MONTH, -1);
			break;
		// Begin moves back one day and end stays on today, then both are truncated to midnight, so
		// the range covers exactly the previous calendar day.
		case _yesterday:
			beginCalendar.add(Calendar.DAY_OF_MONTH, -1);
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH),
						beginCalendar.get(Calendar.DAY_OF_MONTH), // The day of
																	// month
						0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);

			endCalendar.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH), endCalendar
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			break;
		// Moving back day_of_week-1 days reaches Sunday: on a Wednesday (4) begin goes back 3 days
		// to Sunday 00:00, and end is now.
		case _thisWeek:
			day_of_week = beginCalendar.get(Calendar.DAY_OF_WEEK);
			beginCalendar.add(Calendar.DAY_OF_MONTH, -1 * day_of_week + 1);
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH),
						beginCalendar.get(Calendar.DAY_OF_MONTH), // The day of
																	// month
						0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			break;
		case _7days:
			beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
			break;
		// On a Wednesday (4), begin goes back 4+6=10 days to the previous Sunday 00:00, and end
		// goes back 3 days to this Sunday 00:00, giving seven whole days.
		case _lastWeek:
			day_of_week = beginCalendar.get(Calendar.DAY_OF_WEEK);
			beginCalendar.add(Calendar.DAY_OF_MONTH, -1 * day_of_week - 6);
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH),
						beginCalendar.get(Calendar.DAY_OF_MONTH), // The day of
																	// month
						0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);

			endCalendar.add(Calendar.DAY_OF_MONTH, -1 * day_of_week + 1);
			endCalendar.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH), endCalendar
							.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			break;
		// Day 1 of the current month at 00:00 until now.
		case _thisMonth:
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH), 1, // The first of month
							0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			break;
		case _31days:
			beginCalendar.add(Calendar.DAY_OF_MONTH, -31);
			break;
		// Begin moves back one month, rolling into the previous year's December when run in
		// January, and is then set to day 1. End is day 1 of the current month. For example,
		// mid-March gives 1 Feb 00:00 to 1 Mar 00:00.
		case _lastMonth:
			beginCalendar.add(Calendar.MONTH, -1);
			beginCalendar.set(beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH), 1, // The first of month
					0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			endCalendar.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH), 1, // The first of month
					0, 0, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			break;
		// Month index 0 is January, so begin is 1 January 00:00 of the current year.
		case _year:
			beginCalendar.set(beginCalendar.get(Calendar.YEAR), 0, 1, // The
					// first of
					// month
					0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			break;
		// From 1 January of the previous year to 1 January of the current year, both at 00:00.
		case _lastYear:
			beginCalendar.add(Calendar.YEAR, -1);
			beginCalendar.set(beginCalendar.get(Calendar.YEAR), 0, 1, // The
					// first of
					// month
					0, 0, 0);
			beginCalendar.set(Calendar.MILLISECOND, 0);
			endCalendar.set(endCalendar.get(Calendar.YEAR), 0, 1, // The first
					// of month
					0, 0, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			break;
		default:
			;
		}
		return new Date[] { beginCalendar.getTime(), endCalendar.getTime() };
	}

	/**
	 * Recomputes from the selected option and overwrites mBeginDate before returning a copy. For
	 * _userDefinded the recomputation yields mBeginDate itself, so hand-entered values survive.
	 */
	public Date getBeginDate() {
		mBeginDate = this.getLastDatePeriod(this.mLastTimeOption)[0];
		return (mBeginDate == null) ? null : new Date(mBeginDate.getTime());
	}

	/**
	 * Stores a copy, so later changes to the caller's Date do not reach the panel; null is kept as
	 * null.
	 */
	public void setBeginDate(Date aBeginDate) {
		this.mBeginDate = (aBeginDate == null) ? null : (new Date(aBeginDate
				.getTime()));
	}

	public Date getEndDate() {
		mEndDate = this.getLastDatePeriod(this.mLastTimeOption)[1];
		return (mEndDate == null) ? null : new Date(mEndDate.getTime());
	}

	public void setEndDate(Date aEndDate) {
		this.mEndDate = (aEndDate == null) ? null : (new Date(aEndDate
				.getTime()));
	}

	public boolean isShowLastTime() {
		return this.mShowLastTime;
	}

	public void setShowLastTime(boolean aIsShowLastTime) {
		this.mShowLastTime = aIsShowLastTime;
	}

	public boolean isLastTimeBlock() {
		return this.mLastTimeBlock;
	}

	public void setLastTimeBlock(boolean aIsLastTimeBlock) {
		this.mLastTimeBlock = aIsLastTimeBlock;
	}

    public DateTimeField getBeginDateField() {
        return this.beginDateField;
    }

	public DateTimeField getEndDateField() {
		return this.endDateField;
	}

    public LastTimeEnum getLastTimeOption() {
		return this.mLastTimeOption;
	}

	public void setLastTimeOption(LastTimeEnum lastTimeEnum) {
		this.mLastTimeOption = lastTimeEnum;
	}
	
	/**
	 * A zone set through setTimezone wins; otherwise the session's zone is read through
	 * TimeZoneUtils.
	 */
	private TimeZone getTimezone() {
	    return (mDefaultTimeZone == null) ? TimeZoneUtils.getTimeZoneAttr(this.getSession()) : mDefaultTimeZone;
	}
	
	public void setTimezone(TimeZone timeZone) {
	    mDefaultTimeZone = timeZone;
	}

    /**
     * Null and _userDefinded are ignored, so switching back to user-defined keeps whatever range
     * was stored last.
     */
    private void updateStatus(LastTimeEnum lastTime) {
        if (lastTime == null || lastTime == LastTimeEnum._userDefinded) {
            return;
        }

        Date[] period = this.getLastDatePeriod(lastTime);
        this.setBeginDate(period[0]);
        this.setEndDate(period[1]);
    }

    /**
     * Set once the validator is in place, so repeated renders do not add it again.
     */
    private boolean mRangeValidatorAdded = false;

    @Override
    protected void onBeforeRender() {
        // The panel must sit inside a Form by render time. The range validator is attached to that
        // form on the first render.
        Form<?> form = this.beginDateField.getForm();
        // onBeforeRender runs on every render, so this flag keeps the form to one
        // DateRangeFormValidator for this panel.
        if (!mRangeValidatorAdded) {
            form.add(new DateRangeFormValidator(beginDateField, endDateField));
            mRangeValidatorAdded = true;
        }
        super.onBeforeRender();
    }

    /**
     * Behaviors cannot be removed, and adding the same one twice makes it run twice.
     */
    public void addOnUpdateBehavior(OnUpdateBehavior behavior) {
        this.updateBehaviorList.add(behavior);
    }
    
    /**
     * A non-static inner class, so instances must be created through a DateTimePanel instance and
     * are serialized together with it.
     */
    public abstract class OnUpdateBehavior implements Serializable {
        private static final long serialVersionUID = -8439458225130749033L;
        
        public abstract void OnUpdate(AjaxRequestTarget target);
    }
}
