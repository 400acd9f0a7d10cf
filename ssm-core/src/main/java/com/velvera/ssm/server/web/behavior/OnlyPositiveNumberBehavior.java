/*
 * Restricts a field to positive numbers on the client by binding a validator from ValidNumber.js
 * to the component's keyup and blur events.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;

public class OnlyPositiveNumberBehavior extends Behavior
{
	private static final long serialVersionUID = 1L;

	private boolean mAllowZeroBegin = false;

	public OnlyPositiveNumberBehavior(boolean allowZeroBegin)
	{
		this.mAllowZeroBegin = allowZeroBegin;
	}

	@Override
	public void renderHead(Component component, IHeaderResponse aResponse)
	{
		ResourceReference res = new PackageResourceReference(this.getClass(), "ValidNumber.js");
		// The fixed id makes Wicket render the script only once per page, however many fields use
		// it.
		aResponse.render(JavaScriptHeaderItem.forReference(res, "OnlyPositiveNumberBehavior"));

		String id = component.getMarkupId();
		// For example, with allowZeroBegin true and markup id qty the script becomes
		// $("#qty").keyup(validNumZero).blur(validNumZero);
		String validFunction = this.mAllowZeroBegin ? "validNumZero" : "validNum";

		StringBuffer sb = new StringBuffer();
		sb.append("$(\"#");
		sb.append(id);
		sb.append("\").keyup(");
		sb.append(validFunction);
		sb.append(").blur(");
		sb.append(validFunction);
		sb.append(");");

		aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
	}
}
