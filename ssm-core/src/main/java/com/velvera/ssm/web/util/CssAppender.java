/*
 * Adds a CSS class to a component's class attribute, separated by a space, but only while a
 * Boolean model reads true. When the model reads false, the current attribute value stays as it
 * is. Each convenience constructor wraps plain values in models and ends in the two-model
 * constructor.
 */
package com.velvera.ssm.web.util;

import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class CssAppender extends AttributeAppender {

	private static final long serialVersionUID = 8549163607356626556L;
	private IModel<Boolean> mPresentModel;

	public CssAppender(String css, IModel<Boolean> presentModel) {
		this(Model.of(css), presentModel);
	}

	public CssAppender(String css, boolean present) {
		this(css, Model.of(present));
	}

	public CssAppender(String css) {
		this(css, true);
	}

	public CssAppender(IModel<String> css) {
		this(css, Model.of(true));
	}

	/**
	 * 
	 * @param css
	 *            cascading style class
	 * @param presentModel
	 *            model decides if the class is present
	 */
	public CssAppender(IModel<String> css, IModel<Boolean> presentModel) {
		super("class", css, " ");
		mPresentModel = presentModel;
	}

	@Override
	protected java.io.Serializable newValue(final String currentValue, final String appendValue) {
		// The model is read on every render, so changing its value toggles the class. It must
		// yield a non-null Boolean because the value is unboxed.
		boolean present = mPresentModel.getObject();
		if (present) {
			return super.newValue(currentValue, appendValue);
		}
		return currentValue;
	}
}
