/*
 * Calls the page's disableKeySubmit function on load for a given form, identified by its markup
 * id.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;

/**
 * 
 * 在 onLoad 時對 form 呼叫 disableKeySubmit
 * 
 * 用法 如下：
 * 
 * <pre>
 * Form&lt;?&gt; form = new Form(...);
 * form.add(new EnterKeyBehavior(form));
 * </pre>
 * 
 */
public class EnterKeyBehavior extends Behavior {
	private static final long serialVersionUID = 1L;

	private Form<?> mForm;
	
	public EnterKeyBehavior(Form<?> aForm) {
		mForm = aForm;
		// Forces the form to render its id attribute, so the id passed to disableKeySubmit matches
		// an element in the page.
		mForm.setOutputMarkupId(true);
	}
	public EnterKeyBehavior(Form<?> aForm, Button aButton) {
		mForm = aForm;
		mForm.setOutputMarkupId(true);
	}

	@Override
	public void renderHead(Component component, IHeaderResponse aResponse) {
		StringBuffer sb = new StringBuffer();
		// Uses the form given to the constructor, not the component this behavior is rendered for.
		sb.append("disableKeySubmit(\"").append(mForm.getMarkupId()).append("\");");

		aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
	}
}
