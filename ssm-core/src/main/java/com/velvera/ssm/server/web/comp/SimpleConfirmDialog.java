package com.velvera.ssm.server.web.comp;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;

/**
 * Prefixes an HTML event handler with a browser confirm. Cancelling returns false, so the existing
 * handler code does not run.
 */
public class SimpleConfirmDialog extends AttributeModifier {
	private static final long serialVersionUID = 1L;

	private Component mComponent ;
	
	/**
	 * @param aEvent - html event
	 * @param aMsg - resource key
	 * @param aComponent -  Use to get proper localize file relative to this component. This object will be used as input parameter of Component.getString()
	 */
	public SimpleConfirmDialog(String aEvent, String aMsg, Component aComponent) {
		super(aEvent, Model.of(aMsg));
		mComponent = aComponent ;
	}

	@Override
	protected String newValue(String currentValue, String replacementValue) {
		// The resource key is its own default, so a missing resource shows the key as the prompt.
		StringResourceModel model = new StringResourceModel(replacementValue, mComponent).setDefaultValue(replacementValue);
		String prefix = "var conf = confirm('" + StringEscapeUtils.escapeEcmaScript(model.getString()) + "'); if (!conf) return false; " ;
		String result = prefix ;
		// A null current value means the attribute was absent, so only the confirm prefix is
		// written.
		if ( currentValue != null ) result = prefix + currentValue ; 
		return result ;
	}
}
