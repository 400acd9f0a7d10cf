/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

/** A step of the console installer; the host sets consoleProxy, calls setup(), then executeConsoleAction(). */
public abstract class CustomCodeConsoleAction
{
    protected static IAProxy consoleProxy;

    /** Called before executeConsoleAction(); false skips the step. */
    public boolean setup()
    {
        return true;
    }

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
