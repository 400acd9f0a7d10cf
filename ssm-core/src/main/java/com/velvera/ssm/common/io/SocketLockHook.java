/*
 * Thread that closes a given ServerSocket when run, as a shutdown hook, which releases the port
 * the socket holds.
 */
package com.velvera.ssm.common.io;

import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketLockHook extends Thread
{
    private static Logger logger = LoggerFactory.getLogger(SocketLockHook.class);
    private ServerSocket mSocket = null;

    public SocketLockHook(ServerSocket socket)
    {
        mSocket = socket;
    }


    @Override
    public void run()
    {
        logger.debug("Enter SocketLockHook shutdown hook");
        // A null socket is skipped, and a close failure is logged rather than thrown so shutdown
        // can go on.
        if(null != mSocket)
        {
            try
            {
                mSocket.close();
            }
            catch (Exception e)
            {
                logger.error("Running SocketLockHook shutdown exception: " + e.toString());
            }    // end of catch (Exception e)
        }       // end of if(null != mSocket)
        logger.debug("Leave SocketLockHook shutdown hook");
    }

}
