/*
 * A form component whose model is one Date, edited through date, hour, minute and AM/PM subfields
 * whose PropertyModels point at this panel's own fields. onBeforeRender splits the model date into
 * those fields in the zone from zone(), and convertInput joins the subfields' converted input back
 * into one Date in that same zone. The day moves between the server zone of the date text field
 * and the client zone by copying year, month and day, not the instant. As a result the field shows
 * the day as it falls in the client zone. Hours stay 1 to 12 in 12-hour mode and become 0 to 23
 * only during conversion.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponentPanel;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;

/**
 * Edits a date and time with a date text field ("date"), hour ("hours") and minute ("minutes")
 * fields and, in 12-hour mode, an AM/PM choice ("amOrPmChoice"). The entered values are read in
 * {@link #getClientTimeZone()}. Subclasses can replace or hide the parts through the
 * new...Field factory methods.
 */
public class DateTimeField extends FormComponentPanel<Date> {
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_DATE_PATTERN = "yyyy/MM/dd";

    /** Morning or afternoon of the 12-hour mode. */
    public enum AM_PM {
        AM, PM
    }

    /**
     * These are the backing fields of the subfields' PropertyModels; onBeforeRender refills them
     * from the model date before each render.
     */
    private Date date;
    private Integer hours;
    private Integer minutes;
    /**
     * AM is the default until onBeforeRender sets it from the model hour. A null model leaves it
     * unchanged, unlike date, hours and minutes.
     */
    private AM_PM amOrPm = AM_PM.AM;

    private final String datePattern;

    private final DateTextField dateField;
    private final TextField<Integer> hoursField;
    private final TextField<Integer> minutesField;
    private final DropDownChoice<AM_PM> amOrPmChoice;

    public DateTimeField(String aId) {
        this(aId, null);
    }

    public DateTimeField(String aId, IModel<Date> aModel) {
        this(aId, aModel, DEFAULT_DATE_PATTERN);
    }

    public DateTimeField(String aId, IModel<Date> aModel, String aDatePattern) {
        super(aId, aModel);
        this.datePattern = aDatePattern;
        setType(Date.class);

        // The factory methods are called from this constructor. A subclass override therefore runs
        // before the subclass's own field initialisers.
        dateField = newDateTextField("date", new PropertyModel<Date>(this, "date"));
        add(dateField);
        hoursField = newHoursTextField("hours", new PropertyModel<Integer>(this, "hours"), Integer.class);
        add(hoursField);
        minutesField = newMinutesTextField("minutes", new PropertyModel<Integer>(this, "minutes"), Integer.class);
        add(minutesField);
        amOrPmChoice = new DropDownChoice<AM_PM>("amOrPmChoice", new PropertyModel<AM_PM>(this, "amOrPm"),
                Arrays.asList(AM_PM.values())) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Visibility is re-evaluated on every configure. If a subclass returns false from
                // use12HourFormat, the choice is hidden and convertInput no longer reads it.
                setVisible(use12HourFormat());
            }
        };
        add(amOrPmChoice);
    }

    protected DateTextField newDateTextField(String aId, PropertyModel<Date> aDateFieldModel) {
        return new DateTextField(aId, aDateFieldModel, datePattern);
    }

    protected TextField<Integer> newHoursTextField(String aId, IModel<Integer> aModel, Class<Integer> aType) {
        TextField<Integer> field = new TextField<Integer>(aId, aModel, aType);
        // the range follows the hour mode, which subclasses decide
        field.add(new RangeValidator<Integer>(0, 23) {
            private static final long serialVersionUID = 1L;

            @Override
            public Integer getMinimum() {
                return use12HourFormat() ? 1 : 0;
            }

            @Override
            public Integer getMaximum() {
                return use12HourFormat() ? 12 : 23;
            }
        });
        return field;
    }

    protected TextField<Integer> newMinutesTextField(String aId, IModel<Integer> aModel, Class<Integer> aType) {
        TextField<Integer> field = new TextField<Integer>(aId, aModel, aType);
        // Minutes have the same range in both modes and pass through conversion unchanged.
        field.add(new RangeValidator<Integer>(0, 59));
        return field;
    }

    /** Whether hours run 1 to 12 with an AM/PM choice instead of 0 to 23. */
    protected boolean use12HourFormat() {
        return true;
    }

    /** The time zone entered values are read in; null means the server's default zone. */
    protected TimeZone getClientTimeZone() {
        return null;
    }

    private TimeZone zone() {
        TimeZone tz = getClientTimeZone();
        // convertInput and onBeforeRender both go through this method, so parsing and rendering
        // use the same zone.
        return tz != null ? tz : TimeZone.getDefault();
    }

    public DateTextField getDateTextField() {
        return dateField;
    }

    /** The raw input as "date, hours:minutes" (BetweenTime reads the time after the comma). */
    @Override
    public String getInput() {
        // The subfields' raw text is used, so this works before conversion and validation.
        return dateField.getInput() + ", " + hoursField.getInput() + ":" + minutesField.getInput();
    }

    public TextField<Integer> getHoursTextField() {
        return hoursField;
    }

    public TextField<Integer> getMinutesTextField() {
        return minutesField;
    }

    public DropDownChoice<AM_PM> getAmOrPmChoice() {
        return amOrPmChoice;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date aDate) {
        this.date = aDate;
    }

    public Integer getHours() {
        return hours;
    }

    public void setHours(Integer aHours) {
        this.hours = aHours;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer aMinutes) {
        this.minutes = aMinutes;
    }

    public AM_PM getAmOrPm() {
        return amOrPm;
    }

    public void setAmOrPm(AM_PM aAmOrPm) {
        this.amOrPm = aAmOrPm;
    }

    @Override
    public void convertInput() {
        Date dateInput = dateField.getConvertedInput();
        // Without a date the whole value is null, even when hours or minutes were entered.
        if (dateInput == null) {
            setConvertedInput(null);
            return;
        }
        Integer hoursInput = hoursField.getConvertedInput();
        Integer minutesInput = minutesField.getConvertedInput();
        AM_PM amOrPmInput = amOrPmChoice.getConvertedInput();

        // The date part was parsed in the server zone; its fields are carried into the client zone.
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(dateInput);
        Calendar cal = Calendar.getInstance(zone());
        // clear() zeroes seconds and milliseconds, which are never entered, before only year,
        // month and day are copied. For example, day 5 of month 3, parsed at midnight in the
        // server zone, becomes day 5 at 00:00 in the client zone, whatever the offset between the
        // zones.
        cal.clear();
        cal.set(parsed.get(Calendar.YEAR), parsed.get(Calendar.MONTH), parsed.get(Calendar.DAY_OF_MONTH));

        // An empty hours field counts as 0, and so does an empty minutes field below.
        int h = hoursInput == null ? 0 : hoursInput;
        if (use12HourFormat()) {
            // Working modulo 12 maps 12 AM to hour 0. Then 12 PM gives 0 + 12 = 12 and 3 PM gives
            // 15. A missing AM/PM choice counts as AM.
            h = h % 12;
            if (amOrPmInput == AM_PM.PM) {
                h += 12;
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, minutesInput == null ? 0 : minutesInput);
        setConvertedInput(cal.getTime());
    }

    @Override
    protected void onBeforeRender() {
        Date modelDate = getModelObject();
        if (modelDate == null) {
            // A null model clears these fields so that the subfields render empty.
            date = null;
            hours = null;
            minutes = null;
        } else {
            Calendar cal = Calendar.getInstance(zone());
            cal.setTime(modelDate);
            // This reverses convertInput: the client-zone day is copied to midnight in the server
            // zone, so the date text field shows the client's day.
            Calendar local = Calendar.getInstance();
            local.clear();
            local.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            date = local.getTime();
            int h = cal.get(Calendar.HOUR_OF_DAY);
            if (use12HourFormat()) {
                // Hour 0 shows as 12 AM and hour 12 as 12 PM; for example, hour 15 shows as 3 PM.
                amOrPm = h >= 12 ? AM_PM.PM : AM_PM.AM;
                h = h % 12;
                if (h == 0) {
                    h = 12;
                }
            }
            hours = h;
            minutes = cal.get(Calendar.MINUTE);
        }
        // super is called after the fields are filled, because the children render through their
        // PropertyModels during this call.
        super.onBeforeRender();
    }
}
