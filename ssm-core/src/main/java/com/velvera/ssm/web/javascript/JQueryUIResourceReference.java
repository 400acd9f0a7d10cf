/*
 * Provides one shared reference to the jQuery UI script in the web context. It declares the
 * project's jQuery reference as a dependency, so Wicket adds that script to the page head first.
 */
package com.velvera.ssm.web.javascript;

import com.velvera.ssm.web.resource.SSMJQueryResourceReference;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;

public class JQueryUIResourceReference extends ContextRelativeResourceReference {

	public static final String JQUERY_UI = "js/jquery-ui-1.13.2.js";
	/**
	 * Created once when the class loads; get() always returns this instance.
	 */
	private static JQueryUIResourceReference instance = new JQueryUIResourceReference();

	private JQueryUIResourceReference() {
		super(JQUERY_UI);
	}

	@Override
	public List<HeaderItem> getDependencies() {
		HeaderItem item = JavaScriptHeaderItem.forReference(SSMJQueryResourceReference.getV3_5_1());
		return Collections.singletonList(item);
	}

	public static JQueryUIResourceReference get() {
		return instance;
	}
}
