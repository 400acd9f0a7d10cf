/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

/** The host's error reporting service. */
public class CustomError
{
    private final StringBuilder errors = new StringBuilder();
    private String logDescription = "";
    private String remedialText = "";

    /** Adds an error line with its severity. */
    public void appendError(String message, int severity)
    {
        errors.append("  [").append(severity).append("] ").append(message).append(System.lineSeparator());
    }

    public void setLogDescription(String description)
    {
        this.logDescription = description;
    }

    public void setRemedialText(String text)
    {
        this.remedialText = text;
    }

    /** Writes the error to the install log, which is the standard error stream here. */
    public void log()
    {
        System.err.print("Error: " + logDescription + System.lineSeparator() + errors + "Remedy: " + remedialText + System.lineSeparator());
    }
}
