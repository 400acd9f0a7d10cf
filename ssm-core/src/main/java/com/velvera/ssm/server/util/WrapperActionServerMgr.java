/*
 * Runs as a small command-line client that opens a loopback socket to the wrapper action server
 * and writes one keyword byte chosen by the -r or -s option. The same class also hosts that server
 * in-process: start() creates it on the configured port with every listed action enabled, and
 * stop() or the inner Runnable shuts it down. The server handle is static, so all instances share
 * it, and start() must run before stop() has anything to stop.
 */
package com.velvera.ssm.server.util;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tanukisoftware.wrapper.WrapperActionServer;

/**
 * wrapper manager to for control interact between wrapper sevice.
 */
public class WrapperActionServerMgr {
    /**
     * Logger instance.
     */
    private static Logger logger = LoggerFactory.getLogger(WrapperActionServerMgr.class);
    /**
     * Static and shared across instances, so stop() on any instance stops whichever server start()
     * created last; null until start() runs.
     */
    private static WrapperActionServer mWrapperActionServer = null;
    private static final int WRAPPER_ACTION_SERVER_PORT = 7788;
    private int mPort = WRAPPER_ACTION_SERVER_PORT;
    private static final HelpFormatter mFormatter = new HelpFormatter();

    public WrapperActionServerMgr(int aPort) {
        mPort = aPort;
    }

    /**
     * exit() ends the JVM, so -h or a missing -p stops here before any command is sent; if both -r
     * and -s are given, two connections are made in that order.
     */
    public static void main(String[] aArgs) {
        BasicParser parser = new BasicParser();
        int port = WRAPPER_ACTION_SERVER_PORT;

        try {
            CommandLine cl = parser.parse(getOptions(), aArgs);
            if (cl.hasOption('h')) { // help
                exit();
            }

            if (cl.hasOption('p')) { // port
                // A non-numeric value throws NumberFormatException, which is caught below and
                // prints the help text.
                port = Integer.parseInt(cl.getOptionValue('p'));
            } else {
                exit();
            }

            if (cl.hasOption('r')) { // restart
                WrapperActionServerMgr actionServer = new WrapperActionServerMgr(port);
                actionServer.executeCommand('R');
            }

            if (cl.hasOption('s')) { // shutdown
                WrapperActionServerMgr actionServer = new WrapperActionServerMgr(port);
                actionServer.executeCommand('H');
            }

        } catch (ParseException e) {
            System.out.println("Command arguments are invalid.");
            exit();
        } catch (NumberFormatException e) {
            exit();
        }

    }

    private static void exit() {
        // System.exit(1) means callers never return from this method, even when it is reached
        // through the help option.
        mFormatter.printHelp("WrapperActionServer", getOptions(), true);
        System.exit(1);
    }

    public void start() throws IOException {
        logger.info("Starting Wrapper Action Server for SSMServer, port = {}.", mPort);

        mWrapperActionServer = new WrapperActionServer(mPort);

        mWrapperActionServer.enableShutdownAction(true);

        mWrapperActionServer.enableHaltExpectedAction(true);

        mWrapperActionServer.enableRestartAction(true);

        mWrapperActionServer.enableThreadDumpAction(true);

        mWrapperActionServer.enableHaltUnexpectedAction(true);

        mWrapperActionServer.enableAccessViolationAction(true);

        mWrapperActionServer.enableAppearHungAction(true);

        // The enable calls must come before start() so the server accepts those actions as soon as
        // it listens.
        mWrapperActionServer.start();
    }

    /**
     * This is to stop the server. It is very important to stop WrapperActionServer so that the JVM will normally exit.
     * 
     * @throws Exception
     */
    public void stop() throws Exception {
        logger.info("Stopping Wrapper Action Server for SSMServer, port = {}.", mPort);
        // The null check lets stop() run without start(); it then only writes the log line.
        if (null != mWrapperActionServer) {
            mWrapperActionServer.stop();
        }
    }

    public IPluginState executeCommand(char aKeyword) {
        IPluginState status = null;
        Socket clientSocket = null;
        DataOutputStream out = null;
        try {
            // Always targets loopback, so only a server on the same host can be reached.
            clientSocket = new Socket("127.0.0.1", mPort);
            out = new DataOutputStream(clientSocket.getOutputStream());
            out.writeByte(aKeyword);
            out.flush();

            // OK only means the byte was written and flushed; the server's handling of it is not
            // checked.
            status = new PluginStateImpl(ExitCodeEnum.OK, "SSMServer restart message has been sent.");

        } catch (UnknownHostException e) {
            logger.error("Cannot restart SSMServer : ", e);
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart SSMServer : " + e.toString());
        } catch (IOException e) {
            logger.error("Cannot restart SSMServer : ", e);
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart SSMServer : " + e.toString());
        } finally {
            // The stream is closed before the socket it wraps, and both are closed on success and
            // failure.
            Cleaner.close(out);
            Cleaner.close(clientSocket);
        }

        return status;
    }

    private static Options getOptions() {
        Options options = new Options();

        options.addOption("h", "help", false, "Help");
        options.addOption("p", "port", true, "action server port");
        options.addOption("r", "restart", false, "Ask ssm action server to restart");
        options.addOption("s", "shutdown", false, "Ask ssm action server to shutdown");
        return options;
    }

    /**
     * Non-static inner class, so it needs an enclosing instance; its stop() call acts on the
     * shared static server, and any exception is printed instead of thrown.
     */
    public class WrapperActionServerDestroyer implements Runnable {

        @Override
        public void run() {
            try {
                stop();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
