package com.velvera.ssm.server.web;

import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * Base of the panels of the server web UI: a Wicket panel that knows the layout page it is shown
 * in, so it can show or hide the layout's panes and open dialogs there.
 */
public abstract class AbstractSSMPanel extends Panel {
    private static final long serialVersionUID = 1L;

    protected ILayoutPage mLayout;

    public AbstractSSMPanel(String aId, ILayoutPage aLayout) {
        super(aId);
        this.mLayout = aLayout;
    }

    public AbstractSSMPanel(String aId, IModel<?> aModel, ILayoutPage aLayout) {
        super(aId, aModel);
        this.mLayout = aLayout;
    }

    public ILayoutPage getLayout() {
        return mLayout;
    }
}
