/*
 * Abstract Ajax behavior that also receives pane-panel removal callbacks and leaves both callbacks
 * for subclasses to implement.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;

public abstract class KeyBehavior extends AbstractDefaultAjaxBehavior implements
        IPanePanelRemoveBehavior {

    private static final long serialVersionUID = 1L;

    @Override
    public abstract void onBeforeRemovePanel();

    @Override
    public abstract void onAfterRemovePanel();
}
