package com.velvera.ipmi.text;

import java.io.PrintStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Console output of the text commands. {@link #G()} writes to standard output; {@link #G(Object)}
 * gives the output of one command, which goes to standard output unless the command was given its
 * own stream (e.g. a command running in the background writes to a buffer).
 */
public class MOut {
    private static final MOut DEFAULT = new MOut(System.out);
    private static final Map<Object, MOut> OUTPUTS = new WeakHashMap<>();

    private final PrintStream out;

    public MOut(PrintStream out) {
        this.out = out;
    }

    public static MOut G() {
        return DEFAULT;
    }

    public static MOut G(Object command) {
        synchronized (OUTPUTS) {
            MOut m = OUTPUTS.get(command);
            return m == null ? DEFAULT : m;
        }
    }

    /** Sends the output of a command to the given stream (null restores standard output). */
    public static void redirect(Object command, PrintStream stream) {
        synchronized (OUTPUTS) {
            if (stream == null) {
                OUTPUTS.remove(command);
            } else {
                OUTPUTS.put(command, new MOut(stream));
            }
        }
    }

    public void print(String s) {
        out.print(s);
        out.flush();
    }

    public void println(String s) {
        out.println(s);
        out.flush();
    }

    public void println() {
        out.println();
        out.flush();
    }
}
