/*
 * Turns buttons and Ajax links into jQuery UI buttons and keeps them styled across Ajax updates.
 * On the first renderHead the target set is built once from three sources: the components given to
 * the constructor or addComponent, the host itself if it is a Button or AjaxLink, and, for
 * containers, each Button and AjaxLink beneath it. The on-load script then calls .button() on each
 * target with either an icon or a hidden label, plus a disabled flag taken from isEnabled. When
 * registered as a respond listener, onTargetRespond reapplies the widget in the Ajax response.
 */
package com.velvera.ssm.server.web.behavior;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;

/**
 * Keep an element style (use JQuery style Button) when Ajax call back
 */
public class NewButtonStyle extends Behavior implements AjaxRequestTarget.ITargetRespondListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * jQuery UI icon class for the primary icon; null means no icon and a hidden label.
	 */
	private String mButtonStyle = null;

	/**
	 * Built lazily on the first render and reused afterwards; it stays null until then, which
	 * onTargetRespond checks for.
	 */
	private Set<Component> mCompSet;

	private Component[] initComps;

	public NewButtonStyle()
	{
		this.initComps = new Component[0];
	}

	public NewButtonStyle(Component... aComps)
	{
		this.initComps = aComps;
	}

	public NewButtonStyle(String aButtonStyle)
	{
		this.mButtonStyle = aButtonStyle;
		this.initComps = new Component[0];
	}

	public String getButtonStyle()
	{
		return this.mButtonStyle;
	}

	public void setButtonStyle(String aButtonStyle)
	{
		this.mButtonStyle = aButtonStyle;
	}

	/**
	 * Replaces the extra components rather than adding to them, and is only read when the set is
	 * first built, so calls made after the first render have no effect.
	 */
	public void addComponent(Component... aComps)
	{
		this.initComps = aComps;
	}

	@Override
	public void renderHead(Component aComponent, IHeaderResponse aResponse)
	{
		if (this.mCompSet == null)
		{
			this.setupComponentList(aComponent);
		}

		StringBuffer anSb = new StringBuffer();
		for (Component anComp : this.mCompSet)
		{
			anSb.append("$('");
			anSb.append("#");
			anSb.append(anComp.getMarkupId());
			anSb.append("').");
			anSb.append("button({");
			// With style ui-icon-plus, an enabled button b1 gets $('#b1').button({icons: {primary:
			// 'ui-icon-plus'},text: false, disabled:false});
			if (this.mButtonStyle != null)
			{
				anSb.append("icons: {primary: '");
				anSb.append(this.mButtonStyle);
				anSb.append("'},text: false, ");
			}
			else
			{
				anSb.append("showLabel: false, ");
			}
			anSb.append("disabled:");
			anSb.append(!anComp.isEnabled());
			anSb.append("});");
		}
		aResponse.render(OnLoadHeaderItem.forScript(anSb.toString()));
	}

	private void setupComponentList(Component aComponent)
	{
		// A HashSet, so a component reached through more than one route is styled only once.
		this.mCompSet = new HashSet<Component>();
		this.mCompSet.addAll(Arrays.asList(this.initComps));
		if (aComponent instanceof Button)
		{
			this.mCompSet.add(aComponent);
		}
		if (aComponent instanceof AjaxLink)
		{
			this.mCompSet.add(aComponent);
		}

		if (aComponent instanceof WebMarkupContainer)
		{
			WebMarkupContainer anContainer = (WebMarkupContainer) aComponent;
			anContainer.visitChildren(Button.class, new IVisitor<Button, Void>()
			{
				@Override
				public void component(Button aComponent, IVisit<Void> aVisit)
				{
					NewButtonStyle.this.mCompSet.add(aComponent);
					// Skips this button's own children while other branches are still visited.
					aVisit.dontGoDeeper();
				}
			});

			anContainer.visitChildren(AjaxLink.class, new IVisitor<AjaxLink<?>, Void>()
			{
				@Override
				public void component(AjaxLink<?> aComponent, IVisit<Void> aVisit)
				{
					NewButtonStyle.this.mCompSet.add(aComponent);
					aVisit.dontGoDeeper();
				}
			});
		}
	}

	@Override
	public void onTargetRespond(AjaxRequestTarget target)
	{
		if (this.mCompSet == null)
		{
			return;
		}

		for (Component anComp : this.mCompSet)
		{
			// The disabled flag follows each component's enabled state at the moment of the
			// response.
			if (anComp.isEnabled())
			{
				String anEnableButton = "$('#" + anComp.getMarkupId() + "').button({showLabel: false, disabled:false});";
				target.appendJavaScript(anEnableButton);
			}
			else
			{
				String anDisableButton = "$('#" + anComp.getMarkupId() + "').button({showLabel: false, disabled:true});";
				target.appendJavaScript(anDisableButton);
			}
		}
	}

}
