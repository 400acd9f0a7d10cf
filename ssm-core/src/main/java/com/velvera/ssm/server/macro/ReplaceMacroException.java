/*
 * Checked exception thrown by MacroHandler when any macro in a string is unsupported or has a null
 * value; the message lists every such macro.
 */
package com.velvera.ssm.server.macro;

/**
 * Exception class of macro replacement error
 */
public class ReplaceMacroException extends Exception {
    private static final long serialVersionUID = 8972648413700721709L;

    public ReplaceMacroException(Throwable aRoot) {
        super(aRoot);
    }

    public ReplaceMacroException(String aMsg) {
        super(aMsg);
    }

    public ReplaceMacroException(Throwable aRoot, String aMsg) {
        super(aMsg);
        initCause(aRoot);
    }
}
