/*
 * Bundles the grid's client-side scripts and styles as one jQuery plugin resource whose main
 * script is slick.grid.ssm.js. A single shared instance is handed out by get(), and rendering it
 * pulls in the library scripts and then two stylesheets through the dependency list.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.google.common.collect.Lists;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.util.List;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.CssResourceReference;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.resource.JQueryPluginResourceReference;

public class SSMSlickGridResourceReference extends JQueryPluginResourceReference {
	private static final long serialVersionUID = 1L;
	/**
	 * Created before dependRefs is assigned; this works because the constructor does not read that
	 * array, while getDependencies reads it only after class initialisation has finished.
	 */
	private static SSMSlickGridResourceReference instance = new SSMSlickGridResourceReference();

	private SSMSlickGridResourceReference() {
		super(SSMSlickGridResourceReference.class, "slick.grid.ssm.js");
	}
	
    @Override
    public List<HeaderItem> getDependencies() {
        // Starts from the parent's dependencies so they stay ahead of the grid scripts, which are
        // then appended in array order.
        List<HeaderItem> list = Lists.newArrayList(super.getDependencies());
        for (ResourceReference ref : dependRefs) {
            // The resource name is passed as the header item id.
            list.add(JavaScriptHeaderItem.forReference(ref, ref.getName()));
        }

        // The grid stylesheet comes from a project helper, while the menu stylesheet sits next to
        // this class.
        list.add(SSMResourceUtil.getHeaderItemWithVersion("css/slick.grid.css"));
        list.add(CssHeaderItem.forReference(new CssResourceReference(SSMSlickGridResourceReference.class, "slick.gridmenu.css")));
        return list;
    }

    static public SSMSlickGridResourceReference get() {
        return instance;
    }

    /**
     * Listed in the order the header items are added, so earlier scripts come first: drag events
     * and slick.core precede slick.grid, and the plugin scripts follow.
     */
    private static ResourceReference[] dependRefs = {
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "jquery.event.drag-2.3.0.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.core.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.grid.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.dataview.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.formatters.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.rowselectionmodel.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.checkboxselectcolumn.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.checkboxcolumn.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.radioselectcolumn.js"),
            new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.retainedcheckboxselectcolumn.js"),
            new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.editors.js"),
            new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.autotooltips.js"),
    		new JavaScriptResourceReference(SSMSlickGridResourceReference.class, "slick.gridmenu.js")
    
	};
}
