/*
 * A label whose body shows the number of remaining license days from SSMLicenseUtil. The model's
 * content is ignored, and only its being a String switches this on.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.license.SSMLicenseUtil;

import java.util.TimeZone;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;

public class LicenseRemainingDaysLabel extends Label {

	private static final long serialVersionUID = 1L;
	
	protected TimeZone mDefaultTimeZone = null;
	protected String mDateFormat = null ;

	public LicenseRemainingDaysLabel(String aId) {
		super(aId);
	}

	public LicenseRemainingDaysLabel(String aId, IModel<String> aLabel) {
		super(aId, aLabel);
	}
	
	@Override
	public void onComponentTagBody(MarkupStream aMarkupStream, ComponentTag aOpenTag) {
		// Any non-String model object, including null, leaves rendering to Label.
		if (getDefaultModelObject() instanceof String) {
			String s = String.valueOf(SSMLicenseUtil.daysRemaining());
			replaceComponentTagBody(aMarkupStream, aOpenTag, s);
		}
		else
			super.onComponentTagBody(aMarkupStream, aOpenTag) ;
	}
}
