package com.velvera.ssm.server.web.behavior;

/**
 * Defines lifecycle callbacks in relation to the containing PanePanel removal.
 */
public interface IPanePanelRemoveBehavior {

    /**
     * Implementations here prepend script to the current Ajax target.
     */
    public void onBeforeRemovePanel();

    public void onAfterRemovePanel();

}
