package com.velvera.ssm.dao.storage.jbod.internal;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA binding to the storelib_ssm native library. It is loaded once, when the interface is first
 * initialised.
 */
public interface StoreLib extends Library
{
    public StoreLib INSTANCE = Native.loadLibrary("storelib_ssm",
            StoreLib.class);

    /********************************************************************************
     * Sets the log file path to use for storelibssm log
     * @param path    : Path of the log file
     ********************************************************************************/
    void setDebugFilePath(String path);

    /********************************************************************************
     * Dumps the expander phys into the output file
     * @param sasAddress  : SasAddress of the subsystem
     * @param outputFile  : Path of the output file
     * 
     * @returns     0     : Success
     ********************************************************************************/
    int dumpExpanderPhys(String sasAddress, String outputFile);

    /********************************************************************************
     * Dumps the expander zone permissions into the output file
     * @param sasAddress  : SasAddress of the subsystem
     * @param outputFile  : Path of the output file
     * 
     * @returns     0     : Success
     ********************************************************************************/
    int dumpExpanderZperm(String sasAddress, String outputFile);

    /**
     * Dumps the phys and zone permissions of the given address into phy.txt and zperm.txt in the
     * working directory. The exit code is the sum of both return codes, so it is 0 when both
     * return 0. A missing argument or any thrown error exits with 2.
     */
    static void main(String[] args)
    {
        if (args.length == 0)
        {
            System.out
                    .println("Please enter the expander sas address.");
            System.exit(2);
        }

        try
        {
            final String sasAddress = args[0];
            StoreLib lib = StoreLib.INSTANCE;
            // Sets the log file path to use for storelibssm log
            lib.setDebugFilePath("debug.txt");
            int phy = lib.dumpExpanderPhys(sasAddress, "phy.txt");
            int zper = lib.dumpExpanderZperm(sasAddress, "zperm.txt");
            System.exit(phy + zper);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            System.exit(2);
        }
    }
}
