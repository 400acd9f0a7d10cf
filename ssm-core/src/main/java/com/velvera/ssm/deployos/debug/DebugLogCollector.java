/*
 * Runs a one-shot debug handshake over TCP. It waits for a single client on the debug port, and
 * only if that client's message starts with "debug" does it run the collect.sh script and then
 * serve ssm_debug.tar, opened from the working directory, to the first client on the transfer
 * port. Each step blocks until its peer connects, so the requester must connect to the debug port
 * first and to the transfer port only after collection. main may override both ports and maps
 * success to exit status 0 and any thrown error to 2.
 */
package com.velvera.ssm.deployos.debug;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class DebugLogCollector {
    static final int DEFAULT_DEBUG_PORT = 4444;
    static final int DEFAULT_TRANSFER_PORT = 5555;
    static final String DEBUG_FILE = "ssm_debug.tar";
    static final String COLLECT_SH_FILE_NAME = "collect.sh";
    static final String COLLECT_SH_FILE = "./" + COLLECT_SH_FILE_NAME;
    /**
     * These default to 4444 and 5555; main overwrites them on a new instance, so they must be set
     * before run is called.
     */
    private int DEBUG_PORT = DEFAULT_DEBUG_PORT;
    private int TRANSFER_PORT = DEFAULT_TRANSFER_PORT;

    public void run() throws IOException, InterruptedException {
        boolean debug = listenDebugPort();
        if (debug) {
            packDebugInfo();
            uploadDebugInfo();
        }
    }

    private boolean listenDebugPort() throws IOException {
        ServerSocket server = null;
        Socket socket = null;
        try {
            System.out.println("Listen debug port..");
            server = new ServerSocket(DEBUG_PORT);
            socket = server.accept();
            byte[] buf = new byte[1024];
            StringBuilder cmd = new StringBuilder();
            int len;
            // The loop reads until the peer closes its side, so a client that sends "debug" but
            // keeps the connection open blocks here; the stream is decoded as UTF-8 in chunks of
            // up to 1024 bytes.
            while ((len = socket.getInputStream().read(buf)) != -1)
                cmd.append(new String(buf, 0, len, StandardCharsets.UTF_8));
            System.out.println("recieve debug cmd : " + cmd.toString());
            // Only a prefix match is checked, so "debugXYZ" also triggers collection, while an
            // empty message or one with a leading space returns false.
            return cmd.toString().startsWith("debug");
        } finally {
            Cleaner.close(socket);
            Cleaner.close(server);
        }
    }
    /**
     * Returns the first collect.sh found in the listed directories, searched in order: the first
     * four are absolute and the last two are relative to the working directory. If none exists it
     * falls back to ./collect.sh, whose existence the caller checks.
     */
    private File getCollectinScript() {
        String[] searchPathList = {
                "/ssm/deploy/script",
                "/ssm/script",
                "/tmp/ssm/deploy/script",
                "/tmp/ssm/script",
                "deploy/script",
                "script"
        };
        for (String path:searchPathList) {
            File file = new File(path + "/" + COLLECT_SH_FILE_NAME);
            if (file.exists()) {
                return file;
            }
        }

        return new File(COLLECT_SH_FILE);
    }
    private void packDebugInfo() throws IOException, InterruptedException {
        System.out.println("Pack debug info");
        File script = getCollectinScript();
        if (!script.exists())
            throw new UnhandledException("collection.sh doesn't exist.");
        //setting execute permission
        script.setExecutable(true);
        ProcessBuilder builder = new ProcessBuilder(script.getAbsolutePath());
        Process process = null;
        InputStream stream = null;
        try {
            // Standard error is merged into standard output, and that output goes straight to this
            // process's console.
            builder.redirectErrorStream(true);
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            process = builder.start();
            // Waits at most five minutes; on timeout the exception propagates and the finally
            // block destroys the still-running process.
            if (!process.waitFor(5L, TimeUnit.MINUTES))
                throw new UnhandledException("collection.sh timed out.");
            byte[] output = new byte[2048];
            stream = process.getInputStream();
            StringBuilder msg = new StringBuilder();

            int len;
            while ((len = stream.read(output)) != -1)
                msg.append(new String(output, 0, len, StandardCharsets.UTF_8));

            System.out.println(msg.toString());
        } finally {
            if (process != null) {
                Cleaner.close(stream);
                process.destroy();
            }
        }
    }

    private void uploadDebugInfo() throws IOException {
        ServerSocket server = null;
        Socket socket = null;
        RandomAccessFile file = null;
        try {
            System.out.println("Listen transfer port..");
            // The archive is opened before the transfer port is bound, so a missing file fails at
            // once without accepting any client.
            file = new RandomAccessFile(DEBUG_FILE, "r");
            server = new ServerSocket(TRANSFER_PORT);
            socket = server.accept();
            FileChannel channel = file.getChannel();
            System.out.println("Transfer debug file: " + channel.size());
            long channelSize = channel.size();
            // Only one transferTo call is made; if it reports fewer bytes than the channel size, a
            // message is printed and the method still returns normally.
            long result = channel.transferTo(0, channel.size(), Channels.newChannel(socket.getOutputStream()));
            if (channelSize != result) {
                System.out.println("Transfer debug file occurred error.");
            }
        } finally {
            Cleaner.close(file);
            Cleaner.close(socket);
            Cleaner.close(server);
        }
    }

    public static void main(String[] args) {
        try {

            int debugPort = DEFAULT_DEBUG_PORT;
            int transferPort = DEFAULT_TRANSFER_PORT;

            if (args.length>=1){
                try {
                    // A non-numeric argument prints the parse error and keeps the default port;
                    // the same applies to the transfer port below.
                    debugPort = Integer.valueOf(args[0]);
                }catch (NumberFormatException e){
                    System.out.println(e.getMessage());
                }
            }

            if (args.length>=2){
                try {
                    transferPort = Integer.valueOf(args[1]);
                }catch (NumberFormatException e){
                    System.out.println(e.getMessage());
                }
            }

            DebugLogCollector collector = new DebugLogCollector();
            collector.DEBUG_PORT = debugPort;
            collector.TRANSFER_PORT = transferPort;
            collector.run();
            System.exit(0);
        }catch (Throwable e) {
            e.printStackTrace();
            System.exit(2);
        }
    }
}
