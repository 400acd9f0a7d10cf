/*
 * Stand-in for the InstallAnywhere custom-code API (com.zerog.ia.api.pub), the host program that loads the
 * installer's custom actions, panels, consoles and rules. No registry serves it; this keeps only the members
 * that the project's installer classes call.
 */
package com.zerog.ia.api.pub;

/** Reads and writes the installer variables, written $NAME$ or NAME. */
public interface VariableAccess
{
    Object getVariable(String name);

    void setVariable(String name, Object value);

    /** Replaces every $NAME$ in the text with the variable's value; a variable that is not set gives the empty text. */
    String substitute(String text);
}
