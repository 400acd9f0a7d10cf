package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.markup.html.form.Form;

/**
 * 
 * 綜合體，等於  加了 EnterKeyBehavior / FocusBehavior 的 Form Behavior
 * <pre>
 * form.add(new FormBehavior(form));
 * </pre>
 *
 */
public class FormBehavior extends CompositeBehavior {
	private static final long serialVersionUID = 1L;

	public FormBehavior(Form<?> aForm) {
		super();
		// FocusBehavior takes its form from the component it is bound to, while EnterKeyBehavior
		// is given aForm.
		add(new FocusBehavior());
		add(new EnterKeyBehavior(aForm));
	}
}
