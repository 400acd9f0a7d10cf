/*
 * Boots a program under the Tanuki service wrapper through a plugin class loader. start() takes
 * the first argument as the class name, loads it and runs its start method with the remaining
 * arguments. stop() later calls that class's stop method with the wrapper's exit code. Control
 * events other than a service logoff stop the wrapper.
 */
package com.velvera.boot;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class BootWrapper implements WrapperListener {

    /**
     * Created with the instance, with Boot's class loader as parent, so the constructor's
     * directory scan runs before start().
     */
    private PluginClassLoader classLoader = AccessController
            .doPrivileged((PrivilegedAction<PluginClassLoader>) () ->
                    new PluginClassLoader(Boot.class.getClassLoader()));
    private Class<?> mainClass;

    @Override
    public void controlEvent(int event) {
        System.out.println("controlEvent(" + event + ")");
        // A logoff event while running as a service is ignored; any other event stops the wrapper
        // with exit code 0.
        if ((event == WrapperManager.WRAPPER_CTRL_LOGOFF_EVENT)
                && (WrapperManager.isLaunchedAsService())) {
            System.out
                    .println("  Ignoring logoff event");
        } else {
            WrapperManager.stop(0);
        }
    }

    @Override
    public Integer start(String[] args) {
        if(args.length == 0){
            System.out.println("Please input startup class name.");
            System.exit(1);
        }
        // Drops the class name: args {"a.Main","x"} gives newArgs {"x"}.
        String[] newArgs = new String[args.length-1];
        System.arraycopy(args,1,newArgs,0,newArgs.length);
        // Set before execMain so code in the started class that resolves classes through the
        // context loader sees the plugin jars.
        Thread.currentThread().setContextClassLoader(classLoader);
        mainClass = classLoader.execMain(args[0], newArgs);

        // Null tells the wrapper the application started and should keep running.
        return null;
    }

    @Override
    public int stop(int arg) {
        // mainClass is null when start() found no loadable class; stop then runs nothing.
        if(classLoader !=null && mainClass != null) {
            classLoader.execStop(mainClass, arg);
        }
        // The incoming code is passed back unchanged as the exit code.
        return arg;
    }
}
