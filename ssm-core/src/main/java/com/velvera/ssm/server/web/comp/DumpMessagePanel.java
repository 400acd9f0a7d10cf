/*
 * Shows a message and, when a collector holds results, a "Details..." label and an HTML list of
 * every result message. With isEscape true the message goes to an SSMMultiLineLabel; otherwise a
 * plain Label renders it as raw markup. The list is emitted unescaped because each item is escaped
 * while it is built.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.web.comp.SSMMultiLineLabel;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpMessagePanel extends Panel {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory
	.getLogger(DumpMessagePanel.class); 
	
	public DumpMessagePanel(String aId, String aMessage){
		this(aId, aMessage, null, true);
	}
	public DumpMessagePanel(String aId, String aMessage, final IExecResultCollector aCollector, boolean isEscape) {
		super(aId);
		logger.debug("aCollector={}", aCollector);
		// Visibility uses the same condition that decides whether the list is built, so the label
		// never points at an empty list.
		Label clickhere = new Label("clickhere", "Details...") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isVisible() {
				return aCollector != null && aCollector.getResults().size() > 0;
			}
		};
		StringBuffer sb = new StringBuffer();
		if (aCollector != null && aCollector.getResults().size() > 0) {
			sb.append("<ul>");
			for (IExecResult result : aCollector.getResults()) {
				sb.append("<li>");
				// Concatenating with "" turns a null message into the text "null" before escaping.
				sb.append(Strings.escapeMarkup(""+result.getMessage()));
				sb.append("</li>"); 
			}
			sb.append("</ul>");
		}
		if (isEscape) {
		    this.add(new SSMMultiLineLabel("msgLabel", aMessage));
		}else {
		    // In this branch isEscape is always false, so aMessage is written as markup.
		    this.add(new Label("msgLabel", aMessage).setEscapeModelStrings(isEscape));
		}
		Label msgDetail = new Label("msgDetail", sb.toString());
		// The ul/li tags were built above and must render as markup; item text was already
		// escaped.
		msgDetail.setEscapeModelStrings(false);
		this.add(msgDetail);
		this.add(clickhere);
	}
}
