package com.velvera.ssm.agent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Wrapper listener that hands service start and stop over to Bootstrap.
 */
public class SSMAgentService implements WrapperListener {
    /**
     * Uses the Bootstrap logger name, so output goes to bootstrap.log once Bootstrap has
     * configured that logger.
     */
    private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);
    /**
     * Start the service.
     *  Returns <code>null</code> if the JVM should launch normally or an
     *  Integer containing the exit code if it should exit.
     */
    public Integer start(String[] args) {
        // Exceptions are logged, not rethrown. A startup failure returns a non-zero exit
        // code so the JVM exits.
        try {
            Bootstrap.main(args);
        } catch (Exception e) {
            logger.warn("\nFails to start service.", e);
            return Integer.valueOf(1);
        }
        return null;
    }

    /**
     * Stop the service.
     *  Returns the exit code which the Registered server JVM should exit with.
     * @param exitCode The suggested exit code that will be returned if the stop method
     *     does not have its own special exit code to return.
     * @return The exit code to actually return.
     */
    public int stop(int exitCode) {
        try {
        	System.out.println("Bootstrap stoping...");
            Bootstrap.stop();
            System.out.println("Bootstrap stoped");
        } catch (Exception e) {
            logger.warn("\nFails to stop service.", e);
        }
        // A stop failure is only logged. The suggested exit code is always returned.
        return exitCode;
    }


    /**
     * Code to perform on a special event in the context of the service.
     * @param event The event that happened.
     */
    public void controlEvent(int event) {
        System.out.println("controlEvent("+event+")");
        // If the JVM has been launched as a service,
        //  then ignore the logoff events.
        if ((event == WrapperManager.WRAPPER_CTRL_LOGOFF_EVENT)
            && WrapperManager.isLaunchedAsService() ) {
            System.out.println("  Ignoring logoff event");
        } else {
            // Every event except a logoff under a service stops the JVM with exit code 0.
            WrapperManager.stop(0);
        }
    }

    public static void main(String[] args) {
        logger.info("\nInitializing...");
        System.out.println("Initializing...");
        WrapperManager.start(new SSMAgentService(), args);
    }
}
