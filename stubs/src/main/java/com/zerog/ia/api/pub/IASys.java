/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

import java.io.PrintStream;

/** The host's console streams. */
public final class IASys
{
    public static final PrintStream out = System.out;

    private IASys()
    {
    }
}
