/*
 * Reads the turbo synchronization ratio for one socket and core and prints its current, default,
 * maximum and minimum limits. preValidate parses and range-checks both numbers into fields before
 * runNM40Command uses them.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.GetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.TurboRatio;

public class NM40GetTurboSyncRatioCommand extends NM40AbstractCommand
{
    /**
     * Set only by preValidate, which must succeed before runNM40Command casts these values to
     * bytes.
     */
    private int socket;
    private int core;

    @Override
    public boolean preValidate()
    {
        // Exactly two parameters are required; any other count shows help and fails.
        if (parameters != null && parameters.length == 2)
        {
            try
            {
                socket = Integer.parseInt(parameters[0]);
                core = Integer.parseInt(parameters[1]);
                // Both values must lie in 0 to 255 so the later byte cast is lossless in bits. 255
                // becomes (byte) -1, which still sends 0xFF.
                if (socket < 0 || socket > 255)
                {
                    help();
                    return false;
                }
                if (core < 0 || core > 255)
                {
                    help();
                    return false;
                }
            }
            catch (NumberFormatException ex)
            {
                // A non-numeric value prints the parse error without showing help.
                MOut.G(this).println(ex.getMessage());
                return false;
            }
            return true;
        }
        else
        {
            help();
            return false;
        }
    }

    @Override
    public void runNM40Command() throws Exception
    {
        try
        {
            GetTurboSynchronizationRatio command = new GetTurboSynchronizationRatio(ipmiNM20Command, (byte) socket, (byte) core);
            TurboRatio tr = command.execute();
            print(tr);
            statusCode = 0;
        }
        catch (Exception ex)
        {
            MOut.G(this).println(ex.getMessage());
            // A completion-code message naming an unsupported command maps to 153; any other
            // failure, including a null message, maps to 148.
            if (ex.getMessage() != null && ex.getMessage().contains("Used to indicate an unrecognized or unsupported command"))
            {
                statusCode = 153;
            }
            else
            {
                statusCode = 148;
            }
        }
    }

    private void print(TurboRatio tr)
    {
        MOut.G(this).println("Current Turbo Ratio Limit = " + tr.curTurboRatioLimit);
        MOut.G(this).println("Default Turbo Ratio Limit = " + tr.defTurboRatioLimit);
        MOut.G(this).println("Maximum Turbo Ratio Limit = " + tr.maxTurboRatioLimit);
        MOut.G(this).println("Minimum Turbo Ratio Limit = " + tr.minTurboRatioLimit);
    }

    private void help()
    {
        MOut.G(this).println("getTurboSyncRatio <socket> <core>");
        MOut.G(this).println("socket: CPU socket number");
        MOut.G(this).println("\t0~7       \u2013 For which current settings should be read.");
        MOut.G(this).println("\t255 (FFh) \u2013 All sockets will return common maximum settings.");
        MOut.G(this).println("core: Active cores configuration");
        MOut.G(this).println("\t255 (FFh) \u2013 Read configuration for all active cores.");
    }
}
