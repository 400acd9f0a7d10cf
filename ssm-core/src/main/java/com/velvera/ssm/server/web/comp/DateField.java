/*
 * Date-only form field built on DateTimeField. The hour and minute fields are still created but
 * hidden, the clock is 24-hour, and the zone is the server default rather than the client's. The
 * default pattern is year/month/day.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;

public class DateField extends DateTimeField 
{
  private static final long serialVersionUID = 1L;

  public DateField(String aId, IModel<Date> aModel) 
  {
    this(aId, aModel, "yyyy/MM/dd");
  }

  public DateField(String aId, IModel<Date> aModel, String datePattern) 
  {
    super(aId, aModel, datePattern);
  }

  @Override
  protected TextField<Integer> newHoursTextField(String id, IModel<Integer> model, Class<Integer> type) 
  {
    final TextField<Integer> field = super.newHoursTextField(id, model, type);
    // The field is hidden rather than left out, so the parent still has the component it expects.
    field.setVisible(false);
    return field;
  }

  @Override
  protected TextField<Integer> newMinutesTextField(String id, IModel<Integer> model, Class<Integer> type) 
  {
    final TextField<Integer> field = super.newMinutesTextField(id, model, type);
    field.setVisible(false);
    return field;
  }

  @Override
  protected boolean use12HourFormat() 
  {
    // With 24-hour mode on, the parent shows no AM/PM choice.
    return false;
  }

  @Override
  protected TimeZone getClientTimeZone() 
  {
    // The server's zone is used, so a picked date is read in server time, not browser time.
    return TimeZone.getDefault();
  }
}
