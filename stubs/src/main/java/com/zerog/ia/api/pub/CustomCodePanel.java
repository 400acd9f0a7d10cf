/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/** A step of the graphical installer; the host sets customCodePanelProxy, then calls setupUI(). */
public abstract class CustomCodePanel extends JPanel
{
    protected CustomCodePanelProxy customCodePanelProxy;

    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public String getTitle()
    {
        return "";
    }

    /** Called when the user presses Next; false keeps the panel. */
    public boolean okToContinue()
    {
        return true;
    }
}
