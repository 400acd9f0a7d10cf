package com.velvera.boot;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;

/**
 * Plain command-line launcher, the counterpart of BootWrapper for runs without the service
 * wrapper. args[0] names the class to start (comma-separated candidates are allowed, see
 * PluginClassLoader.loadClass) and the remaining arguments are passed to it. The class is
 * loaded through a PluginClassLoader over the module folders, and its stop method is called
 * when the JVM shuts down.
 */
public class Boot {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("Please input startup class name.");
            System.exit(1);
        }
        String[] newArgs = Arrays.copyOfRange(args, 1, args.length);

        PluginClassLoader classLoader = AccessController
                .doPrivileged((PrivilegedAction<PluginClassLoader>) () ->
                        new PluginClassLoader(Boot.class.getClassLoader()));
        Thread.currentThread().setContextClassLoader(classLoader);

        Class<?> mainClass = classLoader.execMain(args[0], newArgs);
        if (mainClass == null) {
            // The class could not be loaded; the reason is in syslog/classloader.err.log.
            System.exit(1);
        }

        Runtime.getRuntime().addShutdownHook(new Thread(() -> classLoader.execStop(mainClass, 0),
                "boot-shutdown"));
    }
}
