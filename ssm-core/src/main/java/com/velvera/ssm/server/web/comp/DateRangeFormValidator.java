/*
 * Form-level check that the begin date comes before the end date, measured in minutes; any error
 * is reported on the begin field. Both fields are declared as dependents, so Wicket runs this
 * check only after both have passed their own validation. If either date is empty, the check is
 * skipped.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.DateUtil;

import java.util.Date;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;

public class DateRangeFormValidator extends AbstractFormValidator
{
	private static final long serialVersionUID = 1L;
	
  private  FormComponent<Date> mBegin;
  private  FormComponent<Date> mEnd;


	public DateRangeFormValidator(FormComponent<Date> aBegin, FormComponent<Date> aEnd)
	{
    mBegin = aBegin;
    mEnd = aEnd;
	}
	
	@Override
	public FormComponent<?>[] getDependentFormComponents()
	{
		// Listing both fields makes Wicket skip this validator if either field is invalid.
		return new FormComponent[] {mBegin, mEnd};
	}

	@Override
  public void validate(final Form<?> aForm)
	{
	  //Retrieve the submitted value of the begin field
    final Date beginDate = mBegin.newValidatable().getValue();

	  //Retrieve the submitted value of the end field
    final Date endDate = mEnd.newValidatable().getValue();

    // Both submitted dates must be present for the comparison to run.
    if (beginDate != null & endDate != null) {
      int minutes = DateUtil.subtractionMin(beginDate, endDate);
      // Both zero and a negative minute count raise message.dateBeginLessThanEnd on the begin
      // field, so equal times are rejected too.
      if (minutes <= 0) {
        error(mBegin, "message.dateBeginLessThanEnd");
      }
    }
	}
}
