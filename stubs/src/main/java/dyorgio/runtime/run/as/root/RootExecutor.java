/*
 * Stand-in for the run-as-root library (dyorgio.runtime.run.as.root), which runs a piece of code with the
 * operating system's administrator rights after the user accepts the OS prompt. Maven Central lists it, but
 * the registry reached here does not serve it. This stand-in has no elevation: it runs the code in this
 * process, with this process's rights.
 */
package dyorgio.runtime.run.as.root;

import dyorgio.runtime.out.process.RunnableSerializable;

public class RootExecutor
{
    /** Runs the code; a real elevation would throw UserCanceledException when the user declines the prompt. */
    public void run(RunnableSerializable code) throws UserCanceledException
    {
        code.run();
    }
}
