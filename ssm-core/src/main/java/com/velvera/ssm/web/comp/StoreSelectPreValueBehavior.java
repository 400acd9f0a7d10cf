/*
 * A behavior that, once the page has loaded, passes the markup id of its component to the
 * client-side $.selectPreValues.bind call.
 */
package com.velvera.ssm.web.comp;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

public class StoreSelectPreValueBehavior extends Behavior {
	private static final long serialVersionUID = 2015104668829786112L;

	public StoreSelectPreValueBehavior() {
	}

	@Override
	public void renderHead(Component component, IHeaderResponse response) {
		// The call runs as an on-load script, so the element with this id is already in the DOM
		// when it runs.
		response.render(OnLoadHeaderItem.forScript("$.selectPreValues.bind('" + component.getMarkupId() + "')"));
	}
}
