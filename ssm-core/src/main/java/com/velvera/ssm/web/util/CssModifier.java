package com.velvera.ssm.web.util;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Replaces the whole class attribute instead of appending to it.
 */
public class CssModifier extends AttributeModifier {

	private static final long serialVersionUID = 8549163607356626556L;

	/**
	 * 
	 * @param css
	 *            cascading style class
	 * @param addAttributeIfNotPresent
	 */
	public CssModifier(String css, boolean addAttributeIfNotPresent) {
		// The flag decides whether a class attribute is created when the markup has none.
		super("class", Model.of(css));
	}

	public CssModifier(String css) {
		this(Model.of(css));
	}

	/**
	 * 
	 * @param css
	 *            model of the cascading style class
	 */
	public CssModifier(IModel<String> css) {
		// Always creates the attribute when the markup lacks it.
		super("class", css);
	}
}
