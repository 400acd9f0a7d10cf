package com.velvera.ssm.common;

public class SystemHelper {

    /**
     * Force system exit.
     *
     * @param exitCode exit code
     */
    public static void exitSystem(int exitCode) {
        // Does not return; the JVM terminates with this code after shutdown hooks run.
        System.exit(exitCode);
    }//end of exitSystem()

}//end of SystemHelper
