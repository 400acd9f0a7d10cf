/*
 * A date label for license expiry: it shows the formatted date when the year is 2020 or earlier
 * and "Unlimited" for later years. When the model holds no Date it defers to DateLabel.
 */
package com.velvera.ssm.server.web.comp;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.IModel;

//a dedicated implementation for license show date
public class LicenseDateLabel extends DateLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param aModel - model to retrieve the date to display
	 * @param aTimeZone - display's time zone
	 */
	public LicenseDateLabel(String aId, IModel<Date> aModel, TimeZone aTimeZone) {
		super(aId, aModel, aTimeZone);
	}

	public LicenseDateLabel(String aId, IModel<Date> aModel) {
		super(aId, aModel);
	}
	
	@Override
	public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag) {
		if (getDefaultModelObject() instanceof Date) {
			Date date = (Date)getDefaultModelObject() ;
			// The year is read through a Calendar in the JVM default time zone, not the display
			// zone; a date whose year is 2021 there renders as "Unlimited".
			Calendar c = Calendar.getInstance();
			c.clear();
			c.setTime(date);
			String lableStr = "";
			if ( c.get(Calendar.YEAR) <= 2020 )
				lableStr = getDateStringWithTimeZoneID() ;
			else {
				lableStr = "Unlimited" ;
			}
			replaceComponentTagBody(aMarkupStream, aOpenTag, lableStr);
		}
		else
			super.onComponentTagBody(aMarkupStream, aOpenTag) ;
	}
}
