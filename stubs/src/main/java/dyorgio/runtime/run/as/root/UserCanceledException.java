/*
 * Stand-in for the run-as-root library (dyorgio.runtime.run.as.root); see RootExecutor.
 */
package dyorgio.runtime.run.as.root;

/** The user declined the operating system's administrator prompt. */
public class UserCanceledException extends Exception
{
}
