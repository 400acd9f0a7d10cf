/*
 * Prints "Sleep" to standard output, then pauses the calling thread for the given number of
 * milliseconds.
 */
package com.velvera.ssm.installer.upgrade;

public class ThreadUtil {

    public static void sleep(long miliseconds) throws InterruptedException {
        System.out.println("Sleep");
        Thread.sleep(miliseconds);
    }
}
