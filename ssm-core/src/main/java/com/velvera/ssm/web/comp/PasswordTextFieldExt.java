/*
 * A password field that keeps its value when rendered and decides at construction whether input is
 * required and whether to show a localized placeholder.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.web.model.PasswordMapModel;
import com.velvera.ssm.web.model.PasswordPropertyModel;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.model.IModel;

public class PasswordTextFieldExt extends PasswordTextField {

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("rawtypes")
	public PasswordTextFieldExt(String id, IModel<String> model) {
		super(id, model);
		setResetPassword(false);
		// When the model yields no value, the two password model types decide by their real stored
		// value. If that value is missing or empty, the field is required; otherwise it is
		// optional and shows a placeholder.
		if(model.getObject() == null)  {
			if (model instanceof PasswordPropertyModel) {
				PasswordPropertyModel pwdModel = (PasswordPropertyModel)model;
				if (pwdModel.getRealObject() == null || StringUtil.isEmpty(pwdModel.getRealObject().toString())){
					setRequired(true);
				} else {
					setRequired(false);
					this.add(AttributeModifier.append(
							"placeHolder",
							getLocalizer().getString(
									"password.placeholder",
									null,
									"Hidden Password")));
				}
			} else if (model instanceof PasswordMapModel) {
				PasswordMapModel pwdModel = (PasswordMapModel)model;
				if (pwdModel.getRealObject() == null || StringUtil.isEmpty(pwdModel.getRealObject().toString())){
					setRequired(true);
				} else {
					setRequired(false);
					this.add(AttributeModifier.append(
							"placeHolder",
							getLocalizer().getString(
									"password.placeholder",
									null,
									"Hidden Password")));
				}
			} else {
				// Any other model with no value gives an optional field with a placeholder, and
				// the text defaults to "Hidden Password" when the key password.placeholder is not
				// found.
				setRequired(false);
				this.add(AttributeModifier.append(
						"placeHolder",
						getLocalizer().getString(
								"password.placeholder",
								null,
								"Hidden Password")));
			}
		}
		else {
			// A model that already yields a value makes the field required.
			setRequired(true);
		}
	}

}
