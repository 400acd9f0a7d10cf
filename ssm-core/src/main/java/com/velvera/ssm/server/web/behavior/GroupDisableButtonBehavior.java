/*
 * Links a button to a check group on the client. renderHead loads GroupDisableButtonBehavior.js
 * once per page under a fixed id, and on load calls bindCheckGroupDisableButton with the check
 * group's component id and the button's markup id.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckGroup;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;

public class GroupDisableButtonBehavior extends Behavior
{
	private static final long serialVersionUID = 1L;

	private Button mButton;
	private CheckGroup<?> mCheckGroup;

	public GroupDisableButtonBehavior(Button aButton, CheckGroup<?> aCheckGroup)
	{
		this.mButton = aButton;
		this.mCheckGroup = aCheckGroup;
	}

	@Override
	public void renderHead(Component component, IHeaderResponse aResponse)
	{
		ResourceReference res = new PackageResourceReference(this.getClass(), "GroupDisableButtonBehavior.js");

		aResponse.render(JavaScriptHeaderItem.forReference(res, "GroupDisableButtonBehavior"));
		aResponse.render(OnLoadHeaderItem.forScript("bindCheckGroupDisableButton('" + this.mCheckGroup.getId() + "','" + this.mButton.getMarkupId() + "')"));
	}

	/**
	 * Builds the same call string that renderHead registers, so keep the two in step when the
	 * arguments change.
	 */
	public String getRenderOnLoadJavascript()
	{
		return "bindCheckGroupDisableButton('" + this.mCheckGroup.getId() + "','" + this.mButton.getMarkupId() + "')";
	}
}
