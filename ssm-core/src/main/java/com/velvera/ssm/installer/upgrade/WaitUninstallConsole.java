/*
 * Shows an installer console wait message and starts a background thread that prints a progress
 * trail until another action asks it to stop. The two sides coordinate only through the installer
 * variable $INDETERMINATE_CONSOLE_EXIT_FLAG$. It is "false" while the thread runs, the stop action
 * sets it to "true", and the thread resets it to "false" on exit to signal that it has finished.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * A class to show console waiting message.
 */
public class WaitUninstallConsole extends CustomCodeConsoleAction
{

    private static final int sleepInterval = 500;

    public class IndeterminateConsoleProgressIndicator implements Runnable {

        @Override
        public void run() {

            int printCount = 0;
            IASys.out.println();
            while (consoleProxy
                    .substitute("$INDETERMINATE_CONSOLE_EXIT_FLAG$")
                    .equalsIgnoreCase("false")) {

                // The first three marks are dots, then stars.
                if (printCount < 3) {
                    IASys.out.print(".");
                } else {
                    IASys.out.print("*");
                }
                printCount++;

                // Line breaks fall after mark 4, mark 5 and then every 25 marks (30, 55, 80). At
                // 104 the count restarts, so the next line begins with dots again.
                if (needToGotoNextLine(printCount)) {
                    IASys.out.println();
                }

                if (printCount == 104) {
                    IASys.out.println();
                    printCount = 0;
                }

                try {
                    Thread.sleep(sleepInterval);
                } catch (Exception e) {
                }

            }

            IASys.out.println();
            // Acknowledges the stop request; the stop action waits for this value.
            consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "false");
        }

        private boolean needToGotoNextLine(int printCount) {
            if (printCount == 4 || printCount == 5
                    || ((printCount - 5) % 25 == 0)) {
                return true;
            } else {
                return false;
            }

        }

    }

    public void executeConsoleAction() throws PreviousRequestException
    {
        String message = consoleProxy.substitute("$INDETERMINATE_CONSOLE_MESSAGE$");
        if (message.length() == 0) {
            message = "Please Wait...";
        }
        ConsoleUtils cu = (ConsoleUtils) consoleProxy
                .getService(ConsoleUtils.class);
        cu.wprint(message);
        consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "false");
        new Thread(new IndeterminateConsoleProgressIndicator()).start();
    }

    public String getTitle()
    {
        String title = consoleProxy.substitute("$INDETERMINATE_CONSOLE_TITLE$");
        if (title.length() == 0) {
            title = "Please Wait...";
        }
        return title;
    }

}
