package com.velvera.ssm.server.web.policy;

import com.velvera.ssm.common.scheduleperiod.TimeRange;
import com.velvera.ssm.common.scheduleperiod.TimeRangeFormatException;
import com.velvera.ssm.server.web.comp.TimeField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.markup.html.form.FormComponentPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The BetweenTime component allows the user to select certain minutes in a day.
 */
public class BetweenTime extends FormComponentPanel<TimeRange> {

  /**
   * Serial version UID of the class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Logger instance for the class.
   */
  private static Logger logger = LoggerFactory.getLogger(BetweenTime.class);

  private static final String FROM_HOURS = "name.FromHours";
  private static final String FROM_MINUTES = "name.FromMinutes";
  private static final String TO_HOURS = "name.ToHours";
  private static final String TO_MINUTES = "name.ToMinutes";

  private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

  private static Date defaultBegin;
  private static Date defaultEnd;
  static {
    // Make default begin time at 00:00.
    Calendar s = Calendar.getInstance();
    s.set(Calendar.HOUR_OF_DAY, 0);
    s.set(Calendar.MINUTE, 0);
    defaultBegin = s.getTime();

    // Make default end time at 23:59.
    Calendar e = Calendar.getInstance();
    e.set(Calendar.HOUR_OF_DAY, 23);
    e.set(Calendar.MINUTE, 59);
    defaultEnd = e.getTime();
  }

  private TimeRange mTimeRange;

  private Date mBegin;

  private Date mEnd;

  private TimeField mFromTime;

  private TimeField mToTime;

  /**
   * Constructs a BetweenTime.
   * 
   * @param aId the wicket id of this component
   * @param aModel the model (of type TimeRange) of this component
   */
  public BetweenTime(String aId, IModel<TimeRange> aModel) {
    super(aId, aModel);

    setOutputMarkupId(true);

    // Retrieve begin and end date from the model
    mTimeRange = aModel.getObject();
    logger.debug("mTimeRange={}", mTimeRange);
    mBegin = fetchBeginDate();
    mEnd = fetchEndDate();
    logger.debug("mBegin={}", mBegin);
    logger.debug("mEnd={}", mEnd);

    mFromTime = new TimeField("fromTime", new PropertyModel<Date>(this, "begin")) {

      /**
       * serialVersionUID.
       */
      private static final long serialVersionUID = 1L;

      @Override
      protected TimeZone getClientTimeZone() {
        return BetweenTime.this.getBetweenTimeZone();
      }

      @Override
      protected boolean use12HourFormat() {
        return false;
      }

      @Override
      public String getInput() {
        String input = super.getInput();
        return input.substring(input.indexOf(",") + 1);
      }
    };
    mFromTime.getHoursTextField().setLabel(
        new StringResourceModel(FROM_HOURS).setParameters(this));
    mFromTime.getMinutesTextField().setLabel(
        new StringResourceModel(FROM_MINUTES).setParameters(this));

    mToTime = new TimeField("toTime", new PropertyModel<Date>(this, "end")) {

      /**
       * serialVersionUID.
       */
      private static final long serialVersionUID = 1L;

      @Override
      protected TimeZone getClientTimeZone() {
        return BetweenTime.this.getBetweenTimeZone();
      }

      @Override
      protected boolean use12HourFormat() {
        return false;
      }

      @Override
      public String getInput() {
        String input = super.getInput();
        return input.substring(input.indexOf(",") + 1);
      }
    };

    mToTime.getHoursTextField().setLabel(new StringResourceModel(TO_HOURS).setParameters(this));
    mToTime.getMinutesTextField().setLabel(new StringResourceModel(TO_MINUTES).setParameters(this));

    mFromTime.setRequired(true);
    mToTime.setRequired(true);

    add(mFromTime);
    add(mToTime);
  }

  protected TimeZone getBetweenTimeZone() {
    return TimeZone.getDefault();
  }

  /**
   * Returns the begin date.
   * 
   * @return the begin date
   */
  public Date getBegin() {
    return (mBegin == null) ? null : new Date(mBegin.getTime());
  }

  /**
   * Sets the begin date.
   * 
   * @param aBegin - the begin date
   */
  public void setBegin(Date aBegin) {
    mBegin = (aBegin == null) ? null : new Date(aBegin.getTime());
  }

  /**
   * Returns the end date.
   * 
   * @return the end date.
   */
  public Date getEnd() {
    return (mEnd == null) ? null : new Date(mEnd.getTime());
  }

  /**
   * Sets the end date.
   * 
   * @param aEnd - the end date
   */
  public void setEnd(Date aEnd) {
    mEnd = (aEnd == null) ? null : new Date(aEnd.getTime());
  }

  /**
   * Fetches begin date from the model.
   * 
   * @return - the begin date fetched from the model
   */
  private Date fetchBeginDate() {
    if (mTimeRange == null) {
      return null;
    }
    Date begin = null;
    try {
      begin = sdf.parse(mTimeRange.getStartTime());
    } catch (ParseException e) {
      logger.error("", e);
      // Avoid returning null begin.
      return new Date();
    }
    return begin;
  }

  /**
   * Fetches end date from the model.
   * 
   * @return - the end date fetched from the model
   */
  private Date fetchEndDate() {
    if (mTimeRange == null) {
      return null;
    }
    Date begin = null;
    try {
      begin = sdf.parse(mTimeRange.getEndTime());
    } catch (ParseException e) {
      logger.error("", e);
      // Avoid returning null end.
      return new Date();
    }
    return begin;
  }

  public void updateModel() {
    logger.debug("updateModel TimeRange");
    String s = sdf.format(mBegin) + "-" + sdf.format(mEnd);
    try {
      TimeRange timeRang = new TimeRange(s);
      setDefaultModelObject(timeRang);
      mTimeRange = timeRang;
    } catch (TimeRangeFormatException e) {
      logger.error("", e);
    }
  }

  /**
   * Resets the begin and the end time of the component.
   */
  public void reset() {
    mBegin = new Date(defaultBegin.getTime());
    mEnd = new Date(defaultEnd.getTime());
  }

  @Override
  public void validate() {
    super.validate();

    if (isValid()) {
      String start = mFromTime.getInput().trim();
      int startH = Integer.parseInt(start.split(":")[0]);
      int startM = Integer.parseInt(start.split(":")[1]);
      String end = mToTime.getInput().trim();
      int endH = Integer.parseInt(end.split(":")[0]);
      int endM = Integer.parseInt(end.split(":")[1]);
      if (startH > endH || (startH == endH && startM > endM) ||
          (startH == endH && startM == endM)) {
        error(new ValidationError().addKey("Duration"));
      }
    }
  }

}
