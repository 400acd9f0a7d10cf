/*
 * Reports whether another tray process is running by using a WMI query to count javaw processes
 * whose command line mentions SSMTrayMain; on Linux it always answers false.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.WMIUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayInstance {
    private static Logger logger = LoggerFactory.getLogger(TrayInstance.class);

    private static final String WMI_QUERYSTRING = "select * from win32_process where Commandline like '%SSMTrayMain%' and Name like '%javaw%'";


    public static boolean exists() throws TrayException {
        if (PlatformUtil.isLinux()) {
            return false;
        }

        int number = WMIUtil.getInstanceNumbers(WMI_QUERYSTRING);

        logger.info("How many tray instances exist? {} ", number);

        // A count of one is taken as just this process, and more means another instance exists.
        // Zero raises TrayException asking for javaw in the startup script.
        if (number == 0) {
            throw new TrayException("The " + PopupSetting.TRAY_TITLE + " is designed to have no associated console window.\nBe sure to replace java with javaw in the startup script.");
        } else if (number == 1) {
            return false;
        } else {
            return true;
        }
    }
}
