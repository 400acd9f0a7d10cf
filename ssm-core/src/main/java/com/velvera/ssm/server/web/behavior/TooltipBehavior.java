/*
 * Attaches jQuery UI tooltips through an on-load script. With an empty class map it targets only
 * the component's own markup id and uses the single message. Otherwise it emits one block per map
 * entry that gives every element with that CSS class the entry's message, and the single message
 * is not used.
 */
package com.velvera.ssm.server.web.behavior;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

public class TooltipBehavior extends Behavior {
	private static final long serialVersionUID = 1L;
	/**
	 * The field holds the map passed to the constructor itself, so when that constructor was used,
	 * putMessage writes into the caller's map.
	 */
	private Map<String, String> mClassMap = new HashMap<>();
	private String message;

	public TooltipBehavior() {
	}

	public TooltipBehavior(String message) {
		this.message = message;
	}

	public TooltipBehavior(Map<String, String> aClassMap) {
		this.mClassMap = aClassMap;
	}

	public TooltipBehavior putMessage(String className, String message) {
		this.mClassMap.put(className, message);
		return this;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void renderHead(Component component, IHeaderResponse response) {
		super.renderHead(component, response);
		StringBuffer sb = new StringBuffer();
		if (mClassMap.size() == 0) {
			sb.append("$(\"#");
			sb.append(component.getMarkupId());
			sb.append("\")");
			sb.append(".tooltip({");
			sb.append("content:\"");
			// Messages are escaped for ECMAScript before going between the double quotes, so a
			// message containing say "hi" cannot end the string literal early.
			sb.append(StringEscapeUtils.escapeEcmaScript(message));
			sb.append("\"");
			sb.append(",");
			sb.append("position: {my:\"left top+5\"}");
			sb.append(",");
			sb.append("tooltipClass: \"tooltipClass\"");
			sb.append("});");

		} else {
			mClassMap.entrySet().stream().forEach(entry -> {
				String className = entry.getKey();
				String msg = entry.getValue();
				sb.append("$(\".");
				sb.append(className);
				sb.append("\")");

				sb.append(".each(function(index){");
				sb.append("$(this).tooltip({");
				sb.append("content:\"");
				sb.append(StringEscapeUtils.escapeEcmaScript(msg));
				sb.append("\"");
				sb.append(",");
				sb.append("position: {my:\"left top+5\"}");
				sb.append(",");
				sb.append("tooltipClass: \"tooltipClass\"");
				sb.append(" });");
				sb.append("});");
			});
		}

		response.render(OnLoadHeaderItem.forScript(sb.toString()));
	}
}
