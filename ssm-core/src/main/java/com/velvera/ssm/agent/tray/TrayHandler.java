/*
 * Serves one loopback tray connection on its own thread. It reads a single line of text from the
 * socket, logs it, and hands it to the SSMTrayMain singleton's accept method. It then closes the
 * reader chain and the socket whatever happened. Exceptions are logged rather than thrown, so a
 * failing client only ends its own handler.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayHandler extends Thread {
    private static Logger logger = LoggerFactory.getLogger(TrayHandler.class);

    private Socket mSocket = null;

    public TrayHandler(Socket socket) {
        super("TrayHandler");

        mSocket = socket;
    }

    public void run() {

        InputStream input = null;
        InputStreamReader isReader = null;
        Closeable output = null;
        BufferedReader reader = null;

        try {
            input = mSocket.getInputStream();
            isReader = new InputStreamReader(input);
            reader = new BufferedReader(isReader);

            // Only the first line is read. If the peer closes without sending anything, readLine
            // returns null, and that null is passed on to accept unchanged.
            String message = reader.readLine();
            logger.debug("Get message : {}", message);
            SSMTrayMain.getInstance().accept(message);

        } catch (IOException ex) {
            ex.printStackTrace();
            logger.error("Error during mSocket operation.", ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Error when running TrayHandler.", ex);
        } finally {
            if (mSocket != null) {
                logger.info("Disconnected from {} ", mSocket.getInetAddress());
            }

            Cleaner.close(reader);
            Cleaner.close(isReader);
            Cleaner.close(input);
            Cleaner.close(output);
            Cleaner.close(mSocket);

        }
    }

}
