/*
 * Registers a client-side script from this class's package under a fixed key. Once the page has
 * loaded, it calls that script's initTableRowSelect function with the table markup id given at
 * construction.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;

public class TableRowSelectBehavior extends Behavior {
	private static final long serialVersionUID = 1L;
	private String mTableMarkupId;

	public TableRowSelectBehavior(String aTableMarkupId) {
		mTableMarkupId = aTableMarkupId;
	}

	@Override
	public void renderHead(Component component, IHeaderResponse aResponse) {
		ResourceReference res = new PackageResourceReference(getClass(), "tableRowSelect.js");
		aResponse.render(JavaScriptHeaderItem.forReference(res, "tableRowSelect"));
		// The id is placed between single quotes, so for id users the script becomes
		// initTableRowSelect('users');.
		aResponse.render(OnLoadHeaderItem.forScript("initTableRowSelect('" + mTableMarkupId + "');"));
	}

}
