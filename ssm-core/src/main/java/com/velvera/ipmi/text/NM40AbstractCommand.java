/*
 * Gates node-manager commands on the device ID: if raw byte 9 is below 9, status is 153; otherwise
 * the subclass's runNM40Command runs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

public abstract class NM40AbstractCommand extends NM30AbstractCommand
{
    @Override
    public void runNM30Command() throws Exception
    {
        DeviceInfo deviceID = ipmiNM20Command.getDeviceID();

        if (deviceID.raw[9] < 9)
        {
            MOut.G(this).println("This device does not support Node Manager 9.0");
            statusCode = 153;
            return;
        }
        runNM40Command();
    }

    /**
     * Does nothing by default; subclasses override it with their actual work.
     */
    public void runNM40Command() throws Exception 
    {
    }
}
