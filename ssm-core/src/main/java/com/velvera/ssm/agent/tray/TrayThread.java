/*
 * Listens on a loopback-only server socket and hands each accepted connection to the shared
 * executor as a TrayHandler. The constructor binds at once, so a port clash fails there. Callers
 * then read getPort and call start to run the accept loop. Calling close from another thread makes
 * the blocked accept throw SocketException, which ends the loop.
 */
package com.velvera.ssm.agent.tray;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;

import javax.net.ServerSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayThread extends Thread{
    private static Logger logger= LoggerFactory.getLogger(TrayThread.class);

    private ServerSocket mServerSocket = null;
    private ExecutorService mExecutor = null;
    private int mPort = -1;

    public TrayThread(ExecutorService executor) throws IOException {
        mExecutor = executor;
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every failure from init, not only a bind conflict, is rethrown as BindException
            // carrying just the original message.
            throw new BindException(ex.getMessage());
        }
    }

    public TrayThread(ExecutorService executor, int port) throws IOException {
        mExecutor = executor;
        mPort = port;
        try {
            init(mPort);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BindException(ex.getMessage());
        }
    }

    private void init() throws IOException, KeyManagementException, KeyStoreException, CertificateException, UnrecoverableKeyException {
        // Port 0 asks the system for a free ephemeral port, so the real number has to be read back
        // from the socket. A backlog of 0 selects the default queue length.
        mServerSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        mPort = mServerSocket.getLocalPort();
        logger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(), mPort);
    }

    private void init(int port) throws IOException, KeyManagementException, KeyStoreException, CertificateException, UnrecoverableKeyException {
        mServerSocket = ServerSocketFactory.getDefault().createServerSocket(port, 0, InetAddress.getLoopbackAddress());
        logger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(), mPort);
    }

    /**
     * After the no-argument constructor this is the port the system chose; after the port
     * constructor it is the value that was passed in.
     */
    public int getPort() {
        return mPort;
    }

    @Override
    public void run() {
        logger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(), mPort);
        try {
            while (true) {
                Socket socket = mServerSocket.accept();
                mExecutor.execute(getClientHandler(socket));
                logger.info("Connection from {} ", socket.getInetAddress());
            }
        } catch (SocketException ex) {
            logger.debug("Server socket is closed", ex);
        } catch (Exception ex) {
            logger.error("Internal error: ", ex);
        }
    }

    /**
     * Overridable factory, so a subclass can serve connections with a different TrayHandler.
     */
    protected TrayHandler getClientHandler(Socket socket) {
        return new TrayHandler(socket);
    }

    public synchronized void close() {
        try {
            mServerSocket.close();
            mServerSocket = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            logger.debug("Close server socket raising exception: ", ex);
        }
    }
}
