/*
 * Wicket panel that lets the user pick a look-back window and a refresh interval for timed views.
 * A drop-down bound to the panel's own periodOption property offers preset windows and a manual
 * one. An Ajax change handler shows or hides the container holding the minute field, which only
 * the manual choice uses. Two text fields bind through property models to minutePeriod and
 * refreshInterval; both are required and at least 1. Callers read the window through getBeginDate
 * and getEndDate, which compute it from the clock at each call instead of storing it.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimePeriodPanel extends Panel
{
    private static Logger logger = LoggerFactory.getLogger(TimePeriodPanel.class);

    private static final long serialVersionUID = 1L;
    /**
     * Starts at one hour, but every constructor overwrites it through setPeriodOption.
     */
    private PeriodEnum mPeriodOption = PeriodEnum._1Hour;
    private Integer mMinutePeriod = 10;
    /**
     * The 60 here is always replaced by the constructor; the one- and two-argument constructors
     * pass 10.
     */
    private Integer mRefreshInterval = 60;

    /**
     * Kept as a field so the Ajax handler, which is built before this is assigned, can reach it
     * when a change event arrives later.
     */
    private TextField<Integer> mcMinutePeriodField;

    public TimePeriodPanel(String aId)
    {
        // Defaults: a one-hour window, a refresh interval of 10 and no panel model.
        this(aId, null, PeriodEnum._1Hour, 10);
    }

    public TimePeriodPanel(String aId, PeriodEnum aPeriodEnum)
    {
        this(aId, null, aPeriodEnum, 10);
    }

    public TimePeriodPanel(String aId, PeriodEnum aPeriodEnum, Integer aRefreshInterval)
    {
        this(aId, null, aPeriodEnum, aRefreshInterval);
    }

    public TimePeriodPanel(String aId, IModel<Object> aModel, PeriodEnum aPeriodEnum, Integer aRefreshInterval)
    {
        super(aId, aModel);
        Date[] dates = getPeriod(aPeriodEnum);
        logger.debug("dates={}", (Object) dates);
        setRefreshInterval(aRefreshInterval);
        setPeriodOption(aPeriodEnum);

        final List<PeriodEnum> periodList = Arrays.asList(PeriodEnum.values());
        final WebMarkupContainer manualDiv = new WebMarkupContainer("manualDiv");
        manualDiv.setOutputMarkupId(true);
        // The property model reads and writes through getPeriodOption and setPeriodOption, so a
        // selection lands in mPeriodOption when the component updates its model.
        final DropDownChoice<PeriodEnum> displayPeriodDropDownChoice = new DropDownChoice<PeriodEnum>("timePeriod", new PropertyModel<PeriodEnum>(this, "periodOption"), periodList);
        displayPeriodDropDownChoice.add(new AjaxFormComponentUpdatingBehavior("change")
        {
            private static final long serialVersionUID = -4290748513776114497L;

            @Override
            protected void onUpdate(AjaxRequestTarget aTarget)
            {
                // The Ajax behavior has already pushed the new choice into the model, so this
                // reads the fresh selection.
                PeriodEnum periodEnum = displayPeriodDropDownChoice.getModelObject();
                if (periodEnum != null)
                {
                    if (periodEnum == PeriodEnum._manual)
                    {
                        mcMinutePeriodField.setVisible(true);
                        // Only the manual option uses a minute count; the whole div is repainted,
                        // which is why it outputs its markup id.
                        manualDiv.add(new AttributeModifier("style", "display:inline;margin-right: 1em"));
                    }
                    else
                    {
                        mcMinutePeriodField.setVisible(false);
                        manualDiv.add(new AttributeModifier("style", "display:none;margin-right: 1em"));
                    }
                }
                // Repainting the container depends on setOutputMarkupId(true) above.
                aTarget.add(manualDiv);
            }
        });
        // The key is the display source and the index string is the posted option id; for example,
        // _1Hour is shown as the localized text for period.1.hour and posted as 2.
        displayPeriodDropDownChoice.setChoiceRenderer(new ChoiceRenderer<PeriodEnum>("key", "index")
        {
            private static final long serialVersionUID = 1784098287707923175L;

            @Override
            public Object getDisplayValue(PeriodEnum aObject)
            {
                String label = super.getDisplayValue(aObject).toString();
                // The key is looked up as a resource string relative to this panel, so the labels
                // come from its resource files.
                return getLocalizer().getString(label, TimePeriodPanel.this);
            }
        });
        // No empty choice is offered, so a posted selection is always one of the constants.
        displayPeriodDropDownChoice.setNullValid(false);

        mcMinutePeriodField = new TextField<Integer>("minutePeriod", new PropertyModel<Integer>(this, "minutePeriod"));
        // The manual window must be present and at least 1 minute.
        mcMinutePeriodField.add(new RangeValidator<Integer>(1, Integer.MAX_VALUE));
        mcMinutePeriodField.setRequired(true);
        mcMinutePeriodField.setLabel(new StringResourceModel("time.minutes.period"));

        manualDiv.add(mcMinutePeriodField);
        // At first render, CSS hides the manual container unless the starting option is manual;
        // the minute field itself stays visible until the first change event.
        if (getPeriodOption() != PeriodEnum._manual)
        {
            manualDiv.add(new AttributeModifier("style", "display:none;margin-right: 1em"));
        }
        // Has the same constraints as the minute field: required and at least 1.
        TextField<Integer> refreshIntervalField = new TextField<Integer>("refreshInterval", new PropertyModel<Integer>(this, "refreshInterval"));
        refreshIntervalField.setLabel(new StringResourceModel("time.refresh.interval"));
        refreshIntervalField.add(new RangeValidator<Integer>(1, Integer.MAX_VALUE));
        refreshIntervalField.setRequired(true);

        add(displayPeriodDropDownChoice);
        add(manualDiv);
        add(refreshIntervalField);

    }

    /**
     * Returns {begin, end}, where end is now and begin is now minus the chosen span. For example,
     * _2Hour at 14:00 gives 12:00 to 14:00, and _manual with mMinutePeriod 10 gives 13:50 to
     * 14:00. A null option fails in the switch, and _manual needs a non-null minute count to
     * unbox.
     */
    private Date[] getPeriod(PeriodEnum aTimePeriodType)
    {
        Calendar _beginCalendar = Calendar.getInstance();
        Calendar _endCalendar = Calendar.getInstance();
        switch (aTimePeriodType)
        {
            case _manual:
                _beginCalendar.add(Calendar.MINUTE, -mMinutePeriod);
                break;
            case _30Minutes:
                _beginCalendar.add(Calendar.MINUTE, -30);
                break;
            case _1Hour:
                _beginCalendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case _2Hour:
                _beginCalendar.add(Calendar.HOUR_OF_DAY, -2);
                break;
            case _4Hour:
                _beginCalendar.add(Calendar.HOUR_OF_DAY, -4);
                break;
            case _8Hour:
                _beginCalendar.add(Calendar.HOUR_OF_DAY, -8);
                break;
            case _16Hours:
                _beginCalendar.add(Calendar.HOUR_OF_DAY, -16);
                break;
            case _1Day:
                // Calendar.DATE steps whole calendar days, so the span follows the local calendar
                // rather than a fixed 24 hours.
                _beginCalendar.add(Calendar.DATE, -1);
                break;
            case _2Days:
                _beginCalendar.add(Calendar.DATE, -2);
                break;
            case _4Days:
                _beginCalendar.add(Calendar.DATE, -4);
                break;
            case _1Week:
                _beginCalendar.add(Calendar.DATE, -7);
                break;
            // Every current constant has a case; an unmatched one would leave begin equal to end.
            default:
                break;
        }

        return new Date[] { _beginCalendar.getTime(), _endCalendar.getTime() };
    }

    public Date getBeginDate()
    {
        // Recomputed from the clock on each call, so two calls return different begin times.
        Date[] dates = getPeriod(mPeriodOption);
        return dates[0];
    }

    public Date getEndDate()
    {
        // Taken separately from getBeginDate, so the begin and end may differ from the exact span
        // by a few milliseconds.
        return new Date();
    }

    public Integer getMinutePeriod()
    {
        return mMinutePeriod;
    }

    public void setMinutePeriod(Integer aMinutePeriod)
    {
        this.mMinutePeriod = aMinutePeriod;
    }

    public Integer getRefreshInterval()
    {
        return mRefreshInterval;
    }

    public void setRefreshInterval(Integer aRefreshInterval)
    {
        this.mRefreshInterval = aRefreshInterval;
    }

    public PeriodEnum getPeriodOption()
    {
        return mPeriodOption;
    }

    public void setPeriodOption(PeriodEnum periodEnum)
    {
        this.mPeriodOption = periodEnum;
    }

    /**
     * key is both the resource key and the display source; index is the option id the drop-down
     * posts, and it must stay unique so that a posted id maps back to one constant.
     */
    public enum PeriodEnum
    {
        _manual("period.manual", "0"),
        _30Minutes("period.30.minutes", "1"),
        _1Hour("period.1.hour", "2"),
        _2Hour("period.2.hours", "3"),
        _4Hour("period.4.hours", "4"),
        _8Hour("period.8.hours", "5"),
        _16Hours("period.16.hours", "6"),
        _1Day("period.1.day", "7"),
        _2Days("period.2.days", "8"),
        _4Days("period.4.days", "9"),
        _1Week("period.1.week", "10");

        PeriodEnum(String aKey, String aIndex)
        {
            mKey = aKey;
            mIndex = aIndex;
        }

        private String mKey;
        private String mIndex;

        public String getKey()
        {
            return mKey;
        }

        public String getIndex()
        {
            return mIndex;
        }
    }

}
