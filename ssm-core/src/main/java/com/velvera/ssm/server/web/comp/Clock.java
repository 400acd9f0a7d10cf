/*
 * Label that shows the current time as year-month-day hour:minute:second, followed by the time
 * zone ID in parentheses. Its model creates a new Date on every read, so each render shows the
 * time at which it was rendered. The zone is taken from the session attribute, or from the server
 * default when the session holds none.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.Session;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.Model;

public class Clock extends Label
{
  private static final long serialVersionUID = 1L;
  private static String mDateFormat = "yyyy-MM-dd HH:mm:ss";

  public Clock(String aId) 
  {
    // This model keeps no value: getObject builds a fresh Date on each call.
    super(aId, new Model<Date>() {
      private static final long serialVersionUID = 1L;

      @Override
      public Date getObject() {
        return new Date();
      }
    });
  }

  @Override
  public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag) {
    if (getDefaultModelObject() instanceof Date) {
      Date now = (Date) getDefaultModelObject();

      TimeZone clientTimeZone = TimeZoneUtils.getTimeZoneAttr(getSession());
      // If the session has no zone stored, the server's default zone is used.
      if (clientTimeZone == null) {
        clientTimeZone = TimeZone.getDefault();
      }

      // Formats with the component's locale and the chosen zone. The result reads as the date, a
      // space, the time, then " (" plus the zone ID plus ")".
      DateFormat df = new SimpleDateFormat(mDateFormat, getLocale());
      df.setTimeZone(clientTimeZone);

      String lableStr = StringUtil.apendStrings(df.format(now), " (", clientTimeZone.getID(), ")");
      replaceComponentTagBody(aMarkupStream, aOpenTag, lableStr);
    } else {
      // Any model object that is not a Date falls back to normal label rendering.
      super.onComponentTagBody(aMarkupStream, aOpenTag);
    }
  }
}
