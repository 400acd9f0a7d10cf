package com.velvera.ssm.powercontrol.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drains one output stream of a child process on its own daemon thread, so the child never blocks
 * on a full pipe. Each line read is logged at debug level; the thread ends at end of stream.
 */
class StreamGobbler extends Thread {
    private final static Logger logger = LoggerFactory.getLogger(StreamGobbler.class);

    private final InputStream is;

    StreamGobbler(InputStream is) {
        super("StreamGobbler");
        this.is = is;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()))) {
            String line;
            while ((line = br.readLine()) != null) {
                logger.debug(line);
            }
        } catch (IOException e) {
            logger.debug("Stream closed: {}", e.getMessage());
        }
    }
}
