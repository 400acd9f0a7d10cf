/*
 * A div-only container that the client-side toggles plugin shows as an on/off switch backed by a
 * Boolean model. A click sends an Ajax request that flips the model and copies the new value into
 * initToggleStatus, which renderHead uses as the starting state on the next render. If neither
 * confirm message is set, the plugin switches itself on click. If either is set, the plugin's own
 * click handling is turned off: an Ajax precondition asks for confirmation based on the switch's
 * current state, and the switch flips on the client only after the request succeeds.
 */
package com.velvera.ssm.web.comp;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.head.CssContentHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.CssResourceReference;
import org.apache.wicket.request.resource.JavaScriptResourceReference;

public class Toggle extends WebMarkupContainer {
	private static final long serialVersionUID = 1L;

	private boolean initToggleStatus;
	private Integer mHeight;
	private Integer mWidth;
	private IModel<String> mTextOnModel;
	private IModel<String> mTextOffModel;
	private String confirmOnMessage;
	private String confirmOffMessage;

	/**
	 * This constructor adds no click behavior, and initToggleStatus stays false.
	 */
	public Toggle(String id) {
		super(id);
	}

	public Toggle(String id, IModel<Boolean> model) {
		super(id, model);
		// The value is unboxed here, so a model holding null throws a NullPointerException.
		initToggleStatus = model.getObject();

		add(new AjaxEventBehavior("click") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onEvent(AjaxRequestTarget target) {
				boolean newValue = !model.getObject();
				model.setObject(newValue);
				// Keeping initToggleStatus in step with the model makes a later repaint start in
				// the state the user just chose.
				initToggleStatus = newValue;
			}

			@Override
			protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
				super.updateAjaxAttributes(attributes);
				attributes.getAjaxCallListeners().add(new AjaxCallListener() {
					private static final long serialVersionUID = 1L;

					@Override
					public CharSequence getPrecondition(Component component) {
						// With no messages the default precondition is used and the plugin toggles
						// by itself, as set up in renderHead.
						if (confirmOnMessage == null && confirmOffMessage == null) {
							return super.getPrecondition(component);
						} else {
							String onCallBackScript = "";
							String offCallBackScript = "";
							String confirmConfigScript;
							// This script is used when the switch is currently off, that is, when
							// it is being turned on. Each message is looked up as a resource key,
							// with the key itself as the fallback, so a key "confirm.on" with no
							// resource shows the text "confirm.on".
							if (confirmOnMessage != null) {
								confirmConfigScript = " return confirm(\""
										+ getString(confirmOnMessage, null, confirmOnMessage) + "\");";
							} else {
								confirmConfigScript = " return true;";
							}
							if (confirmOffMessage != null) {
								offCallBackScript = " return confirm(\""
										+ getString(confirmOffMessage, null, confirmOffMessage) + "\");";
							} else {
								offCallBackScript = " return true;";
							}

							StringBuffer sb = new StringBuffer();
							sb.append("var myToggle = $('#" + getMarkupId() + "').data('toggles');");
							// The active flag means the switch is currently on, so this click
							// turns it off and uses the off script. Returning false from confirm
							// cancels the Ajax request.
							sb.append("if(myToggle.active){" + offCallBackScript + "}");
							sb.append("else{" + confirmConfigScript + "}");
							return sb.toString();
						}

					}

					@Override
					public CharSequence getSuccessHandler(Component component) {
						if (confirmOnMessage == null && confirmOffMessage == null) {
							return super.getSuccessHandler(component);
						} else {
							StringBuffer sb = new StringBuffer();
							sb.append("var myToggle = $('#" + getMarkupId() + "').data('toggles');");
							// The switch flips only after the server has updated the model, so a
							// cancelled or failed request leaves the client and the model
							// unchanged.
							sb.append("myToggle.toggle();");
							return sb.toString();
						}
					}

				});
			}

		});
	}

	@Override
	protected void onComponentTag(ComponentTag tag) {
		// checkComponentTag rejects any tag other than div.
		checkComponentTag(tag, "div");
		super.onComponentTag(tag);
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		response.render(
				JavaScriptHeaderItem.forReference(new JavaScriptResourceReference(Toggle.class, "res/toggles.js")));
		response.render(
				CssContentHeaderItem.forReference(new CssResourceReference(Toggle.class, "res/toggles-full.css")));

		StringBuffer sb = new StringBuffer();
		sb.append("$('#").append(getMarkupId()).append("')");
		// The plugin's own click handling is on only when no confirm message is set. Dragging is
		// always off. For example, with height 20 and nothing else set, the script is
		// "$('#id').toggles({click:true,on:false,drag:false,height:20});".
		sb.append(".toggles({click:").append((confirmOnMessage == null && confirmOffMessage == null));
		sb.append(",on:").append(initToggleStatus).append(",");
		sb.append("drag:false");
		if (this.mHeight != null) {
			sb.append(",height:").append(this.mHeight);
		}
		if (this.mWidth != null) {
			sb.append(",width:").append(this.mWidth);
		}
		// The label text is written only when both models are set, and each value goes into single
		// quotes as it is.
		if (mTextOffModel != null && mTextOnModel != null) {
			sb.append(",text:{");
			sb.append("'on':'").append(mTextOnModel.getObject()).append("'");
			sb.append(",");
			sb.append("'off':'").append(mTextOffModel.getObject()).append("'");
			sb.append("}");

		}
		sb.append("});");

		response.render(OnLoadHeaderItem.forScript(sb.toString()));
	}

	public int getHeight() {
		// This returns 0 when no height is set, but renderHead then leaves height out of the
		// script entirely.
		return mHeight == null ? 0 : mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public int getWidth() {
		return mWidth == null ? 0 : mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public IModel<String> getTextOnModel() {
		return mTextOnModel;
	}

	public void setTextOnModel(IModel<String> textOnModel) {
		this.mTextOnModel = textOnModel;
	}

	public IModel<String> getTextOffModel() {
		return mTextOffModel;
	}

	public void setTextOffModel(IModel<String> textOffModel) {
		this.mTextOffModel = textOffModel;
	}

	public String getConfirmOnMessage() {
		return confirmOnMessage;
	}

	public void setConfirmOnMessage(String confirmOnMessage) {
		this.confirmOnMessage = confirmOnMessage;
	}

	public String getConfirmOffMessage() {
		return confirmOffMessage;
	}

	public void setConfirmOffMessage(String confirmOffMessage) {
		this.confirmOffMessage = confirmOffMessage;
	}

}
