/*
 * Panel showing one message in a label.
 */
package com.velvera.ssm.server.web.comp;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;

public class LoadingMessagePanel extends Panel {

	private static final long serialVersionUID = 1L;

	/**
	 * Construct.
	 * 
	 * @param aId
	 *            component id
	 */
	public LoadingMessagePanel(String aId, String aMessage) {
		super(aId);
		Label msgLabel = new Label("msgLabel", aMessage);
		// Escaping is off, so HTML in the message is rendered as markup rather than shown as text.
		msgLabel.setEscapeModelStrings(false);
		add(msgLabel);
	}

}
