/*
 * Label that shows a Date model as text, in a chosen or fallback zone and pattern. The zone is the
 * one given to the constructor, else the session attribute, else the server default. The pattern
 * is the one given, else DateUtil's default format. A model object that is not a Date, including
 * null, renders as a normal label.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.Session;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;

public class DateLabel extends Label
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * When null, the zone is read from the session on each render.
	 */
	protected TimeZone mDefaultTimeZone = null;
	
	/**
	 * When null, DateUtil's default date-time format is used.
	 */
	protected String mDateFormat = null;

  public DateLabel(String aId)
	{
		super(aId);
	}
	
  public DateLabel(String aId, IModel<Date> aModel, TimeZone aTimeZone, String aDateFormat)
  {
    super(aId, aModel);

    mDefaultTimeZone = aTimeZone;
    mDateFormat = aDateFormat;
  }

  public DateLabel(String aId, IModel<Date> aModel, String aDateFormat)
  {
    this(aId, aModel, null, aDateFormat);
  }

  public DateLabel(String aId, IModel<Date> aModel, TimeZone aTimeZone)
  {
    this(aId, aModel, aTimeZone, null);
  }

  public DateLabel(String aId, IModel<Date> aModel)
  {
    super(aId, aModel);
  }

  public void setDateFormat(String aFormat) 
  {
    mDateFormat = aFormat;
  }

  protected TimeZone getTimeZone()
  {
    // For example, with no constructor zone but a zone stored in the session, that zone is used.
    // With neither, TimeZone.getDefault() is used.
    TimeZone timezone = mDefaultTimeZone == null ? TimeZoneUtils.getTimeZoneAttr(getSession()) : mDefaultTimeZone;
    if (timezone == null) {
      timezone = TimeZone.getDefault();
    }

    return timezone;
  }

  protected String getDateString()
  {
    Date date = (Date) getDefaultModelObject();
    TimeZone timezone = getTimeZone();

    // The pattern overload is used only when a pattern was set by a constructor or setDateFormat.
    return mDateFormat == null ? 
               DateUtil.toDateTimeString(date, getLocale(), timezone) :
               DateUtil.toDateTimeString(date, getLocale(), timezone, mDateFormat);
  }

  protected String getDateStringWithTimeZoneID()
  {
    String dateStr = getDateString();
    // The zone ID goes in parentheses after the date and a space, e.g. "... (UTC)".
    String timeZoneID = StringUtil.apendStrings("(", getTimeZone().getID(), ")");
    return StringUtil.apendStrings(dateStr, " ", timeZoneID);
  }

  @Override
  public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag)
  {
    // instanceof is false for null, so an empty model takes the normal label path.
    if (getDefaultModelObject() instanceof Date) {
      String s = getDateString();
      replaceComponentTagBody(aMarkupStream, aOpenTag, s);
    }
    else {
      super.onComponentTagBody(aMarkupStream, aOpenTag);
    }
  }
}
