package com.velvera.ssm.server.web.admin.host;

import com.velvera.ssm.server.web.util.ChoiceBean;

import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * CheckBoxPanel holds a check box bound to the checked state of a
 * {@link ChoiceBean}.
 *
 */
class CheckBoxPanel extends Panel {
	private static final long serialVersionUID = 1L;

	/**
	 * The "isChecked" property expression is resolved against the ChoiceBean. Renaming that
	 * property breaks the binding.
	 */
	public CheckBoxPanel(String aId, IModel<ChoiceBean> aModel) {
		super(aId, aModel);
		
		add(new CheckBox("checkbox", new PropertyModel<Boolean>(aModel, "isChecked")).setOutputMarkupId(true));
	}
}
