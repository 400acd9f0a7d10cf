/*
 * Shows a commit date taken from an SVN keyword string. Its model strips the "$Date::" and "#$:"
 * markers on every read and parses the rest as an English date with a trailing zone name. A parsed
 * date is rendered by DateLabel's zone-aware formatting, while a failed parse yields null and
 * falls back to DateLabel's default rendering.
 */
package com.velvera.ssm.server.web.comp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//a decicated (silly) implementation for date parse from svn
public class SVNDateLabel extends DateLabel {

	
	private static final long serialVersionUID = 1L;
	private static Logger mLogger = LoggerFactory.getLogger(SVNDateLabel.class);
	
	/**
	 * @param aDateStr - string returned from svn commit date
	 * @param aTimeZone - display's time zone
	 */
	public SVNDateLabel(String aId, String aDateStr, TimeZone aTimeZone) {
		super(aId, new Model<Date>() {
			private static final long serialVersionUID = 1L;
			@Override
			public Date getObject() {
				return parseSVNCommitDate(aDateStr);
			}
		}, aTimeZone);
	}

	/**
	 * @param aDateStr - string returned from svn commit date
	 */
	public SVNDateLabel(String aId, String aDateStr) {
		super(aId, new Model<Date>() {
			private static final long serialVersionUID = 1L;
			@Override
			public Date getObject() {
				return parseSVNCommitDate(aDateStr);
			}
		});
	}

	private static Date parseSVNCommitDate(String aDateStr) {
		String reviseDateStr = aDateStr.replaceAll("\\$Date::", "").replaceAll("#\\$:", "");
		DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy z", Locale.ENGLISH);
		// The z field takes the zone named in the string; UTC is the format's zone otherwise.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d1 = null;
		try {
			d1 = df.parse(reviseDateStr);
		} catch (ParseException e) {
			// Failures are logged at debug level only, and null is returned.
			mLogger.debug("Translate svn date string {} failed.", aDateStr);
		}
		return d1 ;
	}
	
	@Override
	public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag) {
		if (getDefaultModelObject() instanceof Date) {
			String lableStr = getDateStringWithTimeZoneID() ;
			replaceComponentTagBody(aMarkupStream, aOpenTag, lableStr);
		}
		else
			super.onComponentTagBody(aMarkupStream, aOpenTag) ;
	}
}
