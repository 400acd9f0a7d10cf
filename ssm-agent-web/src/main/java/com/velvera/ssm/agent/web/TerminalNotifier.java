package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.PlatformUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the users logged on to this machine about a remote operation (for example a BIOS flash
 * started from the web page): "wall" on Linux and other Unix systems, "msg *" on Windows. A
 * failure is only logged; it never stops the operation.
 */
public class TerminalNotifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TerminalNotifier.class);

    private static final long TIMEOUT_SECONDS = 10;

    public void notify(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        try {
            Process process;
            if (PlatformUtil.isWindows()) {
                process = new ProcessBuilder("msg", "*", message).redirectErrorStream(true).start();
                process.getOutputStream().close();
            } else {
                process = new ProcessBuilder("wall").redirectErrorStream(true).start();
                try (OutputStream in = process.getOutputStream()) {
                    in.write(message.getBytes(StandardCharsets.UTF_8));
                    in.write('\n');
                }
            }
            // The command's own output is not needed.
            process.getInputStream().close();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroy();
                LOGGER.warn("Terminal notification did not finish in {} seconds.", TIMEOUT_SECONDS);
            } else if (process.exitValue() != 0) {
                LOGGER.warn("Terminal notification exited with {}.", process.exitValue());
            }
        } catch (IOException e) {
            LOGGER.warn("Cannot notify the terminals: {}", e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOGGER.warn("Terminal notification interrupted.");
        }
    }
}
