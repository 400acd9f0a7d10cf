/*
 * Shows a comma-separated list of names as one label per name, sorted; the split keeps surrounding
 * spaces, so " b" sorts before "a".
 */
package com.velvera.ssm.server.web.monitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.RepeatingView;

public class NamePopupPanel extends Panel {
	private static final long serialVersionUID = 1L;

	public NamePopupPanel(String aId, String aMessage) {
		super(aId);
		
		List<String> list = Arrays.asList(aMessage.split(","));
		Collections.sort(list);

		RepeatingView repeater = new RepeatingView("repeating");

		for (String name : list) {
			Label nameLabel = new Label(repeater.newChildId(), name);
			repeater.add(nameLabel);
		}
		add(repeater);
	}
}
