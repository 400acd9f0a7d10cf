/*
 * Fetches a debug archive from a target host over two TCP ports read from the deploy properties.
 * collect walks the address list, opening the notify port on each and writing the word "debug",
 * and picks the first address that accepts the write. It then opens the transfer port on that
 * address through connect, which retries refused connections, and copies what the socket delivers
 * into the output file. Either failure surfaces as a DeployOSException carrying a DeployConstants
 * message.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.exception.DeployOSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DebugCollector {
    private static Logger logger = LoggerFactory.getLogger(DebugCollector.class);

    private static final String DEBUG_STRING = "debug";
    private static final String SSM_DEBUG_PORT2 = "ssm_debug_port2";
    private static final String SSM_DEBUG_PORT1 = "ssm_debug_port1";

    /**
     * Manual entry point: prints both configured ports, then collects from one fixed address into
     * a tar file in the working directory, printing any DeployOSException.
     */
    public static void main(String args[]) {
        int debugPort = DeployOSProperties.getValue(SSM_DEBUG_PORT1);
        int transferPort = DeployOSProperties.getValue(SSM_DEBUG_PORT2);
        System.out.println(debugPort);
        System.out.println(transferPort);
        try {
            DebugCollector.collect(Arrays.asList("10.146.176.61"), Paths.get("fuck_debug.tar"));
        } catch (DeployOSException e) {
            e.printStackTrace();
        }

    }

    public static void collect(List<String> targetIPs, Path outputPath) throws DeployOSException {
        Socket s = null;
        int debugPort = DeployOSProperties.getValue(DebugCollector.SSM_DEBUG_PORT1);
        int transferPort = DeployOSProperties.getValue(DebugCollector.SSM_DEBUG_PORT2);
        String targetIP = null;
        // Addresses are tried in list order; any Throwable, including a refused connection, a
        // timeout or an invalid port such as the -1 returned for an absent property, moves on to
        // the next one.
        for(String ip : targetIPs) {
            logger.debug("Notify {}:{}", ip, debugPort);
            try {
                s = new Socket(ip, debugPort);
                s.setSoTimeout(5000);
                s.getOutputStream().write(DebugCollector.DEBUG_STRING.getBytes(StandardCharsets.UTF_8));
                targetIP = ip;
                break;
            } catch (Throwable e) {
                logger.debug("", e);
            }
            finally {
                // Runs after the break too, so the notify socket is closed before the transfer
                // connection is made.
                Cleaner.close(s);
            }
        }
        // An empty list, or one where no address accepted the notify, leaves this null,
        // and nothing is downloaded.
        if(null == targetIP) {
            throw new DeployOSException(DeployConstants.TIMED_OUT_NETWORK_UNREACHABLE);
        }
        logger.debug("Receive from {}:{}", s.getInetAddress().getHostAddress(), transferPort);
        ReadableByteChannel rbc = null;
        FileOutputStream fos = null;
        WritableByteChannel wbc = null;
        try {

            // Reassigning s makes the finally block close the transfer socket, and the 5 second
            // read timeout turns a stalled transfer into TIMED_OUT_RETRIEVE_FILE_FAILED.
            s = connect(targetIP, transferPort);
            s.setSoTimeout(5000);
            InputStream is = s.getInputStream();
            File f = outputPath.toFile();
            fos = new FileOutputStream(f);
            FileUtil.fastChannelCopy(rbc = Channels.newChannel(is), wbc = Channels.newChannel(fos));
        } catch (Throwable e) {
            logger.debug("", e);
            throw new DeployOSException(DeployConstants.TIMED_OUT_RETRIEVE_FILE_FAILED);
        } finally {
            Cleaner.close(s);
            Cleaner.close(fos);
            Cleaner.close(rbc);
            Cleaner.close(wbc);
        }
        logger.debug("Receive debug.tar successfully");


    }

    /**
     * Retries only on ConnectException: 15 attempts with a 2 second sleep after each failure,
     * about 30 seconds of waiting, then an Exception wrapping the last refusal; other errors such
     * as an unknown host escape on the first attempt.
     */
    private static Socket connect(String ip, int port)  throws Exception {
        int count = 0;
        int max = 15;
        ConnectException ex = null;
        while (count < max) {
            try {
                return new Socket(ip, port);
            } catch(ConnectException e) {
                ex = e;
                count++;
                Thread.sleep(2000);
            }
        }
        throw new Exception("Can't connect to " + ip + ":" + port, ex);
    }
}
