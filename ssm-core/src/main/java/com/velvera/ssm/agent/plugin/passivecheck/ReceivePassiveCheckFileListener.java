package com.velvera.ssm.agent.plugin.passivecheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default listener of the receive plugin: appends each passive check result to a file, one line
 * each, in the external command form of the monitoring engine:
 * "[epoch seconds] PROCESS_SERVICE_CHECK_RESULT;host;service;code;output" or, without a service,
 * "[epoch seconds] PROCESS_HOST_CHECK_RESULT;host;code;output".
 */
public class ReceivePassiveCheckFileListener implements IReceivePassiveCheckListener {

    private static Logger logger = LoggerFactory.getLogger(ReceivePassiveCheckFileListener.class);

    public static final String DEFAULT_RESULT_FILE = "./passivecheck/passive_check_result.txt";

    private final String mFileName;

    public ReceivePassiveCheckFileListener() {
        this(DEFAULT_RESULT_FILE);
    }

    public ReceivePassiveCheckFileListener(String fileName) {
        mFileName = fileName;
    }

    @Override
    public void execute(PassiveCheckPacket packet) throws IOException {
        String line = toCommandLine(packet, System.currentTimeMillis() / 1000L);
        File file = new File(mFileName);
        File parent = file.getAbsoluteFile().getParentFile();
        if (null != parent && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        // Appends are serialized, so lines of concurrent packets do not interleave.
        synchronized (ReceivePassiveCheckFileListener.class) {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            try {
                writer.write(line);
                writer.write("\n");
            } finally {
                writer.close();
            }
        }
        logger.debug("Passive check written to {}: {}", mFileName, line);
    }

    static String toCommandLine(PassiveCheckPacket packet, long epochSeconds) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(epochSeconds).append("] ");
        if (packet.isServiceCheck()) {
            sb.append("PROCESS_SERVICE_CHECK_RESULT;").append(clean(packet.getHostName())).append(";")
                    .append(clean(packet.getServiceDescription())).append(";");
        } else {
            sb.append("PROCESS_HOST_CHECK_RESULT;").append(clean(packet.getHostName())).append(";");
        }
        sb.append(clean(packet.getReturnCode())).append(";").append(clean(packet.getOutput()));
        return sb.toString();
    }

    /** One result per line: line breaks become spaces. */
    private static String clean(String value) {
        return null == value ? "" : value.trim().replaceAll("[\\r\\n]+", " ");
    }
}
